/*
 * Builds a 15x9 label image with labels 1, 2 and 3 in columns of five, plus a source image
 * coloured per column. The first tests check RegionManagerLight's regions, adjacency graph, merge,
 * output images and split. Separate tests rank hand-made regions into size clusters and check the
 * spatial graphs, including after a white region is deleted.
 */
package JalroVel;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;

import org.junit.Test;

import rom.RomGraphPkg.RomNodeNominal;

public class RegionManagerLightTest {

	/** 15x9: labels 1 | 2 | 3 in columns of 5; colours dark red, red, blue. */
	static PlanarImage[] Images() {
		BufferedImage lab = new BufferedImage(15, 9, BufferedImage.TYPE_INT_RGB);
		BufferedImage src = new BufferedImage(15, 9, BufferedImage.TYPE_INT_RGB);
		int[] cols = { 0xb40000, 0xc80000, 0x0000c8 };
		for (int x = 0; x < 15; x++)
			for (int y = 0; y < 9; y++) {
				// The label is written as an RGB integer, so it lands in the blue channel.
				lab.setRGB(x, y, 1 + x / 5);
				src.setRGB(x, y, cols[x / 5]);
			}
		return new PlanarImage[] { PlanarImage.wrapRenderedImage(lab), PlanarImage.wrapRenderedImage(src) };
	}

	@Test
	public void RegionsGraphMergeAndImages() throws Exception {
		PlanarImage[] im = Images();
		RegionManagerLight RM = new RegionManagerLight(im[0], im[1]);
		assertEquals(3, RM.Regions.size());
		// the 2-pixel border is left out: columns 2..4 of the first label, rows 2..6
		assertEquals(15, RM.Regions.get("1").getSize());
		RM.BuildAdjacencyGraph();
		assertTrue(RM.RAG.EdgeSignatures.containsKey("1_2"));
		assertTrue(RM.RAG.EdgeSignatures.containsKey("2_3"));
		assertFalse(RM.RAG.EdgeSignatures.containsKey("1_3"));

		// 1 and 3 are under 20 pixels; 1 is 20 (L1) from 2, 3 is 400 from 2: only 1 goes into 2
		RM.MergeRegionInRAG(20, 50);
		assertEquals(2, RM.Regions.size());
		assertNull(RM.Regions.get("1"));
		// Region 2 had 25 inner pixels (columns 5..9, rows 2..6), and it gains the 15 of region 1.
		assertEquals(40, RM.Regions.get("2").getSize());
		// The weighted red is (15 x 180 + 25 x 200) / 40 = 192.5, which reads back as 0xc1.
		assertEquals(0xc10000, RM.Regions.get("2").getAverageColorFromStaticField().GetIntColor());

		Raster lab = RM.GetSegmentedImageLabel().getAsBufferedImage().getData();
		int[] p = lab.getPixel(3, 4, (int[]) null);
		// The label is rebuilt from the three channels; pixel (3,4) was in region 1 and now reads
		// 2.
		assertEquals(2, p[0] << 16 | p[1] << 8 | p[2]);
		assertEquals(0, lab.getSample(0, 0, 0));
		Raster tc = RM.GetSegmentedImageTrueColour().getAsBufferedImage().getData();
		// The true-colour image keeps the source colour 0xb4 at (3,4), while the binary image
		// below carries the merged average 0xc1.
		assertEquals(0xb4, tc.getSample(3, 4, 0));
		Raster bin = RM.GetSegmentedBinary().getAsBufferedImage().getData();
		assertEquals(0xc1, bin.getSample(3, 4, 0));
	}

	@Test
	public void SplitMakesANewConnectedRegion() throws Exception {
		PlanarImage[] im = Images();
		RegionManagerLight RM = new RegionManagerLight(im[0], im[1]);
		RegionLight r = RM.Regions.get("3");
		int id = RM.SplitAdjacentRegion(RM.RAG, RM.RAG.GetNodeFromIdNode(3), r, 0);
		assertEquals(10, id);
		RegionLight rnew = RM.Regions.get("10");
		assertNotNull(RM.RAG.GetNodeFromIdNode(10));
		// The new region's pixels come out of region 3, so the two together hold its 15 inner
		// pixels.
		assertEquals(15, rnew.getSize() + r.getSize());
		assertTrue(rnew.getSize() > 1 && rnew.getSize() <= 7);
		// the new region starts at the top of the old one
		assertEquals(2, rnew.getBoundingBox().y);
		// a region of 10 pixels or fewer is not split
		assertEquals(-1, RM.SplitAdjacentRegion(RM.RAG, RM.RAG.GetNodeFromIdNode(10), rnew, 0));
	}

	@Test
	public void ClusterSizeRanksRegionsBySize() throws Exception {
		RegionManagerLight RM = new RegionManagerLight(200, 200);
		// Each region is a run of that many pixels on row 10 x i, so sizes 2, 3 and 2 form one
		// group and 40 and 42 the other.
		int[] sizes = { 2, 3, 2, 40, 42 };
		for (int i = 0; i < sizes.length; i++) {
			RegionLight r = new RegionLight();
			for (int k = 0; k < sizes[i]; k++)
				r.AddPixel(new rom.ImageProcessingPkg.PixelLight(k, 10 * i, 0));
			RM.AddRegion(r);
		}
		String dir = "target" + File.separator + "rmlcluster" + File.separator;
		// The returned table is keyed by region index in adding order; the small group gets
		// cluster 0 and the large group cluster 1.
		Hashtable<Integer, Integer> c = RM.ClusterSizeCC(dir, 2);
		assertTrue(new File(dir + "data.arff").exists());
		assertEquals(Integer.valueOf(0), c.get(0));
		assertEquals(Integer.valueOf(0), c.get(1));
		assertEquals(Integer.valueOf(1), c.get(3));
		assertEquals(Integer.valueOf(1), c.get(4));
		// surfaces: 2x1 .. 42x1, the same split
		Hashtable<Integer, Integer> s = RM.ClusterSurfaceCC(dir, 2);
		assertEquals(Integer.valueOf(0), s.get(2));
		assertEquals(Integer.valueOf(1), s.get(4));
	}

	@Test
	public void SpatialGraphsLinkExistingRegions() throws Exception {
		PlanarImage[] im = Images();
		// each region is linked to its nearest other region
		RegionManagerLight RM = new RegionManagerLight(15, 9);
		RM.BuildSpatialGraph(im[0], im[1]);
		assertTrue(RM.SpatialGraph.EdgeSignatures.containsKey("1_2"));
		assertTrue(RM.SpatialGraph.EdgeSignatures.containsKey("3_2"));
		// a deleted white region leaves no node behind for the spatial graph to look up
		RM = new RegionManagerLight(20, 5);
		int[] cols = { 0xffffff, 0x000000, 0x808080 };
		for (int i = 0; i < 3; i++) {
			RegionLight r = new RegionLight();
			for (int k = 0; k < 3; k++)
				r.AddPixel(new rom.ImageProcessingPkg.PixelLight(6 * i + k, 1, cols[i]));
			RM.AddRegion(r);
		}
		RM.DeleteWhiteRegions();
		RM.BuildSpatialGraphFromRAG(1);
		assertNull(RM.RAG.LstNode.get(0));
		assertTrue(RM.SpatialGraph.EdgeSignatures.containsKey("1_2"));
	}
}
