// Stand-in for the InvariantMoment extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: the seven Hu moments, invariant to translation, scale and
// rotation, from the normalised central moments (7 values).
package org.discovir.imageprocessing;

import java.util.Vector;

public class InvariantMoment
{
	public Vector getFeatureVector(DiscovirImage image)
	{
		double[] eta = image.normalisedMoments();
		double n20 = eta[0], n11 = eta[1], n02 = eta[2], n30 = eta[3], n21 = eta[4], n12 = eta[5], n03 = eta[6];
		double a = n30 + n12, b = n21 + n03, c = n30 - 3 * n12, d = 3 * n21 - n03;
		double[] hu = new double[7];
		hu[0] = n20 + n02;
		hu[1] = (n20 - n02) * (n20 - n02) + 4 * n11 * n11;
		hu[2] = c * c + d * d;
		hu[3] = a * a + b * b;
		hu[4] = c * a * (a * a - 3 * b * b) + d * b * (3 * a * a - b * b);
		hu[5] = (n20 - n02) * (a * a - b * b) + 4 * n11 * a * b;
		hu[6] = d * a * (a * a - 3 * b * b) - c * b * (3 * a * a - b * b);
		return DiscovirImage.toVector(hu);
	}
}
