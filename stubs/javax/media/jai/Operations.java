// Stand-in for the built-in operations of Java Advanced Imaging (not served by any registry):
// fileload, filestore, invert, extrema, bandcombine, binarize, dilate, erode and subtract, over
// the JDK's ImageIO and rasters. Area operations keep the source size and read 0 outside it.
package javax.media.jai;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

class Operations {

	/** The result of a built-in operation, or null when name is not one. */
	static RenderedImage run(String name, ParameterBlock pb) {
		if (name.equals("fileload"))
			return fileload((String) pb.getObjectParameter(0));
		if (name.equals("filestore"))
			return filestore(source(pb, 0), (String) pb.getObjectParameter(0),
					pb.getNumParameters() > 1 ? (String) pb.getObjectParameter(1) : "tiff");
		if (name.equals("invert"))
			return invert(source(pb, 0));
		if (name.equals("extrema"))
			return extrema(source(pb, 0), intParam(pb, 1, 1), intParam(pb, 2, 1));
		if (name.equals("bandcombine"))
			return bandcombine(source(pb, 0), (double[][]) pb.getObjectParameter(0));
		if (name.equals("binarize"))
			return binarize(source(pb, 0), pb.getDoubleParameter(0));
		if (name.equals("dilate"))
			return morphology(source(pb, 0), (KernelJAI) pb.getObjectParameter(0), true);
		if (name.equals("erode"))
			return morphology(source(pb, 0), (KernelJAI) pb.getObjectParameter(0), false);
		if (name.equals("subtract"))
			return subtract(source(pb, 0), source(pb, 1));
		return null;
	}

	static BufferedImage source(ParameterBlock pb, int i) {
		if (pb.getNumSources() <= i)
			throw new IllegalArgumentException("JAI.create: source " + i + " is missing");
		return PlanarImage.toBufferedImage((RenderedImage) pb.getSource(i));
	}

	static int intParam(ParameterBlock pb, int i, int def) {
		if (pb.getNumParameters() <= i || pb.getObjectParameter(i) == null)
			return def;
		return ((Number) pb.getObjectParameter(i)).intValue();
	}

	/** Decodes tif, jpg, png, bmp, gif; a bilevel TIFF gives one band of 0/1 samples. */
	static RenderedImage fileload(String filename) {
		BufferedImage im;
		try {
			im = ImageIO.read(new File(filename));
		} catch (IOException e) {
			throw new IllegalArgumentException("fileload: cannot read " + filename + ": " + e.getMessage());
		}
		if (im == null)
			throw new IllegalArgumentException("fileload: no decoder for " + filename);
		return standardLayout(im);
	}

	/** An 8-bit RGB(A) image in a custom layout (as TIFF gives) copied into TYPE_3BYTE_BGR / 4BYTE_ABGR. */
	static BufferedImage standardLayout(BufferedImage im) {
		ColorModel cm = im.getColorModel();
		int n = im.getRaster().getNumBands();
		if (im.getType() != BufferedImage.TYPE_CUSTOM || !(cm instanceof ComponentColorModel)
				|| !cm.getColorSpace().isCS_sRGB() || cm.isAlphaPremultiplied() || n != (cm.hasAlpha() ? 4 : 3))
			return im;
		for (int b = 0; b < n; b++)
			if (im.getSampleModel().getSampleSize(b) != 8)
				return im;
		BufferedImage std = new BufferedImage(im.getWidth(), im.getHeight(),
				n == 3 ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_4BYTE_ABGR);
		std.getRaster().setRect(im.getRaster());
		return std;
	}

	/** Writes the image at once in the given format (tiff, bmp, png, jpeg, gif, pbm). */
	static RenderedImage filestore(BufferedImage im, String filename, String format) {
		String f = format.toLowerCase();
		if (f.equals("tif"))
			f = "tiff";
		if (f.equals("jpg"))
			f = "jpeg";
		try {
			if (f.equals("pbm")) {
				writePBM(im, filename);
				return im;
			}
			File file = new File(filename);
			if (!ImageIO.write(im, f, file) && !ImageIO.write(toRGB(im), f, file))
				throw new IllegalArgumentException("filestore: no " + format + " encoder for this image");
		} catch (IOException e) {
			throw new IllegalArgumentException("filestore: cannot write " + filename + ": " + e.getMessage());
		}
		return im;
	}

	/** The image as TYPE_INT_RGB (for encoders that take no alpha or no such layout). */
	static BufferedImage toRGB(BufferedImage im) {
		BufferedImage rgb = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(im, 0, 0, null);
		return rgb;
	}

