package rom.ImageProcessingPkg.ColorSpacePkg;

import rom.ImageProcessingPkg.RomPixel;
import rom.RomExceptionPkg.RomException;

/**
 * The colour components of an RGB pixel, in the order of RomPixelManager's ARFF writers:
 * R, G, B; A, C1, C2; L, A, B (CIE Lab); I1, I2, I3 (Ohta); Y, U, V; Y, I, Q; L, U, V (CIE Luv);
 * X, Y, Z; Saturation; Teinte (hue, degrees). Lab and Luv need the reference white (illuminant).
 */
public class ChangeColorSpace {
	public static String illuminantD65 = "D65";
	/** Spaces of three components; space k holds components 3k to 3k+2. */
	public static String[] Spaces = { "RGB", "AC1C2", "LAB", "I1I2I3", "YUV", "YIQ", "LUV", "XYZ" };
	public static int NbComponents = 26;
	static double[] Min = new double[NbComponents];
	static double[] Max = new double[NbComponents];
	String Illuminant;

	static {
		// The range of each component over the RGB cube (a grid that holds its corners), for
		// the normalised values.
		java.util.Arrays.fill(Min, Double.MAX_VALUE);
		java.util.Arrays.fill(Max, -Double.MAX_VALUE);
		for (int r = 0; r <= 255; r += 15)
			for (int g = 0; g <= 255; g += 15)
				for (int b = 0; b <= 255; b += 15) {
					double[] c = Components(r, g, b, 95.047, 100.0, 108.883);
					for (int i = 0; i < c.length; i++) {
						Min[i] = Math.min(Min[i], c[i]);
						Max[i] = Math.max(Max[i], c[i]);
					}
				}
	}

	public ChangeColorSpace(String illuminant) {
		Illuminant = illuminant;
	}

	/** Component i (0..25) of the pixel. */
	public double getComponentSpace(RomPixel p, int i) throws RomException {
		if (i < 0 || i >= NbComponents)
			throw new RomException("No colour component " + i);
		return getAllComponents(p)[i];
	}

	/** Component i scaled to 0..1 by its range over all RGB colours. */
	public double getNormalizedComponentSpace(RomPixel p, int i) throws RomException {
		double v = getComponentSpace(p, i);
		return Math.max(0.0, Math.min(1.0, (v - Min[i]) / (Max[i] - Min[i])));
	}

	/** The three components of one of the Spaces. */
	public double[] getSpace(RomPixel p, String space) throws RomException {
		for (int k = 0; k < Spaces.length; k++)
			if (Spaces[k].equals(space)) {
				double[] all = getAllComponents(p);
				return new double[] { all[3 * k], all[3 * k + 1], all[3 * k + 2] };
			}
		throw new RomException("Unknown colour space " + space);
	}

	public double[] getAllComponents(RomPixel p) throws RomException {
		if (!illuminantD65.equals(Illuminant))
			throw new RomException("Unknown illuminant " + Illuminant);
		return Components(p.GetRed(), p.GetGreen(), p.GetBlue(), 95.047, 100.0, 108.883);
	}

	static double[] Components(double R, double G, double B, double Xn, double Yn, double Zn) {
		double[] c = new double[NbComponents];
		c[0] = R;
		c[1] = G;
		c[2] = B;
		// AC1C2
		c[3] = (R + G + B) / 3;
		c[4] = Math.sqrt(3) / 2 * (R - G);
		c[5] = B - (R + G) / 2;
		// XYZ from linear sRGB, Y in 0..100
		double r = Linear(R), g = Linear(G), b = Linear(B);
		double X = 100 * (0.4124 * r + 0.3576 * g + 0.1805 * b);
		double Y = 100 * (0.2126 * r + 0.7152 * g + 0.0722 * b);
		double Z = 100 * (0.0193 * r + 0.1192 * g + 0.9505 * b);
		// Lab
		double fx = F(X / Xn), fy = F(Y / Yn), fz = F(Z / Zn);
		c[6] = 116 * fy - 16;
		c[7] = 500 * (fx - fy);
		c[8] = 200 * (fy - fz);
		// Ohta I1I2I3
		c[9] = (R + G + B) / 3;
		c[10] = (R - B) / 2;
		c[11] = (2 * G - R - B) / 4;
		// YUV
		double y = 0.299 * R + 0.587 * G + 0.114 * B;
		c[12] = y;
		c[13] = 0.492 * (B - y);
		c[14] = 0.877 * (R - y);
		// YIQ
		c[15] = y;
		c[16] = 0.596 * R - 0.274 * G - 0.322 * B;
		c[17] = 0.211 * R - 0.523 * G + 0.312 * B;
		// Luv
		double L = c[6];
		double d = X + 15 * Y + 3 * Z, dn = Xn + 15 * Yn + 3 * Zn;
		if (d > 0) {
			c[19] = 13 * L * (4 * X / d - 4 * Xn / dn);
			c[20] = 13 * L * (9 * Y / d - 9 * Yn / dn);
		}
		c[18] = L;
		c[21] = X;
		c[22] = Y;
		c[23] = Z;
		// Saturation and hue of HSI
		double sum = R + G + B;
		c[24] = sum > 0 ? 1 - 3 * Math.min(R, Math.min(G, B)) / sum : 0;
		double den = Math.sqrt((R - G) * (R - G) + (R - B) * (G - B));
		if (den > 0) {
			double theta = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, 0.5 * ((R - G) + (R - B)) / den))));
			c[25] = B <= G ? theta : 360 - theta;
		}
		return c;
	}

	static double Linear(double v) {
		v /= 255.0;
		return v <= 0.04045 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
	}

	static double F(double t) {
		return t > 216.0 / 24389.0 ? Math.cbrt(t) : (24389.0 / 27.0 * t + 16) / 116;
	}
}
