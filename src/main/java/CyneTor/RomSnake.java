package CyneTor;

import FennoRen.HandlingImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.media.jai.PlanarImage;

/**
*
* Perform the snake algo to detect object's contours
* Work with GrayLevel image
* produce a Contour
*
*/
public class RomSnake {
	
	public static final int SHRINK    = 0;
	public static final int NO_SHRINK = 1;  

	/** The contour. */
	protected Contour contour;
	
	private int [][] imageValues;  //grey level of the image
	private double [][] gradientValues;  //grey level of the image after Sobel
	
	//energies coeffs
	private double curvatureWeight;  //Internal Energy c'
	private double continuityWeight; //Internal Energy c
	private double gradientWeight;
	
	private int curveBehavior;
	private int Width;  //image width
	private int Height; //image height
	
	/**
	* Constructor.
	* 
	* @param ImSource    input gray image planaImage.
	*/
	public RomSnake(PlanarImage ImSource){
		this.Width     = ImSource.getWidth() ;
		this.Height = ImSource.getHeight();
		BufferedImage ImSourcetmp= ImSource.getAsBufferedImage();
		this.contour =new Contour();
		Raster raster = ImSourcetmp.getData();
		int[] tab = null;

		this.imageValues   = new int [Width][Height];
		int x, y;
		for (y = 0; y < Height; y++) {
			for (x = 0; x < Width; x++) {
				int[] tabrgb = raster.getPixel(x, y, tab);
				// imageValues must be filled before computeGradientImage reads it.
				imageValues[x][y] = new HandlingImage().getIntColor(tabrgb);
			}
		}
		computeGradientImage();
		
		//init energies coeffs
		curvatureWeight  = 1;
		continuityWeight = 1;  
		gradientWeight   = 1;
		curveBehavior = SHRINK;

		// The contour is fitted during construction with the default weights. Setters called
		// afterwards affect only later moveSnake calls.
		getContourFromOval(10,10,Width-20,Height-20, 5);
		iterateSnake(15, 10000);

	
	}

	/**
	* Constructor of a snake that is not fitted yet (Snake), default weights.
	*
	* @param imageValues grey levels 0..255 indexed [x][y].
	*/
	protected RomSnake(int[][] imageValues, int Width, int Height){
		this.Width = Width;
		this.Height = Height;
		this.imageValues = imageValues;
		this.contour = new Contour();
		computeGradientImage();
		curvatureWeight  = 1;
		continuityWeight = 1;
		gradientWeight   = 1;
		curveBehavior = SHRINK;
	}
	
	/**
	* Rasterize Contour with white.
	* 
	* @param WidthOrigin  Width of the destination image
	* @param HeightOrigin Height of the destination image
	* @return ROI-Image-Contour.
	*/
	public PlanarImage RasterizeContour(int WidthOrigin, int HeightOrigin){
		BufferedImage Imoutput = new BufferedImage(
				WidthOrigin, HeightOrigin, BufferedImage.TYPE_BYTE_BINARY);
		Graphics g   = Imoutput.getGraphics();
		// This shifts the stored contour itself, so repeated calls add up and getContour sees the
		// shifted points. A 100-wide image drawn into 120 shifts by 10.
		contour.translate((WidthOrigin-this.Width)/2, (HeightOrigin-this.Height)/2);
		g.setColor(Color.white);
		g.fillPolygon(contour);
		g.dispose();
		return PlanarImage.wrapRenderedImage(Imoutput);
	}
	
	/**
	* Rasterize Contour with white.
	* 
	* @return ROI-Image-Contour.
	*/
	public PlanarImage RasterizeContour(){
		BufferedImage Imoutput = new BufferedImage(
				this.Width, this.Height, BufferedImage.TYPE_BYTE_BINARY);
		Graphics g = Imoutput.getGraphics();
		g.setColor(Color.white);
		g.fillPolygon(contour);
		g.dispose();
		
		return PlanarImage.wrapRenderedImage(Imoutput);
	}
	
	
	/**
	* get Contour.
	* 
	* @return the contour.
	*/
	public Contour getContour(){
		return this.contour;
	}
	
	/**
	*Set Curvature weight.
	* 
	* @param curvWt the curvature weight.
	*/
	// accessor functions to set the weights
	public void setCurvatureWeight( double curvWt ) {
		System.out.println("setCurvatureWeight: " + curvWt);
		curvatureWeight = curvWt;
	}
	
	/**
	*Set Continuity weight.
	* 
	* @param contWt continuity weight.
	*/
	public void setContinuityWeight( double contWt ) {
		System.out.println("setContinuityWeight: " + contWt);
		continuityWeight = contWt;
	}
	
	/**
	*Set Gradient weight.
	* 
	* @param gradWt gradient weight.
	*/
	public void setGradientWeight( double gradWt ) {
		System.out.println("setGradientWeight: " + gradWt);
		gradientWeight = gradWt;
	}
	
