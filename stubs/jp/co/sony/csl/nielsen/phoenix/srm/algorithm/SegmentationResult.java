// Stand-in for SegmentationResult of the statistical region merging library
// jp.co.sony.csl.nielsen.phoenix.srm (not served by any registry): runs statistical region
// merging on an image and gives its regions as a JalroVel.RegionManagerLight.
package jp.co.sony.csl.nielsen.phoenix.srm.algorithm;

import JalroVel.RegionManagerLight;

import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

/**
 * Statistical region merging: every pair of 4-adjacent pixels is visited once, in increasing order
 * of the largest difference of their red, green and blue values; the two regions holding the pair
 * merge when, for each colour, the squared difference of their means is at most b2(R) + b2(R'),
 * with b2(R) = g*g / (2 Q |R|) * ln(|R_|R|| / delta), |R_l| = (l+1)^min(l,g), g = 256 levels
 * and delta = 1 / (6 n * n) for an image of n pixels.
 */
public class SegmentationResult {

	public int Width, Height;
	/** Region of each pixel, row by row, from 1. */
	public int[] Labels;
	public int NbRegions;
	/** Mean colour of each region, packed 0xRRGGBB, indexed by label. */
	public int[] MeanColours;
	private BufferedImage Source;

	private static final double G = 256;
	private int[] parent, size;
	private double[][] sum;

	public SegmentationResult(BufferedImage image, int Q) {
		Width = image.getWidth();
		Height = image.getHeight();
		int n = Width * Height;
		Source = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
		Source.getGraphics().drawImage(image, 0, 0, null);
		int[] rgb = Source.getRGB(0, 0, Width, Height, null, 0, Width);
		parent = new int[n];
		size = new int[n];
		sum = new double[3][n];
		for (int i = 0; i < n; i++) {
			parent[i] = i;
			size[i] = 1;
			for (int c = 0; c < 3; c++)
				sum[c][i] = Channel(rgb[i], c);
		}
		// pairs (pixel, right neighbour) and (pixel, neighbour below), bucket-sorted on the difference
		int[] count = new int[257];
		int nbpairs = 0;
		for (int i = 0; i < n; i++)
			for (int j : new int[] { (i % Width < Width - 1) ? i + 1 : -1, (i + Width < n) ? i + Width : -1 })
				if (j >= 0) {
					count[Difference(rgb[i], rgb[j]) + 1]++;
					nbpairs++;
				}
		for (int k = 1; k < 257; k++)
			count[k] += count[k - 1];
		int[] first = new int[nbpairs], second = new int[nbpairs];
		for (int i = 0; i < n; i++)
			for (int j : new int[] { (i % Width < Width - 1) ? i + 1 : -1, (i + Width < n) ? i + Width : -1 })
				if (j >= 0) {
					int pos = count[Difference(rgb[i], rgb[j])]++;
					first[pos] = i;
					second[pos] = j;
				}
		double logdelta = -Math.log(6.0 * n * (double) n);
		for (int k = 0; k < nbpairs; k++) {
			int a = Find(first[k]), b = Find(second[k]);
			if (a != b && Predicate(a, b, Q, logdelta))
				Union(a, b);
		}
		// labels from 1 in the order regions are first met, and their mean colours
		Labels = new int[n];
		int[] labelofroot = new int[n];
		MeanColours = new int[n + 1];
		for (int i = 0; i < n; i++) {
			int r = Find(i);
			if (labelofroot[r] == 0) {
				labelofroot[r] = ++NbRegions;
				int colour = 0;
				for (int c = 0; c < 3; c++)
					colour = (colour << 8) | (int) Math.round(sum[c][r] / size[r]);
				MeanColours[NbRegions] = colour;
			}
			Labels[i] = labelofroot[r];
		}
		parent = size = null;
		sum = null;
	}

	private static int Channel(int rgb, int c) {
		return (rgb >> (16 - 8 * c)) & 0xFF;
	}

	private static int Difference(int p, int q) {
		int d = 0;
		for (int c = 0; c < 3; c++)
			d = Math.max(d, Math.abs(Channel(p, c) - Channel(q, c)));
		return d;
	}

	private double B2(int r, int Q, double logdelta) {
		double s = size[r];
		return G * G / (2 * Q * s) * (Math.min(G, s) * Math.log(s + 1) - logdelta);
	}

	private boolean Predicate(int a, int b, int Q, double logdelta) {
		double bound = B2(a, Q, logdelta) + B2(b, Q, logdelta);
		for (int c = 0; c < 3; c++) {
			double d = sum[c][a] / size[a] - sum[c][b] / size[b];
			if (d * d > bound)
				return false;
		}
		return true;
	}

	private int Find(int i) {
		while (parent[i] != i) {
			parent[i] = parent[parent[i]];
			i = parent[i];
		}
		return i;
	}

	private void Union(int a, int b) {
		if (size[a] < size[b]) {
			int t = a;
			a = b;
			b = t;
		}
		parent[b] = a;
		size[a] += size[b];
		for (int c = 0; c < 3; c++)
			sum[c][a] += sum[c][b];
	}

	/** The image with each pixel in the mean colour of its region. */
	public BufferedImage getMeanColourImage() {
		BufferedImage out = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
		int[] pix = new int[Labels.length];
		for (int i = 0; i < pix.length; i++)
			pix[i] = MeanColours[Labels[i]];
		out.setRGB(0, 0, Width, Height, pix, 0, Width);
		return out;
	}

	/** The label image: each pixel holds its region's label packed as R<<16|G<<8|B. */
	public BufferedImage getLabelImage() {
		BufferedImage out = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
		out.setRGB(0, 0, Width, Height, Labels, 0, Width);
		return out;
	}

	/** The regions, with the pixels and colours of the source image; no adjacency graph edges. */
	public RegionManagerLight getRomRegionManager() {
		return new RegionManagerLight(PlanarImage.wrapRenderedImage(getLabelImage()), PlanarImage.wrapRenderedImage(Source));
	}
}
