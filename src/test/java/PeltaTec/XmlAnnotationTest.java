/*
 * Tests the conversion of XML person annotations into part graphs, a structure histogram, ARFF
 * files and a distance matrix. Class-wide setup writes four annotations and one text file into a
 * temporary folder, and a small JPEG for each annotation into the image folder the code reads. It
 * then builds one XmlAnnotation that all tests share, so every test sees the same Parts, Graphs
 * and output files. Teardown deletes those JPEGs, the emptied image folders, and the ARFF and
 * matrix written to the working directory.
 */
package PeltaTec;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import weka.core.Instances;

/** The images lie where the code reads them, under the working directory. */
public class XmlAnnotationTest {

	/**
	 * voc is the temporary annotation folder; images is the fixed folder the JPEGs must sit in,
	 * created if absent.
	 */
	static File voc, images = new File("D:\\UserData/Recherche/VOC_Contest/VOCdevkit/VOC2008/JPEGImages/");
	/**
	 * Every JPEG the setup writes, so teardown deletes only those.
	 */
	static ArrayList<File> made = new ArrayList<File>();
	static XmlAnnotation xa;

	/**
	 * Builds one part element; ymax is written as a decimal such as 20.0 while the other bounds
	 * are integers.
	 */
	static String part(String name, int x0, int y0, int x1, int y1) {
		return "<part><name>" + name + "</name><bndbox><xmin>" + x0 + "</xmin><ymin>" + y0 + "</ymin><xmax>" + x1
				+ "</xmax><ymax>" + y1 + ".0</ymax></bndbox></part>";
	}

	/**
	 * Writes base.xml naming base.jpg with one person object, plus a 60x40 JPEG whose blue box
	 * moves right by the length of base: 36 for a, 37 for bb.
	 */
	static void annotation(String base, String parts) throws Exception {
		File f = new File(voc, base + ".xml");
		Files.write(f.toPath(), ("<annotation><filename>" + base + ".jpg</filename><object><name>person</name>" + parts
				+ "</object></annotation>").getBytes());
		BufferedImage im = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.orange);
		g.fillOval(5, 3, 30, 25);
		g.setColor(Color.blue);
		g.fillRect(35 + base.length(), 18, 14, 16);
		File jpg = new File(images, base + ".jpg");
		ImageIO.write(im, "jpg", jpg);
		made.add(jpg);
	}

	@BeforeClass
	public static void build() throws Exception {
		voc = Files.createTempDirectory("voc").toFile();
		images.mkdirs();
		// a and b share one structure (head and hand apart, both inside the image), d has a head only
		annotation("a", part("head", 10, 5, 30, 20) + part("hand", 35, 20, 50, 35) + part("hand", 1, 1, 2, 2)
				+ part("torso", 5, 5, 50, 35));
		annotation("bb", part("head", 12, 6, 28, 22) + part("hand", 38, 18, 52, 33));
		annotation("d", part("head", 10, 5, 30, 20));
		// e has neither head nor hand, so no graph file is expected for it; notes.txt is not XML
		// and is there to be passed over.
		annotation("e", part("leg", 10, 5, 30, 20));
		Files.write(new File(voc, "notes.txt").toPath(), "not an annotation".getBytes());
		// Construction reads the whole folder and writes the .xml.g graphs under ./Output that the
		// tests load.
		xa = new XmlAnnotation(voc.getPath());
	}

	@AfterClass
	public static void clean() {
		for (File f : made)
			f.delete();
		// Walks up from the image folder, deleting each directory while the path keeps the same
		// drive prefix; File.delete removes only empty directories, so any folder still holding
		// other files stays.
		for (File f = images; f != null && f.getPath().startsWith("D:"); f = f.getParentFile())
			f.delete();
		new File("dataAll.arff").delete();
		new File("DistMatrix.txt").delete();
	}

	@Test
	public void annotationsBecomePartGraphsAHistogramAndATrainingArff() throws Exception {
		// kept: head, hand and BG of a and bb, head and BG of d; tiny boxes and other names dropped
		assertEquals(8, xa.Parts.size());
		// IDs are expected to run 0, 1, 2 and so on, in list order.
		for (int i = 0; i < xa.Parts.size(); i++)
			assertEquals(i, xa.Parts.get(i).ID);
		assertEquals(3, xa.Graphs.size());
		assertFalse(new File("./Output/e.xml.g").exists());
		// BG takes id 2, after a's two kept parts.
		RomGraphNominal g = new RomGraphNominal(0, "", "./Output/a.xml.g");
		assertEquals(3, g.GetNbNodes());
		assertEquals("BG", g.GetNodeFromIdNode(2).GetLabel());
		// the structure of a and bb is counted once more, d's is seen once
		assertEquals(2, xa.GrapheHistogramm.size());
		assertTrue(xa.GrapheHistogramm.containsValue(1.0) && xa.GrapheHistogramm.containsValue(0.0));

		xa.MakeArffAllTrainning();
		Instances data = new Instances(new FileReader("dataAll.arff"));
		// The class is the last attribute; its three values are head, hand and BG, and hand
		// appears twice, once from a and once from bb.
		data.setClassIndex(data.numAttributes() - 1);
		assertEquals(8, data.numInstances());
		assertEquals(3, data.classAttribute().numValues());
		assertEquals(2, data.attributeStats(data.classIndex()).nominalCounts[data.classAttribute().indexOfValue("hand")]);
	}

	@Test
	public void edgesLinkEachPartToItsTwoNearestWithTheirRelation() throws Exception {
		RomGraphNominal g = new RomGraphNominal(0, "", "./Output/a.xml.g");
		ArrayList<String> e = new ArrayList<String>();
		for (Object o : g.LstEdge.values()) {
			RomEdgeNominal x = (RomEdgeNominal) o;
			e.add(x.GetIdSource() + ">" + x.GetIdTarget() + " " + x.GetLabel());
		}
		java.util.Collections.sort(e);
		// Sorting makes the check independent of map order: head and hand are disjoint both ways,
		// each overlaps BG, and BG has both a during and an overlap edge to each of them.
		assertEquals("[0>1 disjoint, 0>2 overlap, 1>0 disjoint, 1>2 overlap, 2>0 during, 2>0 overlap, 2>1 during, 2>1 overlap]",
				e.toString());
		assertTrue(g.Directed);
	}

	@Test
	public void otherStepsWriteArffDistanceMatrixAndMostCommonModel() throws Exception {
		xa.MakeArffAll();
		Instances data = new Instances(new FileReader("dataAll.arff"));
		assertEquals(8, data.numInstances());

		xa.MakeDistMatrix();
		// Rows split on newlines and values on semicolons; each diagonal entry must be 1.0 and
		// every entry must lie in (0, 1].
		String[] rows = new String(Files.readAllBytes(new File("DistMatrix.txt").toPath())).trim().split("\n");
		assertEquals(8, rows.length);
		for (int i = 0; i < 8; i++) {
			String[] v = rows[i].trim().split(";");
			assertEquals(8, v.length);
			assertEquals(1.0, Double.parseDouble(v[i]), 1e-9);
			for (String s : v)
				assertTrue(Double.parseDouble(s) > 0 && Double.parseDouble(s) <= 1);
		}

		// The most common structure, a and bb's three-node shape, is written to MCMModel.g with
		// the same eight edges as a's graph.
		xa.SortGraphHisto();
		RomGraphNominal m = new RomGraphNominal(0, "", "./Output/MCMModel.g");
		assertEquals(3, m.GetNbNodes());
		assertEquals(8, m.GetNbedges());
	}
}
