// Stand-in for psi.ipl.ImageLineGraph of the psi.ipl image library (not served by any registry):
// the pixel chains of a skeleton (.gom file) and their polygonal approximation.
//
// .gom and .pol files are text: a line "GOM width height" (or "POL width height"), a line with
// the number of chains, then one chain a line: its point count followed by x y of each point.
package psi.ipl;

import java.awt.Point;
import java.awt.image.Raster;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.StringTokenizer;

import javax.media.jai.PlanarImage;

public class ImageLineGraph {

	/**
	 * Splits the skeleton (band 0 equal to 0) into chains of 8-connected pixels running from an
	 * end point or junction to the next one (closed loops start and end on the same pixel, a lone
	 * pixel is a chain of one point) and writes them to base + ".gom".
	 */
	public void imageChaining(PlanarImage skel, String base) {
		Raster r = skel.getData();
		int w = r.getWidth(), h = r.getHeight();
		boolean[] on = new boolean[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				on[y * w + x] = r.getSample(x, y, 0) == 0;
		int[] degree = new int[w * h];
		for (int p = 0; p < on.length; p++)
			if (on[p])
				for (int q : neighbours(on, w, h, p))
					degree[p]++;
		ArrayList<ArrayList<Point>> chains = new ArrayList<ArrayList<Point>>();
		boolean[] visited = new boolean[w * h];
		HashSet<Long> nodeLinks = new HashSet<Long>();
		for (int p = 0; p < on.length; p++) {
			if (!on[p] || degree[p] == 2)
				continue;
			visited[p] = true;
			if (degree[p] == 0) {
				ArrayList<Point> single = new ArrayList<Point>();
				single.add(new Point(p % w, p / w));
				chains.add(single);
			}
			for (int q : neighbours(on, w, h, p)) {
				if (degree[q] != 2) {
					if (nodeLinks.add((long) Math.min(p, q) * w * h + Math.max(p, q)))
						chains.add(trace(on, w, h, degree, visited, p, q));
				} else if (!visited[q])
					chains.add(trace(on, w, h, degree, visited, p, q));
			}
		}
		// What is left are closed loops without end point or junction
		for (int p = 0; p < on.length; p++)
			if (on[p] && !visited[p]) {
				visited[p] = true;
				int q = neighbours(on, w, h, p).get(0);
				ArrayList<Point> loop = trace(on, w, h, degree, visited, p, q);
				loop.add(new Point(p % w, p / w));
				chains.add(loop);
			}
		write(chains, "GOM", w, h, base + ".gom");
	}

	/** Follows the chain start, next, ... through pixels of degree 2 up to a node or a dead end. */
	private ArrayList<Point> trace(boolean[] on, int w, int h, int[] degree, boolean[] visited, int start, int next) {
		ArrayList<Point> chain = new ArrayList<Point>();
		chain.add(new Point(start % w, start / w));
		int prev = start, cur = next;
		while (true) {
			chain.add(new Point(cur % w, cur / w));
			if (degree[cur] != 2)
				break;
			visited[cur] = true;
			int following = -1;
			for (int q : neighbours(on, w, h, cur))
				if (q != prev && (degree[q] != 2 || !visited[q])) {
					following = q;
					break;
				}
			if (following < 0)
				break;
			prev = cur;
			cur = following;
		}
		return chain;
	}

	/** The on 8-neighbours of p, 4-neighbours first. */
	private ArrayList<Integer> neighbours(boolean[] on, int w, int h, int p) {
		ArrayList<Integer> res = new ArrayList<Integer>();
		int x = p % w, y = p / w;
		int[][] order = { { 0, -1 }, { 1, 0 }, { 0, 1 }, { -1, 0 }, { 1, -1 }, { 1, 1 }, { -1, 1 }, { -1, -1 } };
		for (int[] d : order) {
			int nx = x + d[0], ny = y + d[1];
			if (nx >= 0 && ny >= 0 && nx < w && ny < h && on[ny * w + nx])
				res.add(ny * w + nx);
		}
		return res;
	}

	/**
	 * Reads the chains of gomFile and approximates each by a polygon whose vertices are chain
	 * points (Wall and Danielsson: a segment grows while the area between it and the chain,
	 * divided by its length, stays within threshold pixels); writes them to outBase + ".pol".
	 */
	public void wdPolygonisation(String gomFile, int threshold, String outBase) {
		int[] size = new int[2];
		ArrayList<ArrayList<Point>> chains = read(gomFile, size);
		ArrayList<ArrayList<Point>> polygons = new ArrayList<ArrayList<Point>>();
		for (ArrayList<Point> chain : chains) {
			ArrayList<Point> poly = new ArrayList<Point>();
			int start = 0;
			poly.add(chain.get(0));
			while (start < chain.size() - 1) {
				Point p0 = chain.get(start);
				double area = 0;
				int i = start + 1;
				int end = chain.size() - 1;
				for (; i < chain.size(); i++) {
					int x0 = chain.get(i - 1).x - p0.x, y0 = chain.get(i - 1).y - p0.y;
					int x1 = chain.get(i).x - p0.x, y1 = chain.get(i).y - p0.y;
					area += x0 * y1 - x1 * y0;
					double length = Math.sqrt(x1 * x1 + y1 * y1);
					if (Math.abs(area) > threshold * length && i - 1 > start) {
						end = i - 1;
						break;
					}
				}
				poly.add(chain.get(end));
				start = end;
			}
			polygons.add(poly);
		}
		write(polygons, "POL", size[0], size[1], outBase + ".pol");
	}

	private void write(ArrayList<ArrayList<Point>> chains, String kind, int w, int h, String file) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			out.println(kind + " " + w + " " + h);
			out.println(chains.size());
			for (ArrayList<Point> c : chains) {
				StringBuilder sb = new StringBuilder().append(c.size());
				for (Point p : c)
					sb.append(' ').append(p.x).append(' ').append(p.y);
				out.println(sb);
			}
			out.close();
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot write " + file, e);
		}
	}

	private ArrayList<ArrayList<Point>> read(String file, int[] size) {
		ArrayList<ArrayList<Point>> chains = new ArrayList<ArrayList<Point>>();
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			StringTokenizer head = new StringTokenizer(in.readLine());
			head.nextToken();
			size[0] = Integer.parseInt(head.nextToken());
			size[1] = Integer.parseInt(head.nextToken());
			int n = Integer.parseInt(in.readLine().trim());
			for (int c = 0; c < n; c++) {
				StringTokenizer st = new StringTokenizer(in.readLine());
				int count = Integer.parseInt(st.nextToken());
				ArrayList<Point> chain = new ArrayList<Point>();
				for (int i = 0; i < count; i++)
					chain.add(new Point(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken())));
				chains.add(chain);
			}
			in.close();
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + file, e);
		}
		return chains;
	}
}
