// Stand-in for psi.ipl.ImageColor of the psi.ipl image library (not served by any registry):
// colour to gray conversion.
package psi.ipl;

import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

public class ImageColor {

	/**
	 * One gray band 0.299 R + 0.587 G + 0.114 B from the bands R, G, B (an alpha band is
	 * dropped); a one-band image is returned as it is.
	 */
	public PlanarImage colorToGray(PlanarImage img) {
		int n = img.getNumBands();
		if (n < 3)
			return img;
		double[][] matrix = new double[1][n + 1];
		matrix[0][0] = 0.299;
		matrix[0][1] = 0.587;
		matrix[0][2] = 0.114;
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(img);
		pb.add(matrix);
		return JAI.create("bandcombine", pb, null);
	}
}
