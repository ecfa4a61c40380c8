package rom.ImageProcessingPkg;

/** An RGB triple; values are kept as given, even outside 0..255. */
public class RomColor {
	int Red;
	int Green;
	int Blue;

	public RomColor(int r, int g, int b) {
		Red = r;
		Green = g;
		Blue = b;
	}

	public int getRed() {
		return Red;
	}

	public int getGreen() {
		return Green;
	}

	public int getBlue() {
		return Blue;
	}
}
