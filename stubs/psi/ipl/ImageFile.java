// Stand-in for psi.ipl.ImageFile of the psi.ipl image library (not served by any registry):
// reads an image file and writes an image as TIFF, over the JDK's ImageIO.
package psi.ipl;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

public class ImageFile {

	/** Reads tif, jpg, png, bmp or gif; a bilevel TIFF comes back as one band of 0/1. */
	public PlanarImage imageRead(String filename) {
		return JAI.create("fileload", filename);
	}

	/** Writes the image as a TIFF file, keeping its bands and samples. */
	public void tifFormatConverting(PlanarImage imagesource, String filenametiff) {
		try {
			if (!ImageIO.write(imagesource.getAsBufferedImage(), "tiff", new File(filenametiff)))
				throw new IllegalArgumentException("tifFormatConverting: no TIFF encoder for this image");
		} catch (IOException e) {
			throw new IllegalArgumentException("tifFormatConverting: cannot write " + filenametiff + ": "
					+ e.getMessage());
		}
	}
}
