package JalroVel;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.media.jai.PlanarImage;

import org.junit.Test;

import rom.ImageProcessingPkg.RomColor;
import rom.ImageProcessingPkg.RomPixel;
import rom.RomGraphPkg.RomEdgeNominal;

public class RegionManagerTest {

	static Region Block(int x0, int grey) {
		Region r = new Region();
		for (int x = x0; x < x0 + 3; x++)
			for (int y = 0; y < 3; y++)
				r.AddPixel(new RomPixel(x, y, new RomColor(grey, grey, grey)));
		return r;
	}

	@Test
	public void MergeIgnoresEdgesBackToTheRegion() throws Exception {
		RegionManager RM = new RegionManager(9, 3);
		RM.AddRegion(Block(0, 0));
		RM.AddRegion(Block(3, 100));
		RM.AddRegion(Block(6, 110));
		// a loop left on region 1 by an earlier merge, and its real neighbour 2
		RM.RAG.AddEdge(new RomEdgeNominal(1, 1, "link"));
		RM.RAG.AddEdge(new RomEdgeNominal(1, 2, "link"));
		Region r1 = (Region) RM.Regions.get("1");
		RM.MergeAdjacentRegion(RM.RAG, RM.RAG.GetNodeFromIdNode(1), r1, 50);
		assertNull(RM.Regions.get("1"));
		assertEquals(18, ((Region) RM.Regions.get("2")).getSize());
		assertEquals(9, ((Region) RM.Regions.get("0")).getSize());
		assertEquals(105, ((Region) RM.Regions.get("2")).getAverageColorFromStaticField().GetRed());
		// labels drawn back as the region ids
		int[] lab = new int[27];
		((Region) RM.Regions.get("2")).DrawARegionInABigImageLabel(lab, 9, 3);
		assertEquals(2, lab[3]);
		assertEquals(0, lab[0]);
	}

	/** 15x7: labels 1 | 2 | 3 in columns of 5, sources grey 100, 110, 120. */
	static PlanarImage[] Columns() {
		BufferedImage lab = new BufferedImage(15, 7, BufferedImage.TYPE_INT_RGB);
		BufferedImage src = new BufferedImage(15, 7, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 15; x++)
			for (int y = 0; y < 7; y++) {
				lab.setRGB(x, y, 1 + x / 5);
				src.setRGB(x, y, (100 + 10 * (x / 5)) * 0x010101);
			}
		return new PlanarImage[] { PlanarImage.wrapRenderedImage(lab), PlanarImage.wrapRenderedImage(src) };
	}

	@Test
	public void GraphsLinkTheRegionsOnly() throws Exception {
		PlanarImage[] im = Columns();
		// each region is linked to its nearest other region
		RegionManager RM = new RegionManager(15, 7);
		RM.BuildSpatialGraph(im[0], im[1]);
		assertTrue(RM.SpatialGraph.EdgeSignatures.containsKey("1_2"));
		assertTrue(RM.SpatialGraph.EdgeSignatures.containsKey("3_2"));
		// k + 1 = 3 nearest of 3 regions: all of them
		RM = new RegionManager(im[0], im[1]);
		RM.BuildSpatialGraphFromRAG(2);
		assertTrue(RM.SpatialGraph.EdgeSignatures.containsKey("1_3"));
		// the 2-pixel border belongs to no region and gives no edge
		RM.BuildAdjacencyGraph();
		assertTrue(RM.RAG.EdgeSignatures.containsKey("1_2"));
		assertFalse(RM.RAG.EdgeSignatures.containsKey("1_0"));
	}

	@Test
	public void MergeAndDeletionLeaveNoDanglingNode() throws Exception {
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(new byte[0]));
		try {
			RegionManager RM = new RegionManager(9, 3);
			RM.AddRegion(Block(0, 0));
			RM.AddRegion(Block(3, 100));
			RM.AddRegion(Block(6, 255));
			// an edge towards a node that does not exist is passed over
			RM.RAG.AddEdge(new RomEdgeNominal(0, 7, "link"));
			RM.RAG.AddEdge(new RomEdgeNominal(0, 1, "link"));
			RM.MergeAdjacentRegion(RM.RAG, RM.RAG.GetNodeFromIdNode(0), (Region) RM.Regions.get("0"), 500);
			assertEquals(18, ((Region) RM.Regions.get("1")).getSize());
			// the white region goes from the graphs too
			RM.DeleteWhiteRegions();
			assertNull(RM.RAG.LstNode.get(2));
			RM.BuildSpatialGraphFromRAG(1);
			assertEquals(1, RM.Regions.size());
		} finally {
			System.setIn(in);
		}
	}
}
