/*
 * Extracts a quarter and its surrounding parts from a scanned map page using connected-component
 * filtering and a snake contour. The constructor splits the page into graphic and text layers and
 * filters the graphic layer twice, leaving the quarter in ImIlot. SnakeOnIlot must run next,
 * because TextImageKnowingIlot, IsolateIlotOnSourceImage and Evlauation read the contour rasters
 * it stores. IsolateRoseOfWinds and IsolateIDQuarters then fill the fields that
 * GetStreetNamesKnowingAllTheRest subtracts, in the order T3 uses. Intermediate images are written
 * as TIFF files named after imname, some in the working directory and some under Output.
 */
package FenlaLio;

import CadastralMapPkg.CompassRose;
import CadastralMapPkg.CompassRoseText;
import CadastralMapPkg.IdQuarters;
import CadastralMapPkg.Quarter;

import FennoRen.HandlingImage;

import JalroVel.RegionLight;

import GarleZo.FrameRemoval;
import GarleZo.GraphConnectedComponentFilter;
import GarleZo.VectoEval;

import CyneTor.Contour;
import CyneTor.RomSnake;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import rom.GuiDirectoryChooser;
import rom.ImageProcessingPkg.Binaryzation;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

public class  IlotExtraction {

	/**
	 * Graphic layer from TextExtraction, set in RawGraphicImage and filtered by FilterSmallCC.
	 */
	public PlanarImage ImGraphic;
	/**
	 * Quarter mask: set by FilterSmallCC, replaced by FilterBigCC, then traced by SnakeOnIlot.
	 */
	public PlanarImage ImIlot;
	/**
	 * Holds the FilterSmallCC result until IsolateRoseOfWinds reduces it to the biggest component
	 * left once the quarter is removed.
	 */
	public PlanarImage ImRoseOfWinds;



	private String imname;
	
	/** rasterized version of the contour of the quarter */
	private PlanarImage IlotContourRasterized;
	/**
	 * Snake contour rasterized at the size of the source file before correction, so it can be
	 * compared with ground truth or masked onto the reread source.
	 */
	private PlanarImage IlotContourRasterizedImSourceSize;
	/** full name of the source image */
	public String imSourceFullname;

	/**
	 * Text layer from TextExtraction, the same size as the working image.
	 */
	public PlanarImage ImText;
	/** The polygon that represent the Quarter */
	private Contour IlotPolygon;

	/**
	 * Passed as the second argument of MergeCloseCC in getBoundingBoxOfAllCCs and
	 * IsolateStreetsNames.
	 */
	private int SubSamplingRateForSingleLinkageDistance = 100;

	private PlanarImage ImRoseOfWindsText;
	private int Width;
	private int Height;
	private RomGraphNominal ModelGraph;
	private PlanarImage ImTextKnowingIlot;
	private PlanarImage ImIdIlot;
	private int OriginalWidth;
	private int OriginalHeight;
	private Rectangle RecIlot;
	private Rectangle RecRoseOfWinds;
	private Rectangle RecIdIlot;
	private Rectangle RecRoseOfWindsText;
	private PlanarImage ImStreetNames;
	private Quarter Quarter;
	private CompassRose CompassRose;
	private CompassRoseText CompassRoseText;
	private IdQuarters IdQuarters;
	
	/**
	 * Folder for the four final images, each saved as Output + imname + one of the suffixes below;
	 * the constructor creates it.
	 */
	String Output = "./MapInfo/";
	String ImCompassRose = "ImCompassRose.tif";
	String ImCompassRoseText = "ImCompassRoseText.tif";
	String ImIdQuarter = "ImIdQuarter.tif";
	String ImQuarter = "ImQuarter.tif";


