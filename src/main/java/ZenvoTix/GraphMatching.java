/*
 * Matches two labelled graphs node to node: each node becomes a Probe holding its label and the
 * labels of its incoming and outgoing edges. The probes of the two graphs are scored pairwise into
 * a square cost matrix, padded with 1.0 where a partner is missing, and a Hungarian instance
 * solves that matrix into row/column pairs. The constructor runs the whole pipeline and leaves its
 * results in fields: the mean matched cost, a string table for display, a graph of the poorly
 * matched g1 nodes, and a combined graph linking the two inputs with cost-labelled mapping edges.
 * main drives it from dialogs, writes the four graphs to .g files and opens viewers on them.
 */
package ZenvoTix;

import PriroMex.FrameHtmlPanel;
import PriroMex.Tableresults;

import com.touchgraph.graphlayout.GLPanel;
import com.touchgraph.graphlayout.TGException;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import rom.FileManagment.DirectoryManager;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

public class GraphMatching {

	public GraphMatching(RomGraphNominal g1, RomGraphNominal g2) {

		this.g1 = g1;
		this.g2 = g2;
		ArrayList<Probe> P1 = ExtractProbe(g1);
		ArrayList<Probe> P2 = ExtractProbe(g2);

		// ComputeCostMatrixFortDisplay must run before the loop below, because it allocates data,
		// which that loop fills in.
		cost = ComputeCostMatrixFortDisplay(P1, P2);

		Hungarian H = new Hungarian(cost.length, cost);

		res = H.solve();

		dist = 0;
		for (int i = 0; i < res.length; i++) {
			dist += cost[res[i].row][res[i].column];
			// Cells are offset by one because row 0 and column 0 of data hold the probe headers;
			// only the chosen pairs get their cost text, and every other cell stays empty.
			data[res[i].row + 1][res[i].column + 1] = "" + cost[res[i].row][res[i].column];
		}

		// Mean over every pair in res, with dummy pairs counted at 1.0 each; e.g. costs 0, 0.5 and
		// a dummy 1.0 give 1.5 / 3 = 0.5. If res is empty the double division gives NaN.
		dist /= res.length;
		// The last row of data carries the distance in its first cell.
		data[data.length - 1][0] = new String("Distance(g1,g2)=  " + dist);

		gerror = new RomGraphNominal(g1.Directed, 1);

		for (int i = 0; i < res.length; i++) {
			// 0.5 is what a label mismatch alone adds in Probe.Cost, so a pair reaches it when the
			// labels differ, when the edge-label histograms differ enough, or when one side is a
			// dummy costed at 1.0.
			if (cost[res[i].row][res[i].column] >= 0.5) {
				Probe p = null;
				try {
					// P1 is indexed by the position in res; for a position past the end of P1, get
					// throws and the outer catch skips the pair, so no dummy node enters gerror.
					p = P1.get(i);

					RomNodeNominal N = null;
					try {
						N = g1.GetNodeFromIdNode(p.IdNode);

						// Every adjacent edge is copied, including edges to nodes that never enter
						// gerror; the loop below removes those. An edge whose other end is already
						// in gerror was copied from that end.
						Hashtable E = g1.GetAllEdgeAdjacentFromNode(N);
						Enumeration en = E.elements();
						while (en.hasMoreElements()) {
							RomEdgeNominal e = (RomEdgeNominal) en.nextElement();
							if (!gerror.LstNode.containsKey(e.GetIdSource() == N.GetIdNode() ? e.GetIdTarget() : e.GetIdSource()))
								gerror.AddEdge(e.GetACopy(), true);
						}
						gerror.AddNode(N.GetACopy());

					} catch (RomException ex) {
						ex.printStackTrace();
					}

				}
				catch (Exception e) {

				}
			}
		}

		// Drops each copied edge whose source or target did not end up in gerror; a RomException
		// from GetNodeFromIdNode marks the missing end.
		Enumeration E = gerror.LstEdge.elements();
		while (E.hasMoreElements()) {
			RomEdgeNominal e = (RomEdgeNominal) E.nextElement();
			try {
				gerror.GetNodeFromIdNode(e.GetIdSource());
				gerror.GetNodeFromIdNode(e.GetIdTarget());

			} catch (RomException e1) {
				try {
					gerror.DeleteEdge(e.GetEdgeId());
				} catch (RomException e2) {
					e2.printStackTrace();
				}
			}
		}

		// gMap holds both graphs side by side under fresh node ids, so the two id spaces cannot
		// collide.
		gMap = new RomGraphNominal(g1.Directed, 1);

		Hashtable<Integer, Integer> id1 = new Hashtable<Integer, Integer>();
		Enumeration en = g1.LstNode.elements();
		while (en.hasMoreElements()) {
			RomNodeNominal N = (RomNodeNominal) en.nextElement();
			gMap.AddNode(new RomNodeNominal(id1.size(), N.GetLabel()));
			// size() is read before put stores the key, so the stored id equals the one just given
			// to the node; with two g1 nodes the ids are 0 and 1.
			id1.put(N.GetIdNode(), id1.size());
		}

		Hashtable<Integer, Integer> id2 = new Hashtable<Integer, Integer>();
		en = g2.LstNode.elements();
		while (en.hasMoreElements()) {
			RomNodeNominal N = (RomNodeNominal) en.nextElement();
			gMap.AddNode(new RomNodeNominal(id1.size() + id2.size(), N.GetLabel()));
			// g2 ids continue after g1's: with two g1 nodes and three g2 nodes they are 2, 3 and
			// 4.
			id2.put(N.GetIdNode(), id1.size() + id2.size());

		}

		en = g1.LstEdge.elements();
		while (en.hasMoreElements()) {
			RomEdgeNominal e = (RomEdgeNominal) en.nextElement();
			// Edges are rebuilt with the new ids and keep their original labels.
			gMap.AddEdge(new RomEdgeNominal(id1.get(e.GetIdSource()), id1.get(e.GetIdTarget()), e.GetLabel()));
		}

		en = g2.LstEdge.elements();
		while (en.hasMoreElements()) {
			RomEdgeNominal e = (RomEdgeNominal) en.nextElement();
			gMap.AddEdge(new RomEdgeNominal(id2.get(e.GetIdSource()), id2.get(e.GetIdTarget()), e.GetLabel()));
		}

		// Adds one edge from each matched g1 node to its g2 partner, labelled with the pair's
		// cost; pairs with a dummy side throw in P1.get or P2.get and are skipped.
		for (int i = 0; i < res.length; i++) {
			Probe pa = null, pb = null;
			try {
				pa = P1.get(i);
				pb = P2.get(res[i].column);

				RomNodeNominal Na = null, Nb = null;
				try {
					Na = g1.GetNodeFromIdNode(pa.IdNode);
					Nb = g2.GetNodeFromIdNode(pb.IdNode);

					Integer idn1 = id1.get(Na.GetIdNode());
					Integer idn2 = id2.get(Nb.GetIdNode());// target

					RomEdgeNominal e = new RomEdgeNominal(idn1, idn2, new String("Mapping_cost_" + cost[res[i].row][res[i].column]));

					gMap.AddEdge(e, true);

				} catch (RomException e) {

				}

			}

			catch (Exception e) {

			}

		}
	}

