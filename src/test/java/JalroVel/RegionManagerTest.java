package JalroVel;

import static org.junit.Assert.*;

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
}
