// Stand-in for the GeometricMoment extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: the gray-weighted central moments of order 2 and 3 divided by
// mu00^(1+(p+q)/2), so regions of any size compare: eta20, eta11, eta02, eta30, eta21, eta12, eta03
// (7 values).
package org.discovir.imageprocessing;

import java.util.Vector;

public class GeometricMoment
{
	public Vector getFeatureVector(DiscovirImage image)
	{
		return DiscovirImage.toVector(image.normalisedMoments());
	}
}
