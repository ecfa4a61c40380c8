package GardeTro;

import java.awt.Polygon;

/**
 * A closed chain of points. The index given to getPoint is taken around the ends, so -1 is the last
 * point and npoints the first.
 */
public class Contour extends Polygon {

	public Contour() {
		super();
	}

	public void addPointAtEnd(int x, int y) {
		addPoint(x, y);
	}

	public java.awt.Point getPoint(int i) {
		int k = ((i % npoints) + npoints) % npoints;
		return new java.awt.Point(xpoints[k], ypoints[k]);
	}
}
