/*
 * Checks that SMRSeg splits a noisy image of a red field, a blue square and a green disc into
 * three regions, and writes a segmentation in mean colours plus label images; ThreeRegions builds
 * that input.
 */
package ZalteNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import FennoRen.HandlingImage;

public class SMRSegTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A noisy red field holding a blue square and a green disc. */
	public static BufferedImage ThreeRegions(int w, int h) {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(200, 30, 30));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(30, 30, 200));
		g.fillRect(w / 6, h / 4, w / 3, h / 2);
		g.setColor(new Color(30, 200, 30));
		g.fillOval(w * 7 / 12, h / 8, w / 3, h * 3 / 4);
		// The fixed seed 1 gives the same noise on every run.
		Random r = new Random(1);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// Each channel, red at shift 16 down to blue at 0, gets an offset from -10 to 10
				// and is clamped to 0..255 before being packed back; for example 30 with -10
				// becomes 20, and 250 with +10 is capped at 255.
				int c = im.getRGB(x, y), n = 0;
				for (int s = 16; s >= 0; s -= 8)
					n = (n << 8) | Math.max(0, Math.min(255, ((c >> s) & 255) + r.nextInt(21) - 10));
				im.setRGB(x, y, n);
			}
		return im;
	}

	/** The job of SMRSeg.main once an image is chosen: the segmentation and the label images. */
	@Test
	public void segmentsAChosenImageIntoItsRegions() throws Throwable {
		File f = new File(tmp.getRoot(), "three.png");
		ImageIO.write(ThreeRegions(60, 40), "png", f);
		PlanarImage imsource = new HandlingImage().ReadImage(f.getPath());
		SMRSeg SMR = new SMRSeg(imsource);
		SMR.WriteSegImage("./Output/seg.tif");
		SMR.WriteLabelImage("./Output/lab.tif");

		// One region each for the field, the square and the disc.
		assertEquals(3, SMR.RML.Regions.size());
		BufferedImage lab = new HandlingImage().ReadImage("./Output/lab.tif").getAsBufferedImage();
		HashSet<Integer> labels = new HashSet<Integer>();
		// A 2-pixel margin is skipped when counting distinct labels, and the alpha byte is masked
		// off.
		for (int y = 2; y < 38; y++)
			for (int x = 2; x < 58; x++)
				labels.add(lab.getRGB(x, y) & 0xFFFFFF);
		assertEquals(3, labels.size());
		// Besides lab.tif, a file named by appending lab.tif to the segmentation path is expected.
		assertTrue(new File("./Output/seg.tiflab.tif").exists());
		// the segmentation paints each region in its mean colour: the noise is gone
		BufferedImage seg = new HandlingImage().ReadImage("./Output/seg.tif").getAsBufferedImage();
		// For 60x40 the square spans x 10 to 29 and y 10 to 29, so (15,20) lies inside it; (55,37)
		// falls outside both the square and the disc, which spans x 35 to 54 and y 5 to 34.
		Color bg = new Color(seg.getRGB(3, 3)), square = new Color(seg.getRGB(15, 20));
		assertEquals(seg.getRGB(3, 3), seg.getRGB(55, 37));
		// Each mean must be within 3 of the drawn value, as the zero-centred noise averages out
		// over many pixels.
		assertTrue(Math.abs(bg.getRed() - 200) <= 3 && Math.abs(bg.getBlue() - 30) <= 3);
		assertTrue(Math.abs(square.getBlue() - 200) <= 3 && Math.abs(square.getRed() - 30) <= 3);
	}
}
