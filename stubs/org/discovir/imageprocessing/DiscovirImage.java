// Stand-in for DiscovirImage of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: the pixels of one BufferedImage, read once, for the feature extractors.
package org.discovir.imageprocessing;

import java.awt.image.BufferedImage;
import java.util.Vector;

public class DiscovirImage
{
	private BufferedImage image;
	int width;
	int height;
	/** Red, green, blue and gray (0..255) of each pixel, row by row. */
	int[] red, green, blue;
	double[] gray;

	public DiscovirImage(BufferedImage image)
	{
		this.image = image;
	}

	/** Reads the pixels; the extractors call it themselves when it was not called. */
	public void readImage()
	{
		width = image.getWidth();
		height = image.getHeight();
		int n = width * height;
		red = new int[n];
		green = new int[n];
		blue = new int[n];
		gray = new double[n];
		int[] rgb = image.getRGB(0, 0, width, height, null, 0, width);
		for (int i = 0; i < n; i++) {
			red[i] = (rgb[i] >> 16) & 0xff;
			green[i] = (rgb[i] >> 8) & 0xff;
			blue[i] = rgb[i] & 0xff;
			gray[i] = 0.299 * red[i] + 0.587 * green[i] + 0.114 * blue[i];
		}
	}

	DiscovirImage read()
	{
		if (gray == null)
			readImage();
		return this;
	}

	/** Gray value at (x,y), with coordinates clamped to the image. */
	double grayAt(int x, int y)
	{
		x = Math.max(0, Math.min(width - 1, x));
		y = Math.max(0, Math.min(height - 1, y));
		return gray[y * width + x];
	}

	/** Colour index of pixel i with 4 levels per channel (64 colours). */
	int colourBin(int i)
	{
		return (red[i] >> 6) * 16 + (green[i] >> 6) * 4 + (blue[i] >> 6);
	}

	/** Gray-weighted central moment mu_pq about the centroid (m[0]=mass, m[1]=cx, m[2]=cy). */
	double[] centroid()
	{
		double m00 = 0, m10 = 0, m01 = 0;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				double f = gray[y * width + x] / 255.0;
				m00 += f;
				m10 += f * x;
				m01 += f * y;
			}
		return m00 == 0 ? new double[] { 0, 0, 0 } : new double[] { m00, m10 / m00, m01 / m00 };
	}

	double centralMoment(double[] c, int p, int q)
	{
		double mu = 0;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				mu += gray[y * width + x] / 255.0 * Math.pow(x - c[1], p) * Math.pow(y - c[2], q);
		return mu;
	}

	/** Scale-normalised central moments eta20, eta11, eta02, eta30, eta21, eta12, eta03; zeros for a black image. */
	double[] normalisedMoments()
	{
		read();
		double[] c = centroid();
		int[][] pq = { { 2, 0 }, { 1, 1 }, { 0, 2 }, { 3, 0 }, { 2, 1 }, { 1, 2 }, { 0, 3 } };
		double[] eta = new double[pq.length];
		if (c[0] == 0)
			return eta;
		for (int k = 0; k < pq.length; k++)
			eta[k] = centralMoment(c, pq[k][0], pq[k][1]) / Math.pow(c[0], 1 + (pq[k][0] + pq[k][1]) / 2.0);
		return eta;
	}

	static Vector toVector(double[] values)
	{
		Vector vec = new Vector();
		for (int i = 0; i < values.length; i++)
			vec.add(Double.valueOf(values[i]));
		return vec;
	}
}
