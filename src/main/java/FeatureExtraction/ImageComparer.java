package FeatureExtraction;

import java.util.Vector;

/**
 * Compares the feature vectors of two image regions.
 */
public class ImageComparer
{
	public ImageFeatures IF1;
	public ImageFeatures IF2;

	public ImageComparer(ImageFeatures IF1, ImageFeatures IF2)
	{
		this.IF1 = IF1;
		this.IF2 = IF2;
	}

	/**
	 * Similarity 1/(1+d) of two equal-length vectors of Double, d being their Euclidean distance:
	 * 1 for equal vectors, nearer 0 the further apart they are.
	 */
	public double getVecSimilarity(Vector v1, Vector v2)
	{
		double d = 0;
		for (int i = 0; i < v1.size(); i++) {
			double diff = (Double) v1.get(i) - (Double) v2.get(i);
			d += diff * diff;
		}
		return 1.0 / (1.0 + Math.sqrt(d));
	}
}
