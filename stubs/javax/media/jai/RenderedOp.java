// Stand-in for javax.media.jai.RenderedOp of Java Advanced Imaging (not served by any registry):
// the result of JAI.create, computed at once.
package javax.media.jai;

import java.awt.image.RenderedImage;

public class RenderedOp extends PlanarImage {

	void setRendering(RenderedImage im) {
		setImage(im);
		if (im instanceof PlanarImage)
			properties.putAll(((PlanarImage) im).properties);
	}

}
