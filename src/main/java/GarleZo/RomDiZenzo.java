package GarleZo;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import javax.media.jai.PlanarImage;

import rom.ImageProcessingPkg.Binaryzation;

/**
 * Di Zenzo colour gradient: the square root of the largest eigenvalue of the R,G,B structure
 * tensor built from Sobel derivatives, after a Gaussian smoothing of scale Sigma (none below 0.5).
 * The gradient image has the size of the source and shows strong edges dark on white
 * (255 - magnitude scaled to the image maximum), so that its binarised form has the edges as
 * information (0).
 */
public class RomDiZenzo {

	private int Width;
	private int Height;
	private float[] Magnitude;
	private float Max;

	public RomDiZenzo(PlanarImage src, double Sigma) {
		Width = src.getWidth();
		Height = src.getHeight();
		Raster rast = src.getAsBufferedImage().getData();
		int nb = rast.getNumBands();
		float[][] ch = new float[3][];
		for (int c = 0; c < 3; c++) {
			ch[c] = new float[Width * Height];
			rast.getSamples(0, 0, Width, Height, nb < 3 ? 0 : c, ch[c]);
			if (Sigma >= 0.5)
				ch[c] = Smooth(ch[c], Sigma);
		}
		Magnitude = new float[Width * Height];
		Max = 0;
		for (int y = 0; y < Height; y++) {
			for (int x = 0; x < Width; x++) {
				double gxx = 0, gyy = 0, gxy = 0;
				for (int c = 0; c < 3; c++) {
					float[] v = ch[c];
					double dx = (At(v, x + 1, y - 1) + 2 * At(v, x + 1, y) + At(v, x + 1, y + 1))
							- (At(v, x - 1, y - 1) + 2 * At(v, x - 1, y) + At(v, x - 1, y + 1));
					double dy = (At(v, x - 1, y + 1) + 2 * At(v, x, y + 1) + At(v, x + 1, y + 1))
							- (At(v, x - 1, y - 1) + 2 * At(v, x, y - 1) + At(v, x + 1, y - 1));
					gxx += dx * dx;
					gyy += dy * dy;
					gxy += dx * dy;
				}
				double lambda = 0.5 * (gxx + gyy + Math.sqrt((gxx - gyy) * (gxx - gyy) + 4 * gxy * gxy));
				float m = (float) Math.sqrt(lambda);
				Magnitude[y * Width + x] = m;
				if (m > Max)
					Max = m;
			}
		}
	}

	/** The value at (x,y), the nearest edge pixel outside the image. */
	private float At(float[] v, int x, int y) {
		x = Math.max(0, Math.min(Width - 1, x));
		y = Math.max(0, Math.min(Height - 1, y));
		return v[y * Width + x];
	}

	private float[] Smooth(float[] v, double sigma) {
		int rad = (int) Math.ceil(3 * sigma);
		double[] k = new double[2 * rad + 1];
		double sum = 0;
		for (int i = -rad; i <= rad; i++) {
			k[i + rad] = Math.exp(-i * i / (2 * sigma * sigma));
			sum += k[i + rad];
		}
		float[] tmp = new float[v.length];
		float[] out = new float[v.length];
		for (int y = 0; y < Height; y++)
			for (int x = 0; x < Width; x++) {
				double s = 0;
				for (int i = -rad; i <= rad; i++)
					s += k[i + rad] * At(v, x + i, y);
				tmp[y * Width + x] = (float) (s / sum);
			}
		for (int y = 0; y < Height; y++)
			for (int x = 0; x < Width; x++) {
				double s = 0;
				for (int i = -rad; i <= rad; i++)
					s += k[i + rad] * At(tmp, x, y + i);
				out[y * Width + x] = (float) (s / sum);
			}
		return out;
	}

	/**
	 * RGB image of the source size, grey 255 - 255 * magnitude / maximum magnitude.
	 */
	public PlanarImage getGradientImage() {
		int[] pix = new int[Width * Height];
		for (int i = 0; i < pix.length; i++) {
			int g = Max > 0 ? 255 - Math.round(255 * Magnitude[i] / Max) : 255;
			pix[i] = (g << 16) | (g << 8) | g;
		}
		BufferedImage out = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
		out.setRGB(0, 0, Width, Height, pix, 0, Width);
		return PlanarImage.wrapRenderedImage(out);
	}

	/**
	 * The gradient image through Binaryzation: edges 0, the rest 1.
	 */
	public PlanarImage getGradientImageBinaryzed() {
		return new Binaryzation().Binaryzation(getGradientImage());
	}
}
