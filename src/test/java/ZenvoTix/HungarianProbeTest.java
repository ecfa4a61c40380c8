/*
 * Checks an assignment solver and a probe cost measure. The two solver tests compare the chosen
 * row-column pairs with a known optimum and with an exhaustive search over every permutation of
 * small random matrices. The probe test builds probes from a label and two lists of edge names,
 * then checks the cost between them. The total helper prices a result, brute gives the true
 * minimum, and probe fills in a Probe.
 */
package ZenvoTix;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class HungarianProbeTest {

	/**
	 * Adds c[row][column] over the returned pairs; it does not check that columns are distinct,
	 * which the random test asserts separately.
	 */
	private static double total(double[][] c, Hungarian.RowColumnPair[] res) {
		double s = 0;
		for (Hungarian.RowColumnPair p : res)
			s += c[p.row][p.column];
		return s;
	}

	/** smallest total over all permutations */
	private static double brute(double[][] c, int i, boolean[] used) {
		// Every row has a column, so no cost remains.
		if (i == c.length)
			return 0;
		double best = Double.POSITIVE_INFINITY;
		// used marks the columns taken by earlier rows; clearing it after the recursive call lets
		// later branches reuse the column, so n rows cost n! branches.
		for (int j = 0; j < c.length; j++)
			if (!used[j]) {
				used[j] = true;
				best = Math.min(best, c[i][j] + brute(c, i + 1, used));
				used[j] = false;
			}
		return best;
	}

	@Test
	public void solveFindsTheKnownOptimumSortedByRowAndKeepsTheMatrix() {
		// The expected optimum is row 0 to column 1 (2), row 1 to column 0 (6), row 2 to column 2
		// (1) and row 3 to column 3 (4), a total of 13.
		double[][] c = { { 9, 2, 7, 8 }, { 6, 4, 3, 7 }, { 5, 8, 1, 8 }, { 7, 6, 9, 4 } };
		// Each row is copied separately, because a plain c.clone() would share the rows and could
		// not show that solve leaves the matrix unchanged.
		double[][] copy = new double[4][];
		for (int i = 0; i < 4; i++)
			copy[i] = c[i].clone();
		Hungarian.RowColumnPair[] res = new Hungarian(4, c).solve();
		int[] cols = new int[4];
		for (int i = 0; i < 4; i++) {
			// Pair i must hold row i, so the result is indexed by row.
			assertEquals(i, res[i].row);
			cols[i] = res[i].column;
		}
		assertArrayEquals(new int[] { 1, 0, 2, 3 }, cols);
		assertEquals(13, total(c, res), 1e-9);
		assertTrue(Arrays.deepEquals(copy, c));
	}

	@Test
	public void solveMatchesExhaustiveSearchOnRandomMatricesWithTiesAndEmptyMatrix() {
		// The fixed seed makes the 30 matrices the same on every run.
		Random r = new Random(7);
		for (int t = 0; t < 30; t++) {
			// n stays between 1 and 6, so brute tries at most 720 permutations.
			int n = 1 + r.nextInt(6);
			double[][] c = new double[n][n];
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					c[i][j] = r.nextInt(4) * 0.5; // many equal costs, as probe costs are
			Hungarian.RowColumnPair[] res = new Hungarian(n, c).solve();
			boolean[] col = new boolean[n];
			for (Hungarian.RowColumnPair p : res) {
				assertFalse(col[p.column]);
				col[p.column] = true;
			}
			// Only totals are compared, because with tied costs several assignments can be
			// optimal.
			assertEquals(brute(c, 0, new boolean[n]), total(c, res), 1e-9);
		}
		assertEquals(0, new Hungarian(0, new double[0][0]).solve().length);
	}

	private static Probe probe(String v, String[] in, String[] out) {
		Probe p = new Probe();
		p.V = v;
		p.Hin.addAll(Arrays.asList(in));
		p.Hout.addAll(Arrays.asList(out));
		return p;
	}

	@Test
	public void probeCostIsHistogramDifferenceOverSizesHalvedPlusHalfForLabel() {
		Probe a = probe("head", new String[] { "overlap", "during" }, new String[] { "overlap" });
		Probe b = probe("head", new String[] { "overlap" }, new String[] { "overlap" });
		// The only difference is one during edge; 1 over the 3 edges of the larger probe, halved,
		// gives 1/6.
		assertEquals(1.0 / 3 / 2, a.Cost(b), 1e-9);
		// the labels of both probes are counted: the cost is the same both ways
		assertEquals(1.0 / 3 / 2, b.Cost(a), 1e-9);
		// All 3 of a's edges are missing from the empty probe: 3/3/2 = 0.5, with no label term
		// because the labels match.
		assertEquals(3.0 / 3 / 2, probe("head", new String[] {}, new String[] {}).Cost(a), 1e-9);
		assertEquals(0, a.Cost(a), 1e-9);
		Probe c = probe("hand", new String[] {}, new String[] {});
		Probe d = probe("foot", new String[] {}, new String[] {});
		assertEquals(0.5, c.Cost(d), 1e-9); // no edges at all: no division by zero
		// Both the label term 0.5 and the edge term 3/3/2 = 0.5 apply, giving 1.0.
		assertEquals(0.5 + 3.0 / 3 / 2, a.Cost(probe("foot", new String[] {}, new String[] {})), 1e-9);
		Probe e = probe("x", new String[] { "a" }, new String[] { "b" });
		// None of the four edge names is shared, so the difference is 4 over 2 edges, halved to 1;
		// with the label term the total is 1.5, so the edge term alone can exceed 0.5.
		assertEquals(0.5 + 4.0 / 2 / 2, e.Cost(probe("y", new String[] { "c" }, new String[] { "d" })), 1e-9);
	}
}