	/** Binary PBM (P4): band 0, a sample of 0 is black (bit 1). */
	static void writePBM(BufferedImage im, String filename) throws IOException {
		Raster r = im.getRaster();
		int w = r.getWidth(), h = r.getHeight();
		OutputStream out = new BufferedOutputStream(new FileOutputStream(filename));
		try {
			out.write(("P4\n" + w + " " + h + "\n").getBytes("US-ASCII"));
			int[] row = new int[w];
			for (int y = 0; y < h; y++) {
				r.getSamples(0, y, w, 1, 0, row);
				for (int x = 0; x < w; x += 8) {
					int b = 0;
					for (int k = 0; k < 8; k++)
						if (x + k < w && row[x + k] == 0)
							b |= 0x80 >> k;
					out.write(b);
				}
			}
		} finally {
			out.close();
		}
	}

	static boolean isFloat(SampleModel sm) {
		return sm.getDataType() == DataBuffer.TYPE_FLOAT || sm.getDataType() == DataBuffer.TYPE_DOUBLE;
	}

	/** The largest sample a band holds (0/1 for a bilevel band). */
	static double maxValue(SampleModel sm, int b) {
		int t = sm.getDataType();
		if (isFloat(sm))
			return Double.MAX_VALUE;
		if (t == DataBuffer.TYPE_SHORT)
			return Short.MAX_VALUE;
		int bits = sm.getSampleSize(b);
		if (t == DataBuffer.TYPE_INT && bits >= 31)
			return Integer.MAX_VALUE;
		return (1L << bits) - 1;
	}

	static double minValue(SampleModel sm) {
		int t = sm.getDataType();
		if (isFloat(sm))
			return -Double.MAX_VALUE;
		if (t == DataBuffer.TYPE_SHORT)
			return Short.MIN_VALUE;
		return 0;
	}

	/** Rounds to an integral sample (for integral types) and clamps it to what band b holds. */
	static double clamp(SampleModel sm, int b, double v) {
		if (!isFloat(sm))
			v = Math.floor(v + 0.5);
		return Math.max(minValue(sm), Math.min(maxValue(sm, b), v));
	}

	/** A blank image with the same sample and colour models as im, w x h. */
	static BufferedImage blankLike(BufferedImage im, int w, int h) {
		ColorModel cm = im.getColorModel();
		WritableRaster r = im.getRaster().createCompatibleWritableRaster(w, h);
		return new BufferedImage(cm, r, cm.isAlphaPremultiplied(), null);
	}

	/** A blank byte (or ushort) image with 1 (gray), 2 (gray+alpha), 3 (RGB) or 4 (RGBA) bands. */
	static BufferedImage blank(int w, int h, int bands, int dataType) {
		if (bands < 1 || bands > 4)
			throw new IllegalArgumentException("JAI stand-in: cannot hold " + bands + " bands");
		ColorSpace cs = ColorSpace.getInstance(bands < 3 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
		boolean alpha = bands == 2 || bands == 4;
		ColorModel cm = new ComponentColorModel(cs, alpha, false,
				alpha ? ColorModel.TRANSLUCENT : ColorModel.OPAQUE, dataType);
		return new BufferedImage(cm, cm.createCompatibleWritableRaster(w, h), false, null);
	}

	/** Unsigned samples: max - v (a bilevel band gives 1 - v); signed samples: -v. */
	static RenderedImage invert(BufferedImage src) {
		Raster in = src.getRaster();
		SampleModel sm = in.getSampleModel();
		int w = in.getWidth(), h = in.getHeight();
		BufferedImage dst = blankLike(src, w, h);
		WritableRaster out = dst.getRaster();
		boolean signed = isFloat(sm) || sm.getDataType() == DataBuffer.TYPE_SHORT;
		double[] row = new double[w];
		for (int b = 0; b < in.getNumBands(); b++) {
			double max = maxValue(sm, b);
			for (int y = 0; y < h; y++) {
				in.getSamples(0, y, w, 1, b, row);
				for (int x = 0; x < w; x++)
					row[x] = signed ? -row[x] : max - row[x];
				out.setSamples(0, y, w, 1, b, row);
			}
		}
		return dst;
	}

	/** The source itself, with the property "maximum" (double[] per band). */
	static RenderedImage extrema(BufferedImage src, int xPeriod, int yPeriod) {
		Raster in = src.getRaster();
		int w = in.getWidth(), h = in.getHeight(), n = in.getNumBands();
		double[] max = new double[n];
		double[] row = new double[w];
		for (int b = 0; b < n; b++) {
			max[b] = -Double.MAX_VALUE;
			for (int y = 0; y < h; y += yPeriod) {
				in.getSamples(0, y, w, 1, b, row);
				for (int x = 0; x < w; x += xPeriod) {
					max[b] = Math.max(max[b], row[x]);
				}
			}
		}
		PlanarImage res = new PlanarImage(src);
		res.setProperty("maximum", max);
		return res;
	}

	/** Band j of the result = sum_i m[j][i] * band i + m[j][bands], rounded and clamped. */
	static RenderedImage bandcombine(BufferedImage src, double[][] m) {
		Raster in = src.getRaster();
		int w = in.getWidth(), h = in.getHeight(), n = in.getNumBands();
		for (int j = 0; j < m.length; j++)
			if (m[j].length != n + 1)
				throw new IllegalArgumentException("bandcombine: each matrix row needs " + (n + 1) + " values");
		int depth = 8;
		for (int i = 0; i < n; i++)
			depth = Math.max(depth, in.getSampleModel().getSampleSize(i));
		BufferedImage dst = blank(w, h, m.length, depth > 8 ? DataBuffer.TYPE_USHORT : DataBuffer.TYPE_BYTE);
		WritableRaster out = dst.getRaster();
		double[] pix = new double[n];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				in.getPixel(x, y, pix);
				for (int j = 0; j < m.length; j++) {
					double v = m[j][n];
					for (int i = 0; i < n; i++)
						v += m[j][i] * pix[i];
					out.setSample(x, y, j, clamp(out.getSampleModel(), j, v));
				}
			}
		return dst;
	}

