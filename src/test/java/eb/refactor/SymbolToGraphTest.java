/*
 * Checks the conversion of a folder of symbol images into labelled graphs. Each image is drawn
 * here as black rectangles, and SymbolToGraph splits it into connected components. The component
 * bounding boxes are linked by edges named after Allen relations, and the graphs go into a
 * training folder and a test folder. Those graphs are then read back with the same directory
 * reader the classifier uses. Separate tests call the static helpers Allen, EdgeLabel and
 * BuildGraph directly on hand-made intervals and boxes.
 */
package eb.refactor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rom.DataSettingPkg.MakeSettingAutomatically;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

public class SymbolToGraphTest {
	/**
	 * JUnit gives every test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Black rectangles {x,y,w,h} on a white 20x20 binary PNG. */
	private void Draw(File f, int[]... rects) throws Exception {
		// TYPE_BYTE_BINARY keeps one bit per pixel, so every pixel is either black or white.
		BufferedImage im = new BufferedImage(20, 20, BufferedImage.TYPE_BYTE_BINARY);
		Graphics2D g = im.createGraphics();
		// The white background is painted first so that only the rectangles are black.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 20, 20);
		g.setColor(Color.BLACK);
		for (int[] r : rects)
			g.fillRect(r[0], r[1], r[2], r[3]);
		ImageIO.write(im, "png", f);
	}

	/**
	 * A set makes the comparison independent of the order in which list returns the names.
	 */
	private HashSet<String> Names(File dir) {
		return new HashSet<String>(Arrays.asList(dir.list()));
	}

	/** Mode 1 of MainFrameThread: the folder path ending in "/", a bar and a text area. */
	@Test
	public void symbolsOfAFolderBecomeTrainingAndTestGraphs() throws Exception {
		File dir = tmp.newFolder("Symbols");
		// With i odd the top bar starts one pixel lower, so odd and even files draw slightly
		// different rings.
		for (int i = 1; i <= 5; i++) // class 1: a ring, so black ring, white hole, white outside
			Draw(new File(dir, "symbol1d" + i + ".png"), new int[] { 4, 4 + i % 2, 12, 3 }, new int[] { 4, 13, 12, 3 },
					new int[] { 4, 4, 3, 12 }, new int[] { 13, 4, 3, 12 });
		for (int i = 1; i <= 2; i++) // class 2: two bars
			Draw(new File(dir, "symbol2d" + i + ".png"), new int[] { 2, 2, 3, 16 }, new int[] { 12, 2, 3, 16 });
		// A file that is not a PNG must not produce a graph.
		new File(dir, "notes.txt").createNewFile();
		JTextArea area = new JTextArea();
		JProgressBar bar = new JProgressBar();
		// The constructor does all the work before it returns, so the bar, the text area and the
		// folders can be checked right after it.
		new SymbolToGraph(dir + "/", bar, area);

		// A value of 100 shows that the whole folder was processed.
		assertEquals(100, bar.getValue());
		assertTrue(area.getText().contains("symbol1d3.png : 3 connected components"));
		// The expected split sends symbol1d1, symbol1d5 and symbol2d1 to test and the four others
		// to training.
		assertEquals(new HashSet<String>(Arrays.asList("symbol1d1.g", "symbol1d5.g", "symbol2d1.g")), Names(new File(dir, "graphtest")));
		assertEquals(new HashSet<String>(Arrays.asList("symbol1d2.g", "symbol1d3.g", "symbol1d4.g", "symbol2d2.g")),
				Names(new File(dir, "graphtraining")));

		// the graphs read as mode 3 reads them, with the class of their name
		Hashtable train = new MakeSettingAutomatically().ExtractAllGraphFromADirectory(dir + "/graphtraining", "symbol", -1, null, null);
		assertEquals(4, train.size());
		RomGraphNominal ring = (RomGraphNominal) train.get(new File(dir, "graphtraining/symbol1d3.g").toString());
		// The class is the pattern plus the digits after it, the same rule DataSettingTest checks.
		assertEquals("symbol1", ring.GetGraphClass());
		// Three components linked pairwise give 3 nodes and 3 edges.
		assertEquals(3, ring.GetNbNodes());
		assertEquals(3, ring.GetNbedges());
		// hole and ring lie inside the outside's box, the hole inside the ring's
		Enumeration en = ring.LstEdge.elements();
		while (en.hasMoreElements())
			assertEquals("during_during", ((RomEdgeNominal) en.nextElement()).GetLabel());
		// the two bars (same shape) share their cluster, and so do the same rings of two files
		RomGraphNominal bars = (RomGraphNominal) train.get(new File(dir, "graphtraining/symbol2d2.g").toString());
		// Components of the same shape must get the same cluster label, and a black component's
		// label starts with b.
		assertEquals(bars.GetNodeFromIdNode(0).GetLabel(), bars.GetNodeFromIdNode(1).GetLabel());
		assertTrue(bars.GetNodeFromIdNode(0).GetLabel().startsWith("b"));
		RomGraphNominal ring2 = (RomGraphNominal) train.get(new File(dir, "graphtraining/symbol1d2.g").toString());
		ring = (RomGraphNominal) train.get(new File(dir, "graphtraining/symbol1d4.g").toString());
		// symbol1d2 and symbol1d4 both have an even i, so their rings are drawn identically and
		// their first nodes must share a cluster.
		assertEquals(ring.GetNodeFromIdNode(0).GetLabel(), ring2.GetNodeFromIdNode(0).GetLabel());
		assertNotEquals(ring.GetNodeFromIdNode(0).GetLabel(), bars.GetNodeFromIdNode(0).GetLabel());
	}