	/**
	 * Extract the Quarter from the original image and prepare for contour
	 * extraction 
	 * 
	 * The steps done are as follows
	 * 
	 * -Separate Graphic and Texte 
	 * -Filter the small CCs
	 * -Keep only big Cc since they are the Quarter
	 * 
	 * @param Imsource
	 *            the source document 
	 * @param originalWidth 
	 * @param originalHeight 
	 * @throws Exception 
	 */
	public IlotExtraction(PlanarImage Imsource,String s, String Imfilename, int originalWidth, int originalHeight) throws Exception {
		// mkdir creates only the last folder; it does nothing if the folder already exists.
		new File(Output).mkdir();
		OriginalWidth = originalWidth;
		OriginalHeight = originalHeight;
		// Width and Height are the corrected working size; the crop bounds in IsolateRoseOfWinds
		// are checked against them.
		Width = Imsource.getWidth();
		Height = Imsource.getHeight();
		imname = s;
		this.imSourceFullname = Imfilename;
		// Keeps a copy of the input page under MapInfo with the bare image name.
		new HandlingImage().WriteImage(Imsource,Output+imname);
		
		// The order is fixed: RawGraphicImage sets ImGraphic for FilterSmallCC, whose ImIlot is
		// the input of FilterBigCC.
		RawGraphicImage(Imsource);
		FilterSmallCC();
		FilterBigCC();
	}

	public void GetStreetNamesKnowingAllTheRest() {
		// Street names are the text inside the quarter minus the quarter id and the compass rose
		// text, so IsolateIDQuarters and IsolateRoseOfWinds must have run first or these fields
		// are null.
		ImStreetNames = new HandlingImage().SubstractBinaryImages_ZeroIsInfo(ImTextKnowingIlot, ImIdIlot);
		ImStreetNames = new HandlingImage().SubstractBinaryImages_ZeroIsInfo(ImStreetNames, ImRoseOfWindsText);
		new HandlingImage().WriteImage(ImStreetNames, imname+"StreetNames.tif");
		
		
	}

	public void Evlauation(PrintStream ps, PlanarImage IlotGT) {
		
		// Compares the original-size contour raster from SnakeOnIlot with the ground truth,
		// binarizing both first. The printed line matches the header
		// "Filename;DiffPixel;DiffPixelNorma" that T2 and T4 write.
		PlanarImage vecto = IlotContourRasterizedImSourceSize;
		PlanarImage GT = IlotGT;	
		VectoEval VE = new VectoEval(new Binaryzation().Binaryzation(vecto),new Binaryzation().Binaryzation(GT));
		ps.println(imname+";"+VE.DiffPixel+";"+VE.DiffPixelNorma);
		new HandlingImage().WriteImage(VE.Imdiff, imname+"Imdiff.tif");
		
	}

	/**Find the Bounding box of the ilot using Snake 
	 * @throws Exception */
	public Rectangle SnakeOnIlot() throws Exception {
		Rectangle Rec = null;

		PlanarImage pl = ImIlot;

		try {
			// The snake runs on the quarter mask left by FilterBigCC; an exception is rethrown
			// unchanged, so no fields are set after a failure.
			RomSnake snake = new RomSnake(pl);
			snake.WriteContourSVG(imname+"Ilot.svg");
			// Working-size raster, which lines up with ImText for TextImageKnowingIlot and
			// IsolateStreetsNames.
			IlotContourRasterized = snake.RasterizeContour();
		
			this.IlotContourRasterizedImSourceSize = snake.RasterizeContour(OriginalWidth, OriginalHeight);
			new HandlingImage().WriteImage(IlotContourRasterizedImSourceSize, imname+"Vectoraster.tif");
			IlotPolygon = snake.getContour();

			// The returned box is in working-image coordinates and is passed on to
			// IsolateIlotOnSourceImage.
			Rec = snake.getContour().getBounds();

		} catch (Exception e) {
			throw(e);
		}
		return Rec;
	}

	public void IsolateIlotOnSourceImage(Rectangle Rec) {
		PlanarImage vecto = IlotContourRasterizedImSourceSize;
		// The source is read again from imSourceFullname because the constructor only received the
		// corrected image.
		PlanarImage OriginalImage = new HandlingImage().ReadImage(imSourceFullname);
		
		PlanarImage Ilot = new HandlingImage().Mask(vecto, OriginalImage, Rec);
		new HandlingImage().WriteImage(Ilot, this.imname+"Ilot.tif");
	}

