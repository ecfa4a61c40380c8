/*
 * Turns one image into a list of blobs, each with a feature vector and a bounding box, using one
 * of the three method names held in the public static strings. The constructor prepares the image
 * and detects regions or interest-point rectangles. ExtractFeatures then builds one feature vector
 * per region or rectangle, returns them, and fills a new BlobGraph with one Blob per vector in the
 * same order. getBlobGraph returns null until ExtractFeatures has run, and a method string
 * matching none of the three leaves every step empty.
 */
package MelbeVio;

import FeatureExtraction.ImageFeatures;

import FennoRen.HandlingImage;

import InterestPointDetectionPkg.Harris_;

import JalroVel.RegionLight;
import JalroVel.RegionManagerLight;

import ZalteNia.SMRSeg;

import ij.ImagePlus;
import ij.process.ImageConverter;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.media.jai.PlanarImage;

public class BlobExtraction {

	/**
	 * Method names compared with equals here, in ExtractFeatures and in
	 * BlobGraph.BuildNeighbourhoodGraph; a null method throws at the first comparison.
	 */
	public static String segmentation = "segmentation";
	public static String interestpoints = "interestpoints";
	public static String cadastralmap = "cadastralmap";
	private String method;
	private RegionManagerLight Blobs;
	private BlobGraph bg;
	private ArrayList<Rectangle> recs;
	private PlanarImage im;
	public BlobExtraction(PlanarImage im,String method) {
		this.method = method;
		ImagePlus ipl = new HandlingImage().JAITOImagePlus(im);
		// Images below 24 bits per pixel are converted to RGB in ImageJ and copied back into a JAI
		// image, so later steps always get colour input.
		if(ipl.getBitDepth() < 24) {
			new ImageConverter(ipl).convertToRGB();
			im = new HandlingImage().ImagePlusToJAI(ipl);
		}
		// The image is shrunk to a tenth per side only when both sides exceed 2000 pixels:
		// 3000x2500 becomes 300x250 by integer division, while 3000x1500 keeps its full size.
		if(im.getWidth() > 2000 && im.getHeight() > 2000) {
			im = PlanarImage.wrapRenderedImage(new HandlingImage().resize(im.getAsBufferedImage(),im.getWidth()/10,im.getHeight()/10));
		}
		// The field keeps the converted and resized image the Harris rectangles are found in.
		this.im = im;
		// Segmentation and cadastralmap run the same segmenter and differ only in ExtractFeatures;
		// if it throws one of the caught exceptions, the trace is printed and Blobs stays null.
		if(method.equals(BlobExtraction.segmentation)) {
			try {
				SMRSeg SMR = new SMRSeg(im);
				Blobs = SMR.RML;
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(method.equals(BlobExtraction.cadastralmap)) {
			try {
				SMRSeg SMR = new SMRSeg(im);
				Blobs = SMR.RML;
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The rectangles read from Ip.blobs after ClusterCorners(-1) become the interest-point
		// blobs.
		if(method.equals(BlobExtraction.interestpoints)) {
			ImagePlus ip = new HandlingImage().JAITOImagePlus(im);
			Harris_ Ip = new Harris_(ip);
			Ip.ClusterCorners(-1);
			recs = Ip.blobs;
		}
	}
	
	/**
	 * Each call replaces bg, so blobs from an earlier call are dropped; entry i of the returned
	 * list is the Feature of bg.blobs.get(i). Blob ids are region ids for the two region methods
	 * and list positions for interest points.
	 */
	public ArrayList<double[]> ExtractFeatures() {
		this.bg = new BlobGraph();
		ArrayList<double[]> res = new ArrayList<double[]>();
		if(method.equals(BlobExtraction.segmentation)) {
			Enumeration<RegionLight> en = this.Blobs.Regions.elements();
			while(en.hasMoreElements()) {
				RegionLight r = en.nextElement();
				Blob b = new Blob();
				double f[] = r.ExtractColorFeatures(0);
				res.add(f);
				b.Feature = f;
				b.id = r.Id;
				b.BoundingBox = r.getBoundingBox();
				bg.blobs.add(b);
			}
		}
		if(method.equals(BlobExtraction.cadastralmap)) {
			Enumeration<RegionLight> en = this.Blobs.Regions.elements();
			while(en.hasMoreElements()) {
				RegionLight r = en.nextElement();
				Blob b = new Blob();
				// A cadastral blob is described by a single number, its region size.
				double features[] = new double[1];
				features[0] = r.getSize();
				res.add(features);
				b.Feature = features;
				b.id = r.Id;
				b.BoundingBox = r.getBoundingBox();
				bg.blobs.add(b);
			}
		}
		if(method.equals(BlobExtraction.interestpoints)) {
			for(int i=0;i<recs.size();i++) {
				Rectangle r = recs.get(i);
				// getAsBufferedImage is called again for every rectangle.
				ImageFeatures IF = new ImageFeatures(im.getAsBufferedImage(), r);
				double vec[] = IF.getFeatureVectorDouble();
				Blob b = new Blob();
				res.add(vec);
				b.Feature = vec;
				b.id = i;
				b.BoundingBox = r;
				bg.blobs.add(b);
			}
			return res;
		}
		return res;
	}
	public static void main(String[] args) {
		
	}
	public BlobGraph getBlobGraph() {
		return this.bg;
	}

}
