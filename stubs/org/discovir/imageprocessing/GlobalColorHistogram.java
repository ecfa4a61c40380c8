// Stand-in for the GlobalColorHistogram extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: the share of the pixels in each of 64 colours (4 levels per channel).
package org.discovir.imageprocessing;

import java.awt.image.BufferedImage;
import java.util.Vector;

public class GlobalColorHistogram
{
	public Vector getFeatureVector(DiscovirImage image)
	{
		image.read();
		double[] f = new double[64];
		int n = image.gray.length;
		for (int i = 0; i < n; i++)
			f[image.colourBin(i)]++;
		for (int b = 0; b < f.length; b++)
			f[b] /= Math.max(1, n);
		return DiscovirImage.toVector(f);
	}

	public Vector getFeatureVector(BufferedImage image)
	{
		return getFeatureVector(new DiscovirImage(image));
	}
}
