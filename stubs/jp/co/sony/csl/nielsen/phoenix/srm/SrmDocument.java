// Stand-in for SrmDocument of the statistical region merging library
// jp.co.sony.csl.nielsen.phoenix.srm (not served by any registry): segments an image as soon as
// it is built and keeps the result in segmentationResult.
package jp.co.sony.csl.nielsen.phoenix.srm;

import java.awt.image.BufferedImage;

import jp.co.sony.csl.nielsen.phoenix.srm.algorithm.SegmentationResult;

public class SrmDocument {

	/** Complexity used when none is given: the larger Q, the more regions. */
	public static final int DEFAULT_Q = 32;

	public SegmentationResult segmentationResult;

	public SrmDocument(BufferedImage image) {
		this(image, DEFAULT_Q);
	}

	/**
	 * @param Q the statistical complexity of the image, at least 1
	 */
	public SrmDocument(BufferedImage image, int Q) {
		segmentationResult = new SegmentationResult(image, Q);
	}

	/** The image with every region painted in its mean colour (TYPE_INT_RGB). */
	public BufferedImage getOutputImage() {
		return segmentationResult.getMeanColourImage();
	}
}