	/** A bilevel image (TYPE_BYTE_BINARY): 1 where band 0 >= threshold, else 0. */
	static RenderedImage binarize(BufferedImage src, double threshold) {
		Raster in = src.getRaster();
		int w = in.getWidth(), h = in.getHeight();
		BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		WritableRaster out = dst.getRaster();
		double[] row = new double[w];
		int[] bits = new int[w];
		for (int y = 0; y < h; y++) {
			in.getSamples(0, y, w, 1, 0, row);
			for (int x = 0; x < w; x++)
				bits[x] = row[x] >= threshold ? 1 : 0;
			out.setSamples(0, y, w, 1, 0, bits);
		}
		return dst;
	}

	/**
	 * Flat morphology with the kernel's non-zero entries, per band, same size as the source,
	 * pixels outside the source read as 0. Dilation: max of src(x-i+xo, y-j+yo); erosion: min of
	 * src(x+i-xo, y+j-yo). On 0/1 images this is binary dilation and erosion.
	 */
	static RenderedImage morphology(BufferedImage src, KernelJAI k, boolean dilate) {
		Raster in = src.getRaster();
		int w = in.getWidth(), h = in.getHeight();
		BufferedImage dst = blankLike(src, w, h);
		WritableRaster out = dst.getRaster();
		int kw = k.getWidth(), kh = k.getHeight();
		int[] dx = new int[kw * kh], dy = new int[kw * kh];
		int on = 0;
		for (int j = 0; j < kh; j++)
			for (int i = 0; i < kw; i++)
				if (k.getElement(i, j) != 0) {
					dx[on] = dilate ? k.getXOrigin() - i : i - k.getXOrigin();
					dy[on] = dilate ? k.getYOrigin() - j : j - k.getYOrigin();
					on++;
				}
		double[] plane = new double[w * h];
		double[] res = new double[w * h];
		for (int b = 0; b < in.getNumBands(); b++) {
			in.getSamples(0, 0, w, h, b, plane);
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++) {
					double v = dilate ? -Double.MAX_VALUE : Double.MAX_VALUE;
					for (int t = 0; t < on; t++) {
						int sx = x + dx[t], sy = y + dy[t];
						double s = (sx < 0 || sy < 0 || sx >= w || sy >= h) ? 0 : plane[sy * w + sx];
						v = dilate ? Math.max(v, s) : Math.min(v, s);
					}
					res[y * w + x] = on == 0 ? 0 : v;
				}
			out.setSamples(0, 0, w, h, b, res);
		}
		return dst;
	}

	/** max(0, src0 - src1) per band, over the common area and bands, in src0's layout. */
	static RenderedImage subtract(BufferedImage a, BufferedImage b) {
		Raster ra = a.getRaster(), rb = b.getRaster();
		int w = Math.min(ra.getWidth(), rb.getWidth()), h = Math.min(ra.getHeight(), rb.getHeight());
		int n = Math.min(ra.getNumBands(), rb.getNumBands());
		BufferedImage dst = n == ra.getNumBands() ? blankLike(a, w, h)
				: blank(w, h, n, ra.getSampleModel().getDataType());
		WritableRaster out = dst.getRaster();
		double[] r0 = new double[w], r1 = new double[w];
		for (int band = 0; band < n; band++)
			for (int y = 0; y < h; y++) {
				ra.getSamples(0, y, w, 1, band, r0);
				rb.getSamples(0, y, w, 1, band, r1);
				for (int x = 0; x < w; x++)
					r0[x] = Math.max(0, clamp(out.getSampleModel(), band, r0[x] - r1[x]));
				out.setSamples(0, y, w, 1, band, r0);
			}
		return dst;
	}
}
