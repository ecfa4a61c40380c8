// Stand-in for the Autocorrelation extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: the normalised gray autocorrelation at the horizontal and
// vertical shifts 1, 2, 4 and 8 (8 values, about -1..1); 1 for a flat image, 0 where the image is
// smaller than the shift.
package org.discovir.imageprocessing;

import java.awt.image.BufferedImage;
import java.util.Vector;

public class Autocorrelation
{
	public Vector getFeatureVector(DiscovirImage image)
	{
		image.read();
		int n = image.gray.length;
		double mean = 0, var = 0;
		for (int i = 0; i < n; i++)
			mean += image.gray[i];
		mean /= Math.max(1, n);
		for (int i = 0; i < n; i++)
			var += (image.gray[i] - mean) * (image.gray[i] - mean);
		var /= Math.max(1, n);
		int[] shifts = { 1, 2, 4, 8 };
		double[] f = new double[2 * shifts.length];
		for (int k = 0; k < f.length; k++) {
			int dx = k < shifts.length ? shifts[k] : 0, dy = k < shifts.length ? 0 : shifts[k - shifts.length];
			double sum = 0;
			int pairs = 0;
			for (int y = 0; y + dy < image.height; y++)
				for (int x = 0; x + dx < image.width; x++) {
					sum += (image.gray[y * image.width + x] - mean) * (image.gray[(y + dy) * image.width + x + dx] - mean);
					pairs++;
				}
			f[k] = var < 1e-9 ? 1 : pairs == 0 ? 0 : sum / (pairs * var);
		}
		return DiscovirImage.toVector(f);
	}

	public Vector getFeatureVector(BufferedImage image)
	{
		return getFeatureVector(new DiscovirImage(image));
	}
}
