/*
 * Traces the outline of a binary shape: it finds the first pixel equal to 1 in row-major order,
 * then keeps stepping to a set 8-neighbour and clears each visited pixel in a matrix copy of the
 * image, collecting the points in visiting order into the public polygon field. Neighbour lookup
 * runs through eight numbered directions, and a one-step look-ahead chooses between several
 * candidates. Raster-based versions of the start and neighbour searches read band 0 instead of the
 * matrix. The remaining public methods scale a feature vector by its maximum, draw it as a bar
 * chart image, test whether a point list holds given coordinates, and cut an image into a 4x4 grid
 * of tiles.
 */
package GardeTro;

import FennoRen.HandlingImage;

import java.awt.Polygon;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.List;

import javax.media.jai.PlanarImage;

public class Freeman {

    private String Input;
	/**
	 * Set by ComputeFreeman to a new Contour on each call, so its points must be read after the
	 * call and before the next one.
	 */
	public Contour polygon;
	int diravant=0;

    public void ComputeFreeman(PlanarImage input, int xabsolu, int yabsolu){
		
		int Width = input.getWidth();
		int Height = input.getHeight();
	
		int[] array = new HandlingImage().ImageToArray(input);
		
		int[][] Mat = new HandlingImage().ArrayToMatrix(array,Width, Height);

		polygon = new Contour();
		
		// The image must contain at least one pixel equal to 1, because the start point is used
		// below without a null check.
		Point pstart = FindStartPoint(Mat,Width,Height);
		// Clearing the start pixel keeps it from being returned as a neighbour of the second
		// point, which would send the trace straight back.
		Mat[pstart.getY()][pstart.getX()]=0;
		polygon.addPointAtEnd(pstart.getX(),pstart.getY());
		Point curpoint = pstart;
		// follow the contour, clearing visited pixels, until no neighbour is left
		do{
			curpoint = FindNextPoint(Mat,Width,Height,curpoint);
			if(curpoint != null)
				polygon.addPointAtEnd(curpoint.getX(),curpoint.getY());
				
		}while(curpoint != null);
    }
	
	/**
	 * Collects the set neighbours in direction order 0 to 7. With none it returns null and leaves
	 * the current pixel unchanged, which ends the trace. Otherwise it clears the current pixel
	 * before returning, so every step removes one set pixel and the trace always terminates.
	 */
	private Point FindNextPoint(int[][] mat,int width,int height, Point curpoint) {
		ArrayList <Point> tabpoints = new ArrayList<Point>();
		ArrayList <Point> tabpoints1 = new ArrayList<Point>();

		for(int i=0;i<8;i++){
			Point p = getDir(curpoint, mat,width,height, i);
			if(p != null){
				tabpoints.add(p);
			}				
		}
		if(tabpoints.size() == 0){
			return null;
		}
		else{
			if(tabpoints.size() == 1){
				Point p = tabpoints.get(0);
				mat[curpoint.getY()][curpoint.getX()]=0;
				return p;				
			}
			else{
				// The current pixel must be cleared before the look-ahead; otherwise it would
				// count as a neighbour of p, and the dead-end test below could never succeed.
				mat[curpoint.getY()][curpoint.getX()]=0;
				Point p = tabpoints.get(0);
				// look ahead: if the first candidate is a dead end, take the last one instead
				for(int i=0;i<8;i++){
					Point p1 = getDir(p, mat,width,height, i);
					if(p1 != null){
						tabpoints1.add(p1);
					}				
				}
				// Example: at (5,5) with candidates (6,5) in direction 0 and (4,6) in direction 3,
				// if (6,5) has no set neighbour, the trace moves to (4,6) instead.
				if(tabpoints1.size()==0){
					Point p1 = tabpoints.get(tabpoints.size()-1);
					mat[curpoint.getY()][curpoint.getX()]=0;
					return p1;
					
				}else{
					mat[curpoint.getY()][curpoint.getX()]=0;
					return p;
				}
				
		    }
	    }	
	}

