// Stand-in for psi.ipl.ImageObject of the psi.ipl image library (not served by any registry):
// cropping.
package psi.ipl;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

public class ImageObject {

	/** A copy of the columns x1..x2-1 and rows y1..y2-1 (clipped to the image). */
	public PlanarImage imageCrop(PlanarImage im, int x1, int x2, int y1, int y2) {
		Rectangle r = new Rectangle(x1, y1, x2 - x1, y2 - y1).intersection(im.getBounds());
		if (r.isEmpty())
			throw new IllegalArgumentException("imageCrop: the area lies outside the image");
		BufferedImage copy = im.getAsBufferedImage();
		BufferedImage sub = copy.getSubimage(r.x, r.y, r.width, r.height);
		// getSubimage shares the pixels of the whole copy: wrap a compact copy of the area
		return PlanarImage.wrapRenderedImage(PlanarImage.wrapRenderedImage(sub).getAsBufferedImage());
	}
}
