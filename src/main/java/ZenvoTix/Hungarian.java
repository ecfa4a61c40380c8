package ZenvoTix;

/**
 * Minimum-cost assignment of a square n x n cost matrix (Hungarian method with row and column
 * potentials, O(n^3)). The matrix passed in is copied and never changed.
 */
public class Hungarian {

	/** One assigned cell: row i goes with column column. */
	public static class RowColumnPair {
		public int row;
		public int column;

		public RowColumnPair(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public String toString() {
			return "(" + row + "," + column + ")";
		}
	}

	private int n;
	private double[][] cost;

	public Hungarian(int n, double[][] cost) {
		this.n = n;
		this.cost = new double[n][];
		for (int i = 0; i < n; i++)
			this.cost[i] = cost[i].clone();
	}

	/**
	 * The minimum-cost assignment, one pair per row, sorted by row (res[i].row == i).
	 */
	public RowColumnPair[] solve() {
		// Arrays are 1-based; column 0 is a virtual column used to start each augmenting path.
		double[] u = new double[n + 1];
		double[] v = new double[n + 1];
		int[] p = new int[n + 1]; // p[j] = row assigned to column j
		int[] way = new int[n + 1];
		for (int i = 1; i <= n; i++) {
			p[0] = i;
			int j0 = 0;
			double[] minv = new double[n + 1];
			boolean[] used = new boolean[n + 1];
			java.util.Arrays.fill(minv, Double.POSITIVE_INFINITY);
			do {
				used[j0] = true;
				int i0 = p[j0], j1 = 0;
				double delta = Double.POSITIVE_INFINITY;
				for (int j = 1; j <= n; j++) {
					if (!used[j]) {
						double cur = cost[i0 - 1][j - 1] - u[i0] - v[j];
						if (cur < minv[j]) {
							minv[j] = cur;
							way[j] = j0;
						}
						if (minv[j] < delta) {
							delta = minv[j];
							j1 = j;
						}
					}
				}
				for (int j = 0; j <= n; j++) {
					if (used[j]) {
						u[p[j]] += delta;
						v[j] -= delta;
					} else
						minv[j] -= delta;
				}
				j0 = j1;
			} while (p[j0] != 0);
			do {
				int j1 = way[j0];
				p[j0] = p[j1];
				j0 = j1;
			} while (j0 != 0);
		}
		RowColumnPair[] res = new RowColumnPair[n];
		for (int j = 1; j <= n; j++)
			res[p[j] - 1] = new RowColumnPair(p[j] - 1, j - 1);
		return res;
	}
}
