// Stand-in for the Edgefrequency extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: for the distances d = 1..5, the mean gray difference between each
// pixel and its four neighbours at distance d (edges clamped), scaled to 0..1 (5 values).
package org.discovir.imageprocessing;

import java.awt.image.BufferedImage;
import java.util.Vector;

public class Edgefrequency
{
	public Vector getFeatureVector(DiscovirImage image)
	{
		image.read();
		double[] f = new double[5];
		for (int d = 1; d <= f.length; d++) {
			double sum = 0;
			for (int y = 0; y < image.height; y++)
				for (int x = 0; x < image.width; x++) {
					double g = image.grayAt(x, y);
					sum += Math.abs(g - image.grayAt(x + d, y)) + Math.abs(g - image.grayAt(x - d, y))
							+ Math.abs(g - image.grayAt(x, y + d)) + Math.abs(g - image.grayAt(x, y - d));
				}
			f[d - 1] = sum / (4 * 255.0 * Math.max(1, image.gray.length));
		}
		return DiscovirImage.toVector(f);
	}

	public Vector getFeatureVector(BufferedImage image)
	{
		return getFeatureVector(new DiscovirImage(image));
	}
}