	/** Filter the Image by removing the small CCs and keep only the
	 * significant regions which serve as the Quarters
	 * 
	 * @throws Exception */
	private void FilterSmallCC() throws Exception {
		// The flag is true here and false in every other filter call. The regions kept at
		// threshold 0.05 become both the quarter candidate and the rose candidate.
		GraphConnectedComponentFilter GCCF = new GraphConnectedComponentFilter(ImGraphic, true, 40, 20);
		GCCF.RMF.KeepSignificantRegionPoints(0.05);
		PlanarImage ImGraphicFiltered1 = GCCF.RMF.GetSegmentedImageTrueColourBW();
		ImIlot = ImGraphicFiltered1;
		// Both fields point to this first result; FilterBigCC later replaces only ImIlot, so the
		// rose search in IsolateRoseOfWinds works on what the second filter dropped.
		ImRoseOfWinds = ImIlot;
		new HandlingImage().WriteImage(ImGraphicFiltered1, imname + "ImGraphicFiltered1.tif");

		GCCF = null;
	}

	private void FilterBigCC() throws Exception {
		GraphConnectedComponentFilter GCCF = new GraphConnectedComponentFilter(ImIlot, false, 40, 20);
		// Close components are merged before the 0.7 threshold, so a quarter broken into pieces
		// can be kept as one region.
		GCCF.MergeCloseCC(150, 10);
		GCCF.RMF.KeepSignificantRegionPoints(0.7);
		PlanarImage ImGraphicFiltered2 = GCCF.RMF.GetSegmentedImageTrueColourBW();
		ImIlot = ImGraphicFiltered2;
		

		new HandlingImage().WriteImage(ImGraphicFiltered2, imname + "ImGraphicFiltered2.tif");
		GCCF = null;
		// The final quarter mask is saved a second time under Output as ImQuarter.
		new HandlingImage().WriteImage(ImIlot,Output+imname+ImQuarter);
	}

	/** Apply CC analysis to get the bounding box of the biggest merged CC */
	private Rectangle getBoundingBoxOfAllCCs(PlanarImage imRoseOfWinds2) throws Exception {
		// The outline image is inverted and then merged with a distance equal to the whole image
		// area, letting all components join into one region. The box of the first region left
		// after keeping the biggest is returned, or null if no region remains.
		PlanarImage tmp = new HandlingImage().ContourImageBW(imRoseOfWinds2);
		tmp = new HandlingImage().InvertBW(tmp);
		new HandlingImage().WriteImage(tmp, "contour1.tif");

		GraphConnectedComponentFilter GCCF = new GraphConnectedComponentFilter(tmp, false, 40, 20);
		GCCF.MergeCloseCC(imRoseOfWinds2.getHeight() * imRoseOfWinds2.getWidth(),
				SubSamplingRateForSingleLinkageDistance);
		GCCF.RMF.KeepTheBiggestRegionPoints();
		Enumeration en = GCCF.RMF.Regions.elements();
		while (en.hasMoreElements()) {

			RegionLight r = (RegionLight) en.nextElement();
			Rectangle Rec = r.getBoundingBox();
			return Rec;
		}

		return null;

	}

