// Stand-in for com.touchgraph.graphlayout.GLPanel of the TouchGraph GraphLayout library (not
// served by any registry), in the form the project calls it: a panel that reads a graph in the
// project's .g text form ("v id label" nodes, "d|u src tgt label" edges, "%" comments) and draws
// its nodes on a circle, its edges (arrows when directed) and all labels.
package com.touchgraph.graphlayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import javax.swing.JPanel;

public class GLPanel extends JPanel {

	/** node id -> label, in file order */
	private LinkedHashMap<String, String> nodes = new LinkedHashMap<String, String>();
	/** edges as {source id, target id, label, "d" or "u"} */
	private ArrayList<String[]> edges = new ArrayList<String[]>();

	public GLPanel(String gFile) throws TGException {
		setBackground(Color.white);
		try {
			BufferedReader in = new BufferedReader(new FileReader(gFile));
			String line;
			while ((line = in.readLine()) != null) {
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("v") && t.length >= 2)
					nodes.put(t[1], t.length > 2 ? t[2] : "");
				else if ((t[0].equals("d") || t[0].equals("u")) && t.length >= 3) {
					edges.add(new String[] { t[1], t[2], t.length > 3 ? t[3] : "", t[0] });
				}
			}
			in.close();
		} catch (IOException e) {
			throw new TGException("Cannot read graph file " + gFile + ": " + e.getMessage());
		}
		// edges may name nodes that have no "v" line: they are drawn with an empty label
		for (String[] e : edges)
			for (int k = 0; k < 2; k++)
				if (!nodes.containsKey(e[k]))
					nodes.put(e[k], "");
	}

	protected void paintComponent(Graphics g0) {
		super.paintComponent(g0);
		Graphics2D g = (Graphics2D) g0;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g.getFontMetrics();
		int w = getWidth(), h = getHeight();
		double r = Math.max(10, Math.min(w, h) / 2.0 - 50);
		Hashtable<String, double[]> pos = new Hashtable<String, double[]>();
		int n = nodes.size(), i = 0;
		for (String id : nodes.keySet()) {
			double a = 2 * Math.PI * i++ / Math.max(1, n) - Math.PI / 2;
			pos.put(id, new double[] { w / 2.0 + (n > 1 ? r * Math.cos(a) : 0), h / 2.0 + (n > 1 ? r * Math.sin(a) : 0) });
		}
		// several edges between one pair of nodes get their labels one under the other
		Hashtable<String, Integer> seen = new Hashtable<String, Integer>();
		for (String[] e : edges) {
			double[] p = pos.get(e[0]), q = pos.get(e[1]);
			String key = e[0].compareTo(e[1]) < 0 ? e[0] + " " + e[1] : e[1] + " " + e[0];
			int k = seen.containsKey(key) ? seen.get(key) : 0;
			seen.put(key, k + 1);
			g.setColor(Color.gray);
			g.setStroke(new BasicStroke(1.2f));
			double lx, ly;
			if (e[0].equals(e[1])) {
				g.drawOval((int) p[0] - 10, (int) p[1] - 34, 20, 24);
				lx = p[0] + 12;
				ly = p[1] - 30;
			} else {
				g.drawLine((int) p[0], (int) p[1], (int) q[0], (int) q[1]);
				if (e[3].equals("d"))
					drawArrow(g, p, q);
				lx = (p[0] + q[0]) / 2;
				ly = (p[1] + q[1]) / 2;
			}
			g.setColor(new Color(200, 90, 0));
			g.drawString(e[2], (int) lx - fm.stringWidth(e[2]) / 2, (int) ly + k * fm.getHeight());
		}
		for (String id : nodes.keySet()) {
			double[] p = pos.get(id);
			String s = nodes.get(id);
			int bw = fm.stringWidth(s) + 12, bh = fm.getHeight() + 6;
			g.setColor(new Color(65, 105, 225));
			g.fillRoundRect((int) p[0] - bw / 2, (int) p[1] - bh / 2, bw, bh, 8, 8);
			g.setColor(Color.white);
			g.drawString(s, (int) p[0] - bw / 2 + 6, (int) p[1] + fm.getAscent() / 2 - 1);
		}
	}

	/** arrow head near the target, outside the target's box */
	private void drawArrow(Graphics2D g, double[] p, double[] q) {
		double a = Math.atan2(q[1] - p[1], q[0] - p[0]);
		double d = Math.hypot(q[0] - p[0], q[1] - p[1]);
		double back = Math.min(18, d / 2);
		double x = q[0] - back * Math.cos(a), y = q[1] - back * Math.sin(a);
		int[] xs = { (int) x, (int) (x - 9 * Math.cos(a - 0.4)), (int) (x - 9 * Math.cos(a + 0.4)) };
		int[] ys = { (int) y, (int) (y - 9 * Math.sin(a - 0.4)), (int) (y - 9 * Math.sin(a + 0.4)) };
		g.fillPolygon(xs, ys, 3);
	}
}
