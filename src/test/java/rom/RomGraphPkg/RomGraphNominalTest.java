/*
 * Covers RomGraphNominal. main converts a DOT file into the .g text format, the .g reader takes
 * comments and short lines, and XML files round-trip. The probing distances are checked against
 * both fingerprint extractions, edges are deleted and added again, and file names are kept through
 * copies, mutation and crossover. path builds the three-node directed chain a -x-> b -y-> c that
 * several tests start from.
 */
package rom.RomGraphPkg;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RomGraphNominalTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.getPath();
	}

	/** A path graph a-x->b-y->c. */
	private RomGraphNominal path() {
		// The XML test reads back 4 as the graph id, "cl" as the class and true as directed.
		RomGraphNominal g = new RomGraphNominal(true, 4, "cl");
		g.AddNode(new RomNodeNominal(1, "a"));
		g.AddNode(new RomNodeNominal(2, "b"));
		g.AddNode(new RomNodeNominal(3, "c"));
		g.AddEdge(new RomEdgeNominal(1, 2, "x"));
		g.AddEdge(new RomEdgeNominal(2, 3, "y"));
		return g;
	}

	@Test
	public void mainConvertsTheExampleDotToG() throws Exception {
		// the program reads and writes these names in the working directory
		File dot = new File(".\\exampleuser\\graph.dot");
		File g = new File(".\\exampleuser\\graph.g");
		// Edge labels carry a weight, as in "(a,0.5)", and the expected .g lines keep only the
		// name a.
		Files.write(dot.toPath(), ("digraph G {\n 1 [label=\"p\"];\n 2 [label=\"q\"];\n 3 [label=\"r\"];\n"
				+ "1 ->2 [label=\"(a,0.5)\"];\n2 ->3 [label=\"(b,1)\"];\n}\n").getBytes("UTF-8"));
		try {
			RomGraphNominal.main(new String[0]);
			String out = new String(Files.readAllBytes(g.toPath()), "UTF-8");
			// Every node comes out as "S" whatever its DOT label.
			assertTrue(out, out.contains("v  1 S\n") && out.contains("v  3 S\n"));
			assertTrue(out, out.contains("  1 2 a\n") && out.contains("  2 3 b\n"));
			RomGraphNominal back = new RomGraphNominal(1, "Rom", g.getPath());
			assertEquals(3, back.GetNbNodes());
			assertEquals(2, back.GetNbedges());
		} finally {
			dot.delete();
			g.delete();
		}
	}

	@Test
	public void gReaderSkipsCommentsAndStopsAtAShortLine() throws Exception {
		// The blank line ends reading, so node 3 is never seen; the "u" edge line comes after the
		// "d" one and leaves the graph undirected.
		String f = write("t.g", "% made by hand\nv  1 A\n% second comment\nv 2 B\nd  1 2 x\nu 2 1 y\n\nv  3 C\n");
		RomGraphNominal g = new RomGraphNominal(7, "k", f);
		assertEquals(2, g.GetNbNodes());
		assertEquals(2, g.GetNbedges());
		assertEquals("B", g.GetNodeFromIdNode(2).GetLabel());
		assertFalse("the last edge line decides", g.Directed);
		// The same valid node line read from a .txt file yields no nodes.
		assertEquals(0, new RomGraphNominal(7, "k", write("t.txt", "v  1 A\n")).GetNbNodes());
	}

	@Test
	public void xmlRoundTripKeepsNodesEdgesAndHeader() throws Exception {
		RomGraphNominal g = path();
		String f = new File(tmp.getRoot(), "sub/g.xml").getPath();
		g.WriteXmlFormat(f);
		RomGraphNominal r = new RomGraphNominal(f);
		assertEquals(4, r.GetIdGraph());
		assertEquals("cl", r.GetGraphClass());
		assertTrue(r.Directed);
		assertEquals(3, r.GetNbNodes());
		assertEquals(2, r.GetNbedges());
		// EdgeSignatures holds two entries per edge.
		assertEquals(2, r.EdgeSignatures.size() / 2);
		assertEquals(0.0, r.Distance(g, 0), 0);
		// a plain file name, without a folder part, is written in the working directory
		File plain = new File("RomGraphNominalTest.xml");
		try {
			g.WriteXmlFormat(plain.getPath());
			assertEquals(2, new RomGraphNominal(plain.getPath()).GetNbedges());
		} finally {
			plain.delete();
		}
	}

	@Test
	public void distanceIsZeroForACopySymmetricAndRepeatable() {
		RomGraphNominal g = path();
		RomGraphNominal c = g.GetACopy();
		RomGraphNominal h = path();
		// h differs from g by a relabelled first node and an extra edge 3 -> 1.
		h.GetNodeFromIndex(0).SetLabel("z");
		h.AddEdge(new RomEdgeNominal(3, 1, "x"));
		// Extracting twice must give the same fingerprint as the single extraction on the copy, or
		// the distance to c would not be 0.
		g.ExtractFingerPrint();
		g.ExtractFingerPrint();
		c.ExtractFingerPrint();
		h.ExtractFingerPrint();
		assertEquals(0.0, g.Distance(c, RomGraphNominal.GraphProbingMethod), 0);
		double d = g.Distance(h, "GraphProbing");
		assertTrue(d > 0);
		// The distance must be symmetric, and method 0 must agree with the "GraphProbing" name.
		assertEquals(d, h.Distance(g, "GraphProbing"), 0);
		assertEquals(d, g.Distance(h, 0), 0);
		assertEquals(9999, g.Distance(h, 1), 0);
		g.ExtractFingerPrint3();
		g.ExtractFingerPrint3();
		c.ExtractFingerPrint3();
		assertEquals(0.0, g.Distance(c, "GraphProbing"), 0);
		// After two extractions the counts under these two keys must add up to 2.
		assertEquals(2, ((Integer) g.Probe1In.get("[Empty]")).intValue() + ((Integer) g.Probe1In.get("[Empty, x]")).intValue());
	}

	@Test
	public void edgeAddedAfterADeletionKeepsTheLiveEdges() throws Exception {
		RomGraphNominal g = path();
		g.AddEdge(new RomEdgeNominal(3, 1, "w"));
		// Ids 0, 1 and 2 exist before index 0 is deleted; the new edge gets id 3 rather than
		// reusing a freed id, and w keeps id 2.
		g.DeleteEdge(0);
		RomEdgeNominal e = new RomEdgeNominal(1, 3, "v");
		g.AddEdge(e);
		assertEquals(3, g.GetNbedges());
		assertEquals("w", g.GetEdgeFromIdEdge(2).GetLabel());
		assertEquals(3, e.GetEdgeId());
		g.ModifyLabelEdgeFromIndex(0, "m");
		assertEquals("m", g.GetEdgeFromIndex(0).GetLabel());
	}

	@Test
	public void copiesAndChildrenKeepFileNames() throws Exception {
		RomGraphNominal g = new RomGraphNominal(1, "cls", write("p.g", "v  0 A\nv  1 B\nv  2 A\nd  0 1 x\nd  1 2 y\n"));
		assertEquals(g.GetFileName(), g.GetACopy().GetFileName());
		Hashtable mut = new Hashtable();
		mut.put("DeleteNode", "");
		RomGraphNominal child = g.Mutation(mut);
		// The mutated child is named from the class plus 1 and loses one node, while the parent
		// keeps all 3.
		assertEquals("cls1", child.GetFileName());
		assertEquals(2, child.GetNbNodes());
		assertEquals(3, g.GetNbNodes());
		// Crossing a graph with its own copy must give only non-empty children named cls1.
		Enumeration en = g.CrossOver(g.GetACopy()).elements();
		while (en.hasMoreElements()) {
			RomGraphNominal x = (RomGraphNominal) en.nextElement();
			assertEquals("cls1", x.GetFileName());
			assertTrue(x.GetNbNodes() > 0);
		}
	}

	@Test
	public void crossOverKeepsTheEndsOfTheEdgesItTakes() throws Exception {
		RomGraphNominal g1 = new RomGraphNominal(true, 1, "c");
		g1.AddNode(new RomNodeNominal(0, "p"));
		g1.AddNode(new RomNodeNominal(1, "q"));
		RomGraphNominal g2 = new RomGraphNominal(true, 2, "c");
		g2.AddNode(new RomNodeNominal(1, "a"));
		g2.AddNode(new RomNodeNominal(2, "b"));
		g2.AddNode(new RomNodeNominal(3, "c"));
		g2.AddEdge(new RomEdgeNominal(1, 2, "ab"));
		// the half {1, 2} of g2 joins node 0 of g1, and its nodes become 2 -> 1 then 1 -> 2
		for (int k = 0; k < 20; k++) {
			Enumeration en = g1.CrossOver(g2.GetACopy()).elements();
			while (en.hasMoreElements()) {
				RomGraphNominal x = (RomGraphNominal) en.nextElement();
				Enumeration ee = x.LstEdge.elements();
				while (ee.hasMoreElements()) {
					RomEdgeNominal e = (RomEdgeNominal) ee.nextElement();
					assertEquals("a", x.GetNodeFromIdNode(e.GetIdSource()).GetLabel());
					// b, or a node of g1 when b stayed in the other half
					assertNotEquals("a", x.GetNodeFromIdNode(e.GetIdTarget()).GetLabel());
				}
			}
		}
	}
}
