// Stand-in for com.sun.media.jai.codec.ImageEncoder of the JAI codec (not served by any
// registry): writes an image to the stream it was created on.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageEncoder {

	void encode(RenderedImage im) throws IOException;
}
