/*
 * Writes small ARFF files with two numeric attributes and a nominal class into a temporary folder
 * and runs WekaClassifier's methods on them. The single-file methods and the train-test pairs must
 * return 0.0 on cleanly separated data. OneNN must follow raw distances, and IBk must map its
 * predictions by label name onto the test header.
 */
package IxviNo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.classifiers.Evaluation;
import weka.classifiers.lazy.IBk;
import weka.core.Instances;

public class WekaClassifierTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String arff(String name, String classes, String data) throws Exception {
		File f = new File(tmp.getRoot(), name);
		PrintStream ps = new PrintStream(f);
		// One println writes the whole header, split into lines by the embedded newlines; the data
		// rows carry their own newlines.
		ps.println("@relation t\n@attribute 0 numeric\n@attribute 1 numeric\n@attribute class {" + classes + "}\n@data");
		ps.print(data);
		ps.close();
		return f.getPath();
	}

	@Test
	public void classifiersOnTrainingAndTest() throws Exception {
		// Class A sits within the unit square and class B within 10..11, so every point lies far
		// nearer its own class.
		String train = arff("train.arff", "A,B", "0,0,A\n1,0,A\n0,1,A\n1,1,A\n0.5,0.5,A\n1,0.5,A\n"
				+ "10,10,B\n11,10,B\n10,11,B\n11,11,B\n10.5,10.5,B\n11,10.5,B\n");
		String test = arff("test.arff", "A,B", "0.2,0.3,A\n10.2,10.3,B\n0.8,0.1,A\n11.5,9.5,B\n");
		WekaClassifier wc = new WekaClassifier();
		assertEquals(0.0, wc.Kppv(train), 0);
		assertEquals(0.0, wc.SVM(train), 0);
		assertEquals(0.0, wc.tree_J48(train), 0);
		assertEquals(0.0, wc.SVM(train, test), 0);
		Evaluation eval = wc.IB1(train, test);
		assertEquals(4.0, eval.correct(), 0);
		assertEquals(0.0, wc.OneNN(train, test), 0);
	}

	@Test
	public void oneNNMeasuresRawValues() throws Exception {
		// (40,1) is nearer A=(0,0) in raw values but nearer B=(100,1) once each range is scaled to 0..1
		String train = arff("train.arff", "A,B", "0,0,A\n100,1,B\n");
		String test = arff("test.arff", "A,B", "40,1,A\n");
		assertEquals(0.0, new WekaClassifier().OneNN(train, test), 0);
		assertEquals(1.0, new WekaClassifier().IB1(train, test).correct(), 0);
	}

	@Test
	public void IBkLabelsByNameElseDefault() throws Exception {
		IBk model = new IBk();
		model.buildClassifier(new ReadArff().ArffFileReader(arff("train.arff", "A,B", "0,0,A\n10,10,B\n")));
		// the test header orders the labels otherwise and lacks A
		String test = arff("test.arff", "B,BG", "9,9,B\n1,1,B\n11,10,BG\n");
		// (9,9) is nearest B. (1,1) is nearest A, which the test header lacks, so it gets the
		// default BG. (11,10) is predicted B.
		Instances res = new WekaClassifier().IBk(model, 1, test, 0, "BG");
		assertEquals(3, res.numInstances());
		assertEquals("B", res.instance(0).stringValue(res.classIndex()));
		assertEquals("BG", res.instance(1).stringValue(res.classIndex()));
		assertEquals("B", res.instance(2).stringValue(res.classIndex()));
		assertEquals(11.0, res.instance(2).value(0), 0);
	}
}
