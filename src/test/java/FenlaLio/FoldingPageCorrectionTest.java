package FenlaLio;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

import org.junit.Test;

public class FoldingPageCorrectionTest {

	static void Darken(BufferedImage b, int x0, int y0, int w, int h) {
		for (int y = y0; y < y0 + h; y++)
			for (int x = x0; x < x0 + w; x++) {
				int c = (b.getRGB(x, y) & 0xff) * 55 / 100;
				b.setRGB(x, y, (c << 16) | (c << 8) | c);
			}
	}

	static int Gray(BufferedImage b, int x, int y) {
		return b.getRGB(x, y) & 0xff;
	}

	@Test
	public void RemovesFoldShadowsAndKeepsInk() {
		int w = 300, h = 320;
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		g.fillRect(150, 0, 3, h); // an ink line crossing the horizontal fold
		g.fillRect(0, 190, w, 2); // a straight ink line across the sheet: not a fold
		g.dispose();
		Darken(b, 0, 160, w, 3); // horizontal fold
		Darken(b, 125, 0, 2, h); // vertical fold
		Darken(b, 0, 40, w, 3); // a shadow in the frame margin: left alone
		// IlotExtraction.T4 corrects each map this way before removing its frame
		BufferedImage out = new FoldingPageCorrection(PlanarImage.wrapRenderedImage(b), 100, 7).ImCorrected.getAsBufferedImage();
		assertEquals(w, out.getWidth());
		assertEquals(h, out.getHeight());
		for (int y = 160; y < 163; y++) {
			assertEquals(255, Gray(out, 20, y));
			assertEquals(255, Gray(out, 200, y));
			assertEquals(0, Gray(out, 151, y));
		}
		assertEquals(255, Gray(out, 125, 20));
		assertEquals(255, Gray(out, 126, 300));
		assertEquals(0, Gray(out, 20, 190));
		assertEquals(0, Gray(out, 280, 191));
		assertEquals(Gray(b, 60, 41), Gray(out, 60, 41));
		assertTrue(Gray(out, 60, 41) < 200);
	}
}
