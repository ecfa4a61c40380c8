package CyneTor;

import static org.junit.Assert.assertEquals;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.Test;

public class ContourTest
{
	private Contour square()
	{
		Contour c = new Contour();
		c.addPointAtEnd(0, 0);
		c.addPointAtEnd(10, 0);
		c.addPointAtEnd(10, 10);
		c.addPointAtEnd(0, 10);
		return c;
	}

	@Test
	public void indexesWrapAroundTheClosedContour()
	{
		Contour c = square();
		assertEquals(new Point(0, 10), c.getPoint(-1));
		assertEquals(new Point(0, 0), c.getPoint(4));
		assertEquals(new Point(10, 0), c.getPoint(9));
		assertEquals(new Rectangle(0, 0, 10, 10), c.getBounds());
		// an index past the end moves the point it wraps to, and the bounds follow
		c.changePoint(6, new Point(20, 15));
		assertEquals(new Point(20, 15), c.getPoint(2));
		assertEquals(new Rectangle(0, 0, 20, 15), c.getBounds());
		assertEquals(4, c.getNumPoints());
	}

	@Test
	public void duplicatesOnThePreviousPointAreDropped()
	{
		Contour c = new Contour();
		c.addPointAtEnd(0, 0);
		c.addPointAtEnd(10, 0);
		c.addPointAtEnd(10, 0);
		c.addPointAtEnd(10, 10);
		c.addPointAtEnd(0, 0);	// same as a point that is not next to it: kept
		c.addPointAtEnd(0, 10);
		c.addPointAtEnd(0, 0);	// closing point, same as the first one
		c.addPointAtEnd(0, 0);
		c.removeDuplicates();
		assertEquals(5, c.getNumPoints());
		assertEquals(5, c.npoints);
		assertEquals(new Point(10, 10), c.getPoint(2));
		assertEquals(new Point(0, 10), c.getPoint(-1));
		assertEquals(new Rectangle(0, 0, 10, 10), c.getBounds());
		// sides 10, 10, 14.14, 10, 10
		assertEquals((40 + Math.sqrt(200)) / 5, c.avgDist(), 1e-9);
	}
}
