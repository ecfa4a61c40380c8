/*
 * Runs RomAutomaticCropping end to end in a temporary folder. Setting writes the image as TIFF
 * plus an XML setting naming it, the tile folder, the square tile size and the overlap. Run cuts
 * the tiles and writes Cropping.xml into the tile folder, and a second RomAutomaticCropping built
 * on that file rebuilds the whole image with BuildBigImageFromCropSetting. The tests check the
 * tile count and grid, the width of the edge tile, a pixel-exact rebuild, the refusal of an
 * overlap equal to the area, and gray tiles landing in an RGB canvas.
 */
package rom.ImageProcessingPkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rom.RomExceptionPkg.RomException;
import rom.RomXmlDocPkg.RomXmlDoc;

public class RomAutomaticCroppingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String Setting(BufferedImage im, int area, int overlap) throws Exception {
		File big = new File(tmp.getRoot(), "Big.tif");
		ImageIO.write(im, "tiff", big);
		tmp.newFolder("tiles");
		File xml = new File(tmp.getRoot(), "setting.xml");
		PrintStream ps = new PrintStream(xml);
		ps.println("<CroppingSetting BigImageName=\"" + big.getPath() + "\" OutputDirectory=\"" + new File(tmp.getRoot(), "tiles").getPath() + "\" WidthArea=\"" + area + "\" HeightArea=\"" + area + "\" WidthOverLapping=\"" + overlap + "\" HeightOverLapping=\"" + overlap
				+ "\" NumberOfSubImages=\"0\" NbImageInOneCol=\"0\" NbImageInOneLine=\"0\" WidthImBig=\"0\" HeightImBig=\"0\"/>");
		ps.close();
		return xml.getPath();
	}

	@Test
	public void cutsReloadsAndRebuilds() throws Exception {
		BufferedImage im = new BufferedImage(25, 17, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 25; x++)
			for (int y = 0; y < 17; y++)
				im.setRGB(x, y, x * 10 << 16 | y * 15 << 8 | 77);
		RomAutomaticCropping rac = new RomAutomaticCropping(Setting(im, 10, 3));
		rac.Run();
		// strips start at x 0, 7 and 14, then the right edge strip at 21; each has a tile at y 0 and the rest from y 7
		assertEquals(8, rac.getAllFileName().length);
		String out = new File(tmp.getRoot(), "tiles/Cropping.xml").getPath();
		Element root = new RomXmlDoc().ReadXmlDoc(out).getRootElement();
		assertEquals("4", root.getAttributeValue("NbImageInOneCol"));
		assertEquals("2", root.getAttributeValue("NbImageInOneLine"));
		// The last tile, index 7, lies in the strip at x 21, so it is 25 - 21 = 4 pixels wide.
		assertEquals(4, ImageIO.read(new File(tmp.getRoot(), "tiles/big_7.tif")).getWidth());
		PlanarImage rebuilt = new RomAutomaticCropping(out).BuildBigImageFromCropSetting();
		BufferedImage b = rebuilt.getAsBufferedImage();
		for (int x = 0; x < 25; x++)
			for (int y = 0; y < 17; y++)
				assertEquals(im.getRGB(x, y), b.getRGB(x, y));
	}

	@Test
	public void overlapAsLargeAsTheAreaIsRefused() throws Exception {
		// An area of 5 with an overlap of 5 gives a step of 0, which Run must reject with a
		// RomException.
		RomAutomaticCropping rac = new RomAutomaticCropping(Setting(new BufferedImage(12, 12, BufferedImage.TYPE_INT_RGB), 5, 5));
		try {
			rac.Run();
			fail("a step of 0 never ends");
		} catch (RomException e) {
		}
	}

	@Test
	public void greyTilesRebuildIntoTheRgbCanvas() throws Exception {
		BufferedImage im = new BufferedImage(12, 9, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < 12; x++)
			for (int y = 0; y < 9; y++)
				im.getRaster().setSample(x, y, 0, x * 20 + y);
		RomAutomaticCropping rac = new RomAutomaticCropping(Setting(im, 6, 2));
		rac.Run();
		BufferedImage b = new RomAutomaticCropping(new File(tmp.getRoot(), "tiles/Cropping.xml").getPath()).BuildBigImageFromCropSetting().getAsBufferedImage();
		// The bottom-right gray value is 11*20 + 8 = 228; the rebuilt pixel must repeat it in R, G
		// and B, and the mask drops the alpha byte.
		int v = 11 * 20 + 8;
		assertEquals(v << 16 | v << 8 | v, b.getRGB(11, 8) & 0xFFFFFF);
	}
}