	// neighbour of curpoint in Freeman direction i (0 = east, clockwise in image coordinates), if it is set
	private Point getDir(Point curpoint, int[][] mat, int width, int height, int i) { 
		// Each branch adds its offset, checks bounds so image edges never index outside mat, and
		// returns a point only where the cell holds exactly 1; cleared cells and any other value
		// count as empty.
		if(i == 0){
			int nextx = curpoint.getX()+1;
			int nexty = curpoint.getY()+0;
			if((nextx < width) && (nextx >= 0) && (nexty < height) && (nexty >= 0))
			{
				if(mat[nexty][nextx] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 1){
			int nextx = curpoint.getX()+1;
			int nexty = curpoint.getY()+1;
			if((nextx < width) && (nextx >= 0) && (nexty < height) && (nexty >= 0))
			{
				if(mat[nexty][nextx] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 2){
			int nextx = curpoint.getX()+0;
			int nexty = curpoint.getY()+1;
			if((nextx < width) && (nextx >= 0) && (nexty < height) && (nexty >= 0))
			{
				if(mat[nexty][nextx] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 3){
			int nextx = curpoint.getX()-1;
			int nexty = curpoint.getY()+1;
			if((nextx < width) && (nextx >= 0) && (nexty < height) && (nexty >= 0))
			{
				if(mat[nexty][nextx] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 4){
			int nextx = curpoint.getX()-1;
			int nexty = curpoint.getY()+0;
			if((nextx < width) && (nextx >= 0) && (nexty < height) && (nexty >= 0))
			{
				if(mat[nexty][nextx] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 5){
			int nextx = curpoint.getX()-1;
			int nexty = curpoint.getY()-1;
			if((nextx < width) && (nextx >= 0) && (nexty < height) && (nexty >= 0))
			{
				if(mat[nexty][nextx] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 6){
			int nextx = curpoint.getX()+0;
			int nexty = curpoint.getY()-1;
			if((nextx < width) && (nextx >= 0) && (nexty < height) && (nexty >= 0))
			{
				if(mat[nexty][nextx] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 7){
			int nextx = curpoint.getX()+1;
			int nexty = curpoint.getY()-1;
			if((nextx < width) && (nextx >= 0) && (nexty < height) && (nexty >= 0))
			{
				if(mat[nexty][nextx] == 1)				
					return new Point(nextx,nexty);
			}
		}
			// Also reached for any i outside 0 to 7.
			return null;
	}
	/**
	 * Scans rows top to bottom and each row left to right, so the first hit is the leftmost set
	 * pixel of the topmost row that has one; returns null when no cell is 1.
	 */
	private Point FindStartPoint(int[][] mat, int width, int height) {
		for(int y=0;y<height;y++)
		{
			for(int x=0;x<width;x++)
			{
				if(mat[y][x] == 1)				
					return new Point(x,y);
			}
		}
		return null;
	}
	private void MakeBinary(Raster data, int[][] mat, int width, int height) {
		for(int y=0;y<height;y++)
		{
			for(int x=0;x<width;x++)
			{
			}
		}
	}
	/**
	 * Gathers set neighbours the same way as the matrix version and always returns the first one,
	 * or null if there is none.
	 */
	private Point FindNextPoint(WritableRaster data, Point curpoint) {
		ArrayList <Point> tabpoints = new ArrayList<Point>();
		for(int i=0;i<8;i++){
			Point p = getDir(curpoint, data, i);
			if(p != null){
				tabpoints.add(p);
			}				
		}
		if(tabpoints.size() == 0){
			return null;
		}
		else{
			// With fewer than three candidates the current pixel is written as 0 in bands 0 to 2.
			// With three or more it stays 1 and can be found again as a neighbour later.
			if(tabpoints.size() < 3){
				int tabrgb[] = new int[3];
				tabrgb[0]=0;
				tabrgb[1]=0;
				tabrgb[2]=0;
				data.setPixel(curpoint.getX(), curpoint.getY(), tabrgb);
				return tabpoints.get(0);				
			}
			else{
				return tabpoints.get(0);				
		    }
		}	
	}	
	/**
	 * Uses the same direction numbering as the matrix version but reads band 0 of the raster
	 * pixel. Passing null to getPixel lets the Raster allocate the result array.
	 */
	private Point getDir(Point curpoint, Raster data, int i) {
		int tabrgb[]=null;
		if(i == 0){
			int nextx = curpoint.getX()+1;
			int nexty = curpoint.getY()+0;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 1){
			int nextx = curpoint.getX()+1;
			int nexty = curpoint.getY()+1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 2){
			int nextx = curpoint.getX()+0;
			int nexty = curpoint.getY()+1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 3){
			int nextx = curpoint.getX()-1;
			int nexty = curpoint.getY()+1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 4){
			int nextx = curpoint.getX()-1;
			int nexty = curpoint.getY()+0;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 5){
			int nextx = curpoint.getX()-1;
			int nexty = curpoint.getY()-1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 6){
			int nextx = curpoint.getX()+0;
			int nexty = curpoint.getY()-1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 7){
			int nextx = curpoint.getX()+1;
			int nexty = curpoint.getY()-1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
			return null;
	}

	/**
	 * Same eight neighbours, with the numbering shifted by one: direction i here equals direction
	 * (i+1) mod 8 of getDir, so 0 is south-east and 7 is east.
	 */
	private Point getDirTmp(Point curpoint, Raster data, int i) {
		int tabrgb[]=null;
		if(i == 0){
			int nextx = curpoint.getX()+1;
			int nexty = curpoint.getY()+1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 1){
			int nextx = curpoint.getX()+0;
			int nexty = curpoint.getY()+1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 2){
			int nextx = curpoint.getX()-1;
			int nexty = curpoint.getY()+1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 3){
			int nextx = curpoint.getX()-1;
			int nexty = curpoint.getY()+0;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 4){
			int nextx = curpoint.getX()-1;
			int nexty = curpoint.getY()-1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 5){
			int nextx = curpoint.getX()+0;
			int nexty = curpoint.getY()-1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 6){
			int nextx = curpoint.getX()+1;
			int nexty = curpoint.getY()-1;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
		if(i == 7){
			int nextx = curpoint.getX()+1;
			int nexty = curpoint.getY()+0;
			if((nextx < data.getWidth()) && (nextx >= 0) && (nexty < data.getHeight()) && (nexty >= 0))
			{
				tabrgb = data.getPixel(nextx, nexty, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(nextx,nexty);
			}
		}
			return null;
	}		

	/**
	 * Row-major scan of band 0, using the same order and null result as the matrix version.
	 */
	private Point FindStartPoint(Raster data) {
		for(int y=0;y<data.getHeight();y++)
		{
			for(int x=0;x<data.getWidth();x++)
			{
				int tabrgb[]=null;
				tabrgb = data.getPixel(x, y, tabrgb);
				if(tabrgb[0] == 1)				
					return new Point(x,y);		
			}
		}
		return null;
	}

    private boolean Contient(Polygon contour, int x, int y)
    {
        // Delegates to java.awt.Polygon.contains, which tests the point against the polygon's
        // interior.
        return contour.contains(x, y);
    }


	/**
	 * Divides every entry by the largest one, so the maximum becomes 1.0. If no entry is above 0,
	 * Max returns 0 and every quotient becomes NaN or an infinity.
	 */
	public double[] Normalisation(double[] carac) {
		double [] caracN = new double[carac.length];
		double max = Max(carac);
		for(int i=0;i<carac.length;i++)
		{
			caracN[i] = carac[i]/max;	
		}
		return caracN;
	}

	/**
	 * Starts at 0 rather than at the first entry, so an empty array, or one with no positive
	 * entry, yields 0.
	 */
	public double Max(double[] carac) {
		double max=0;
		for(int i=0;i<carac.length;i++)
		{
			if(max < carac[i])
			{
				max=carac[i];
			}	
		}
		return max;
	}

	// draws the first 128 values as a 128x100 bar chart
	public PlanarImage AfficheCarac(double[] carac,int normalisation) { 
		// Rows are indexed by height (100) and columns by feature index (128), so carac needs at
		// least 128 entries.
		int[][] image = new int[100][128];
		// Only 0 triggers scaling; any other value draws carac as given, and then each of the
		// first 128 values must be at most 1.
		if(normalisation==0)
		{
			carac = Normalisation(carac);
		}
		for(int i=0;i<128;i++)
		{
			// Fills column i from the bottom row up while j is above 100 - (int)(v*100). For v =
			// 0.5 the bound is 50, so rows 99 down to 51 are set (49 pixels); v = 1.0 sets rows 99
			// to 1, and v = 0 sets none.
			for(int j=99;j>100-(int)(carac[i]*100);j--)
			{
			image[j][i]=1;
			}
		}
		int[] imageA = new HandlingImage().MatrixToArray(image);
		// Width is taken from the column count (128) and height from the row count (100).
		PlanarImage output = new HandlingImage().ArrayToImageBinary(imageA,image[0].length,image.length);
		return output;	
		
	}
    
    /**
     * Each element must be a Point because of the cast. The scan compares coordinates rather than
     * object identity, does not stop at the first match, and returns false for an empty list.
     */
    public boolean Contient(List contour, int x, int y)
    {
    	boolean b = false;
    	Point p= new Point(x,y);
    	for(int i=0;i<contour.size();i++)
    	{
    		if(((Point) contour.get(i)).getX() == p.getX() && ((Point) contour.get(i)).getY() == p.getY())
    			{
    				b = true;
    			}
    	} 
    	return b ;	
    }

    // splits the image into a 4x4 grid; the last row and column take the remainder
    public PlanarImage[] decoupe(PlanarImage input) {
		// Holds the 16 tiles as int[][] in row-major tile order: indices 0 to 3 form the top band
		// and 12 to 15 the bottom band.
		List Limages = new ArrayList();
    	
		int[] image = new HandlingImage().ImageToArray(input);
		int[][] matrice = new HandlingImage().ArrayToMatrix(image, input.getWidth(), input.getHeight());
		
		// taillex is derived from the row count and tailley from the column count, each floored to
		// a quarter.
		int taillex = matrice.length/4;
		int tailley=matrice[0].length/4;
		
		// The last band keeps the remainder. Example: 10 rows give taillex = 2 and taillefinx = 10
		// - 6 = 4, so tile rows span 0-1, 2-3, 4-5 and 6-9.
		int taillefinx = matrice.length - 3*(matrice.length/4);
		int taillefiny = matrice[0].length - 3*(matrice[0].length/4);

			// Counting from 1, tiles 4, 8 and 12 are list indices 3, 7 and 11, the last column of
			// the first three bands, so they get the wider remainder width.
			for(int i=1;i<=12;i++)
			{
				if(i==4 || i==8 || i==12)
				{
					int[][] imagette = new int[taillex][taillefiny];
					Limages.add(imagette);	
				}else{
					int[][] imagette = new int[taillex][tailley];
					Limages.add(imagette);	
				}
			}
			// Tiles 13 to 16 (indices 12 to 15) form the bottom band with the remainder height;
			// tile 16 takes both remainders.
			for(int i=13;i<=16;i++)
			{
				if(i==16)
				{
					int[][] imagette = new int[taillefinx][taillefiny];
					Limages.add(imagette);	
				}
				else
				{
					int[][] imagette = new int[taillefinx][tailley];
					Limages.add(imagette);	
				}
			}

		// Copies the first band; each column range is shifted by its start so it lands at column 0
		// of its tile.
		for(int i=0;i<taillex;i++)
		{
			for(int j=0;j<tailley;j++)
			{
				((int[][]) Limages.get(0))[i][j] = matrice[i][j];
			}
			
			for(int j=tailley;j<2*tailley;j++)
			{
				((int[][]) Limages.get(1))[i][j-tailley] = matrice[i][j];
			}
			
			for(int j=2*tailley;j<3*tailley;j++)
			{
				((int[][]) Limages.get(2))[i][j-2*tailley] = matrice[i][j];
			}
			
			// The last column runs to the full width, so remainder columns are included.
			for(int j=3*tailley;j<matrice[0].length;j++)
			{
				((int[][]) Limages.get(3))[i][j-3*tailley] = matrice[i][j];
			}
		}	
			
		for(int i=taillex;i<2*taillex;i++)
		{
			for(int j=0;j<tailley;j++)
			{
				((int[][]) Limages.get(4))[i-taillex][j] = matrice[i][j];
			}
			
			for(int j=tailley;j<2*tailley;j++)
			{
				((int[][]) Limages.get(5))[i-taillex][j-tailley] = matrice[i][j];
			}
			
			for(int j=2*tailley;j<3*tailley;j++)
			{
				((int[][]) Limages.get(6))[i-taillex][j-2*tailley] = matrice[i][j];
			}
			
			for(int j=3*tailley;j<matrice[0].length;j++)
			{
				((int[][]) Limages.get(7))[i-taillex][j-3*tailley] = matrice[i][j];
			}
		}
		
		for(int i=2*taillex;i<3*taillex;i++)
		{
			for(int j=0;j<tailley;j++)
			{
				((int[][]) Limages.get(8))[i-2*taillex][j] = matrice[i][j];
			}
			
			for(int j=tailley;j<2*tailley;j++)
			{
				((int[][]) Limages.get(9))[i-2*taillex][j-tailley] = matrice[i][j];
			}
			
			for(int j=2*tailley;j<3*tailley;j++)
			{
				((int[][]) Limages.get(10))[i-2*taillex][j-2*tailley] = matrice[i][j];
			}
			
			for(int j=3*tailley;j<matrice[0].length;j++)
			{
				((int[][]) Limages.get(11))[i-2*taillex][j-3*tailley] = matrice[i][j];
			}
		}
				
			// The bottom band runs to the full row count. With fewer than 4 rows, taillex is 0,
			// the first three bands are empty, and all rows land here.
			for(int i=3*taillex;i<matrice.length;i++)
			{
				for(int j=0;j<tailley;j++)
				{
					((int[][]) Limages.get(12))[i-3*taillex][j] = matrice[i][j];
				}
				
				for(int j=tailley;j<2*tailley;j++)
				{
					((int[][]) Limages.get(13))[i-3*taillex][j-tailley] = matrice[i][j];
				}
											
				for(int j=2*tailley;j<3*tailley;j++)
				{
					((int[][]) Limages.get(14))[i-3*taillex][j-2*tailley] = matrice[i][j];
				}
				
				for(int j=3*tailley;j<matrice[0].length;j++)
				{
					((int[][]) Limages.get(15))[i-3*taillex][j-3*tailley] = matrice[i][j];
				}
		
			}
		
		PlanarImage[] decoupees = new PlanarImage[Limages.size()];	
		for(int i=0;i<Limages.size();i++)
		{
			// Tiles with zero rows or columns are skipped, so their slots in the returned array
			// stay null.
			if(((int[][]) Limages.get(i)).length != 0 && ((int[][]) Limages.get(i))[0].length != 0)
			{
			int[] Image16 = new HandlingImage().MatrixToArray(((int[][]) Limages.get(i)));
			decoupees[i]= new HandlingImage().ArrayToImageBinary(Image16,((int[][]) Limages.get(i))[0].length,((int[][]) Limages.get(i)).length);
			// Each tile is colour-inverted after conversion, so callers receive the inverted
			// binary image.
			decoupees[i] = new HandlingImage().InvertColour(decoupees[i]);
			}
		}
		return decoupees;	
	}
}
