// Stand-in for com.sun.media.jai.codec.ImageCodec of the JAI codec (not served by any registry):
// encoders for the formats the JDK's ImageIO writes (BMP, TIFF, PNG, JPEG, GIF).
package com.sun.media.jai.codec;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;

public abstract class ImageCodec {

	/** An encoder writing format name ("BMP", "TIFF", ...) to dst, or null for an unknown format. */
	public static ImageEncoder createImageEncoder(String name, final OutputStream dst, ImageEncodeParam param) {
		final String format = name.toLowerCase();
		if (!ImageIO.getImageWritersByFormatName(format).hasNext())
			return null;
		return new ImageEncoder() {
			public void encode(RenderedImage im) throws IOException {
				BufferedImage bi = PlanarImage.wrapRenderedImage(im).getAsBufferedImage();
				if (!ImageIO.write(bi, format, dst)) {
					BufferedImage rgb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
					rgb.getGraphics().drawImage(bi, 0, 0, null);
					if (!ImageIO.write(rgb, format, dst))
						throw new IOException("No " + format + " encoder for this image");
				}
				dst.flush();
			}
		};
	}
}
