// Stand-in for the ZernikeMoment extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: the magnitudes of the Zernike moments A20, A22, A31, A33, A40
// and A42 of the gray image mapped onto the unit disc round its centre, so the value does not depend
// on the image's size.
package org.discovir.imageprocessing;

import java.awt.image.BufferedImage;

public class ZernikeMoment
{
	private static final int[][] ORDERS = { { 2, 0 }, { 2, 2 }, { 3, 1 }, { 3, 3 }, { 4, 0 }, { 4, 2 } };

	public double[] get6ZernikeMoment(BufferedImage bufimage)
	{
		DiscovirImage image = new DiscovirImage(bufimage).read();
		double radius = Math.sqrt(image.width * image.width + image.height * image.height) / 2.0;
		double[] re = new double[ORDERS.length], im = new double[ORDERS.length];
		for (int y = 0; y < image.height; y++)
			for (int x = 0; x < image.width; x++) {
				double f = image.gray[y * image.width + x] / 255.0;
				if (f == 0)
					continue;
				double xn = (x + 0.5 - image.width / 2.0) / radius, yn = (y + 0.5 - image.height / 2.0) / radius;
				double rho = Math.sqrt(xn * xn + yn * yn), theta = Math.atan2(yn, xn);
				for (int k = 0; k < ORDERS.length; k++) {
					double r = radial(ORDERS[k][0], ORDERS[k][1], rho);
					re[k] += f * r * Math.cos(ORDERS[k][1] * theta);
					im[k] -= f * r * Math.sin(ORDERS[k][1] * theta);
				}
			}
		double[] z = new double[ORDERS.length];
		for (int k = 0; k < ORDERS.length; k++)
			z[k] = (ORDERS[k][0] + 1) / Math.PI * Math.hypot(re[k], im[k]) / (radius * radius);
		return z;
	}

	/** Zernike radial polynomial R_nm(rho). */
	private static double radial(int n, int m, double rho)
	{
		double r = 0;
		for (int s = 0; s <= (n - m) / 2; s++)
			r += (s % 2 == 0 ? 1 : -1) * fact(n - s) / (fact(s) * fact((n + m) / 2 - s) * fact((n - m) / 2 - s)) * Math.pow(rho, n - 2 * s);
		return r;
	}

	private static double fact(int k)
	{
		double f = 1;
		for (int i = 2; i <= k; i++)
			f *= i;
		return f;
	}
}
