/*
 * Tests GraphMatching, which matches two labelled graphs node to node. It reports a mean assigned
 * cost in dist, the assignment rows in res, and an error graph of mismatched nodes in gerror. Two
 * private fields, a mapping graph and a results table, are read by reflection. Inputs are builders
 * that mirror main, a .g file loaded twice, and two hand-built four-node chains.
 */
package ZenvoTix;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import PriroMex.Tableresults;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

public class GraphMatchingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** the built-in G1 and G2 of GraphMatching.main */
	static RomGraphNominal g1() {
		// Two nodes, head and foot, with edges from foot to head labelled overlap and during, and
		// from head to foot labelled overlap.
		RomGraphNominal g1 = new RomGraphNominal(true);
		g1.AddNode(new RomNodeNominal(14, "head"));
		g1.AddNode(new RomNodeNominal(11, "foot"));
		g1.AddEdge(new RomEdgeNominal(11, 14, "overlap"));
		g1.AddEdge(new RomEdgeNominal(11, 14, "during"));
		g1.AddEdge(new RomEdgeNominal(14, 11, "overlap"));
		return g1;
	}

	/**
	 * Like g1 plus a hand node with a during edge into head, so head in g2 has one more during
	 * in-edge.
	 */
	static RomGraphNominal g2() {
		RomGraphNominal g2 = new RomGraphNominal(true);
		g2.AddNode(new RomNodeNominal(1, "hand"));
		g2.AddNode(new RomNodeNominal(14, "head"));
		g2.AddNode(new RomNodeNominal(11, "foot"));
		g2.AddEdge(new RomEdgeNominal(11, 14, "overlap"));
		g2.AddEdge(new RomEdgeNominal(11, 14, "during"));
		g2.AddEdge(new RomEdgeNominal(1, 14, "during"));
		g2.AddEdge(new RomEdgeNominal(14, 11, "overlap"));
		return g2;
	}

	@Test
	public void builtInGraphsGiveMeanAssignedCostAndMappingGraph() throws Exception {
		GraphMatching GM = new GraphMatching(g1(), g2());
		// head-head 0.125 (one more "during" in-edge), foot-foot 0, the dummy row 1.0
		assertEquals((0.125 + 0 + 1.0) / 3, GM.dist, 1e-9);
		assertEquals(3, GM.res.length);
		// No matched pair differs in label here, and the error graph is expected to be empty.
		assertEquals(0, GM.gerror.GetNbNodes());
		RomGraphNominal gMap = (RomGraphNominal) field(GM, "gMap");
		// 5 nodes are g1's 2 and g2's 3; the edges are g1's 3, g2's 4, and 2 more whose labels
		// carry the two mapping costs checked below.
		assertEquals(5, gMap.GetNbNodes());
		assertEquals(3 + 4 + 2, gMap.GetNbedges());
		// what main writes and the graph windows read back
		String f = new File(tmp.getRoot(), "gMaptouch.g").getPath();
		gMap.WriteGFormat(f);
		String s = new String(Files.readAllBytes(new File(f).toPath()));
		assertTrue(s.contains("Mapping_cost_0.125") && s.contains("Mapping_cost_0.0"));
	}

	@Test
	public void graphReadFromGFileMatchedWithItselfIsAtDistanceZero() throws Exception {
		File f = tmp.newFile("a.g");
		// Three nodes a, b and c joined in a cycle.
		Files.write(f.toPath(), "v  1 a\nv  2 b\nv  3 c\nu  1 2 x\nu  2 3 y\nu  3 1 x\n".getBytes());
		RomGraphNominal g = new RomGraphNominal(0, "", f.getPath());
		// The same file read twice, with a different first constructor argument, must give
		// distance 0 and each row assigned in order.
		GraphMatching GM = new GraphMatching(g, new RomGraphNominal(2, "", f.getPath()));
		assertEquals(0, GM.dist, 0);
		assertEquals(0, GM.gerror.GetNbNodes());
		for (int i = 0; i < GM.res.length; i++)
			assertEquals(i, GM.res[i].row);
	}

	@Test
	public void errorGraphKeepsMismatchedNodesAndOnlyEdgesBetweenThem() throws Exception {
		RomGraphNominal a = new RomGraphNominal(true), b = new RomGraphNominal(true);
		// Labels agree at ids 0 and 1 and differ at 2 and 3.
		String[] la = { "p", "q", "r", "s" }, lb = { "p", "q", "X", "Y" };
		for (int i = 0; i < 4; i++) {
			a.AddNode(new RomNodeNominal(i, la[i]));
			b.AddNode(new RomNodeNominal(i, lb[i]));
		}
		// Both graphs are the chain 0-1-2-3 with every edge labelled t.
		int[][] e = { { 0, 1 }, { 1, 2 }, { 2, 3 } };
		for (int[] x : e) {
			a.AddEdge(new RomEdgeNominal(x[0], x[1], "t"));
			b.AddEdge(new RomEdgeNominal(x[0], x[1], "t"));
		}
		GraphMatching GM = new GraphMatching(a, b);
		assertEquals(2, GM.gerror.GetNbNodes());
		assertNotNull(GM.gerror.GetNodeFromIdNode(2));
		assertNotNull(GM.gerror.GetNodeFromIdNode(3));
		// r->s is kept once, q->r is dropped with q
		assertEquals(1, GM.gerror.GetNbedges());
		for (Object o : GM.gerror.LstEdge.values()) {
			RomEdgeNominal x = (RomEdgeNominal) o;
			assertEquals(2, x.GetIdSource());
			assertEquals(3, x.GetIdTarget());
		}
	}

	/** Runs only with a display: the mapping table main opens. */
	@Test
	public void tableresultsShowsTheMappingTable() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		GraphMatching GM = new GraphMatching(g1(), g2());
		String[][] data = (String[][]) field(GM, "data");
		Tableresults t = new Tableresults(data[0], data);
		JTable table = find(t.getContentPane());
		assertTrue(t.isVisible());
		assertEquals(data.length, table.getRowCount());
		// The last row's first cell shows the same 0.375 computed in the first test.
		assertEquals("Distance(g1,g2)=  0.375", table.getValueAt(data.length - 1, 0));
		t.dispose();
	}

	/** the private tables main hands to its windows */
	private static Object field(GraphMatching GM, String name) throws Exception {
		// Throws if GraphMatching has no field of that name.
		java.lang.reflect.Field f = GraphMatching.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(GM);
	}

	private static JTable find(Container c) {
		// Depth-first search returning the first JTable; a match inside a child is found again by
		// a second identical call.
		for (Component k : c.getComponents()) {
			if (k instanceof JTable)
				return (JTable) k;
			if (k instanceof Container && find((Container) k) != null)
				return find((Container) k);
		}
		return null;
	}
}
