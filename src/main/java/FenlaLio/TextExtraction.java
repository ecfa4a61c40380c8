/*
 * Separates likely text from other content in a page image. The constructor takes a gradient from
 * RomDiZenzo, pads and binarises it into a contour image, groups its connected components and runs
 * a fixed chain of size, shape, density and point-count filters. What passes becomes ImText, and
 * ImGraphic is the contour image with ImText subtracted. The static helpers match contour
 * components to binary-image components by nearest bounding-box centre, and T1 runs the pipeline
 * over a folder, writing each page's text image and components.
 */
package FenlaLio;

import FennoRen.HandlingImage;

import JalroVel.RegionLight;
import JalroVel.RegionManagerFast;

import GarleZo.GraphConnectedComponentFilter;
import GarleZo.ImageLabel8cc;
import GarleZo.RomDiZenzo;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.media.jai.PlanarImage;

import rom.Distance;
import rom.GuiDirectoryChooser;
import rom.ImageProcessingPkg.Binaryzation;
import rom.Pair;
import rom.Tools;

public class TextExtraction {
	/**
	 * Strength passed to RomDiZenzo when the gradient is computed.
	 */
	private double ForceDizenzo = 0.01;
	public PlanarImage ImText;
	/**
	 * Left null by the constructor; set it before WriteCaracterInDir, or output goes to
	 * "./Text/null".
	 */
	public String imname;
	public PlanarImage ImContour;
	public PlanarImage ImGraphic;
	public TextExtraction(PlanarImage OriginalImage) throws Exception
	{
         PlanarImage ContourImage=getContourImage(OriginalImage);
         ImContour=ContourImage;
         GraphConnectedComponentFilter GCC = new GraphConnectedComponentFilter(ContourImage, false, 0, 0);
    	 // All filters act one after another on the same GCC.RMF region set.
    	 GCC.RMF.DeleteCCAboveShapreCriteria(110, 110);
    	 GCC.RMF.DeleteCCUnderShapreCriteria(15, 20);
    	 GCC.RMF.DeleteUnSquareBondingBoxes(2.5);
    	 GCC.RMF.DeleteSmallDensityRegion(0.1);
    	 GCC.RMF.DeleteFewPointsRegion(200);
    	 ImText=GCC.RMF.GetSegmentedImageTrueColourBW();
    	 // Subtracting the text from the contour leaves the non-text content.
    	 ImGraphic=new HandlingImage().SubstractBinaryImages_ZeroIsInfo(ImContour, ImText);
    	 }
	
	public void WriteCaracterInDir() throws Exception
	{
		 // Components are rebuilt from ImText here because the constructor's filter object is not
		 // kept.
		 GraphConnectedComponentFilter GCC = new GraphConnectedComponentFilter(ImText, false, 0, 0);
		 GCC.RMF.WriteCCinFiles("./Text/"+imname);
		 
		
	}
	
	
	    
	/**
	 * The gradient gets a 5-pixel white border, painted over its edge, before binarisation, so the
	 * result has the size of the input.
	 */
	private PlanarImage getContourImage(PlanarImage originalImage){
		
RomDiZenzo RDZ=new RomDiZenzo(originalImage,ForceDizenzo);		
PlanarImage ImGradXY=RDZ.getGradientImage();
ImGradXY=new HandlingImage().addWhiteBorder(ImGradXY, 5);

return new Binaryzation().Binaryzation(ImGradXY);	
}

	public static void main(String[] args) throws Exception {

		// Operators are registered before any image is read or written.
		new HandlingImage().RegisterOperators();
		 String imname=new HandlingImage().ChooseImageGui();
	     PlanarImage im=new HandlingImage().ReadImage(imname);
	    TextExtraction TE=new TextExtraction(im);
	    new HandlingImage().WriteImage(TE.ImContour, "ImContour.tif");
	    new HandlingImage().WriteImage(TE.ImText, "ImText.tif");
	    new HandlingImage().WriteImage(TE.ImGraphic, "Imgraphic.tif");
	    

	}
	
	/**
	 * Batch run over a chosen directory. Files whose name holds "gt" are skipped.
	 */
	private static void T1() throws Exception
	{
		// listFiles returns null if the selection is not a readable directory, and then
		// files.length throws.
		File dir =new GuiDirectoryChooser().GetDirectory().getSelectedFile();
		System.out.println(dir);
		File[] files=dir.listFiles();
		System.out.println(files.length);
		String Output="./Text/";
		File fO=new File(Output);
		fO.mkdirs();
		for (int i = 0; i < files.length; i++) {
			String f=files[i].getAbsolutePath();
			// The suffix test runs on the lower-cased full path, so "page.TIF" passes, while the
			// name test skips "page_GT.tif".
			if(f.toLowerCase().endsWith("tif") && files[i].getName().toLowerCase().indexOf("gt")==-1)
			{
				
	     PlanarImage CurImage=new HandlingImage().ReadImage(f);
	     TextExtraction TE=new TextExtraction(CurImage);
	     TE.imname=new File(f).getName();
	     // Each page gets its own folder under ./Text/, named after the file; WriteCaracterInDir
	     // writes into it because imname was set on the line above.
	     new File(Output+TE.imname).mkdirs();
	     new HandlingImage().WriteImage(TE.ImText, Output+TE.imname+"/TextUnsquared.tif");
	     TE.WriteCaracterInDir();
			}
		}
	}
	private static PlanarImage FillUpContourImage(PlanarImage ImContour,
			PlanarImage imbinary) throws Exception {
	 ImageLabel8cc IL=new ImageLabel8cc(ImContour);	 
	 RegionManagerFast RMF=new RegionManagerFast(IL.getImageLabel(),imbinary);
	 return RMF.GetSegmentedImageTrueColour();
	 
	}
	