	/**
	 * Pads the smaller probe list to the size of the larger so the matrix is square, and as a side
	 * effect allocates data with probe names in row 0 and column 0, dummy_ names for the padding
	 * and empty cells in between. Any pair with a padded side costs 1.0; e.g. 2 probes against 3
	 * give a 3×3 matrix whose row 2 is all 1.0.
	 */
	public double[][] ComputeCostMatrixFortDisplay(ArrayList<Probe> p1, ArrayList<Probe> p2) {

		int max = Math.max(p1.size(), p2.size());

		data = new String[max + 3][max + 1];

		double[][] cost = new double[max][max];

		for (int i = 0; i < max; i++) {
			Probe a = null;
			try {
				a = p1.get(i);
				data[i + 1][0] = a.toString();
			} catch (Exception e) {
				data[i + 1][0] = new String("dummy_" + i);
				;
			}

			for (int j = 0; j < max; j++) {
				Probe b = null;
				try {
					b = p2.get(j);
					// Column headers are rewritten on every row pass, always with the same values.
					data[0][j + 1] = b.toString();
				} catch (Exception e) {
					data[0][j + 1] = new String("dummy_" + j);
					;
				}
				if (a != null && b != null) {
					double d = a.Cost(b);
					cost[i][j] = d;
					data[i + 1][j + 1] = "";
				} else
				// Fill dummy penalty
				{
					cost[i][j] = 1.0;
					data[i + 1][j + 1] = "";
				}
			}

		}

		return cost;
	}

