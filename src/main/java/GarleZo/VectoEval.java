package GarleZo;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;

/**
 * Pixel difference of two black-and-white images (0 = information) over their common size.
 * DiffPixel counts the pixels that differ, DiffPixelNorma is that count over the information
 * pixels of the reference (over the area when it has none), and Imdiff shows the differing pixels
 * as 0 on 1.
 */
public class VectoEval {

	public double DiffPixel;
	public double DiffPixelNorma;
	public PlanarImage Imdiff;

	public VectoEval(PlanarImage vecto, PlanarImage gt) {
		int w = Math.min(vecto.getWidth(), gt.getWidth());
		int h = Math.min(vecto.getHeight(), gt.getHeight());
		Raster r1 = vecto.getAsBufferedImage().getData();
		Raster r2 = gt.getAsBufferedImage().getData();
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		WritableRaster ro = out.getRaster();
		int diff = 0;
		int info = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int v1 = r1.getSample(x, y, 0);
				int v2 = r2.getSample(x, y, 0);
				if (v2 == 0)
					info++;
				if (v1 != v2) {
					diff++;
					ro.setSample(x, y, 0, 0);
				} else {
					ro.setSample(x, y, 0, 1);
				}
			}
		}
		DiffPixel = diff;
		DiffPixelNorma = diff / (double) (info > 0 ? info : w * h);
		Imdiff = PlanarImage.wrapRenderedImage(out);
	}
}
