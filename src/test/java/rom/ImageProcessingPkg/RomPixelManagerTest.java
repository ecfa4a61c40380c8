/*
 * Exercises RomPixelManager on a set of three pixels in two classes. It covers XML and ARFF round
 * trips, per-class averages and histograms, the closest class to a colour, the 26-component
 * multi-space ARFF, and recolouring pixels from an image file. Sum folds a manager into one string
 * of count, packed coordinates, channel sums and red count, so a round trip can be compared in one
 * assertion.
 */
package rom.ImageProcessingPkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rom.ImageProcessingPkg.ColorSpacePkg.ChangeColorSpace;

public class RomPixelManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static RomPixelManager TwoClasses() {
		RomPixelManager m = new RomPixelManager();
		m.AddPixel(new RomPixel(1, 2, new RomColor(200, 10, 10), "red"));
		m.AddPixel(new RomPixel(3, 4, new RomColor(210, 20, 10), "red"));
		m.AddPixel(new RomPixel(5, 6, new RomColor(10, 10, 200), "blue"));
		return m;
	}

	static String Sum(RomPixelManager m) {
		int x = 0, r = 0, g = 0, b = 0, reds = 0;
		for (Object o : m.Pixels.values()) {
			RomPixel p = (RomPixel) o;
			// x*1000 + y keeps the coordinates apart as long as y stays below 1000.
			x += p.GetX() * 1000 + p.GetY();
			r += p.GetRed();
			g += p.GetGreen();
			b += p.GetBlue();
			reds += "red".equals(p.GetPixelLabel()) ? 1 : 0;
		}
		return m.Pixels.size() + " " + x + " " + r + " " + g + " " + b + " " + reds;
	}

	@Test
	public void xmlArffAveragesHistogramsAndSpaces() throws Exception {
		RomPixelManager m = TwoClasses();
		// The sub folder does not exist yet, so the write is expected to create it.
		String xml = new File(tmp.getRoot(), "sub/pixels.xml").getPath();
		m.WriteXml(xml);
		RomPixelManager back = new RomPixelManager(xml);
		assertEquals(Sum(m), Sum(back));

		String arff = new File(tmp.getRoot(), "pixels.arff").getPath();
		back.WriteArff(arff);
		List<String> lines = Files.readAllLines(new File(arff).toPath());
		// The fifth header line lists the class values in sorted order.
		assertEquals("@ATTRIBUTE class {blue,red}", lines.get(4));
		RomPixelManager fromArff = new RomPixelManager();
		fromArff.ReadFromArff(arff);
		assertEquals(3, fromArff.Pixels.size());
		// The red average is (200 + 210) / 2 = 205, also after the ARFF round trip.
		assertEquals(205, fromArff.GetAverageColorPixelFromOneClass("red").GetRed());

		RomPixelManager avg = m.GetAverageColorPixelFromAllClasses();
		assertEquals(2, avg.Pixels.size());
		RomPixel red = m.GetAverageColorPixelFromOneClass("red");
		// Green is (10 + 20) / 2 = 15; blue is 10 for both red pixels.
		assertEquals(205 + " " + 15 + " " + 10, red.GetRed() + " " + red.GetGreen() + " " + red.GetBlue());
		// (0,0,180) is 10+10+20 = 40 from the blue average (10,10,200) but 205+15+170 = 390 from
		// the red (205,15,10).
		assertEquals("blue", m.GetClosestColorClassRegionDistance(new RomColor(0, 0, 180), "Absolute", RomPixel.RGBSpace, "NotNeeded", null));

		Hashtable h = m.GetHistogramFromOneClass("red");
		// The histogram is keyed by channel name, then by value, with fractions: both red pixels
		// have blue 10 (1.0), and one of the two has red 200 (0.5).
		assertEquals(1.0, (Double) ((Hashtable) h.get("blue")).get(10), 0);
		assertEquals(0.5, (Double) ((Hashtable) h.get("red")).get(200), 0);

		String multi = new File(tmp.getRoot(), "multi.arff").getPath();
		back.WriteArffMultiSpace(multi, ChangeColorSpace.illuminantD65, null);
		lines = Files.readAllLines(new File(multi).toPath());
		// Teinte is the last of the 26 numeric attributes. Each data row then holds 26 normalised
		// values plus the class, 27 fields.
		assertEquals("@ATTRIBUTE Teinte numeric", lines.get(26));
		String[] row = lines.get(29).split(",");
		assertEquals(27, row.length);
		for (int i = 0; i < 26; i++)
			assertTrue(Double.parseDouble(row[i]) >= 0 && Double.parseDouble(row[i]) <= 1);
	}

	@Test
	public void recoloursFromAnImage() throws Exception {
		BufferedImage im = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		im.setRGB(3, 4, 0x112233);
		File f = new File(tmp.getRoot(), "im.png");
		ImageIO.write(im, "png", f);
		RomPixelManager m = TwoClasses();
		RomPixelManager n = m.BuildRPMFromAFileAndAntoherRPM(f.getPath());
		// Key "1" holds the pixel at (3,4), so the new manager takes the image colour 0x112233
		// there while m keeps its red 210.
		RomPixel p = (RomPixel) n.Pixels.get("1");
		assertEquals(0x11 + " " + 0x22 + " " + 0x33, p.GetRed() + " " + p.GetGreen() + " " + p.GetBlue());
		assertEquals(210, ((RomPixel) m.Pixels.get("1")).GetRed());
	}
}
