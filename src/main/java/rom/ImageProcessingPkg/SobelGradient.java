package rom.ImageProcessingPkg;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;

/**
 * Sobel gradient magnitude of each colour band, divided by Scale and clamped to 0..255. The
 * result is a three-band (RGB) image of the source's size; a one-band source gives three equal
 * bands. Border pixels use the nearest pixel inside the image.
 */
public class SobelGradient {
	double Scale;

	public SobelGradient(double scale) {
		Scale = scale;
	}

	public PlanarImage getSobelGradientXY(PlanarImage pl) {
		Raster r = pl.getAsBufferedImage().getRaster();
		int w = r.getWidth(), h = r.getHeight(), nb = r.getNumBands();
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		WritableRaster rout = out.getRaster();
		for (int b = 0; b < 3; b++) {
			int band = Math.min(b, nb - 1);
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					double gx = 0, gy = 0;
					for (int k = -1; k <= 1; k++) {
						int wk = k == 0 ? 2 : 1;
						gx += wk * (Sample(r, x + 1, y + k, band) - Sample(r, x - 1, y + k, band));
						gy += wk * (Sample(r, x + k, y + 1, band) - Sample(r, x + k, y - 1, band));
					}
					double m = Math.sqrt(gx * gx + gy * gy) / Scale;
					rout.setSample(x, y, b, (int) Math.round(Math.min(255, m)));
				}
		}
		return PlanarImage.wrapRenderedImage(out);
	}

	/** The sample at (x, y), taken from the nearest pixel inside the raster. */
	static int Sample(Raster r, int x, int y, int band) {
		x = Math.max(0, Math.min(r.getWidth() - 1, x));
		y = Math.max(0, Math.min(r.getHeight() - 1, y));
		return r.getSample(x, y, band);
	}
}