	/**
	 * For each contour component, the binary component with the nearest bounding-box centre is
	 * kept, and all others are removed before rendering. Several contour components may pick the
	 * same binary one.
	 */
	private static PlanarImage FillUpContourCCFromBinaryImage(PlanarImage CCContour,
			PlanarImage CCbinary) throws Exception {
		 GraphConnectedComponentFilter GCCContour = new GraphConnectedComponentFilter(CCContour, false, 0, 0);
		 GraphConnectedComponentFilter GCCbinary = new GraphConnectedComponentFilter(CCbinary, true, 5, 5);
		 Enumeration<RegionLight> en=GCCContour.RMF.Regions.elements();
		 ArrayList<Integer> L=new ArrayList<Integer>();
		 while(en.hasMoreElements())
		 {
			 RegionLight r=en.nextElement();
			 int id=FindCCinBinary(r,GCCbinary);
			 L.add(new Integer(id));
		 }
		 DeleteRegion(GCCbinary,L);
		 return GCCbinary.RMF.GetSegmentedImageTrueColourBW();
	}
	private static void DeleteRegion(GraphConnectedComponentFilter cbinary,
			ArrayList<Integer> l) {
		Enumeration en= cbinary.RMF.Regions.elements();
		while(en.hasMoreElements())
		{
			RegionLight r1=(RegionLight) en.nextElement();
			// Regions is keyed by the decimal string of each region's Id, so the key is rebuilt
			// from r1.Id.
			if(!l.contains(new Integer(r1.Id)))cbinary.RMF.Regions.remove(r1.Id+"");
		}
		
	}
	private static int FindCCinBinary(RegionLight r,
			GraphConnectedComponentFilter cbinary) {
		ArrayList<Pair> L=new ArrayList<Pair>();
		Enumeration en= cbinary.RMF.Regions.elements();
		while(en.hasMoreElements())
		{
			RegionLight r1=(RegionLight) en.nextElement();
			double x1mean=r1.getBoundingBox().getCenterX();
			double y1mean=r1.getBoundingBox().getCenterY();
			double[]v1=new double[2];
			v1[0]=x1mean;
			v1[1]=y1mean;
			double xmean=r.getBoundingBox().getCenterX();
			double ymean=r.getBoundingBox().getCenterY();
			double[]v=new double[2];
			v[0]=xmean;
			v[1]=ymean;
			// Distance between the bounding-box centres of the candidate and r; each is stored
			// with the candidate's id as a Pair.
			double dist=new Distance().DistBetweenVect(v1, v);
			int id=r1.Id;
			Pair p=new Pair(id,dist);
			L.add(p);
			
		}
		new Tools().AscendingSortPair(L);
		// With no regions in cbinary, L is empty and get(0) throws IndexOutOfBoundsException.
		return (int) L.get(0).getIndex();
	}


	
	
	/**
	 * Same filter chain and thresholds as the constructor, applied to a caller-given image.
	 */
	private PlanarImage getSquaredBoundingBoxesApprox(PlanarImage textImage, double d) throws Exception {
	
        GraphConnectedComponentFilter GCC = new GraphConnectedComponentFilter(textImage, false, 0, 0);
   	 GCC.RMF.DeleteCCAboveShapreCriteria(110, 110);
   	 GCC.RMF.DeleteCCUnderShapreCriteria(15, 20);
   	 GCC.RMF.DeleteUnSquareBondingBoxes(2.5);
   	 GCC.RMF.DeleteSmallDensityRegion(0.1);
   	 GCC.RMF.DeleteFewPointsRegion(200);
   	 PlanarImage imsquared=GCC.RMF.GetSegmentedImageTrueColourBW();
   	 
	return imsquared;
	}

	
	private PlanarImage getTextImage() throws Exception {
		 GraphConnectedComponentFilter GCC = new GraphConnectedComponentFilter(ImText, false, 0, 0);
	        // ImText is always set by the constructor, so this can run on any built instance; the
	        // clustering step is given "./Output/surface.arff".
	        GCC.RMF.DeleteSmallSurfaceRegionClustering("./Output/surface.arff", 5,1);
	        PlanarImage textImage=GCC.RMF.GetSegmentedImageTrueColourBW();
	       
		return textImage;
	}
	private void TextExtractionOnContourImage() {
	}

	

}
