package PriroMex;

import FennoRen.HandlingImage;

import JalroVel.RegionManagerFast;

import ZalteNia.SMRSeg;

import ij.ImagePlus;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.media.jai.PlanarImage;
import javax.swing.JComboBox;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Runs SRM segmentation of the opened image on its own thread. The segmented image is written
 * beside the image as "<image>.seg.tif" (and its labels as "<image>.seg.tiflab.tif"); with svg set,
 * the region contours also go to "<image>.svg". The directory field, distance combo and learning
 * base flag are kept as captured, as ClassificationStageThread keeps its check box.
 */
public class SMRThread extends Thread
{

	private JTextField textField;

	private JTextArea textArea1;

	private ImagePlus image;

	private JComboBox comboBox;

	private boolean addtolearningbase;

	private boolean svg;

	private String imagefile;

	public SMRThread(JTextField textField, JTextArea textArea, ImagePlus image,
			JComboBox comboBox, boolean addtolearningbase, boolean svg,
			String imagefile)
	{
		this.textField = textField;
		this.textArea1 = textArea;
		this.image = image;
		this.comboBox = comboBox;
		this.addtolearningbase = addtolearningbase;
		this.svg = svg;
		this.imagefile = imagefile;
	}

	public void run()
	{
		if (image == null || imagefile == null)
		{
			textArea1.append("Open an image first");
			textArea1.append("\n");
			return;
		}
		try
		{
			textArea1.append("SRM segmentation of " + imagefile);
			textArea1.append("\n");
			PlanarImage pl = new HandlingImage().ImagePlusToJAI(image);
			SMRSeg SMR = new SMRSeg(pl);
			SMR.WriteSegImage(imagefile + ".seg.tif");
			textArea1.append("Nb regions: " + SMR.RML.Regions.size());
			textArea1.append("\n");
			textArea1.append("Segmentation written: " + imagefile + ".seg.tif");
			textArea1.append("\n");
			if (svg)
			{
				PrintStream ps = new PrintStream(new DataOutputStream(new FileOutputStream(imagefile + ".svg")));
				new RegionManagerFast(SMR.ImLabel, pl).WriteSVG(ps, 0, 0, new JProgressBar());
				ps.close();
				textArea1.append("SVG written: " + imagefile + ".svg");
				textArea1.append("\n");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			textArea1.append("SRM segmentation failed: " + e);
			textArea1.append("\n");
		}
	}
}
