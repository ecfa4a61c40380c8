package FennoRen;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HandlingImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final HandlingImage hi = new HandlingImage();

	/** A 0/1 TYPE_BYTE_BINARY image: 1 (white) except where rows[y] has '#' (0). */
	public static PlanarImage binary(String... rows) {
		BufferedImage im = new BufferedImage(rows[0].length(), rows.length, BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[0].length(); x++)
				im.getRaster().setSample(x, y, 0, rows[y].charAt(x) == '#' ? 0 : 1);
		return PlanarImage.wrapRenderedImage(im);
	}

	public static String rows(PlanarImage pl) {
		Raster r = pl.getData();
		StringBuilder sb = new StringBuilder();
		for (int y = 0; y < r.getHeight(); y++) {
			for (int x = 0; x < r.getWidth(); x++)
				sb.append(r.getSample(x, y, 0) == 0 ? '#' : '.');
			sb.append('\n');
		}
		return sb.toString();
	}

	private PlanarImage rgb() {
		BufferedImage im = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		Graphics g = im.getGraphics();
		g.setColor(new Color(200, 100, 50));
		g.fillRect(0, 0, 8, 6);
		g.setColor(Color.WHITE);
		g.fillRect(4, 0, 4, 6);
		g.dispose();
		return PlanarImage.wrapRenderedImage(im);
	}

	@Test
	public void readsAndWritesFilesKeepingBandsAndSamples() throws Exception {
		// RGB through PNG, JPEG and TIFF (WriteImage always writes TIFF, whatever the extension)
		ImageIO.write(rgb().getAsBufferedImage(), "png", new File(tmp.getRoot(), "c.png"));
		ImageIO.write(rgb().getAsBufferedImage(), "jpeg", new File(tmp.getRoot(), "c.jpg"));
		hi.WriteImage(rgb(), tmp.getRoot() + "/c.tif");
		for (String name : new String[] { "c.png", "c.jpg", "c.tif" }) {
			PlanarImage pl = hi.ReadImage(tmp.getRoot() + "/" + name);
			assertEquals(new Rectangle(0, 0, 8, 6), pl.getBounds());
			int[] px = pl.getData().getPixel(1, 1, (int[]) null);
			assertEquals(name, 3, px.length);
			assertEquals(name, 200, px[0], 3);
			assertEquals(name, 100, px[1], 3);
			assertEquals(name, 50, px[2], 3);
			// nearest-neighbour resize works on what ReadImage returns
			BufferedImage half = hi.resize(pl.getAsBufferedImage(), 4, 3);
			assertEquals(200, half.getRaster().getSample(0, 1, 0), 3);
			assertEquals(255, half.getRaster().getSample(3, 1, 0), 3);
		}
		// a bilevel TIFF comes back as one band of 0/1
		PlanarImage bin = binary("#..", ".#.");
		hi.WriteImage(bin, tmp.getRoot() + "/b.tif");
		PlanarImage back = hi.ReadImage(tmp.getRoot() + "/b.tif");
		assertEquals(1, back.getNumBands());
		assertEquals(rows(bin), rows(back));
		assertEquals(2, hi.getNbPixel(back, 0));
		assertEquals(4, hi.getNbPixel(back, 1));
	}

	@Test
	public void binarizesInvertsAndSubtracts() {
		// gray = 0.114*R + 0.587*G + 0.299*B: (200,100,50) gives 96, white 255
		PlanarImage bw = hi.Binaryzation(rgb(), 128);
		assertEquals("####....\n", rows(bw).substring(0, 9));
		assertEquals(1, bw.getData().getSample(5, 5, 0));
		PlanarImage inv = hi.InverColour(bw);
		assertEquals("....####\n", rows(inv).substring(0, 9));
		assertEquals(rows(inv), rows(hi.InvertColour(bw)));
		assertEquals(rows(inv), rows(hi.InvertBW(bw)));
		assertEquals("####....\n", rows(bw).substring(0, 9)); // the source is untouched
		// 1 only where Im1 is 1 and Im2 is 0 (0 - 1 clamps to 0)
		PlanarImage a = binary("..##", "..##");
		PlanarImage b = binary(".#.#", ".#.#");
		assertEquals("#.##\n#.##\n", rows(hi.SubstractBinaryImages_OneIsInfo(a, b)));
		// 0 only where Im1 is 0 and Im2 is 1
		assertEquals("..#.\n..#.\n", rows(hi.SubstractBinaryImages_ZeroIsInfo(a, b)));
		assertEquals(".###\n.###\n", rows(hi.AddBinaryImagesZero(a, b)));
	}

	@Test
	public void contourOfAShapeIsTheRingAroundIt() {
		// 1 is the shape here (as in IlotExtraction): a 3x3 block, and one pixel on the border
		PlanarImage shape = hi.InvertBW(binary(
				"#......", 
				".......", 
				"..###..", 
				"..###..", 
				"..###..", 
				".......", 
				"......."));
		PlanarImage contour = hi.ContourImageBW(shape);
		assertEquals(7, contour.getWidth());
		assertEquals(7, contour.getHeight());
		// '#' (0) everywhere except the 4-neighbours of the block (and of the corner pixel,
		// which erosion with outside pixels 0 removes, then the dilation of nothing is nothing)
		assertEquals(
				"#######\n" +
				"##...##\n" +
				"#.###.#\n" +
				"#.###.#\n" +
				"#.###.#\n" +
				"##...##\n" +
				"#######\n", rows(contour));
	}

	@Test(timeout = 20000)
	public void dilatesResizesCustomImagesAndStopsAtTheEdge() {
		// each of the nb passes erodes the result of the previous one
		String[] dot = new String[20];
		for (int y = 0; y < 20; y++)
			dot[y] = y == 10 ? "..........#........." : "....................";
		assertTrue(hi.getNbPixel(hi.Dilatation(binary(dot), 2), 0) > hi.getNbPixel(hi.Dilatation(binary(dot), 1), 0));
		// three bytes in R,G,B order make an image of custom type
		ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		BufferedImage custom = new BufferedImage(cm, cm.createCompatibleWritableRaster(8, 6), false, null);
		custom.getRaster().setSample(7, 5, 0, 200);
		assertEquals(BufferedImage.TYPE_CUSTOM, custom.getType());
		BufferedImage half = hi.resize(custom, 4, 3);
		assertEquals(200, half.getRaster().getSample(3, 2, 0));
		// the window of the corner pixel (7,5) of the 8x6 raster is cut at the edge
		assertEquals(8, hi.getNeighborhood(7, 5, rgb().getAsBufferedImage().getRaster(), 2).size());
	}

	@Test
	public void bordersMasksAndArrays() {
		PlanarImage big = hi.addBlackBorderExtra(rgb(), 2);
		assertEquals(12, big.getWidth());
		assertEquals(0, hi.getIntColor(big.getData().getPixel(1, 1, (int[]) null)));
		assertEquals(0xC86432, hi.getIntColor(big.getData().getPixel(2, 2, (int[]) null)));
		PlanarImage white = hi.addWhiteBorder(rgb(), 1);
		assertEquals(0xFFFFFF, hi.getIntColor(white.getData().getPixel(0, 3, (int[]) null)));
		assertEquals(0xC86432, hi.getIntColor(white.getData().getPixel(1, 3, (int[]) null)));
		PlanarImage mask = hi.InvertBW(binary("##......", "##......", "........", "........", "........", "........"));
		PlanarImage masked = hi.Mask(mask, rgb(), new Rectangle(0, 0, 3, 2));
		int[] packed = hi.ImageToArray(masked);
		assertArrayEquals(new int[] { 0xC86432, 0xC86432, 0, 0xC86432, 0xC86432, 0 }, packed);
		// a crop away from the origin gives a raster of its own bounds at (0,0)
		Raster crop = hi.Mask(mask, rgb(), new Rectangle(1, 1, 3, 2)).getData();
		assertEquals(new Rectangle(0, 0, 3, 2), crop.getBounds());
		assertEquals(0xC86432, hi.getIntColor(crop.getPixel(0, 0, (int[]) null)));
		assertEquals(0, hi.getIntColor(crop.getPixel(1, 0, (int[]) null)));
		assertEquals(9, hi.getIndex(1, 2, 4));
		assertArrayEquals(new int[] { 1, 2, 3, 4 }, hi.MatrixToArray(hi.ArrayToMatrix(new int[] { 1, 2, 3, 4 }, 2, 2)));
	}

	@Test
	public void binaryImageBecomesPolygons() throws Exception {
		// an L of black strokes 3 pixels thick
		String[] l = new String[20];
		for (int y = 0; y < 20; y++) {
			StringBuilder sb = new StringBuilder();
			for (int x = 0; x < 30; x++)
				sb.append((x >= 3 && x < 6 && y >= 2 && y < 17) || (y >= 14 && y < 17 && x >= 3 && x < 27) ? '#' : '.');
			l[y] = sb.toString();
		}
		String out = tmp.getRoot() + "/l";
		hi.BianryToPolygone(binary(l), out, 2);
		assertTrue(new File(out + "skelchain.gom").length() > 0);
		BufferedReader in = new BufferedReader(new FileReader(out + "polygo.pol"));
		assertEquals("POL 30 20", in.readLine());
		assertEquals("1", in.readLine());
		String[] poly = in.readLine().trim().split(" ");
		in.close();
		// one chain, approximated by 3 vertices: top of the stroke, the corner, the right end
		assertEquals("3", poly[0]);
		assertEquals(4, Integer.parseInt(poly[1]), 0);
		assertTrue(Integer.parseInt(poly[2]) <= 4);
		assertEquals(15, Integer.parseInt(poly[4]), 2);
		assertTrue(Integer.parseInt(poly[5]) >= 24);
		assertEquals(15, Integer.parseInt(poly[6]));
	}
}
