/*
 * Checks RomKnnPixelsClassifier on three well-separated colour classes. It classifies once from
 * XML files, writing an HTML report, and once from in-memory managers after class averages were
 * taken from the learning set. Pixels gives each class one strong channel of 200..203 with the
 * others at 10, and the unknown set shifts that channel by 20.
 */
package rom.ImageProcessingPkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RomKnnPixelsClassifierTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static RomPixelManager Pixels(int shift) {
		RomPixelManager m = new RomPixelManager();
		for (int i = 0; i < 4; i++) {
			// With a shift of 20 an unknown red (220,10,10) is 17 from the learning (203,10,10)
			// but 400 from the blue (10,10,200), so the nearest neighbour is always of the right
			// class.
			m.AddPixel(new RomPixel(i, 0, new RomColor(200 + i + shift, 10, 10), "red"));
			m.AddPixel(new RomPixel(i, 1, new RomColor(10, 10, 200 + i + shift), "blue"));
			m.AddPixel(new RomPixel(i, 2, new RomColor(10, 200 + i + shift, 10), "green"));
		}
		return m;
	}

	@Test
	public void classifiesFromXmlAndWritesTheReport() throws Exception {
		String learning = new File(tmp.getRoot(), "learning.xml").getPath();
		String unknown = new File(tmp.getRoot(), "unknown.xml").getPath();
		Pixels(0).WriteXml(learning);
		Pixels(20).WriteXml(unknown);
		RomKnnPixelsClassifier knn = new RomKnnPixelsClassifier(learning, unknown, "Absolute", RomPixel.RGBSpace, "NotNeeded", null);
		String html = new File(tmp.getRoot(), "out/report.html").getPath();
		knn.WriteClassificationInHtml(html);
		String page = new String(Files.readAllBytes(new File(html).toPath()));
		// A top-1 recognition rate of 1.0 follows from the class separation traced in Pixels.
		assertTrue(page.contains("<p>Top : 1  =  1.0</p>"));
		assertTrue(page.contains("<p>Top : 0  =  0.0</p>"));
		assertEquals(4, page.split("<td width=50 height=50").length - 1);
		// 17 is the smallest unknown-to-learning distance, 220 - 203.
		assertTrue(page.contains("<td><p>17.0</p>"));
	}

	@Test
	public void classifiesAfterClassAveragesWereTaken() throws Exception {
		RomPixelManager learning = Pixels(0);
		RomPixelManager unknown = Pixels(20);
		// the class queries hand the learning pixels to other managers first
		learning.GetAverageColorPixelFromAllClasses();
		RomKnnPixelsClassifier knn = new RomKnnPixelsClassifier();
		Hashtable res = knn.MakeClassification(learning, unknown, "Absolute", RomPixel.RGBSpace, "NotNeeded", null);
		Hashtable found = knn.GetAttributedClassOfUnknwns(res, learning, unknown);
		Enumeration en = found.keys();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			// The attributed class of each unknown pixel must equal its own label.
			assertEquals(p.GetPixelLabel(), found.get(p));
		}
		assertEquals(1.0, knn.MakeRecognitionRate(res, 1, learning, unknown), 0);
	}
}
