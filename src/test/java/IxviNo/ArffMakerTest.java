/*
 * Writes the same three rows of two values through the array, array-with-names and list
 * constructors of ArffMaker. Each file is read back with ReadArff to check that the class is the
 * third attribute and the values come back unchanged.
 */
package IxviNo;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.core.Instances;

public class ArffMakerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void threeFormsReadBackWithClassLast() throws Exception {
		double[][] vals = { { 1.5, 2 }, { 3, 4 }, { 5, 6.25 } };
		String rows = new File(tmp.getRoot(), "rows.arff").getPath();
		// Without names, each row becomes its own class: there are three classes, and row 2 reads
		// back with label 2.
		new ArffMaker(vals, rows);
		Instances d = new ReadArff().ArffFileReader(rows);
		assertEquals(3, d.numAttributes());
		assertEquals(2, d.classIndex());
		assertEquals(3, d.numClasses());
		assertEquals(6.25, d.instance(2).value(1), 0);
		assertEquals("2", d.instance(2).stringValue(2));

		String named = new File(tmp.getRoot(), "named.arff").getPath();
		// Names a, b, a give two classes, with row 1 labelled b.
		new ArffMaker(vals, new String[] { "a", "b", "a" }, named);
		d = new ReadArff().ArffFileReader(named);
		assertEquals(2, d.classIndex());
		assertEquals(2, d.numClasses());
		assertEquals("b", d.instance(1).stringValue(d.classIndex()));
		assertEquals(3.0, d.instance(1).value(0), 0);

		String listed = new File(tmp.getRoot(), "listed.arff").getPath();
		new ArffMaker(new ArrayList<double[]>(Arrays.asList(vals)), new ArrayList<String>(Arrays.asList("x", "y", "z")), listed);
		d = new ReadArff().ArffFileReader(listed);
		assertEquals(3, d.numInstances());
		assertEquals("z", d.instance(2).stringValue(d.classIndex()));
		assertEquals(1.5, d.instance(0).value(0), 0);
	}
}