	public void IsolateRoseOfWinds() throws Exception {
		// Keeps what the first filter found but the second one dropped, then takes the biggest
		// such component as the compass rose.
		PlanarImage tmp = new HandlingImage().SubstractBinaryImages_ZeroIsInfo(ImRoseOfWinds, ImIlot);

		GraphConnectedComponentFilter GCCF = new GraphConnectedComponentFilter(tmp, false, 40, 20);
		GCCF.RMF.KeepTheBiggestRegionPoints();
		this.ImRoseOfWinds = GCCF.RMF.GetSegmentedImageTrueColourBW();
		this.ImRoseOfWindsText = ImRoseOfWinds;
		new HandlingImage().WriteImage(ImRoseOfWinds, imname+"ImRoseOfWinds.tif");

		new HandlingImage().WriteImage(ImRoseOfWinds, Output+imname+ImCompassRose);
		
		//Text
		tmp = new HandlingImage().AddBinaryImagesZero(ImRoseOfWinds, ImText);

		 Enumeration en = GCCF.RMF.Regions.elements();
		 //Only one Cc for Text
		if (en!=null &&en.hasMoreElements()) {

			
			RegionLight r = (RegionLight) en.nextElement();
			// Starting margin in pixels added on every side of the rose box.
			int around = 300;
			int Twicearound = 2*around;
			if (r!=null && r.getSize()!=0) {
			Rectangle rec = r.getBoundingBox();
			// The box grown by around on every side must stay inside the image. For example, with
			// Width 2000, rec.x 1500 and width 200, c1 starts at -300 and the loop reduces around
			// to 149, where c1 = 2000-(298+200+1500) = 2.
			int c1 = (int) (Width-(Twicearound+rec.getWidth()+ rec.x));
			int c2 = (int) (Height-(Twicearound+rec.getHeight() + rec.y));
			int c3 = (int) (rec.getWidth() + rec.x -around);
			int c4 = (int) (rec.getHeight() + rec.y-around);
			int c5 = rec.x -around;
			int c6 = rec.y-around;
			// shrink the margin until the enlarged box fits in the image
			while ((c1<=1)||(c2<=1)||(c3<=1)||(c4<=1)||(c5<=0)||(c6<=0)) {
				around--;
				Twicearound = 2*around;
				c1 = (int) (Width-(Twicearound+rec.getWidth()+ rec.x));
				c2 = (int) (Height-(Twicearound+rec.getHeight() + rec.y));
				c3 = (int) (rec.getWidth() + rec.x-around);
				c4 = (int) (rec.getHeight() + rec.y-around);
				c5 = rec.x -around;
				c6 = rec.y-around;
			}				
			System.out.println("Around= "+around+ " x="+rec.x+"  y="+rec.y);
			// Cuts the grown window from the rose-plus-text image.
			BufferedImage tmp1 = tmp.getAsBufferedImage().getSubimage( rec.x-around, rec.y-around,
					(int)(rec.getWidth())+Twicearound, (int)(rec.getHeight())+Twicearound);

			BufferedImage imbuff = ImRoseOfWindsText.getAsBufferedImage();
			Graphics2D g = imbuff.createGraphics();
			
			// The window is pasted back at the same position, so the text near the rose joins the
			// rose image.
			g.drawImage(tmp1 , (rec.x-around),(rec.y-around), (int)(rec.getWidth())+Twicearound, (int)(rec.getHeight())+Twicearound, null);
			
			g.draw(rec);
			g.dispose();
			ImRoseOfWindsText = PlanarImage.wrapRenderedImage(imbuff);
			// Removing the rose itself leaves only the lettering around it.
			ImRoseOfWindsText = new HandlingImage().SubstractBinaryImages_ZeroIsInfo(ImRoseOfWindsText, ImRoseOfWinds);

			ImRoseOfWindsText = PlanarImage.wrapRenderedImage(ImRoseOfWindsText);
			new HandlingImage().WriteImage(ImRoseOfWindsText, imname + "ImRoseOfWindsText.tif");
			new HandlingImage().WriteImage(ImRoseOfWindsText, Output+imname+ImCompassRoseText);
			}

		}
		GCCF = null;

	}

	/** Keep only the text lying inside the quarter contour */
	public void TextImageKnowingIlot() {
		 // The snake raster is 1 inside the quarter, so the subtraction keeps the text lying
		 // inside and drops the text outside.
		 this.ImTextKnowingIlot = new HandlingImage().SubstractBinaryImages_ZeroIsInfo(ImText, IlotContourRasterized);

		// Needs IlotContourRasterized from SnakeOnIlot; IsolateIDQuarters and
		// GetStreetNamesKnowingAllTheRest read this result.
		new HandlingImage().WriteImage(this.ImTextKnowingIlot, imname+"ImTextRefine.tif");
		
	}

