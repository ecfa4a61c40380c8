/*
 * Clusters six one-value rows, three near 2 and three near 101, through the three KmeansCluster
 * forms. These return centroids, a cluster count with a labelled file, or one cluster id per row.
 * A second test checks that the count EMCluster returns matches the distinct labels it writes for
 * twelve two-value points.
 */
package IxviNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import weka.core.Instances;

public class WekaClusterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final double[][] VALS = { { 1 }, { 2 }, { 3 }, { 100 }, { 101 }, { 102 } };

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void kmeansFormsGiveCentroidsAndLabels() throws Exception {
		String arff = path("data.arff");
		new ArffMaker(VALS, arff);
		ArrayList centroids = new WekaCluster().KmeansCluster(arff, 2);
		assertEquals(2, centroids.size());
		double[] c0 = (double[]) centroids.get(0), c1 = (double[]) centroids.get(1);
		assertEquals(1, c0.length);
		// The centroids are 2 and 101 in either order, so their sum is 103 and their distance 99.
		assertEquals(103.0, c0[0] + c1[0], 1e-9);
		assertEquals(99.0, Math.abs(c0[0] - c1[0]), 1e-9);

		assertEquals(2, new WekaCluster().KmeansCluster(arff, path("out.arff"), 2));
		Instances out = new ReadArff().ArffFileReader(path("out.arff"));
		assertEquals(6, out.numInstances());
		// Rows 0..2 must share one label and rows 3..5 another.
		assertEquals(out.instance(0).classValue(), out.instance(2).classValue(), 0);
		assertEquals(out.instance(3).classValue(), out.instance(5).classValue(), 0);
		assertNotEquals(out.instance(0).classValue(), out.instance(3).classValue(), 0);

		// The test creates no sub folder before this call.
		double[] ids = new WekaCluster().KmeansCluster(path("sub/made.arff"), VALS, 2);
		assertArrayEquals(new double[] { ids[0], ids[0], ids[0], ids[3], ids[3], ids[3] }, ids, 0);
		assertNotEquals(ids[0], ids[3], 0);
	}

	@Test
	public void emCountsTheClustersItWrites() throws Exception {
		ArrayList<double[]> vals = new ArrayList<double[]>();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			// Even i lies near (0,0) and odd i near (50,50); for example, i = 1 gives (50.1,
			// 49.9), so rows 0 and 1 fall in different groups.
			vals.add(new double[] { (i % 2) * 50 + i * 0.1, (i % 2) * 50 - i * 0.1 });
			names.add(i + "");
		}
		new ArffMaker(vals, names, path("features.arff"));
		int n = new WekaCluster().EMCluster(path("features.arff"), path("voc.arff"));
		Instances out = new ReadArff().ArffFileReader(path("voc.arff"));
		HashSet<Double> used = new HashSet<Double>();
		for (int i = 0; i < out.numInstances(); i++)
			used.add(out.instance(i).classValue());
		assertEquals(12, out.numInstances());
		assertEquals(used.size(), n);
		assertNotEquals(out.instance(0).classValue(), out.instance(1).classValue(), 0);
	}
}
