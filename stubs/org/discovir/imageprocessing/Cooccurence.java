// Stand-in for the Cooccurence extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: gray-level co-occurrence matrices (16 levels) for the offsets
// (1,0), (0,1), (1,1) and (-1,1); for each, energy, contrast, entropy and homogeneity scaled to
// 0..1 (16 values).
package org.discovir.imageprocessing;

import java.awt.image.BufferedImage;
import java.util.Vector;

public class Cooccurence
{
	private static final int LEVELS = 16;

	public Vector getFeatureVector(DiscovirImage image)
	{
		image.read();
		int[][] offsets = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { -1, 1 } };
		double[] f = new double[4 * offsets.length];
		for (int o = 0; o < offsets.length; o++) {
			double[][] glcm = new double[LEVELS][LEVELS];
			int pairs = 0;
			for (int y = 0; y < image.height; y++)
				for (int x = 0; x < image.width; x++) {
					int x2 = x + offsets[o][0], y2 = y + offsets[o][1];
					if (x2 < 0 || x2 >= image.width || y2 >= image.height)
						continue;
					int a = level(image.grayAt(x, y)), b = level(image.grayAt(x2, y2));
					glcm[a][b]++;
					glcm[b][a]++;
					pairs += 2;
				}
			double energy = 0, contrast = 0, entropy = 0, homogeneity = 0;
			for (int i = 0; i < LEVELS && pairs > 0; i++)
				for (int j = 0; j < LEVELS; j++) {
					double p = glcm[i][j] / pairs;
					if (p == 0)
						continue;
					energy += p * p;
					contrast += p * (i - j) * (i - j);
					entropy -= p * Math.log(p);
					homogeneity += p / (1 + Math.abs(i - j));
				}
			f[4 * o] = energy;
			f[4 * o + 1] = contrast / ((LEVELS - 1) * (LEVELS - 1));
			f[4 * o + 2] = entropy / Math.log(LEVELS * LEVELS);
			f[4 * o + 3] = homogeneity;
		}
		return DiscovirImage.toVector(f);
	}

	private static int level(double gray)
	{
		return Math.min(LEVELS - 1, (int) (gray * LEVELS / 256.0));
	}

	public Vector getFeatureVector(BufferedImage image)
	{
		return getFeatureVector(new DiscovirImage(image));
	}
}