	/**
	 * Computes the same padded matrix as ComputeCostMatrixFortDisplay without touching data.
	 */
	public double[][] ComputeCostMatrix(ArrayList<Probe> p1, ArrayList<Probe> p2) {

		int max = Math.max(p1.size(), p2.size());

		double[][] cost = new double[max][max];

		for (int i = 0; i < max; i++) {
			Probe a = null;
			try {
				a = p1.get(i);
			} catch (Exception e) {

			}

			for (int j = 0; j < max; j++) {
				Probe b = null;
				try {
					b = p2.get(j);
				} catch (Exception e) {

				}
				if (a != null && b != null) {
					double d = a.Cost(b);
					cost[i][j] = d;
				} else
				// Fill dummy penalty
				{
					cost[i][j] = 1.0;
				}
			}
		}

		return cost;
	}

	/**
	 * Builds one probe per node, in the order LstNode enumerates them, which also fixes the row or
	 * column order of the cost matrix. A directed graph puts in-edge labels in Hin and out-edge
	 * labels in Hout; an undirected graph puts every adjacent edge label into both.
	 */
	private ArrayList<Probe> ExtractProbe(RomGraphNominal g1) {
		ArrayList<Probe> Probes = new ArrayList<Probe>();

		Enumeration en = g1.LstNode.elements();
		while (en.hasMoreElements()) {
			Probe p = new Probe();
			RomNodeNominal N = (RomNodeNominal) en.nextElement();
			p.IdNode = N.GetIdNode();
			p.V = N.GetLabel();
			if (g1.Directed) {
				Hashtable ein = g1.GetInEdgeAdjacentFromNode(N);
				Enumeration en1 = ein.elements();
				while (en1.hasMoreElements()) {
					RomEdgeNominal E = (RomEdgeNominal) en1.nextElement();
					p.Hin.add(E.GetLabel());
				}

				Hashtable eout = g1.GetOutEdgeAdjacentFromNode(N);
				Enumeration en2 = eout.elements();
				while (en2.hasMoreElements()) {
					RomEdgeNominal E = (RomEdgeNominal) en2.nextElement();
					p.Hout.add(E.GetLabel());
				}

			} else {
				Hashtable ein = g1.GetAllEdgeAdjacentFromNode(N);
				Enumeration en1 = ein.elements();
				while (en1.hasMoreElements()) {
					RomEdgeNominal E = (RomEdgeNominal) en1.nextElement();
					p.Hin.add(E.GetLabel());
					p.Hout.add(E.GetLabel());
				}

			}

			Probes.add(p);

		}

		return Probes;
	}

