// Stand-in for the Eccentricity extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: sqrt(1 - l2/l1) of the eigenvalues l1 >= l2 of the gray-weighted
// second central moments: 0 for a round or flat blob, near 1 for a thin line (1 value).
package org.discovir.imageprocessing;

import java.util.Vector;

public class Eccentricity
{
	public Vector getFeatureVector(DiscovirImage image)
	{
		double[] eta = image.normalisedMoments();
		double half = (eta[0] + eta[2]) / 2, root = Math.sqrt((eta[0] - eta[2]) * (eta[0] - eta[2]) / 4 + eta[1] * eta[1]);
		double l1 = half + root, l2 = half - root;
		double e = l1 <= 0 ? 0 : Math.sqrt(Math.max(0, 1 - l2 / l1));
		return DiscovirImage.toVector(new double[] { e });
	}
}
