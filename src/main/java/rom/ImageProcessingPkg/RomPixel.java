package rom.ImageProcessingPkg;

import org.jdom.Element;
import org.jdom.JDOMException;

import Jama.Matrix;

import rom.ImageProcessingPkg.ColorSpacePkg.ChangeColorSpace;
import rom.RomExceptionPkg.RomException;

/** A pixel: position, RGB colour, class label, id and the name of its image. */
public class RomPixel {
	public static String RGBSpace = "RGB";
	int X;
	int Y;
	RomColor Color;
	String Label;
	String Id;
	String ImageName;

	public RomPixel(int x, int y, RomColor c) {
		X = x;
		Y = y;
		Color = c;
	}

	public RomPixel(int x, int y, RomColor c, String label) {
		this(x, y, c);
		Label = label;
	}

	/** Reads an element written by WriteXmlFormat. */
	public RomPixel(Element e) throws JDOMException {
		this(e.getAttribute("x").getIntValue(), e.getAttribute("y").getIntValue(), new RomColor(e.getAttribute("red").getIntValue(), e.getAttribute("green").getIntValue(), e.getAttribute("blue").getIntValue()), e.getAttributeValue("label"));
		ImageName = e.getAttributeValue("image");
	}

	/** Appends a RomPixel element to root. */
	public void WriteXmlFormat(Element root) {
		Element e = new Element("RomPixel");
		e.setAttribute("x", "" + X);
		e.setAttribute("y", "" + Y);
		e.setAttribute("red", "" + GetRed());
		e.setAttribute("green", "" + GetGreen());
		e.setAttribute("blue", "" + GetBlue());
		if (Label != null)
			e.setAttribute("label", Label);
		if (ImageName != null)
			e.setAttribute("image", ImageName);
		root.addContent(e);
	}

	public int GetX() {
		return X;
	}

	public int GetY() {
		return Y;
	}

	public int GetRed() {
		return Color.getRed();
	}

	public int GetGreen() {
		return Color.getGreen();
	}

	public int GetBlue() {
		return Color.getBlue();
	}

	public RomColor GetRGBPixelColor() {
		return Color;
	}

	public void SetRGBPixelColor(RomColor c) {
		Color = c;
	}

	public String GetPixelLabel() {
		return Label;
	}

	public void SetPixelLabel(String label) {
		Label = label;
	}

	public String GetId() {
		return Id;
	}

	public void SetId(String id) {
		Id = id;
	}

	public void SetImageName(String name) {
		ImageName = name;
	}

	public RomPixel GetACopy() {
		RomPixel p = new RomPixel(X, Y, new RomColor(GetRed(), GetGreen(), GetBlue()), Label);
		p.Id = Id;
		p.ImageName = ImageName;
		return p;
	}

	/**
	 * The pixel's components in a colour space: R, G, B for RGBSpace, else the three components
	 * of a ChangeColorSpace space. With a weight matrix (26 or 3 rows, one per component of all
	 * spaces or of RGB), the weighted sums matspace' x components instead.
	 */
	double[] GetComponents(String ColorSpace, String Illuminant, double[][] matspace) throws RomException {
		if (matspace != null) {
			double[][] vec = new double[matspace.length][1];
			if (matspace.length == 3) {
				vec[0][0] = GetRed();
				vec[1][0] = GetGreen();
				vec[2][0] = GetBlue();
			} else {
				double[] all = new ChangeColorSpace(Illuminant).getAllComponents(this);
				for (int i = 0; i < vec.length; i++)
					vec[i][0] = all[i];
			}
			return new Matrix(matspace).transpose().times(new Matrix(vec)).getRowPackedCopy();
		}
		if (RGBSpace.equals(ColorSpace))
			return new double[] { GetRed(), GetGreen(), GetBlue() };
		return new ChangeColorSpace(Illuminant).getSpace(this, ColorSpace);
	}

	/** "Absolute": the sum of the absolute differences of the components (0..765 in RGB). */
	public double ColorDistance(RomPixel p, String Method, String ColorSpace, String Illuminant, double[][] matspace) throws RomException {
		if (!"Absolute".equals(Method))
			throw new RomException("Unknown colour distance " + Method);
		double[] a = GetComponents(ColorSpace, Illuminant, matspace);
		double[] b = p.GetComponents(ColorSpace, Illuminant, matspace);
		double d = 0;
		for (int i = 0; i < a.length; i++)
			d += Math.abs(a[i] - b[i]);
		return d;
	}

	/** Euclidean distance between the positions. */
	public double SpatialDistance(RomPixel p) {
		double dx = X - p.X;
		double dy = Y - p.Y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	/** A copy whose colour holds the first three components in the colour space, rounded. */
	public RomPixel ChangeColorFromRGB(String ColorSpace, String Illuminant, double[][] matspace) throws RomException {
		double[] c = GetComponents(ColorSpace, Illuminant, matspace);
		RomPixel p = GetACopy();
		p.Color = new RomColor((int) Math.round(c[0]), c.length > 1 ? (int) Math.round(c[1]) : 0, c.length > 2 ? (int) Math.round(c[2]) : 0);
		return p;
	}
}
