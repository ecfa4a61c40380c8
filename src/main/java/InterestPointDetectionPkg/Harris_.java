package InterestPointDetectionPkg;

import ij.ImagePlus;
import ij.plugin.filter.GaussianBlur;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;

import weka.clusterers.EM;
import weka.clusterers.SimpleKMeans;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Harris corners of an image, grouped into blobs: one bounding rectangle per group of corners.
 */
public class Harris_ {

	/** One bounding rectangle per group of corners, inside the image, never empty. */
	public ArrayList<Rectangle> blobs = new ArrayList<Rectangle>();
	// corners as {x, y, response}, strongest first
	private ArrayList<double[]> corners = new ArrayList<double[]>();
	private int width;
	private int height;
	private double k = 0.04;
	private double sigma = 1.5;
	private int maxcorners = 300;
	// half size of the square around a lone corner
	private int radius = 4;

	public Harris_(ImagePlus ip) {
		ImageProcessor pr = ip.getProcessor().convertToFloat();
		width = pr.getWidth();
		height = pr.getHeight();
		FloatProcessor ixx = new FloatProcessor(width, height);
		FloatProcessor iyy = new FloatProcessor(width, height);
		FloatProcessor ixy = new FloatProcessor(width, height);
		// Sobel gradients, products smoothed by a Gaussian window
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double gx = (pr.getPixelValue(x + 1, y - 1) + 2 * pr.getPixelValue(x + 1, y) + pr.getPixelValue(x + 1, y + 1))
						- (pr.getPixelValue(x - 1, y - 1) + 2 * pr.getPixelValue(x - 1, y) + pr.getPixelValue(x - 1, y + 1));
				double gy = (pr.getPixelValue(x - 1, y + 1) + 2 * pr.getPixelValue(x, y + 1) + pr.getPixelValue(x + 1, y + 1))
						- (pr.getPixelValue(x - 1, y - 1) + 2 * pr.getPixelValue(x, y - 1) + pr.getPixelValue(x + 1, y - 1));
				if (x == 0 || y == 0 || x == width - 1 || y == height - 1) { gx = 0; gy = 0; }
				ixx.setf(x, y, (float) (gx * gx));
				iyy.setf(x, y, (float) (gy * gy));
				ixy.setf(x, y, (float) (gx * gy));
			}
		}
		GaussianBlur gb = new GaussianBlur();
		gb.blurGaussian(ixx, sigma, sigma, 0.01);
		gb.blurGaussian(iyy, sigma, sigma, 0.01);
		gb.blurGaussian(ixy, sigma, sigma, 0.01);
		float[][] r = new float[width][height];
		double max = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double a = ixx.getf(x, y), b = iyy.getf(x, y), c = ixy.getf(x, y);
				r[x][y] = (float) (a * b - c * c - k * (a + b) * (a + b));
				max = Math.max(max, r[x][y]);
			}
		}
		// local maxima of the response above 1% of its maximum
		for (int y = 1; y < height - 1; y++) {
			for (int x = 1; x < width - 1; x++) {
				if (max <= 0 || r[x][y] <= 0.01 * max) continue;
				boolean ismax = true;
				for (int dy = -1; dy <= 1 && ismax; dy++)
					for (int dx = -1; dx <= 1; dx++)
						// on a plateau the first pixel in scan order is kept
						if ((dx != 0 || dy != 0) && (r[x + dx][y + dy] > r[x][y] || (r[x + dx][y + dy] == r[x][y] && (dy < 0 || (dy == 0 && dx < 0))))) { ismax = false; break; }
				if (ismax) corners.add(new double[] { x, y, r[x][y] });
			}
		}
		Collections.sort(corners, new Comparator<double[]>() {
			public int compare(double[] c1, double[] c2) {
				return Double.compare(c2[2], c1[2]);
			}
		});
		while (corners.size() > maxcorners) corners.remove(corners.size() - 1);
		System.out.println("Harris corners: " + corners.size());
	}

	/**
	 * Groups the corners by their position into nbgroups groups (-1: EM chooses the number, then
	 * k-means groups them) and keeps one bounding rectangle per group in blobs.
	 */
	public void ClusterCorners(int nbgroups) {
		blobs = new ArrayList<Rectangle>();
		if (corners.size() == 0) {
			blobs.add(new Rectangle(0, 0, width, height));
			return;
		}
		int[] group = new int[corners.size()];
		try {
			FastVector atts = new FastVector();
			atts.addElement(new Attribute("x"));
			atts.addElement(new Attribute("y"));
			Instances data = new Instances("corners", atts, corners.size());
			for (int i = 0; i < corners.size(); i++)
				data.add(new Instance(1.0, new double[] { corners.get(i)[0], corners.get(i)[1] }));
			int k = nbgroups;
			if (k == -1) {
				EM em = new EM();
				em.buildClusterer(data);
				Hashtable<Integer, String> used = new Hashtable<Integer, String>();
				for (int i = 0; i < data.numInstances(); i++) used.put(em.clusterInstance(data.instance(i)), "");
				k = used.size();
			}
			k = Math.max(1, Math.min(k, corners.size()));
			SimpleKMeans km = new SimpleKMeans();
			km.setNumClusters(k);
			km.setSeed(100);
			km.buildClusterer(data);
			for (int i = 0; i < data.numInstances(); i++) group[i] = km.clusterInstance(data.instance(i));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Hashtable<Integer, Rectangle> recs = new Hashtable<Integer, Rectangle>();
		for (int i = 0; i < corners.size(); i++) {
			int x = (int) corners.get(i)[0], y = (int) corners.get(i)[1];
			Rectangle rec = recs.get(group[i]);
			if (rec == null) recs.put(group[i], new Rectangle(x, y, 1, 1));
			else rec.add(new Rectangle(x, y, 1, 1));
		}
		Rectangle image = new Rectangle(0, 0, width, height);
		for (int g = 0; g < corners.size(); g++) {
			Rectangle rec = recs.get(g);
			if (rec == null) continue;
			// a group of one corner or one line of corners gets a small square around it
			rec.grow(rec.width < 2 * radius ? radius : 0, rec.height < 2 * radius ? radius : 0);
			blobs.add(rec.intersection(image));
		}
		System.out.println("Harris blobs: " + blobs.size());
	}
}
