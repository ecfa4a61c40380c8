package FenlaLio;

import static org.junit.Assert.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import FennoRen.HandlingImage;
import GarleZo.FrameRemoval;
import rom.ImageProcessingPkg.Binaryzation;

/**
 * IlotExtraction on a synthetic map of 700x700 (FrameRemoval scans the row H/2+300 and the column W/2-300 across the frame): a dark
 * frame, a quarter 150x400 holding its id "1234" and the street name "RU", a compass rose with
 * its "N" far from the quarter, and two fold marks. The files go to the working directory, as the
 * code names them, under the prefix Name.
 */
public class IlotExtractionTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static final String Name = "FenlaLioTest.tif";
	static IlotExtraction IE;
	static Rectangle Rec;
	static String Csv;
	/** Offset of the working image (folds corrected, frame cropped) in the map. */
	static int X0, Y0;

	@BeforeClass
	public static void T4Chain() throws Exception {
		int w = 700, h = 700;
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = b.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		g.fillRect(20, 20, w - 40, h - 40);
		g.setColor(Color.WHITE);
		g.fillRect(45, 45, w - 90, h - 90);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(3));
		g.drawRect(100, 100, 150, 400);
		g.setFont(new Font("SansSerif", Font.BOLD, 48));
		g.drawString("1234", 115, 180);
		g.drawString("RU", 115, 480);
		g.drawString("N", 455, 250);
		Polygon rose = new Polygon();
		for (int i = 0; i < 8; i++) {
			double t = i * Math.PI / 4;
			int r = i % 2 == 0 ? 45 : 12;
			rose.addPoint(470 + (int) (r * Math.sin(t)), 300 - (int) (r * Math.cos(t)));
		}
		g.fillPolygon(rose);
		g.dispose();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if (y >= 329 && y <= 331 || x >= 349 && x <= 351) {
					int c = (b.getRGB(x, y) & 0xff) * 55 / 100;
					b.setRGB(x, y, (c << 16) | (c << 8) | c);
				}
		File map = new File(tmp.getRoot(), Name);
		ImageIO.write(b, "tif", map);
		BufferedImage gt = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		g = gt.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(100, 100, 151, 401);
		g.dispose();

		// T4, for one <name>_contourGT.tif and its <name>.tif
		PlanarImage CurImage = new HandlingImage().ReadImage(map.getPath());
		CurImage = new FoldingPageCorrection(CurImage, 100, 7).ImCorrected;
		CurImage = new FrameRemoval(CurImage).ImageWithoutFrame;
		X0 = (w - CurImage.getWidth()) / 2;
		Y0 = (h - CurImage.getHeight()) / 2;
		PlanarImage GT = new Binaryzation().Binaryzation(PlanarImage.wrapRenderedImage(gt));
		IE = new IlotExtraction(CurImage, Name, map.getPath(), w, h);
		Rec = IE.SnakeOnIlot();
		IE.TextImageKnowingIlot();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IE.Evlauation(new PrintStream(out, true), GT);
		Csv = out.toString().trim();
		IE.IsolateIlotOnSourceImage(Rec);
		IE.IsolateIDQuarters();
	}

	@AfterClass
	public static void CleanUp() {
		for (File dir : new File[] { new File("."), new File("./MapInfo/") }) {
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				if (files[i].getName().startsWith(Name))
					files[i].delete();
		}
		new File("tmp.tif").delete();
	}

	static BufferedImage Read(String f) {
		assertTrue(f, new File(f).exists());
		return new HandlingImage().ReadImage(f).getAsBufferedImage();
	}

	/** Number of pixels equal to v in band 0 of the box {x,y,w,h}, given in map coordinates. */
	static int Count(BufferedImage im, int v, int x, int y, int w, int h, boolean working) {
		int dx = working ? X0 : 0, dy = working ? Y0 : 0;
		int n = 0;
		for (int j = y - dy; j < y - dy + h; j++)
			for (int i = x - dx; i < x - dx + w; i++)
				if (im.getRaster().getSample(i, j, 0) == v)
					n++;
		return n;
	}

	@Test
	public void T4FindsTheQuarterItsTextAndItsId() {
		// one CSV line of three columns per map: name, pixel difference, normalised difference
		String[] cols = Csv.split(";");
		assertEquals(3, cols.length);
		assertEquals(Name, cols[0]);
		double diff = Double.parseDouble(cols[1]);
		assertTrue(diff > 0 && diff < 0.1 * 150 * 400);
		assertEquals(diff / (700 * 700 - 151 * 401), Double.parseDouble(cols[2]), 1e-9);

		// the quarter kept alone, and the snake around it in map coordinates
		BufferedImage quarter = Read("./MapInfo/" + Name + "ImQuarter.tif");
		assertTrue(Count(quarter, 0, 95, 250, 10, 10, true) > 0);
		assertEquals(0, Count(quarter, 0, 430, 260, 80, 80, true));
		assertTrue(Rec.x >= 95 && Rec.x <= 105 && Rec.width >= 140 && Rec.width <= 160);
		assertTrue(Rec.y >= 95 && Rec.y <= 105 && Rec.height >= 390 && Rec.height <= 410);
		BufferedImage raster = Read(Name + "Vectoraster.tif");
		assertEquals(700, raster.getWidth());
		assertEquals(1, raster.getRaster().getSample(175, 300, 0));
		assertEquals(0, raster.getRaster().getSample(470, 300, 0));
		BufferedImage ilot = Read(Name + "Ilot.tif");
		assertEquals(Rec.width, ilot.getWidth());
		assertEquals(Rec.height, ilot.getHeight());

		// the text inside the quarter, and the id as its biggest group
		BufferedImage text = Read(Name + "ImTextRefine.tif");
		assertTrue(Count(text, 0, 110, 135, 130, 50, true) > 200);
		assertTrue(Count(text, 0, 110, 435, 80, 50, true) > 200);
		assertEquals(0, Count(text, 0, 445, 205, 50, 50, true));
		BufferedImage id = Read("./MapInfo/" + Name + "ImIdQuarter.tif");
		assertTrue(Count(id, 0, 110, 135, 130, 50, true) > 200);
		assertEquals(0, Count(id, 0, 110, 435, 80, 50, true));
	}

	@Test
	public void RoseAndStreetNamesAfterTheQuarter() throws Exception {
		// as T2 and T3 call it
		IE.IsolateRoseOfWinds();
		BufferedImage rose = Read("./MapInfo/" + Name + "ImCompassRose.tif");
		assertTrue(Count(rose, 0, 430, 260, 80, 80, true) > 50);
		assertEquals(0, Count(rose, 0, 95, 95, 160, 410, true));
		BufferedImage roseText = Read("./MapInfo/" + Name + "ImCompassRoseText.tif");
		assertTrue(Count(roseText, 0, 445, 205, 50, 50, true) > 100);
		assertEquals(0, Count(roseText, 0, 455, 280, 30, 40, true));

		IE.GetStreetNamesKnowingAllTheRest();
		BufferedImage streets = Read(Name + "StreetNames.tif");
		assertTrue(Count(streets, 0, 110, 435, 80, 50, true) > 200);
		assertEquals(0, Count(streets, 0, 110, 135, 130, 50, true));
		assertEquals(0, Count(streets, 0, 445, 205, 50, 50, true));

		// the text merged with the snake's outline, the outline then taken away
		IE.IsolateStreetsNames();
		BufferedImage streets2 = Read(Name + "streets2.tif");
		assertTrue(Count(streets2, 0, 110, 435, 80, 50, true) > 200);
		assertEquals(0, Count(streets2, 0, Rec.x - 2, Rec.y + 100, 4, 200, true));
	}
}
