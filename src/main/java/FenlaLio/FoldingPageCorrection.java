package FenlaLio;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;

/**
 * Corrects the fold marks of a scanned folded map: the straight shadows that the folds leave
 * across the sheet. A row (or column) at least Margin pixels from the borders, so that the frame is
 * never taken for a fold, belongs to a fold mark when most of its pixels are darker than the pixels
 * MaxFoldWidth rows (columns) before and after it, without being as dark as ink. Each band of such
 * rows is replaced by the linear interpolation between the rows just outside it, so that the lines
 * crossing a fold are kept. ImCorrected has the size and the bands of the source.
 */
public class FoldingPageCorrection {

	public PlanarImage ImCorrected;

	/** Gray levels by which a fold pixel is darker than the paper on both sides of the fold. */
	private int MinDarkening = 20;
	/** Gray level under which a pixel is ink, never a fold shadow. */
	private int InkLevel = 64;
	/** Share of a row's pixels between the margins that must be fold pixels. */
	private double MinFoldPart = 0.8;

	private int Width;
	private int Height;
	private int[] Gray;

	public FoldingPageCorrection(PlanarImage ImSource, int Margin, int MaxFoldWidth) {
		BufferedImage im = ImSource.getAsBufferedImage();
		WritableRaster rast = im.getRaster();
		Width = rast.getWidth();
		Height = rast.getHeight();
		Gray = GrayLevels(rast);
		int k = Math.max(1, MaxFoldWidth);
		boolean[] rows = FoldLines(true, Margin, k);
		boolean[] cols = FoldLines(false, Margin, k);
		int n = Interpolate(rast, rows, true) + Interpolate(rast, cols, false);
		System.out.println("Fold marks corrected: " + n);
		ImCorrected = PlanarImage.wrapRenderedImage(im);
	}

	/** Gray level 0..255 of each pixel: the mean of the first three bands, or the one band. */
	private int[] GrayLevels(WritableRaster rast) {
		int nb = Math.min(3, rast.getNumBands());
		int max = (1 << rast.getSampleModel().getSampleSize(0)) - 1;
		int[] gray = new int[Width * Height];
		int[] px = new int[rast.getNumBands()];
		for (int y = 0; y < Height; y++)
			for (int x = 0; x < Width; x++) {
				rast.getPixel(x, y, px);
				int s = 0;
				for (int b = 0; b < nb; b++)
					s += px[b];
				gray[y * Width + x] = s * 255 / (nb * max);
			}
		return gray;
	}

	/** Gray level at position i along line j (a row when Rows, else a column). */
	private int At(boolean Rows, int j, int i) {
		return Rows ? Gray[j * Width + i] : Gray[i * Width + j];
	}

	/** Marks the rows (or columns) that belong to a fold mark. */
	private boolean[] FoldLines(boolean Rows, int Margin, int k) {
		int nbLines = Rows ? Height : Width;
		int length = Rows ? Width : Height;
		boolean[] fold = new boolean[nbLines];
		int from = Math.max(0, Margin), to = length - Math.max(0, Margin);
		if (to <= from)
			return fold;
		for (int j = Math.max(Margin, k); j < nbLines - Math.max(Margin, k); j++) {
			int count = 0;
			for (int i = from; i < to; i++) {
				int v = At(Rows, j, i);
				int paper = Math.min(At(Rows, j - k, i), At(Rows, j + k, i));
				if (v >= InkLevel && paper - v >= MinDarkening)
					count++;
			}
			fold[j] = count >= MinFoldPart * (to - from);
		}
		return fold;
	}

	/**
	 * Replaces each band of fold lines by the interpolation between the lines just before and after
	 * it, on every band of the raster; returns the number of bands.
	 */
	private int Interpolate(WritableRaster rast, boolean[] fold, boolean Rows) {
		int length = Rows ? Width : Height;
		int bands = 0;
		int j = 0;
		while (j < fold.length) {
			if (!fold[j]) {
				j++;
				continue;
			}
			int j0 = j;
			while (j < fold.length && fold[j])
				j++;
			int before = j0 - 1, after = j;
			for (int i = 0; i < length; i++)
				for (int b = 0; b < rast.getNumBands(); b++) {
					int v0 = Rows ? rast.getSample(i, before, b) : rast.getSample(before, i, b);
					int v1 = Rows ? rast.getSample(i, after, b) : rast.getSample(after, i, b);
					for (int l = j0; l < after; l++) {
						int v = v0 + (v1 - v0) * (l - before) / (after - before);
						if (Rows)
							rast.setSample(i, l, b, v);
						else
							rast.setSample(l, i, b, v);
					}
				}
			bands++;
		}
		return bands;
	}
}