	/**
	* shrink
	* 
	* @param curvBehav 0 ->shrink,1 not shrink
	*/
	public void setCurveBehavior( int curvBehav ) {
		curveBehavior = curvBehav;
	}
	
	
	/**
	*precompute gradient 
	*/
	//**************************************************
	// private functions
	//
	private void computeGradientImage(){
		int x,y, h, v, h1, h2, v1, v2;

		gradientValues = new double [Width][Height];

		// Make each pixel in gradientImage properly represent
		// the Sobel gradient at that pixel
		for (y=1; y<Height-1; y++) {
			for (x=1; x<Width-1; x++) {
				h1 = imageValues[x-1][y-1];
				h1 += 2 * imageValues[x][y-1];
				h1 += imageValues[x+1][y-1];
				h2 = imageValues[x-1][y+1];
				h2 += 2 * imageValues[x][y+1];
				h2 += imageValues[x+1][y+1];
				// h compares the row below with the row above (vertical change), and v compares
				// right with left. A step from 0 to 10 across rows gives h = 40, v = 0, gradient
				// 40.
				h = h2 - h1;

				v1 = imageValues[x-1][y-1];
				v1 += 2 * imageValues[x-1][y];
				v1 += imageValues[x-1][y+1];
				v2 = imageValues[x+1][y-1];
				v2 += 2 * imageValues[x+1][y];
				v2 += imageValues[x+1][y+1];
				v = v2 - v1;

				gradientValues[x][y] = Math.sqrt(h*h + v*v);
			}
		}
	}
	