	/** Remove contour from the ImText and thus keep only the string
	 * @throws Exception */
	public void IsolateStreetsNames() throws Exception {

		// The quarter outline is removed from the text with the OneIsInfo convention, unlike the
		// ZeroIsInfo subtractions elsewhere.
		PlanarImage contour = new HandlingImage().ContourImageBW(IlotContourRasterized);
		PlanarImage tmp = new HandlingImage().SubstractBinaryImages_OneIsInfo(ImText, contour);

		new HandlingImage().WriteImage(tmp, "tmp.tif");

		 contour = new HandlingImage().ContourImageBW(IlotContourRasterized);
		 // The result goes through tmp.tif in the working directory and is reread before
		 // filtering.
		 tmp  = new HandlingImage().ReadImage("tmp.tif");
		GraphConnectedComponentFilter GCCF = new GraphConnectedComponentFilter(tmp, false, 40, 20);
	
		// After merging with distance 200, the biggest text group is kept and the quarter outline
		// is added back to it.
		GCCF.MergeCloseCC(200, SubSamplingRateForSingleLinkageDistance);
		GCCF.RMF.KeepTheBiggestRegionPoints();

		tmp = GCCF.RMF.GetSegmentedImageTrueColourBW();
		tmp = new HandlingImage().AddBinaryImagesOne(tmp, contour);
		new HandlingImage().WriteImage(tmp, imname+"streets2.tif");
	
		GCCF = null;
	}

	private void RawGraphicImage(PlanarImage Imsource) throws Exception {

		// TextExtraction splits the page into the two layers that RawGraphicImage stores.
		TextExtraction TE = new TextExtraction(Imsource);
		this.ImGraphic = TE.ImGraphic;
		this.ImText = TE.ImText;
		new HandlingImage().WriteImage(TE.ImGraphic,imname+ "ImGraphic.tif");
		new HandlingImage().WriteImage(this.ImText, imname+"ImText.tif");
	}

	public static void main(String[] args) throws Exception {
		// Operators are registered before any image is read or processed; T4 runs the batch test.
		new HandlingImage().RegisterOperators();
		 T4();

	}

	private static void T3() throws Exception {
		String f = new HandlingImage().ChooseImageGui();

		PlanarImage CurImage = new HandlingImage().ReadImage(f);

		// The size is taken before folding correction and frame removal, so the original-size
		// raster from SnakeOnIlot matches the source file.
		int w = CurImage.getWidth();
		int h = CurImage.getHeight();

		// Restore Folding for surface comparision
		FoldingPageCorrection FPC = new FoldingPageCorrection(CurImage, 100, 7);
		CurImage = FPC.ImCorrected;

		// Remove the frame if any
		FrameRemoval FR = new FrameRemoval(CurImage);
		CurImage = FR.ImageWithoutFrame;
		PlanarImage GT = new HandlingImage().ReadImage(f+"GT.tif");
		GT = new Binaryzation().Binaryzation(GT);
		// The file path is kept so that IsolateIlotOnSourceImage can reread the uncorrected page.
		IlotExtraction IE = new IlotExtraction(CurImage, new File(f).getName(), f, w, h);

		Rectangle Rec = IE.SnakeOnIlot();

		IE.TextImageKnowingIlot();
		IE.IsolateRoseOfWinds();
		IE.IsolateIlotOnSourceImage(Rec);
		IE.IsolateIDQuarters();
		IE.GetStreetNamesKnowingAllTheRest();

	}

	private static void T2() throws Exception {
		File dir = new GuiDirectoryChooser().GetDirectory().getSelectedFile();

		System.out.println(dir);
		File[] files = dir.listFiles();
		System.out.println(files.length);

		String Output = "./Output/";
		new File(Output).mkdirs();
		PrintStream ps = null;
		// TestDiff.csv is overwritten on each run and is framed by a date line at the start and
		// the end.
		ps = new PrintStream(new DataOutputStream(new FileOutputStream(Output + "TestDiff.csv")));
		ps.println(new Date().toString());
		ps.println("Filename;DiffPixel;DiffPixelNorma");
		for (int i = 0; i < files.length; i++) {
			String f = files[i].getAbsolutePath();
			// Only TIFF files whose lowercase path lacks "gt" are processed; the ground truth for
			// each is read from the same path with "GT.tif" appended.
			if (f.toLowerCase().endsWith("tif") && f.toLowerCase().indexOf("gt") ==-1){
			PlanarImage CurImage = new HandlingImage().ReadImage(f);

			int w = CurImage.getWidth();
			int h = CurImage.getHeight();

			// Restore Folding for surface comparision
			FoldingPageCorrection FPC = new FoldingPageCorrection(CurImage, 100, 7);
			CurImage = FPC.ImCorrected;

			// Remove the frame if any
			FrameRemoval FR = new FrameRemoval(CurImage);
			CurImage = FR.ImageWithoutFrame;
			PlanarImage GT = new HandlingImage().ReadImage(f+"GT.tif");
			GT = new Binaryzation().Binaryzation(GT);
			IlotExtraction IE = new IlotExtraction(CurImage, new File(f).getName(), f, w, h);

			Rectangle Rec = IE.SnakeOnIlot();

			IE.TextImageKnowingIlot();
			// Evlauation runs right after SnakeOnIlot, the only step it depends on.
			IE.Evlauation(ps, GT);
			IE.IsolateRoseOfWinds();
			IE.IsolateIlotOnSourceImage(Rec);
			IE.IsolateIDQuarters();
			IE.GetStreetNamesKnowingAllTheRest();
			
		}
		}
		ps.println(new Date().toString());
		ps.close();
	}

	

