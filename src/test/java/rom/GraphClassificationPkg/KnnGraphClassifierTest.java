/*
 * Runs graph classification end to end. Graphs from a training folder and a test folder become two
 * ARFF files, which a Weka 1-NN classifier scores. The k-NN graph classifier then reads a
 * two-folder setting and writes an HTML report. Further tests drive the classifier's steps
 * directly: a distance table, decisions with a reject margin, good prototypes, and an intra-class
 * distance between learning graphs and candidate prototypes.
 */
package rom.GraphClassificationPkg;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rom.DataSettingPkg.GraphBaseFixture;
import rom.DataSettingPkg.MakeSettingAutomatically;
import rom.RomGraphPkg.RomGraphNominal;

public class KnnGraphClassifierTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads every .g graph of a folder into a table keyed by path, with classes from the symbol
	 * pattern.
	 */
	private Hashtable Read(File dir) throws Exception {
		return new MakeSettingAutomatically().ExtractAllGraphFromADirectory(dir.toString(), "symbol", -1, null, null);
	}

	/** Mode 3 as the thread runs it: graphs of both folders, two ARFF files, setting, HTML report. */
	@Test
	public void graphClassificationJob() throws Exception {
		File train = tmp.newFolder("Train"), test = tmp.newFolder("Test");
		GraphBaseFixture.Base(train);
		// The test graphs are a chain of 4 A nodes, absent from training, and a star of 3 D nodes.
		GraphBaseFixture.Class1(test, "symbol1d9.g", 4);
		GraphBaseFixture.Class2(test, "symbol2d9.g", 3);
		Hashtable Training = Read(train), Test = Read(test);
		assertEquals(5, Training.size());
		String out = tmp.getRoot() + "/Output/";
		new MakeSettingAutomatically().MakeTwoArffFiles(out + "Arff/training.arff", out + "Arff/test.arff", Training, Test, true);
		String a = new String(Files.readAllBytes(new File(out + "Arff/training.arff").toPath()));
		String b = new String(Files.readAllBytes(new File(out + "Arff/test.arff").toPath()));
		String head = a.substring(0, a.indexOf("@data"));
		// Both files must share one header so that Weka can pair training and test attributes.
		assertEquals(head, b.substring(0, b.indexOf("@data")));
		assertTrue(head.contains("@attribute class {symbol1,symbol2}"));
		assertTrue(head.contains("= [x]|[x]"));
		// One data line per training graph; the extra split piece is the @data line itself.
		assertEquals(5, a.substring(a.indexOf("@data")).trim().split("\n").length - 1);
		weka.classifiers.Evaluation eval = new IxviNo.WekaClassifier().IB1(out + "Arff/training.arff", out + "Arff/test.arff");
		// Both test graphs must be classified correctly.
		assertEquals(2, eval.correct(), 0);
		assertTrue(eval.toMatrixString().contains("a = symbol1"));

		String xml = out + "DataSetting/TrainingAndTestSetting.xml";
		new MakeSettingAutomatically().MakeSettingFrom2DirectoriesAndClassPattern(train.toString(), test.toString(), "symbol", -1, xml);
		new KnnGraphClassifier(xml, out + "classif.html", "GraphProbing", 0);
		String html = new String(Files.readAllBytes(new File(out + "classif.html").toPath()));
		assertTrue(html.contains("Recognition rate : 1.0</b> (2/2)"));
		// A report row gives the file, its true class, the decision and the nearest prototype; the
		// 3-D star is nearest the 2-D star.
		assertTrue(html.contains("<td>symbol2d9.g</td><td>symbol2</td><td>symbol2</td><td>symbol2d2.g</td>"));
	}

	@Test
	public void rejectAndGoodPrototypes() throws Exception {
		File train = tmp.newFolder("Train"), test = tmp.newFolder("Test");
		GraphBaseFixture.Base(train);
		GraphBaseFixture.Class1(test, "symbol1d9.g", 3);
		GraphBaseFixture.Class2(test, "symbol2d9.g", 3);
		GraphBaseFixture.Class2(test, "symbol1d8.g", 1); // a star named as class 1: misclassified
		Hashtable protos = Read(train), learning = Read(test);
		KnnGraphClassifier KNN = new KnnGraphClassifier();
		// mat holds the GraphProbing distances between each learning graph and each prototype.
		Hashtable mat = KNN.MakeClassification(protos, learning, "GraphProbing");
		// With k = 1 and margin 0.0, toprate is a count of correct decisions (2 of 3), not a
		// fraction.
		Hashtable res = KNN.MakeRecognitionNumberAndRejet(mat, 1, protos, learning, 0.0);
		assertEquals(2.0, (Double) res.get("toprate"), 0);
		assertEquals(0.0, (Double) res.get("reject"), 0);
		Hashtable good = (Hashtable) res.get("goodproto");
		RomGraphNominal chain3 = (RomGraphNominal) protos.get(new File(train, "symbol1d3.g").toString());
		RomGraphNominal star2 = (RomGraphNominal) protos.get(new File(train, "symbol2d2.g").toString());
		// The good prototypes are the nearest ones behind correct decisions: the 3-A chain for
		// symbol1d9 and the 2-D star for symbol2d9.
		assertEquals(2, good.size());
		assertTrue(good.containsKey(chain3) && good.containsKey(star2));
		assertEquals(5, ((Hashtable) res.get("allproto")).size());

		// symbol1d9 is identical to a chain prototype: never ambiguous; everything is rejected past a margin of 1
		res = KNN.MakeRecognitionNumberAndRejet(mat, 1, protos, learning, 0.9);
		// At a margin of 0.9, symbol1d9 still gets a decision.
		assertEquals("symbol1", ((Hashtable) res.get("decision")).get(new File(test, "symbol1d9.g").toString()));
		res = KNN.MakeRecognitionNumberAndRejet(mat, 1, protos, learning, 1.01);
		// Past a margin of 1 all three graphs are rejected and none counts as correct.
		assertEquals(3.0, (Double) res.get("reject"), 0);
		assertEquals(0.0, (Double) res.get("toprate"), 0);
	}

	@Test
	public void intraClassDistanceIsLargerWhenPrototypesAreCloser() throws Exception {
		File train = tmp.newFolder("Train"), near = tmp.newFolder("Near"), far = tmp.newFolder("Far");
		GraphBaseFixture.Base(train);
		GraphBaseFixture.Class1(near, "symbol1d1.g", 2);
		GraphBaseFixture.Class2(near, "symbol2d1.g", 1);
		GraphBaseFixture.Class1(far, "symbol1d1.g", 6);
		GraphBaseFixture.Class2(far, "symbol2d1.g", 6);
		Hashtable learning = Read(train);
		// Class sizes are given as strings, as the setting stores them.
		Hashtable nb = new Hashtable();
		nb.put("symbol1", "3");
		nb.put("symbol2", "2");
		KnnGraphClassifier KNN = new KnnGraphClassifier();
		// The near prototypes are a 2-A chain and a 1-D star, both present in training; the far
		// ones have 6 nodes each.
		double dNear = KNN.MakeDistanceIntraClass(2, nb, learning, Read(near));
		double dFar = KNN.MakeDistanceIntraClass(2, nb, learning, Read(far));
		assertTrue(dNear > dFar);
		// Prototypes identical to the learning graphs give 0.0.
		assertEquals(0.0, KNN.MakeDistanceIntraClass(2, nb, learning, learning), 0);
	}
}
