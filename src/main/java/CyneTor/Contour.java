package CyneTor;

import java.awt.Point;
import java.awt.Polygon;

/**
 * Closed contour of a snake. The Polygon fields (npoints, xpoints, ypoints) hold the points, so the
 * contour can be drawn, filled, translated and bounded as a Polygon.
 * Indexes are taken cyclically: -1 is the last point and npoints the first one.
 */
public class Contour extends Polygon
{

	public Contour()
	{
		super();
	}

	/** Adds a point after the last one. */
	public void addPointAtEnd(int x, int y)
	{
		addPoint(x, y);
	}

	public int getNumPoints()
	{
		return npoints;
	}

	/** Index of point i on the closed contour. */
	private int cyclicIndex(int i)
	{
		return ((i % npoints) + npoints) % npoints;
	}

	/**
	 * Point i, i taken modulo the number of points.
	 * @return a new Point, or null if the contour is empty.
	 */
	public Point getPoint(int i)
	{
		if (npoints == 0)
			return null;
		int k = cyclicIndex(i);
		return new Point(xpoints[k], ypoints[k]);
	}

	/** Moves point i (taken modulo the number of points) to p. */
	public void changePoint(int i, Point p)
	{
		int k = cyclicIndex(i);
		xpoints[k] = p.x;
		ypoints[k] = p.y;
		// the bounds cached by Polygon are computed again on the next getBounds
		invalidate();
	}

	/**
	 * Drops each point that lies on the point before it, the last one being before the first one.
	 */
	public void removeDuplicates()
	{
		int n = 0;
		for (int i = 0; i < npoints; i++) {
			if (n > 0 && xpoints[i] == xpoints[n-1] && ypoints[i] == ypoints[n-1])
				continue;
			xpoints[n] = xpoints[i];
			ypoints[n] = ypoints[i];
			n++;
		}
		while (n > 1 && xpoints[n-1] == xpoints[0] && ypoints[n-1] == ypoints[0])
			n--;
		npoints = n;
		invalidate();
	}

	/** Mean distance between consecutive points, the closing side included. */
	public double avgDist()
	{
		if (npoints == 0)
			return 0;
		double sum = 0;
		for (int i = 0; i < npoints; i++) {
			Point p = getPoint(i);
			sum += p.distance(getPoint(i+1));
		}
		return sum / npoints;
	}
}