	public static String ChooseImageDir() {

		JFileChooser FC = new JFileChooser();
		FC.setCurrentDirectory(new java.io.File("."));
		FC.setDialogTitle("FileDirectory");
		FC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// On cancel, "No Selection" is printed and null is returned.
		if (FC.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
			// Null is returned on cancel.
			return FC.getSelectedFile().getAbsolutePath();
		} else
			System.out.println("No Selection ");
		return null;
	}

	/** Automatic test against a directory of ground truth contours */
	private static void T4() throws Exception {
		String message = "Choose the Ground Truth directory";
        JOptionPane.showMessageDialog(new JFrame(), message);
        // The ground truth folder drives the loop; each source raster is looked up by name in the
        // second folder.
        File dirGT = new GuiDirectoryChooser().GetDirectory().getSelectedFile();
        

        message = "Choose the Raster Source directory";
        JOptionPane.showMessageDialog(new JFrame(), message);
        String dirRaster = ChooseImageDir();

        System.out.println("Dir GT  "+dirGT);
        System.out.println("Dir Raster  "+dirRaster);
      
		File[] filesGT = dirGT.listFiles();
		System.out.println(filesGT.length);

		String Output = "./Output/";
		new File(Output).mkdirs();
		PrintStream ps = null;
		ps = new PrintStream(new DataOutputStream(new FileOutputStream(Output + "TestDiff.csv")));
		ps.println(new Date().toString());
		ps.println("Filename;DiffPixel;DiffPixelNorma");
		// The pattern is lowercased so that it can be matched against lowercased paths.
		String pattern = "_contourGT";
		pattern = pattern.toLowerCase();
		for (int i = 0; i < filesGT.length; i++) {
			String fGT = filesGT[i].getAbsolutePath();
			 System.out.println("Files GT  "+fGT);
			if (fGT.toLowerCase().endsWith("tif") && (fGT.toLowerCase().indexOf(pattern)!=-1)){
				PlanarImage GT = new HandlingImage().ReadImage(fGT);
				// Construct associated raster name
				
				int index = fGT.toLowerCase().indexOf(pattern);
				// The raster name is the part before the pattern. For example,
				// Map12_contourGT.tif gives Map12.tif, which is looked up in dirRaster.
				String raster = fGT.substring(0, index)+".tif";
				String rastername = new File(raster).getName();
				// The raster path is built as the chosen folder plus the file name derived from
				// the ground truth name.
				String rasternamefull = dirRaster+"/"+rastername;
				 System.out.println("Files raster  "+rasternamefull);
				PlanarImage CurImage = new HandlingImage().ReadImage(rasternamefull);

				int w = CurImage.getWidth();
				int h = CurImage.getHeight();

				// Restore Folding for surface comparision
				FoldingPageCorrection FPC = new FoldingPageCorrection(CurImage, 100, 7);
				CurImage = FPC.ImCorrected;

				// Remove the frame if any
				FrameRemoval FR = new FrameRemoval(CurImage);
				CurImage = FR.ImageWithoutFrame;
				GT = new Binaryzation().Binaryzation(GT);
				
				// imname is the raster file name, so the outputs of each map are named after its
				// source.
				IlotExtraction IE = new IlotExtraction(CurImage, new File(rastername).getName(), rasternamefull, w, h);

				Rectangle Rec = IE.SnakeOnIlot();

				IE.TextImageKnowingIlot();
				
				IE.Evlauation(ps, GT);
				IE.IsolateIlotOnSourceImage(Rec);
				IE.IsolateIDQuarters();
			}
		}
		ps.println(new Date().toString());
		ps.close();
	}