	/**
	 * A folder with no PNG file makes the constructor throw RomException.
	 */
	@Test(expected = RomException.class)
	public void aFolderWithoutPngIsRefused() throws Exception {
		new SymbolToGraph(tmp.newFolder("Empty") + "/", new JProgressBar(), new JTextArea());
	}

	@Test
	public void allenRelationsOfIntervalsAndBoxes() {
		// Allen(a1, a2, b1, b2) names the relation of the interval [a1, a2] to [b1, b2]; meets
		// means a2 equals b1.
		assertEquals("before", SymbolToGraph.Allen(0, 3, 5, 8));
		assertEquals("after", SymbolToGraph.Allen(5, 8, 0, 3));
		assertEquals("meets", SymbolToGraph.Allen(0, 5, 5, 8));
		assertEquals("metby", SymbolToGraph.Allen(5, 8, 0, 5));
		assertEquals("overlaps", SymbolToGraph.Allen(0, 5, 3, 8));
		assertEquals("overlappedby", SymbolToGraph.Allen(3, 8, 0, 5));
		assertEquals("starts", SymbolToGraph.Allen(0, 3, 0, 8));
		assertEquals("startedby", SymbolToGraph.Allen(0, 8, 0, 3));
		assertEquals("during", SymbolToGraph.Allen(2, 4, 0, 8));
		assertEquals("contains", SymbolToGraph.Allen(0, 8, 2, 4));
		assertEquals("finishes", SymbolToGraph.Allen(5, 8, 0, 8));
		assertEquals("finishedby", SymbolToGraph.Allen(0, 8, 5, 8));
		assertEquals("equals", SymbolToGraph.Allen(1, 8, 1, 8));
		// an edge reads the same whichever box comes first
		Rectangle a = new Rectangle(0, 0, 10, 4), b = new Rectangle(2, 4, 3, 3);
		// Along x, b's span [2, 5] lies during a's [0, 10]; along y, b's [4, 7] starts where a's
		// [0, 4] ends, which gives metby.
		assertEquals("during_metby", SymbolToGraph.EdgeLabel(a, b));
		assertEquals("during_metby", SymbolToGraph.EdgeLabel(b, a));
		Rectangle c = new Rectangle(0, 5, 10, 4);
		// Along x the spans match, and a's y span [0, 4] ends before c's [5, 9] starts.
		assertEquals("equals_before", SymbolToGraph.EdgeLabel(c, a));
	}

	@Test
	public void eachBoxIsLinkedToItsHNearestOnce() throws Exception {
		// Four 1x1 boxes on one row at x = 0, 10, 20 and 100.
		Rectangle[] boxes = { new Rectangle(0, 0, 1, 1), new Rectangle(10, 0, 1, 1), new Rectangle(20, 0, 1, 1), new Rectangle(100, 0, 1, 1) };
		String[] labels = { "b0", "b0", "w1", "b2" };
		// The last argument is h, the number of nearest boxes each box links to.
		RomGraphNominal g = SymbolToGraph.BuildGraph(boxes, labels, 1);
		assertEquals(4, g.GetNbNodes());
		assertEquals("w1", g.GetNodeFromIdNode(2).GetLabel());
		// 0<->1 (each the other's nearest, one edge), 2->1, 3->2; never 0-2 nor 0-3
		assertEquals(3, g.GetNbedges());
		HashSet<String> edges = new HashSet<String>();
		Enumeration en = g.LstEdge.elements();
		while (en.hasMoreElements()) {
			RomEdgeNominal e = (RomEdgeNominal) en.nextElement();
			edges.add(e.GetIdSource() + "-" + e.GetIdTarget() + " " + e.GetLabel());
		}
		// Each edge runs from the lower id to the higher, and every box on the left with equal y
		// reads before_equals.
		assertEquals(new HashSet<String>(Arrays.asList("0-1 before_equals", "1-2 before_equals", "2-3 before_equals")), edges);
		// with h = 2 box 0 reaches box 2 too, box 3 reaches box 1
		assertEquals(5, SymbolToGraph.BuildGraph(boxes, labels, 2).GetNbedges());
	}
}
