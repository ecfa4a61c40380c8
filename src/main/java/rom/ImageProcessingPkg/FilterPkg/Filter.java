package rom.ImageProcessingPkg.FilterPkg;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Arrays;

import javax.media.jai.PlanarImage;

/**
 * Mean and median filters over a Size x Size window centred on each pixel, band by band. The
 * result has the source's size and type; border pixels use the nearest pixels inside the image.
 */
public class Filter {
	double Parameter;

	public Filter(double parameter) {
		Parameter = parameter;
	}

	public PlanarImage MakeMeanFilter(PlanarImage pl, int Size) {
		return MakeFilter(pl, Size, false);
	}

	public PlanarImage MakeMedianFilter(PlanarImage pl, int Size) {
		return MakeFilter(pl, Size, true);
	}

	private PlanarImage MakeFilter(PlanarImage pl, int Size, boolean median) {
		Raster r = pl.getAsBufferedImage().getRaster();
		BufferedImage out = pl.getAsBufferedImage();
		WritableRaster rout = out.getRaster();
		int w = r.getWidth(), h = r.getHeight(), half = Size / 2;
		int[] window = new int[Size * Size];
		for (int b = 0; b < r.getNumBands(); b++)
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					int n = 0;
					for (int j = y - half; j < y - half + Size; j++)
						for (int i = x - half; i < x - half + Size; i++)
							window[n++] = r.getSample(Math.max(0, Math.min(w - 1, i)), Math.max(0, Math.min(h - 1, j)), b);
					int v;
					if (median) {
						Arrays.sort(window);
						v = window[n / 2];
					} else {
						double sum = 0;
						for (int k = 0; k < n; k++)
							sum += window[k];
						v = (int) Math.round(sum / n);
					}
					rout.setSample(x, y, b, v);
				}
		return PlanarImage.wrapRenderedImage(out);
	}
}
