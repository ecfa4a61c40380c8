package CyneTor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.nio.file.Files;

import javax.media.jai.PlanarImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SnakesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Light ground with a dark disc of radius 20 centred at (40,40). */
	private int[] disc(int w, int h)
	{
		int[] px = new int[w*h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				px[y*w+x] = Math.hypot(x-40, y-40) < 20 ? 0xff303030 : 0xffd0d0d0;
		return px;
	}

	private MouseEvent mouse(ActiveContours c, int id, int x, int y)
	{
		return new MouseEvent(c, id, 0, 0, x, y, 1, false);
	}

	/** Counts the pixels of one colour painted at a distance r0..r1 from the disc centre, and elsewhere. */
	private int[] count(BufferedImage im, Color col, double r0, double r1)
	{
		int[] n = new int[2];
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++)
				if (im.getRGB(x, y) == col.getRGB()) {
					double r = Math.hypot(x-40, y-40);
					n[r >= r0 && r <= r1 ? 0 : 1]++;
				}
		return n;
	}

	/** The snakes demo: reset()'s noise and filter, an oval dragged around the disc, a key, ANIMATE. */
	@Test
	public void demoSnakeSettlesOnTheEdge() throws Exception
	{
		int w = 80, h = 80;
		int[] orig = disc(w, h);
		gaussianNoise gNoise = new gaussianNoise();
		gNoise.init(orig, w, h, 0);
		condimentNoise cNoise = new condimentNoise();
		cNoise.init(orig, w, h, 0f);
		assertArrayEquals(orig, gNoise.process());
		assertArrayEquals(orig, cNoise.process());
		gaussianFilter filter = new gaussianFilter();
		filter.init(gNoise.process(), 1.0, 10, w, h);
		filter.generateTemplate();
		int[] smooth = filter.process();
		for (int p : smooth)
			assertTrue((p >>> 24) == 0xff && (p & 0xff) == ((p >> 8) & 0xff) && (p & 0xff) == ((p >> 16) & 0xff));
		Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, smooth, 0, w));
		ActiveContours can = new ActiveContours(img, new Container(), w, h);

		// ANIMATE before any oval stops at once
		can.animate();
		for (int i = 0; i < 50 && !can.completed(); i++)
			Thread.sleep(100);
		assertTrue(can.completed());

		can.getMouseListeners()[0].mousePressed(mouse(can, MouseEvent.MOUSE_PRESSED, 75, 75));
		can.getMouseMotionListeners()[0].mouseDragged(mouse(can, MouseEvent.MOUSE_DRAGGED, 5, 5));
		can.getMouseListeners()[0].mouseReleased(mouse(can, MouseEvent.MOUSE_RELEASED, 5, 5));
		can.getKeyListeners()[0].keyPressed(new KeyEvent(can, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		BufferedImage shot = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		can.paint(shot.getGraphics());
		assertTrue(count(shot, Color.green, 28, 40)[0] > 0);
		assertEquals(0, count(shot, Color.red, 0, 100)[0]);

		can.animate();
		for (int i = 0; i < 300 && !can.completed(); i++)
			Thread.sleep(100);
		assertTrue(can.completed());
		shot = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		can.paint(shot.getGraphics());
		// red boxes on the edge (radius 18 to 22), red trails from the oval, none inside the disc
		assertTrue(count(shot, Color.red, 16, 24)[0] > 50);
		assertEquals(0, count(shot, Color.red, 0, 15.5)[0]);
		assertEquals(0, count(shot, Color.green, 0, 100)[0]);
	}

	/** A new point spacing rebuilds the contour without trails to the points of the old one. */
	@Test
	public void newSpacingDrawsNoTrailsAcrossTheShape()
	{
		Image img = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(80, 80, disc(80, 80), 0, 80));
		ActiveContours can = new ActiveContours(img, new Container(), 80, 80);
		can.getMouseListeners()[0].mousePressed(mouse(can, MouseEvent.MOUSE_PRESSED, 75, 75));
		can.getMouseListeners()[0].mouseReleased(mouse(can, MouseEvent.MOUSE_RELEASED, 5, 5));
		KeyEvent key = new KeyEvent(can, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a');
		can.getKeyListeners()[0].keyPressed(key);
		can.setPointSpacing(5);
		can.getKeyListeners()[0].keyPressed(key);
		BufferedImage shot = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
		can.paint(shot.getGraphics());
		assertEquals(0, count(shot, Color.green, 0, 25)[0]);
	}

	/** The first step on a rectangle moves each point once, as on the same points without repeats. */
	@Test
	public void firstStepSkipsTheRepeatedCorners()
	{
		int[][] v = new int[40][40];
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 40; y++)
				v[x][y] = x >= 12 && x < 28 && y >= 12 && y < 28 ? 20 : 230;
		RomSnake a = new RomSnake(v, 40, 40), b = new RomSnake(v, 40, 40);
		a.getContourFromOval(5, 5, 30, 30, 5);
		b.getContourFromOval(5, 5, 30, 30, 5);
		b.getContour().removeDuplicates();
		assertEquals(b.moveSnake(3), a.moveSnake(3));
		assertEquals(b.getContour().npoints, a.getContour().npoints);
		assertArrayEquals(b.getContour().xpoints, a.getContour().xpoints);
		assertArrayEquals(b.getContour().ypoints, a.getContour().ypoints);
	}

	/** A dark square of 16x16 at (12,12) on a light 40x40 grey image. */
	private PlanarImage square()
	{
		BufferedImage b = new BufferedImage(40, 40, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				b.getRaster().setSample(x, y, 0, x >= 12 && x < 28 && y >= 12 && y < 28 ? 20 : 230);
		return PlanarImage.wrapRenderedImage(b);
	}

	/** RomSnake main: the fitted polygon in the SVG and the filled contour in the raster. */
	@Test
	public void romSnakeFitsTheDarkShape() throws Exception
	{
		RomSnake snake = new RomSnake(square());
		File svg = new File(tmp.getRoot(), "Ilot.svg");
		snake.WriteContourSVG(svg.getPath());
		String text = new String(Files.readAllBytes(svg.toPath()));
		assertTrue(text.contains("<polygon points=\"") && text.trim().endsWith("</svg>"));
		assertEquals(snake.getContour().npoints, text.split("<polygon points=\"")[1].split("\"")[0].trim().split(" ").length);

		BufferedImage raster = snake.RasterizeContour().getAsBufferedImage();
		assertEquals(40, raster.getWidth());
		int inside = 0, outside = 0;
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				if (raster.getRaster().getSample(x, y, 0) == 1) {
					if (x >= 10 && x < 30 && y >= 10 && y < 30) inside++;
					else outside++;
				}
		assertTrue(inside > 200);
		assertEquals(0, outside);
	}

	/** IlotExtraction: the raster at the original size shifts the contour, and the bounds follow. */
	@Test
	public void rasterAtOriginalSizeShiftsTheContour()
	{
		RomSnake snake = new RomSnake(square());
		Rectangle before = snake.getContour().getBounds();
		BufferedImage big = snake.RasterizeContour(60, 60).getAsBufferedImage();
		Rectangle after = snake.getContour().getBounds();
		assertEquals(new Rectangle(before.x+10, before.y+10, before.width, before.height), after);
		assertEquals(60, big.getWidth());
		assertEquals(1, big.getRaster().getSample(after.x+8, after.y+8, 0));
		assertEquals(0, big.getRaster().getSample(before.x+2, before.y+2, 0));
	}
}
