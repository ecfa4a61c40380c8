/*
 * Draws a white 120x60 image with two black 20x20 squares far apart and runs Harris_ corner
 * grouping, first with two groups and then with an automatic count. It checks the rectangles left
 * in blobs. An all-black image must give one rectangle covering the whole image.
 */
package InterestPointDetectionPkg;

import static org.junit.Assert.*;

import ij.ImagePlus;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class HarrisTest {

	/** white image with two black squares far apart */
	static ImagePlus TwoSquares() {
		BufferedImage b = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
		Graphics g = b.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 60);
		g.setColor(Color.BLACK);
		g.fillRect(10, 15, 20, 20);
		g.fillRect(85, 20, 20, 20);
		return new ImagePlus("squares", b);
	}

	@Test
	public void CornersGroupedIntoBlobsInsideTheImage() {
		Harris_ h = new Harris_(TwoSquares());
		h.ClusterCorners(2);
		assertEquals(2, h.blobs.size());
		// The order of blobs is not fixed, so each group is picked by whether its left edge is
		// under 60, the middle of the image.
		Rectangle left = h.blobs.get(0).x < 60 ? h.blobs.get(0) : h.blobs.get(1);
		Rectangle right = h.blobs.get(0).x < 60 ? h.blobs.get(1) : h.blobs.get(0);
		// each group holds the four corners of one square
		assertTrue(left.contains(new Rectangle(12, 17, 16, 16)));
		assertTrue(left.getMaxX() < 60);
		assertTrue(right.contains(new Rectangle(87, 22, 16, 16)));
		assertTrue(right.x > 60);

		// number of groups chosen automatically
		h.ClusterCorners(-1);
		assertFalse(h.blobs.isEmpty());
		for (Rectangle r : h.blobs) {
			assertTrue(r.width > 0 && r.height > 0);
			assertTrue(new Rectangle(0, 0, 120, 60).contains(r));
		}
	}

	@Test
	public void FlatImageGivesTheWholeImage() {
		Harris_ h = new Harris_(new ImagePlus("flat", new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB)));
		h.ClusterCorners(-1);
		assertEquals(1, h.blobs.size());
		assertEquals(new Rectangle(0, 0, 30, 20), h.blobs.get(0));
	}
}
