/*
 * Holds a pixel's integer position, which PixelLight extends with colour.
 */
package rom.ImageProcessingPkg;

/** A pixel position. */
public class RomPoint {
	int X;
	int Y;

	public RomPoint(int x, int y) {
		X = x;
		Y = y;
	}

	public int GetX() {
		return X;
	}

	public int GetY() {
		return Y;
	}
}
