/*
 * Draws a white page with a black band 25 pixels wide, from 20 to 45 pixels in from each side,
 * plus a coloured box and a line, then runs FrameRemoval. The checks are that Thickness falls
 * within 50 to 60, that the centred crop starts inside the white area, that the crop's outer rows
 * and first column are white, and that the box keeps its colour.
 */
package GarleZo;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

import org.junit.Test;

public class FrameRemovalTest {

	@Test
	public void CropsTheDarkFrame() throws Exception {
		int w = 640, h = 700;
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		g.fillRect(20, 20, w - 40, h - 40);
		g.setColor(Color.WHITE);
		g.fillRect(45, 45, w - 90, h - 90);
		g.setColor(new Color(200, 60, 40));
		g.fillRect(150, 150, 80, 60);
		g.setColor(Color.BLACK);
		g.drawLine(100, 400, 500, 420);
		g.dispose();
		// the main reads the chosen image and writes ImageWithoutFrame to Toto.tif
		FrameRemoval FR = new FrameRemoval(PlanarImage.wrapRenderedImage(b));
		// the frame's inner edge, 2 to 4 pixels wide, starts near x 18; the margin adds 50
		assertTrue(FR.Thickness > 50 && FR.Thickness < 60);
		// These offsets assume the crop is centred, so half of the removed width lies on each
		// side.
		int x0 = (w - FR.ImageWithoutFrame.getWidth()) / 2;
		int y0 = (h - FR.ImageWithoutFrame.getHeight()) / 2;
		assertTrue(x0 > 45 && x0 < 90);
		assertTrue(y0 > 45 && y0 < 90);
		BufferedImage out = FR.ImageWithoutFrame.getAsBufferedImage();
		for (int x = 0; x < out.getWidth(); x++) {
			assertEquals(0xffffff, out.getRGB(x, 0) & 0xffffff);
			assertEquals(0xffffff, out.getRGB(x, out.getHeight() - 1) & 0xffffff);
		}
		for (int y = 0; y < out.getHeight(); y++)
			assertEquals(0xffffff, out.getRGB(0, y) & 0xffffff);
		// (160,160) lies inside the box at (150,150). Color(200,60,40) packs to 0xc83c28.
		assertEquals(0xc83c28, out.getRGB(160 - x0, 160 - y0) & 0xffffff);
	}
}