	/**
	* get init contour as a rectangle around the object
	* 
	* @param Position for snake initialisation, size of the rectangle, delta between points.
	* @return true if the contour has enough points.
	*/
	public boolean getContourFromOval(int initX, int initY, int Width, int Height, double delta)
	{
		// set parameters used to find oval points
		double xAxis  = Width/2.0,  // Step 1,
				yAxis  = Height/2.0,
				approxPerim = 2.0*Math.PI*(Math.sqrt((xAxis*xAxis+yAxis*yAxis)/2.0));   // Step 2

		// Here Width and Height are the parameters, not the fields. With 100 x 60 and delta 5, the
		// axes are 50 and 30, the perimeter is about 259.1, and this gives 52 points. The count
		// only decides whether points are added.
		int numContourPts = (int)Math.round(approxPerim/delta);
		
		
		// Starts a new contour instead of appending to the previous one.
		if (contour.getNumPoints() > 0) 
			contour = new Contour();

		boolean enoughPoints = (numContourPts > 4);


		if (enoughPoints) {
			int x, y;
			// point are create and added to contour
			//top
			y=initY;
			for (x=initX; x<initX+Width ; x+=delta) {
				contour.addPointAtEnd(x, y);
			}
			
			//right
			x=initX+Width;
			for (y=initY; y<initY+Height ; y+=delta) {
				contour.addPointAtEnd(x, y);
			}
			//down
			y=initY+Height;
			for (x=initX+Width; x>=initX; x-=delta) {
				contour.addPointAtEnd(x, y);
			}
			//left
			x=initX;
			for (y=initY+Height; y>=initY; y-=delta) {
				contour.addPointAtEnd(x, y);
			}
			//create the last point= the close point
			x=initX ;
			y=initY ;
			// Closes the outline at the start corner, which the left side may already have added.
			contour.addPointAtEnd(x, y);
		}

		return enoughPoints;
	}
	
	
	/**
	* grad snake algo
	* 
	* @param size of neighborhood
	* @return the number of points moved.
	*/
	public int moveSnake(int size) {
		Point newPoint, tempPoint, testPoint;
		double maxCont, maxCurv, maxGrad, minGrad, diffGrad,
		minEnergy, energy, cont, curv, grad,
		centerEnergy;
		int i, x, y, ptX, ptY, xSize, minX, maxX, 
		minY, maxY, halfSize;
		int numPts, ptsMoved;

		// The window is 2*halfSize+1 wide, never more than size. For size 15, halfSize is 7 and
		// the window is 15x15. For size 4 it is 3x3, which the size-by-size arrays still hold.
		halfSize = (size-1)/2;
		numPts   = contour.getNumPoints();
		ptsMoved = 0;

		// require at least 5 points to do energy calcs
		if (numPts < 5) {
			return 0;
		}

		// set up the point
		testPoint = new Point(0, 0);

		// get array to hold contour continuity energies
		xSize          = size;
		double [][] contArray = new double [xSize][xSize];
		double [][] curvArray = new double [xSize][xSize];
		double [][] gradArray = new double [xSize][xSize];

		// Runs before every pass, so corner points repeated by getContourFromOval are handled
		// here.
		contour.removeDuplicates();
		numPts   = contour.getNumPoints();

		// process each contour point
		for (i=0; i<numPts; i++){
			// save current screen point and energy
			maxCont  = -1.0;
			maxCurv  = -1.0;
			maxGrad  = -1.0;
			minGrad  = Double.POSITIVE_INFINITY;
			minEnergy = Double.POSITIVE_INFINITY;
			tempPoint = contour.getPoint(i);
			ptX = tempPoint.x;
			ptY = tempPoint.y;

			
			minX = ptX-halfSize;
			if (minX < 1) 
				minX = 1;
			

			maxX = ptX+halfSize;
			if (maxX > Width-2) 
				maxX = Width-2;
			

			minY = ptY-halfSize;
			if (minY < 1) 
				minY = 1;
			

			maxY = ptY+halfSize;
			if (maxY > Height-2) 
				maxY = Height-2;
			
			// find max continuity and curvature energies in neighborhood
			// also find max gradient and also min gradient
			// and ignore off image neighborhoods
			for (y=minY; y<=maxY; y++) {
				for (x=minX; x<=maxX; x++) {
					testPoint.move(x, y);
					cont = computeContinuity(i, testPoint);
					curv = computeCurvature(i, testPoint);
					grad = gradientValues[x][y];

					contArray[x-minX][y-minY] = cont;
					curvArray[x-minX][y-minY] = curv;
					gradArray[x-minX][y-minY] = grad;

					if (cont > maxCont) maxCont = cont;
					if (curv > maxCurv) maxCurv = curv;

					if (grad > maxGrad) maxGrad = grad;
					if (grad < minGrad) minGrad = grad;
				}
			}
			// The floor of 1 avoids dividing by zero in a flat neighbourhood. The gradient term
			// then lies in [-1, 0], so the strongest edge in the window lowers the energy most.
			if ((diffGrad = maxGrad-minGrad) < 1.0) 
				diffGrad = 1.0;
			
			// find the lowest change energy in the neighborhood
			newPoint = new Point(0, 0);
			// A point that lies outside its clamped window never matches (x, y) here. Its
			// centerEnergy stays infinite, so it always moves to the window minimum.
			centerEnergy = Double.POSITIVE_INFINITY;
			for (y=minY; y<=maxY; y++){
				for (x=minX; x<=maxX; x++){
					energy = 
							(continuityWeight * (contArray[x-minX][y-minY]/maxCont)) +
							(curvatureWeight * (curvArray[x-minX][y-minY]/maxCurv)) +
							(gradientWeight * ((minGrad-gradArray[x-minX][y-minY])/
									diffGrad));

					if (energy < minEnergy) {
						newPoint.move(x, y);
						minEnergy = energy;
					}

					// also grab current point energy incase it holds centerEnergy
					if ( (x==ptX) && ( y==ptY ) ) 
						centerEnergy = energy;
					
				}
			}

			// move new point if it has lower energy than current point
			// lower energy consists of more balanced changes in continuity
			// and curvature, lower curvature and higher gradient (because
			// gradient is negative)
			if (!newPoint.equals(tempPoint)){
				// A point moves only when its best neighbour is strictly lower than its current
				// energy, so ties keep it in place.
				if (minEnergy < centerEnergy) {
					contour.changePoint(i, newPoint);
					ptsMoved++;
				}
			}
		}  // next contour point

		return ptsMoved;
	}  // moveSnake

	
	/**
	* private function  compute continuity
	* 
	* @param index search, current point
	* @return enrgie
	*/
	private double computeContinuity(int index, Point testPoint) {
		double contEnergy;
		Point prevPoint;
		double xTerm, yTerm;

		// previous point
		prevPoint = contour.getPoint(index-1);

		xTerm = testPoint.x - prevPoint.x;
		yTerm = testPoint.y - prevPoint.y;

		switch (curveBehavior) {
		case SHRINK :
			// The squared distance to the previous point grows with spacing, so minimising it
			// pulls points together and the curve shrinks.
			contEnergy = xTerm*xTerm + yTerm*yTerm;
			break;
		case NO_SHRINK :
			// This penalises only deviation from the average spacing, so the curve keeps its size.
			// Any other behaviour value falls back to SHRINK.
			contEnergy = Math.abs(contour.avgDist() - 
					Math.sqrt(xTerm*xTerm + yTerm*yTerm));
			break;
		default : contEnergy = xTerm*xTerm + yTerm*yTerm;
		break;
		}

		return contEnergy;
	}  // computeContinuity
	
