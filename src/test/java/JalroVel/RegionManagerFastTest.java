package JalroVel;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.media.jai.PlanarImage;
import javax.swing.JProgressBar;

import org.junit.Test;

public class RegionManagerFastTest {

	static PlanarImage Rgb(int w, int h, int[] pix) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		b.setRGB(0, 0, w, h, pix, 0, w);
		return PlanarImage.wrapRenderedImage(b);
	}

	/** 20x12: labels 1 | 2 | 3 (x < 6, x < 12, rest), colours dark red, red, blue. */
	static RegionManagerFast ThreeColumns() {
		int[] lab = new int[240];
		int[] src = new int[240];
		int[] cols = { 0xb40000, 0xc80000, 0x0000c8 };
		for (int i = 0; i < 240; i++) {
			int c = i % 20 < 6 ? 0 : i % 20 < 12 ? 1 : 2;
			lab[i] = c + 1;
			src[i] = cols[c];
		}
		return new RegionManagerFast(Rgb(20, 12, lab), Rgb(20, 12, src));
	}

	@Test
	public void MergeContourAndSvg() throws Exception {
		RegionManagerFast RM = ThreeColumns();
		assertEquals(3, RM.Regions.size());
		assertEquals(72, ((RegionFast) RM.Regions.get("2")).getSize());
		RM.BuilEdgesOfdAdjacencyGraph();
		RM.MergeRegionInRAG(1000, 50);
		assertEquals(2, RM.Regions.size());
		assertEquals(1, RM.Labels[2]);
		RegionFast r1 = (RegionFast) RM.Regions.get("1");
		assertEquals(144, r1.getSize());
		assertEquals(11, r1.getBoundingBox().width - 1);
		Raster lab = RM.GetSegmentedImageLabel().getAsBufferedImage().getData();
		assertEquals(1, lab.getSample(8, 5, 2));
		assertEquals(3, lab.getSample(15, 5, 2));
		Raster tc = RM.GetSegmentedImageTrueColour().getAsBufferedImage().getData();
		assertEquals(0xbe, tc.getSample(8, 5, 0));

		Raster contour = RM.getContourImage().getAsBufferedImage().getData();
		assertEquals(1, contour.getSample(12, 5, 0));
		assertEquals(0, contour.getSample(6, 5, 0));
		assertEquals(0, contour.getSample(16, 5, 0));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		RM.WriteSVG(new PrintStream(out), 0, 0, new JProgressBar());
		String svg = out.toString();
		assertEquals(2, svg.split("<polygon").length - 1);
		assertTrue(svg.contains("<g id=\"3\">"));
		assertTrue(svg.contains("<polygon points=\"12.0,0.0 "));
		assertTrue(svg.contains("fill:#0000c8;"));
		assertTrue(svg.trim().endsWith("</svg>"));
	}

	@Test
	public void BinarySourceCountsAndDeletion() throws Exception {
		// label 1: a diagonal of 10 pixels (box 10x10); label 2: a block 8x8; label 0 elsewhere
		int[] lab = new int[30 * 12];
		int[] bin = new int[30 * 12];
		for (int i = 0; i < 10; i++)
			lab[(i + 1) * 30 + i + 1] = 1;
		for (int x = 15; x < 23; x++)
			for (int y = 2; y < 10; y++)
				lab[y * 30 + x] = 2;
		BufferedImage b = new BufferedImage(30, 12, BufferedImage.TYPE_BYTE_BINARY);
		for (int i = 0; i < lab.length; i++)
			b.getRaster().setSample(i % 30, i / 30, 0, lab[i] > 0 ? 1 : 0);
		RegionManagerFast RM = new RegionManagerFast(Rgb(30, 12, lab), PlanarImage.wrapRenderedImage(b));
		// every pixel of value 1 reads as white, the first one too
		assertEquals(0xffffff, ((RegionFast) RM.Regions.get("2")).getAverageColorFromStaticField().GetIntColor());
		assertEquals(0, ((RegionFast) RM.Regions.get("0")).getAverageColorFromStaticField().GetIntColor());
		// the diagonal has 10 points on a surface of 100
		RM.DeleteFewPointsRegion(50);
		assertNull(RM.Regions.get("1"));
		assertNotNull(RM.Regions.get("2"));

		// nearest links 0-2, 1-0 and 2-0, all longer than 1: regions 2 then 1 go with their
		// edges, which leaves 0 with none; the last region enumerated is checked, not skipped
		RM = new RegionManagerFast(Rgb(30, 12, lab), PlanarImage.wrapRenderedImage(b));
		RM.BuildSpatialGraphFromRAG(1);
		RM.DeleteRegionInSpatialGraph_XY(1);
		assertEquals(1, RM.Regions.size());
		assertNotNull(RM.Regions.get("0"));
	}

	@Test
	public void ZeroBackgroundAndGreySource() throws Exception {
		// label 1 in the last 3x3 corner, label 0 elsewhere: pixels scanned before it keep label 0
		int[] lab = new int[240];
		for (int i = 0; i < 240; i++)
			lab[i] = i % 20 > 16 && i / 20 > 8 ? 1 : 0;
		RegionManagerFast RM = new RegionManagerFast(Rgb(20, 12, lab), Rgb(20, 12, new int[240]));
		assertNotNull(RM.Regions.get("0"));
		assertNotNull(RM.Regions.get("1"));
		// a grey source keeps its grey level
		BufferedImage g = new BufferedImage(20, 12, BufferedImage.TYPE_BYTE_GRAY);
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 12; y++)
				g.getRaster().setSample(x, y, 0, 100);
		RM = new RegionManagerFast(ThreeColumns().ImLabel, PlanarImage.wrapRenderedImage(g));
		assertEquals(0x646464, ((RegionFast) RM.Regions.get("2")).getAverageColorFromStaticField().GetIntColor());
	}

	@Test
	public void MergesPassOverRemovedRegions() throws Exception {
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(new byte[0]));
		try {
			RegionManagerFast RM = ThreeColumns();
			RM.BuilEdgesOfdAdjacencyGraph();
			// one of regions 1 and 2 goes into the other, its node stays in the RAG
			RM.MergeSmallRegionToItsClosest(80);
			RM.MergeSmallRegionToItsClosest(80);
			RM.MergeRegionInRAG(1000, 1000);
			assertEquals(2, RM.Regions.size());
			// k + 1 = 3 nearest of 3 regions: all of them
			RM = ThreeColumns();
			RM.BuildSpatialGraphFromRAG(2);
			assertTrue(RM.SpatialGraph.EdgeSignatures.containsKey("1_3"));
		} finally {
			System.setIn(in);
		}
	}
}
