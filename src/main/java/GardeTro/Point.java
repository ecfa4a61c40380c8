package GardeTro;

/**
 * A pixel position with integer coordinates, as Freeman walks a chain of pixels.
 */
public class Point {

	private int x;
	private int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