	/**
	 * Asks for two graph files; a path that does not exist falls back to a small built-in graph,
	 * the second built-in graph being the first plus one extra node and edge.
	 */
	public static void main(String[] args) {
		JOptionPane intro = new javax.swing.JOptionPane();
		intro.showMessageDialog(null, "This is a Graph Matching Method. Mapping between two graphs G1 and G2.");

		JOptionPane guiPan;
		guiPan = new javax.swing.JOptionPane();
		guiPan.showMessageDialog(null, "Choose G1. SubDue file format only (.g)");
		String fg1 = new DirectoryManager().ChooseFileGuiAWT();

		guiPan = new javax.swing.JOptionPane();
		guiPan.showMessageDialog(null, "Choose G2. SubDue file format only");
		String fg2 = new DirectoryManager().ChooseFileGuiAWT();

		RomGraphNominal g2 = null;
		RomGraphNominal g1 = null;

		if (!(new File(fg1)).exists()) {
			g1 = new RomGraphNominal(true);

			g1.AddNode(new RomNodeNominal(14, "head"));
			g1.AddNode(new RomNodeNominal(11, "foot"));

			g1.AddEdge(new RomEdgeNominal(11, 14, "overlap"));
			g1.AddEdge(new RomEdgeNominal(11, 14, "during"));

			g1.AddEdge(new RomEdgeNominal(14, 11, "overlap"));
		} else {
			g1 = new RomGraphNominal(0, "", fg1);
		}

		if (!(new File(fg2)).exists()) {
			g2 = new RomGraphNominal(true);

			g2.AddNode(new RomNodeNominal(1, "hand"));

			g2.AddNode(new RomNodeNominal(14, "head"));
			g2.AddNode(new RomNodeNominal(11, "foot"));

			g2.AddEdge(new RomEdgeNominal(11, 14, "overlap"));
			g2.AddEdge(new RomEdgeNominal(11, 14, "during"));

			g2.AddEdge(new RomEdgeNominal(1, 14, "during"));
			g2.AddEdge(new RomEdgeNominal(14, 11, "overlap"));
		} else {
			g2 = new RomGraphNominal(2, "", fg2);
		}
		GraphMatching GM = new GraphMatching(g1, g2);

		// The viewers below load these files by path, so the writes must come first; the files go
		// to the working directory.
		GM.g1.WriteGFormat("./g1touch.g");
		GM.g2.WriteGFormat("./g2touch.g");
		GM.gerror.WriteGFormat("./gerrortouch.g");
		GM.gMap.WriteGFormat("./gMaptouch.g");

		// Row 0 of data, the g2 probe headers, serves as the column names of the result table.
		String[] col = GM.data[0];
		new Tableresults(col, GM.data);

		try {
			JFrame j1;
			j1 = new javax.swing.JFrame();
			j1.setTitle("Jordan Sample (c): G1");
			j1.setSize(400, 400);
			j1.setVisible(true);
			j1.getContentPane().add(new GLPanel("./g1touch.g"));

			j1 = new javax.swing.JFrame();
			j1.setTitle("Jordan Sample (c): G2");
			j1.setSize(400, 400);
			j1.setVisible(true);
			j1.getContentPane().add(new GLPanel("./g2touch.g"));

			j1 = new javax.swing.JFrame();
			j1.setTitle("Jordan Sample (c): G error");
			j1.setSize(400, 400);
			j1.setVisible(true);
			j1.getContentPane().add(new GLPanel("./gerrortouch.g"));

			j1 = new javax.swing.JFrame();
			j1.setTitle("Jordan Sample (c): G Mapping");
			j1.setSize(400, 400);
			j1.setVisible(true);
			j1.getContentPane().add(new GLPanel("./gMaptouch.g"));
			// About text, shown in an HTML frame after the four graph views.
			String s = "This work must be cited as follow: A graph matching method based on probes assignments"
					+ "<br><br>Abstract:  In this paper, a graph matching method and a distane between attributed graphs are defined. Both approaches are based on graph probes. Probes can be seen as features exctracted from a given graph. They represent a local information. According two graphs G1,G2, the univalent mapping can be expresssed the minimum-weight probe matching between G1 and G2 with respect to the cost function."
					+ "<br><br>To read the article [pdf]: http://hal.archives-ouvertes.fr/hal-00305232/fr/ \n\n"
					+ "<br><br>Contributors (Alphabetic order)<br>Jordan Sample"
					+ "<br><br>Contact :<br>jordan.sample@mail.example";
			new FrameHtmlPanel(s);

		} catch (TGException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mean cost over all assigned pairs, set by the constructor.
	 */
	public double dist;
	/**
	 * Nodes of g1 whose matched cost is at least 0.5, together with the edges among them.
	 */
	public RomGraphNominal gerror;

	/**
	 * Solver output; row indexes g1 probes and column indexes g2 probes.
	 */
	public Hungarian.RowColumnPair[] res;
	private RomGraphNominal g1, g2;
	private double[][] cost;
	/**
	 * Display table of max+3 rows by max+1 columns, allocated in ComputeCostMatrixFortDisplay.
	 */
	private String[][] data;
	/**
	 * g1 and g2 merged under fresh ids, plus one mapping edge per non-dummy pair.
	 */
	private RomGraphNominal gMap;
}
