package FenlaLio;

import static org.junit.Assert.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import javax.media.jai.PlanarImage;

import org.junit.Test;

public class TextExtractionTest {

	/** True when the BW image has an information pixel (0) in the box {x,y,w,h}. */
	static boolean Info(PlanarImage im, int x0, int y0, int w, int h) {
		Raster r = im.getAsBufferedImage().getRaster();
		for (int y = y0; y < y0 + h; y++)
			for (int x = x0; x < x0 + w; x++)
				if (r.getSample(x, y, 0) == 0)
					return true;
		return false;
	}

	@Test
	public void SeparatesCharactersFromGraphics() throws Exception {
		BufferedImage b = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 240, 180);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(3));
		g.drawRect(20, 20, 200, 140); // a quarter: too big for a character
		g.fillOval(60, 60, 36, 46); // two character blobs (200 contour points at least)
		g.fillRect(120, 60, 26, 40);
		g.fillRect(180, 120, 4, 4); // a speck: too small
		g.dispose();
		// the main writes these three images to ImContour.tif, ImText.tif and Imgraphic.tif
		TextExtraction TE = new TextExtraction(PlanarImage.wrapRenderedImage(b));
		assertEquals(240, TE.ImText.getWidth());
		assertEquals(180, TE.ImGraphic.getHeight());
		int[][] blobs = { { 55, 55, 46, 56 }, { 115, 55, 36, 50 } };
		for (int[] c : blobs) {
			assertTrue(Info(TE.ImContour, c[0], c[1], c[2], c[3]));
			assertTrue(Info(TE.ImText, c[0], c[1], c[2], c[3]));
			assertFalse(Info(TE.ImGraphic, c[0], c[1], c[2], c[3]));
		}
		// the quarter's outline and the speck are graphics, not text
		assertTrue(Info(TE.ImGraphic, 15, 85, 10, 10));
		assertFalse(Info(TE.ImText, 15, 85, 10, 10));
		assertTrue(Info(TE.ImGraphic, 176, 116, 12, 12));
		assertFalse(Info(TE.ImText, 176, 116, 12, 12));
	}
}
