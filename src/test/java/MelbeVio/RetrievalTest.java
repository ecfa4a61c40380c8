/*
 * Runs the learning and decision stage threads synchronously on generated PNG images and checks
 * the vocabulary, graphs and HTML report they leave in the working directory. Further tests feed
 * hand-written graphs to the decision stage to check its top-k rates, map blobs to words in
 * BlobGraph, and compare Harris features with features cut from a resized image. The tests share
 * ./Signature, so it is emptied before each one.
 */
package MelbeVio;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import FeatureExtraction.ImageFeatures;
import FennoRen.HandlingImage;
import PriroMex.ClassificationStageThread;
import PriroMex.LearningStageThread;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;

/** The learning and decision stages as FrameMain's Run buttons start them; they write ./Signature, ./output and ./Features.arff. */
public class RetrievalTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void Clean() {
		// listFiles gives null when the folder does not exist yet, hence the check; mkdir then
		// recreates the folder.
		File[] old = new File("./Signature").listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
		new File("./Signature").mkdir();
	}

	/** n images per class: red discs on white, blue bars on grey */
	File Images(String name, int n) throws Exception {
		File dir = tmp.newFolder(name);
		for (int i = 0; i < n; i++) {
			BufferedImage b = new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB);
			Graphics g = b.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 48, 36);
			g.setColor(Color.RED);
			g.fillOval(5 + i, 5, 16, 16);
			g.setColor(Color.BLACK);
			g.fillRect(30, 20 - i, 10, 10);
			ImageIO.write(b, "png", new File(dir, "red_" + i + ".png"));
			// The blue image is painted over the same buffer after the red one is saved, and the
			// shapes shift with i so that every image differs.
			g.setColor(Color.GRAY);
			g.fillRect(0, 0, 48, 36);
			g.setColor(Color.BLUE);
			g.fillRect(4 + i, 2, 8, 32);
			g.setColor(Color.YELLOW);
			g.fillRect(24, 10 + i, 20, 8);
			ImageIO.write(b, "png", new File(dir, "blue_" + i + ".png"));
		}
		return dir;
	}

	static String Log(JTextArea a) {
		return a.getText();
	}

	@Test
	public void LearningStageWritesVocabularyAndGraphs() throws Exception {
		File dir = Images("learn", 2);
		JTextArea log = new JTextArea();
		// run() is called directly, so the stage finishes on the test thread before any assertion.
		new LearningStageThread(dir.getPath(), BlobExtraction.segmentation, "3", log, new JProgressBar()).run();
		assertTrue(new File("./Features.arff").exists());
		String[] voc = Files.readAllLines(new File("./Signature/voc.txt").toPath()).toArray(new String[0]);
		assertEquals("segmentation", voc[0]);
		// The vocabulary holds the method name plus one line for each of the 3 requested clusters.
		assertEquals(4, voc.length);
		for (String s : dir.list()) {
			RomGraphNominal g = new RomGraphNominal(0, "notused", "./Signature/" + s + ".g");
			assertTrue(g.GetNbNodes() > 0);
			// Each image's .g.txt starts with the path of the image it was built from.
			assertEquals(new File(dir, s).getPath(), Files.readAllLines(new File("./Signature/" + s + ".g.txt").toPath()).get(0));
		}
		assertTrue(Log(log).contains("Nb cluster Found=  3"));
		assertTrue(Log(log).contains("Custering done"));

		// interest points, number of words found by EM
		log = new JTextArea();
		// A count of -1 lets EM choose the number of words, which the log reports.
		new LearningStageThread(dir.getPath(), BlobExtraction.interestpoints, "-1", log, new JProgressBar()).run();
		assertEquals("interestpoints", Files.readAllLines(new File("./Signature/voc.txt").toPath()).get(0));
		assertTrue(Log(log).contains("Finding the number of clusters"));
		assertTrue(new RomGraphNominal(0, "notused", "./Signature/red_0.png.g").GetNbNodes() > 0);
	}

	@Test
	public void DecisionStageRanksQueriesBothDistances() throws Exception {
		File dir = Images("learn", 8);
		new LearningStageThread(dir.getPath(), BlobExtraction.cadastralmap, "4", new JTextArea(), new JProgressBar()).run();
		File query = tmp.newFolder("query");
		// Copies two learnt images under new names with the same class prefix, so each query has a
		// distance-zero match among the 16 indexed images.
		Files.copy(new File(dir, "red_3.png").toPath(), new File(query, "red_9.png").toPath());
		Files.copy(new File(dir, "blue_5.png").toPath(), new File(query, "blue_9.png").toPath());
		for (String method : new String[] { ClassificationStage.GraphProbingMethod, ClassificationStage.ProbingMatchingMethod }) {
			JComboBox combo = new JComboBox();
			combo.addItem(method);
			JTextArea log = new JTextArea();
			// Only the query folder field is filled; the other field, the check box and the combo
			// keep their defaults apart from the chosen method.
			new ClassificationStageThread(new JTextField(query.getPath()), new JTextField(), new JCheckBox(), combo, log, new JProgressBar()).run();
			assertTrue(Log(log).contains("Nb Indexed Images : 16"));
			String html = new String(Files.readAllBytes(new File("./output/classif.html").toPath()));
			// per query: the query and its ten nearest, four rows
			assertEquals(8, html.split("<tr>").length - 1);
			assertEquals(8, html.split("</tr>").length - 1);
			// Two queries of 11 images each give 22 image cells.
			assertEquals(2 * 11, html.split("\\.png\" width").length - 1);
			assertTrue(html.contains("Recogntion Rate top10=   "));
			// the query itself has distance 0, so its class comes first
			assertTrue(html.contains("Recogntion Rate =   1.0"));
			// The signatures are cleared and learnt again so the second method starts from the
			// same state.
			Clean();
			new LearningStageThread(dir.getPath(), BlobExtraction.cadastralmap, "4", new JTextArea(), new JProgressBar()).run();
		}
	}

	/** a graph of n nodes labelled with word 0, no edges */
	static void Graph(String name, int n) throws Exception {
		// Each line declares one node with word 0.0, and the .g.txt file gives the image path.
		PrintStream ps = new PrintStream("./Signature/" + name + ".g");
		for (int i = 0; i < n; i++)
			ps.println("v  " + i + " 0.0");
		ps.close();
		ps = new PrintStream("./Signature/" + name + ".g.txt");
		ps.println("/images/" + name);
		ps.close();
	}

	@Test
	public void TopKCountsFirstRankOfTheQueryClass() throws Exception {
		// a vocabulary of one word: a plain image is one region, a one-node graph
		PrintStream ps = new PrintStream("./Signature/voc.txt");
		// The first line names the extraction method and the second gives the single word's
		// centroid.
		ps.println(BlobExtraction.cadastralmap);
		ps.println("1.0");
		ps.close();
		// exactly 15 indexed graphs; the distance grows with the node count
		for (int n = 1; n <= 15; n++)
			Graph((n == 1 ? "a" : n == 2 ? "q" : n == 8 ? "r" : "b") + "_" + n + ".jpg", n);
		File query = tmp.newFolder("query");
		// The graph names run a_1, q_2, b_3..b_7, r_8 and b_9..b_15. Three blank queries follow,
		// of classes q, r and s, and only q and r have indexed graphs.
		for (String c : new String[] { "q", "r", "s" })
			ImageIO.write(new BufferedImage(12, 10, BufferedImage.TYPE_INT_RGB), "png", new File(query, c + "_0.png"));
		JComboBox combo = new JComboBox();
		combo.addItem(ClassificationStage.GraphProbingMethod);
		new ClassificationStageThread(new JTextField(query.getPath()), new JTextField(), new JCheckBox(), combo, new JTextArea(), new JProgressBar()).run();
		String html = new String(Files.readAllBytes(new File("./output/classif.html").toPath()));
		// q first found at rank 2 (top5), r at rank 8 (top10), s never
		assertTrue(html.contains("Recogntion Rate =   0.0Recogntion Rate top5=   0.3333333333333333Recogntion Rate top10=   0.6666666666666666"));
		// a_1, the nearest graph, is listed before q_2.
		assertTrue(html.indexOf("a_1.jpg") < html.indexOf("q_2.jpg"));
	}

	@Test
	public void WordsByPositionAndOverlapEdges() throws Exception {
		BlobGraph bg = new BlobGraph();
		// region ids are not list positions
		int[] ids = { 7, 3, 12 };
		Rectangle[] recs = { new Rectangle(0, 0, 10, 10), new Rectangle(5, 5, 10, 10), new Rectangle(30, 30, 5, 5) };
		double[][] feats = { { 0.9 }, { 5.2 }, { 10.1 } };
		for (int i = 0; i < 3; i++) {
			Blob b = new Blob();
			b.id = ids[i];
			b.BoundingBox = recs[i];
			b.Feature = feats[i];
			bg.blobs.add(b);
		}
		ArrayList<double[]> centroid = new ArrayList<double[]>();
		centroid.add(new double[] { 10 });
		centroid.add(new double[] { 1 });
		centroid.add(new double[] { 5 });
		// Each word is the index of the nearest centroid. 0.9 is nearest 1 at index 1, 5.2 is
		// nearest 5 at index 2, and 10.1 is nearest 10 at index 0.
		bg.BlobToWord(centroid, BlobExtraction.segmentation);
		assertEquals("1.0", bg.blobs.get(0).Word);
		assertEquals("2.0", bg.blobs.get(1).Word);
		assertEquals("0.0", bg.blobs.get(2).Word);
		// every node carries the word of its own blob
		for (int i = 0; i < 3; i++)
			assertEquals(bg.blobs.get(i).Word, bg.g.GetNodeFromIdNode(i).GetLabel());
		// the two intersecting boxes are linked, once from each end; the far one stays alone
		assertEquals(2, bg.g.GetNbedges());
		for (int i = 0; i < 2; i++) {
			RomEdgeNominal e = bg.g.GetEdgeFromIndex(i);
			assertEquals("overlap", e.GetLabel());
			// A sum of 1 means each edge joins nodes 0 and 1, the list positions of the two
			// overlapping blobs.
			assertTrue(e.GetIdSource() + e.GetIdTarget() == 1);
		}
	}

	@Test
	public void HarrisRectanglesCutFromTheScaledImage() {
		// The blob boxes are checked against a 201x201 copy, one tenth the size of this 2010x2010
		// image.
		BufferedImage b = new BufferedImage(2010, 2010, BufferedImage.TYPE_INT_RGB);
		Graphics g = b.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 2010, 2010);
		g.setColor(Color.RED);
		g.fillRect(600, 700, 600, 500);
		BlobExtraction be = new BlobExtraction(PlanarImage.wrapRenderedImage(b), BlobExtraction.interestpoints);
		ArrayList<double[]> f = be.ExtractFeatures();
		BufferedImage small = new HandlingImage().resize(b, 201, 201);
		Rectangle r = be.getBlobGraph().blobs.get(0).BoundingBox;
		assertTrue(new Rectangle(0, 0, 201, 201).contains(r));
		// The first feature vector must equal the one ImageFeatures computes from the 201x201 copy
		// inside the first blob's box.
		assertArrayEquals(new ImageFeatures(small, r).getFeatureVectorDouble(), f.get(0), 1e-9);
	}
}