	/**
	* private function  compute Curve
	* 
	* @param index search, current point
	* @return enrgie
	*/
	private double computeCurvature(int index, Point testPoint) {
		double curvEnergy;
		Point prevPoint, nextPoint;
		double xTerm, yTerm;

		prevPoint = contour.getPoint(index-1);
		nextPoint = contour.getPoint(index+1);

		// Second difference of prev, test and next. For (0,0), (1,1), (2,0) it gives x 0 and y -2,
		// so the energy is 4.
		xTerm  = prevPoint.x - 2 * testPoint.x + nextPoint.x;
		yTerm  = prevPoint.y - 2 * testPoint.y + nextPoint.y;
		curvEnergy = xTerm*xTerm + yTerm*yTerm;

		return curvEnergy;
	}  // computeCurvature
	
	
	/**
	* Greedy snake algo
	* 
	* @param neiborhood, max erations.
	*/
	private void iterateSnake(int nbd, int maxIterations) {
		int ptsMoved;
		int nbdinit=nbd;
		boolean flag=true;
		
		for (int i=0; i<maxIterations; i++) {
			ptsMoved = moveSnake(nbd);
			System.out.println(i+"  on "+maxIterations+"  nb pt moved="+ptsMoved);
			
			// small neighborhood while nearly all points move, then back to the initial one
			if(flag && ptsMoved>=this.contour.npoints-1)nbd=5;
			else{
				nbd=nbdinit;
				flag=false;
			}
			
			// Stops once no point moves. Otherwise the loop ends after maxIterations passes.
			if( ptsMoved==0 ) break;
		}
	}  // iterateSnake
	
	/**
	* write result in svg for inkscape
	* 
	* @param out svg file.
	*/
	public void WriteContourSVG(String out) throws FileNotFoundException
	{
		PrintStream ps = new PrintStream( new DataOutputStream( new FileOutputStream ( out)));
		String Header = "<?xml version=\"1.0\" standalone=\"no\"?> <!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">";
		String Header2= "<svg width=\"100%\" height=\"100%\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\">";
		ps.println(Header);
		ps.println(Header2);

		WriteSVGPolyGone(ps);

		ps.println("</svg>");
		ps.close();
	}
	
	/**
	* private function  write svg line, not used.
	* 
	* @param p1 first point, p2 second point, ps output stream.
	*/
	private void WriteSVGLine(Point p1, Point p2, PrintStream ps)
	{
		String line="<line x1=\""+p1.getX()+"\" y1=\""+p1.getY()+"\"  ";
		line+=" x2=\""+p2.getX()+"\"  ";
		line+="y2=\""+p2.getY()+"\"  ";
		String style = "  style=\"stroke:rgb(99,99,99);stroke-width:10\"/>";
		ps.println(line+style);
	}
	
	/**
	* private function  write svg polyline, not used.
	* 
	* @param ps output stream.
	*/
	private void WriteSVGPolyLine(PrintStream ps)
	{
		String line="<polyline points=\"";
		Contour c = this.getContour();
		for( int j=0; j<c.npoints; j++) {
			Point p = c.getPoint(j);
			line+=p.getX()+","+p.getY()+" ";
		}
		String style = "style=\"fill:blue;stroke:red;stroke-width:10\"/>";
		ps.println(line+"\" "+style);
	}
	
	/**
	* private function  write svg polygon
	* 
	* @param ps output stream.
	*/	
	private void WriteSVGPolyGone(PrintStream ps) 
	{
		String line="<polygon points=\"";
		Contour c = this.getContour();
		for( int j=0; j<c.npoints; j++) {
			Point p = c.getPoint(j);
			line+=p.getX()+","+p.getY()+" ";
		}
		String style = "style=\"fill:blue;stroke:red;stroke-width:10\"/>";
		ps.println(line+"\" "+style);
	}
	
	public static void main(String[] args) throws FileNotFoundException {
		//read gray level tiff image
		String im = new HandlingImage().ChooseImageGui();
		PlanarImage pl = new HandlingImage().ReadImage(im);
	
		RomSnake snake=new RomSnake(pl);
		//write Contour to xml svg file :  Inkscape;
		snake.WriteContourSVG("./Ilot.svg");
		
		//get a rasterized image of the contour
		PlanarImage pl1=snake.RasterizeContour();
		new HandlingImage().WriteImage(pl1, "raster.tif");
		System.out.println("fin");

	}
	
	/**
	* Compute RGB image from binarycontour
	*
	* @param PlanarImage original RGB image.
	* @return RGB image.
	*/
	public PlanarImage getRGBImageFromContour(PlanarImage originalImage)
	{
		Rectangle rec = getContour().getBounds();
		// getSubimage throws if the contour bounds reach outside originalImage.
		BufferedImage sub = originalImage.getAsBufferedImage().getSubimage( 
				(int)rec.getX(), (int)rec.getY(),(int)rec.getWidth(), (int)rec.getHeight() );
		return PlanarImage.wrapRenderedImage(sub);
	}

	
	
}