	private void BuildModelGraph() throws Exception {
	  // Each node gets a fixed id from 1 to 4 and is added only when its part has a bounding box.
	  // Boxes are stored under string keys so that they can be looked up by id when edges are
	  // built.
	  IdQuarters = new IdQuarters(this.ImIdIlot); 
	  CompassRoseText = new CompassRoseText(this.ImRoseOfWindsText);

	  Hashtable TableOfRec = new Hashtable();
	  if (Quarter.Rec != null) {
	    RomNodeNominal N = new RomNodeNominal(1, "Quarter"); 
	    ModelGraph.AddNode(N);
	    TableOfRec.put("1", Quarter.Rec);
	  }
	  if (IdQuarters.Rec != null) {
	    RomNodeNominal N = new RomNodeNominal(2, "IDQuarters");
	    ModelGraph.AddNode(N); 
	    TableOfRec.put("2", IdQuarters.Rec);
	  }
	  if (CompassRose.Rec != null) {
	    RomNodeNominal N = new RomNodeNominal(3, "CompassRose"); 
	    ModelGraph.AddNode(N);
	    TableOfRec.put("3", CompassRose.Rec);
	  }
	  if (CompassRoseText.Rec != null) {
	    RomNodeNominal N = new RomNodeNominal(4, "CompassRoseText");
	    ModelGraph.AddNode(N);
	    TableOfRec.put("4", CompassRoseText.Rec);
	  }

	  // Every ordered pair of stored boxes is tested, and a "Contains" edge is added whenever the
	  // first box contains the second.
	  Enumeration en1 = TableOfRec.keys();
	  while (en1.hasMoreElements()) {
	    Enumeration en2 = TableOfRec.keys();
	    String id = (String) en1.nextElement();
	    int idint =Integer.parseInt(id);
	    Rectangle Rec1 = (Rectangle) TableOfRec.get(id);
	    while (en2.hasMoreElements()) {
	      String id2 = (String) en2.nextElement();
	          int idint2 =Integer.parseInt(id2);
	      Rectangle Rec2 = (Rectangle) TableOfRec.get(id2);
	      if (Rec1.contains(Rec2)) {
	        RomEdgeNominal E = new RomEdgeNominal(idint,idint2,"Contains"); 
	        ModelGraph.AddEdge(E,true);
	      }
	    }
	  }
	  // The graph is saved in g format in the working directory and as an image under Ressource.
	  ModelGraph.WriteGFormat("Model.g");
	  ModelGraph.ExportJPG(".\\Ressource", "Model.jpg");
	}

	/** Merge the close text connected components lying in the quarter
	 *  and keep the biggest one, which is taken as the Id of the Ilot.
	 * @throws Exception 
	 */
	public void IsolateIDQuarters() throws Exception {
		// Needs ImTextKnowingIlot from TextImageKnowingIlot. Text inside the quarter is merged
		// with distances 150 and 60, and the biggest group is kept as the id.
		GraphConnectedComponentFilter GCCF = new GraphConnectedComponentFilter(ImTextKnowingIlot, false, 40, 20);
		GCCF.MergeCloseCC(150, 60);
		GCCF.RMF.KeepTheBiggestRegionPoints();
		this.ImIdIlot = GCCF.RMF.GetSegmentedImageTrueColourBW();
		
		new HandlingImage().WriteImage(this.ImIdIlot, imname+"IlotId.tif");
		// The id image is saved a second time under Output as ImIdQuarter.
		new HandlingImage().WriteImage(this.ImIdIlot, Output+imname+ImIdQuarter);
		
	}

}
