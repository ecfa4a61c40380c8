package rom.ImageProcessingPkg;

/** A light pixel: its position and one packed colour 0xRRGGBB (or a packed label). */
public class PixelLight extends RomPoint {
	int Color;

	public PixelLight(int x, int y, int color) {
		super(x, y);
		Color = color;
	}

	public int GetIntColor() {
		return Color;
	}

	public int GetRed() {
		return (Color >> 16) & 0xFF;
	}

	public int GetGreen() {
		return (Color >> 8) & 0xFF;
	}

	public int GetBlue() {
		return Color & 0xFF;
	}

	/** L1 distance over R, G and B: 0 to 765. */
	public double ColorDistance(PixelLight p) {
		return Math.abs(GetRed() - p.GetRed()) + Math.abs(GetGreen() - p.GetGreen()) + Math.abs(GetBlue() - p.GetBlue());
	}

	/** Euclidean distance between the positions. */
	public double SpatialDistance(PixelLight p) {
		double dx = X - p.X;
		double dy = Y - p.Y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	public PixelLight getCopy() {
		return new PixelLight(X, Y, Color);
	}

	public RomPoint getPoint() {
		return new RomPoint(X, Y);
	}
}
