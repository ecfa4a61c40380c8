// Stand-in for the ColorMoment extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: mean, standard deviation and skewness of R, G and B, scaled to 0..1 (9 values).
package org.discovir.imageprocessing;

import java.awt.image.BufferedImage;
import java.util.Vector;

public class ColorMoment
{
	public Vector getFeatureVector(DiscovirImage image)
	{
		image.read();
		int[][] channels = { image.red, image.green, image.blue };
		double[] f = new double[9];
		int n = image.gray.length;
		for (int c = 0; c < 3; c++) {
			double mean = 0, m2 = 0, m3 = 0;
			for (int i = 0; i < n; i++)
				mean += channels[c][i];
			mean /= Math.max(1, n);
			for (int i = 0; i < n; i++) {
				double d = channels[c][i] - mean;
				m2 += d * d;
				m3 += d * d * d;
			}
			m2 /= Math.max(1, n);
			m3 /= Math.max(1, n);
			f[3 * c] = mean / 255.0;
			f[3 * c + 1] = Math.sqrt(m2) / 255.0;
			f[3 * c + 2] = Math.cbrt(m3) / 255.0;
		}
		return DiscovirImage.toVector(f);
	}

	public Vector getFeatureVector(BufferedImage image)
	{
		return getFeatureVector(new DiscovirImage(image));
	}
}
