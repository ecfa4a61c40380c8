// Stand-in for the AverageRGB extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: the mean red, green and blue of the image, scaled to 0..1 (3 values).
package org.discovir.imageprocessing;

import java.util.Vector;

public class AverageRGB
{
	public Vector getFeatureVector(DiscovirImage image)
	{
		image.read();
		double[] f = new double[3];
		int n = image.gray.length;
		for (int i = 0; i < n; i++) {
			f[0] += image.red[i];
			f[1] += image.green[i];
			f[2] += image.blue[i];
		}
		for (int c = 0; c < 3; c++)
			f[c] /= 255.0 * Math.max(1, n);
		return DiscovirImage.toVector(f);
	}
}
