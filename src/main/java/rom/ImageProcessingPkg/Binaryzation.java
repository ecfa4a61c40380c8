package rom.ImageProcessingPkg;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;

/**
 * Binarisation with a threshold chosen from the image (Otsu's method on the gray levels). Like
 * HandlingImage.Binaryzation(pl, threshold), the result has one band: 0 where the gray level is
 * below the threshold (the information), 1 elsewhere.
 */
public class Binaryzation {
	public Binaryzation() {
	}

	public PlanarImage Binaryzation(PlanarImage pl) {
		int[] gray = GrayLevels(pl);
		int threshold = OtsuThreshold(gray);
		BufferedImage out = new BufferedImage(pl.getWidth(), pl.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		WritableRaster rout = out.getRaster();
		for (int y = 0; y < pl.getHeight(); y++)
			for (int x = 0; x < pl.getWidth(); x++)
				rout.setSample(x, y, 0, gray[y * pl.getWidth() + x] >= threshold ? 1 : 0);
		return PlanarImage.wrapRenderedImage(out);
	}

	/** Gray levels 0..255, row by row: luminance of the first three bands, or the one band scaled. */
	static int[] GrayLevels(PlanarImage pl) {
		Raster r = pl.getAsBufferedImage().getRaster();
		int w = r.getWidth(), h = r.getHeight(), nb = r.getNumBands();
		int max = (1 << r.getSampleModel().getSampleSize(0)) - 1;
		int[] gray = new int[w * h];
		int[] px = new int[nb];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				r.getPixel(x, y, px);
				double v = nb >= 3 ? 0.299 * px[0] + 0.587 * px[1] + 0.114 * px[2] : px[0];
				gray[y * w + x] = (int) Math.round(Math.min(255, v * 255.0 / max));
			}
		return gray;
	}

	/** The threshold t (gray >= t is background) that maximises the between-class variance; 128 for a flat image. */
	static int OtsuThreshold(int[] gray) {
		double[] hist = new double[256];
		for (int g : gray)
			hist[g]++;
		double total = gray.length, sumAll = 0;
		for (int i = 0; i < 256; i++)
			sumAll += i * hist[i];
		double w0 = 0, sum0 = 0, best = 0;
		int threshold = 128;
		for (int t = 1; t < 256; t++) {
			w0 += hist[t - 1];
			sum0 += (t - 1) * hist[t - 1];
			double w1 = total - w0;
			if (w0 == 0 || w1 == 0)
				continue;
			double m0 = sum0 / w0, m1 = (sumAll - sum0) / w1;
			double between = w0 * w1 * (m0 - m1) * (m0 - m1);
			if (between > best) {
				best = between;
				threshold = t;
			}
		}
		return threshold;
	}
}
