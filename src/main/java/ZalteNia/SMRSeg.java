/*
 * Runs statistical region merging through SrmDocument on a source image and keeps three results:
 * the segmented output image, the region manager from the segmentation result, and the label image
 * that manager renders. The second constructor differs only in passing th to SrmDocument.
 */
package ZalteNia;

import FennoRen.HandlingImage;

import JalroVel.RegionManagerLight;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.media.jai.PlanarImage;

import jp.co.sony.csl.nielsen.phoenix.srm.SrmDocument;
import jp.co.sony.csl.nielsen.phoenix.srm.algorithm.SegmentationResult;

import rom.FileManagment.DirectoryManager;
import rom.Tools;

public class SMRSeg {

	public PlanarImage ImSeg; 
	public PlanarImage ImLabel; 
	public RegionManagerLight RML;

	public SMRSeg(PlanarImage ImSource) throws NullPointerException, IllegalArgumentException, InterruptedException 
	{
		SrmDocument Srmdoc =null;

		BufferedImage ImBuff = ImSource.getAsBufferedImage();
		
		Srmdoc = new SrmDocument(ImBuff );

		// The cast requires getOutputImage to return a RenderedImage; any other object throws
		// ClassCastException.
		ImSeg = PlanarImage.wrapRenderedImage((RenderedImage) Srmdoc.getOutputImage());

		SegmentationResult SegRes = Srmdoc.segmentationResult;
		RML = SegRes.getRomRegionManager();
		ImLabel = RML.GetSegmentedImageLabel();
	}


	public SMRSeg(PlanarImage ImSource,int th) throws NullPointerException, IllegalArgumentException, InterruptedException 
	{
		SrmDocument Srmdoc =null;

		BufferedImage ImBuff = ImSource.getAsBufferedImage();
		Srmdoc = new SrmDocument(ImBuff,th );
		ImSeg = PlanarImage.wrapRenderedImage((RenderedImage) Srmdoc.getOutputImage());

		SegmentationResult SegRes = Srmdoc.segmentationResult;
		RML = SegRes.getRomRegionManager();
		ImLabel = RML.GetSegmentedImageLabel();
	}


	public static void main(String[] args) throws NullPointerException, IllegalArgumentException, Throwable
	{

		String imname; 
		PlanarImage imsource; 
		SMRSeg SMR;

		imname = new DirectoryManager().ChooseFileGuiAWT();
		imsource = new HandlingImage().ReadImage(imname);
		SMR = new SMRSeg(imsource);
		// Both paths are relative to the working directory, and each write method calls
		// MakeDirectoryForFile before writing.
		SMR.WriteSegImage("./Output/seg.tif");
		SMR.WriteLabelImage("./Output/lab.tif");

	}

	public void WriteSegImage(String out) {
		new Tools().MakeDirectoryForFile(out);
		new HandlingImage().WriteImage(ImSeg, out);
		// Also writes the label image beside out, with "lab.tif" appended to the path, so
		// "./Output/seg.tif" yields "./Output/seg.tiflab.tif".
		new HandlingImage().WriteImage(ImLabel, out+"lab.tif");

	}

	public void WriteLabelImage(String out) {
		new Tools().MakeDirectoryForFile(out);
		new HandlingImage().WriteImage(ImLabel, out);
	}

}
