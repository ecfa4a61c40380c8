/*
 * Checks the connected-component filters, the 4- and 8-connected labelling, a colour gradient and
 * a pixel difference on small synthetic images. BW starts an image at 1 and draws rectangles as 0,
 * so 0 marks the components. Kept reads the filter's current black-and-white rendering, so a
 * deletion shows up as a component pixel turning back to 1. The first test applies five deletions
 * in turn to one filter, and each one works on what the ones before it left.
 */
package GarleZo;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import javax.media.jai.PlanarImage;

import org.junit.Test;

public class ConnectedComponentTest {

	/** A black-and-white image of 1 with the given rectangles {x,y,w,h} drawn as 0. */
	static PlanarImage BW(int w, int h, int[][] rects) {
		// TYPE_BYTE_BINARY starts at 0 everywhere, so the whole image is set to 1 before the
		// rectangles are drawn. A rectangle {x,y,w,h} covers x to x+w-1 and y to y+h-1.
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				b.getRaster().setSample(x, y, 0, 1);
		for (int[] r : rects)
			for (int y = r[1]; y < r[1] + r[3]; y++)
				for (int x = r[0]; x < r[0] + r[2]; x++)
					b.getRaster().setSample(x, y, 0, 0);
		return PlanarImage.wrapRenderedImage(b);
	}

	static boolean Kept(GraphConnectedComponentFilter G, int x, int y) {
		// Each call renders the whole segmented image again, which keeps it exact and slow.
		return G.RMF.GetSegmentedImageTrueColourBW().getAsBufferedImage().getRaster().getSample(x, y, 0) == 0;
	}

	@Test
	public void TextChainKeepsCharacterSizedComponents() throws Exception {
		// The outline of the 40 x 40 box has 40 + 40 + 38 + 38 = 156 points over 1600 pixels of
		// bounding box: 156 / 1600 = 0.0975.
		int[][] hollow = { { 60, 20, 40, 1 }, { 60, 59, 40, 1 }, { 60, 21, 1, 38 }, { 99, 21, 1, 38 } };
		int[][] rects = { { 10, 10, 20, 30 }, // A: character
				{ 50, 10, 3, 3 }, // B: speck
				{ 10, 100, 150, 2 }, // C: long line
				hollow[0], hollow[1], hollow[2], hollow[3], // D: hollow box, density 0.0975
				{ 120, 10, 16, 22 }, // E: small character
				{ 150, 20, 5, 40 }, // F: thin bar
				{ 180, 60, 12, 12 }, // G: under 15x20
				{ 120, 60, 15, 12 } }; // H: 180 points
		// With false, no component is dropped at construction, so all eight components A to H
		// stay.
		GraphConnectedComponentFilter G = new GraphConnectedComponentFilter(BW(200, 120, rects), false, 0, 0);
		assertEquals(8, G.RMF.Regions.size());
		assertEquals(200, G.RMF.Width);
		// Only C, which is 150 wide, passes 110. D, at 40 x 40, stays.
		G.RMF.DeleteCCAboveShapreCriteria(110, 110);
		assertFalse(Kept(G, 20, 100));
		assertTrue(Kept(G, 60, 20));
		// A component goes only when its width is under 15 and its height under 20. That removes B
		// (3 x 3) and G (12 x 12). F (5 x 40) and H (15 x 12) each miss one bound and stay.
		G.RMF.DeleteCCUnderShapreCriteria(15, 20);
		assertFalse(Kept(G, 50, 10));
		assertFalse(Kept(G, 180, 60));
		assertTrue(Kept(G, 150, 20));
		assertTrue(Kept(G, 120, 60));
		// F's sides give a ratio of 40 / 5 = 8, above 2.5. A (1.5), E (1.375), D (1) and H (1.25)
		// stay.
		G.RMF.DeleteUnSquareBondingBoxes(2.5);
		assertFalse(Kept(G, 150, 20));
		// D's density of 0.0975 is under 0.1.
		G.RMF.DeleteSmallDensityRegion(0.1);
		assertFalse(Kept(G, 60, 20));
		// H has 15 * 12 = 180 points, under 200. A (600) and E (352) stay, leaving two regions.
		G.RMF.DeleteFewPointsRegion(200);
		assertFalse(Kept(G, 120, 60));
		assertEquals(2, G.RMF.Regions.size());
		PlanarImage text = G.RMF.GetSegmentedImageTrueColourBW();
		Raster r = text.getAsBufferedImage().getData();
		assertEquals(1, r.getNumBands());
		// (29,39) is A's far corner, and (9,10) lies just left of A.
		assertEquals(0, r.getSample(29, 39, 0));
		assertEquals(0, r.getSample(120, 10, 0));
		assertEquals(1, r.getSample(9, 10, 0));
		assertEquals(1, r.getSample(0, 0, 0));
	}

	@Test
	public void SmallComponentsMergeAndSignificance() throws Exception {
		int[][] rects = { { 10, 10, 10, 10 }, { 25, 10, 10, 10 }, { 100, 10, 10, 10 }, { 150, 40, 2, 2 } };
		PlanarImage im = BW(200, 60, rects);
		// true drops the components under 5 x 5 at once
		GraphConnectedComponentFilter G = new GraphConnectedComponentFilter(im, true, 5, 5);
		assertEquals(3, G.RMF.Regions.size());
		// boxes 6 apart: merged; the third is 66 away
		G.MergeCloseCC(10, 1);
		assertEquals(2, G.RMF.Regions.size());
		G.RMF.KeepSignificantRegionPoints(0.7);
		assertEquals(1, G.RMF.Regions.size());
		assertEquals(200, G.RMF.Regions.elements().nextElement().getSize());
		// Only the merged pair of 200 points is left. The gap pixel (22,15) stays white, so
		// merging joins the regions without filling between them.
		assertTrue(Kept(G, 22, 15) == false && Kept(G, 34, 19));

		G = new GraphConnectedComponentFilter(im, false, 5, 5);
		assertEquals(4, G.RMF.Regions.size());
		G.MergeCloseCC(200 * 60, 100);
		assertEquals(1, G.RMF.Regions.size());
		// Merging all four spans x 10 to 151 and y 10 to 41: width 151 - 10 + 1 = 142, height 41 -
		// 10 + 1 = 32.
		assertEquals(new java.awt.Rectangle(10, 10, 142, 32), G.RMF.Regions.elements().nextElement().getBoundingBox());

		G = new GraphConnectedComponentFilter(im, false, 0, 0);
		G.RMF.KeepTheBiggestRegionPoints();
		assertEquals(1, G.RMF.Regions.size());
		// Each 10 x 10 box has 100 points, so the kept region holds 100.
		assertEquals(100, G.RMF.Regions.elements().nextElement().getSize());
	}

	@Test
	public void ClusteringDeletesTheSmallSurfaces() throws Exception {
		// Three boxes of 64 to 90 pixels and two of about 2500. Splitting into 2 clusters removes
		// the small cluster and writes the arff file at the given path.
		int[][] rects = { { 5, 5, 8, 8 }, { 20, 5, 9, 9 }, { 40, 5, 8, 10 }, { 5, 30, 50, 50 }, { 70, 30, 48, 52 } };
		GraphConnectedComponentFilter G = new GraphConnectedComponentFilter(BW(130, 90, rects), false, 0, 0);
		G.RMF.DeleteSmallSurfaceRegionClustering("target/gccf/surface.arff", 2, 1);
		assertEquals(2, G.RMF.Regions.size());
		assertTrue(Kept(G, 5, 30) && Kept(G, 70, 30) && !Kept(G, 5, 5));
		assertTrue(new java.io.File("target/gccf/surface.arff").exists());
		// one cluster only: nothing to compare, nothing deleted
		G.RMF.DeleteSmallSurfaceRegionClustering("target/gccf/surface.arff", 1, 1);
		assertEquals(2, G.RMF.Regions.size());
	}

	@Test
	public void LabelsAreFourOrEightConnected() {
		// Pixels (1,1) and (2,2) touch only diagonally, so 4-connectivity gives three labels and
		// 8-connectivity joins them into two. Scanning row 0 first gives (4,0) label 1.
		BufferedImage b = new BufferedImage(5, 4, BufferedImage.TYPE_BYTE_GRAY);
		b.getRaster().setSample(1, 1, 0, 1);
		b.getRaster().setSample(2, 2, 0, 1);
		b.getRaster().setSample(4, 0, 0, 9);
		PlanarImage im = PlanarImage.wrapRenderedImage(b);
		ImageLabel L4 = new ImageLabel(im);
		assertEquals(3, L4.NumberOfLabels);
		Raster r = L4.ImLabel.getAsBufferedImage().getData();
		assertEquals(3, r.getNumBands());
		// labels in scan order, packed R<<16|G<<8|B; 0 is the background
		assertEquals(1, r.getSample(4, 0, 2));
		assertEquals(2, r.getSample(1, 1, 2));
		assertEquals(3, r.getSample(2, 2, 2));
		assertEquals(0, r.getSample(0, 0, 2));
		ImageLabel8cc L8 = new ImageLabel8cc(im);
		assertEquals(2, L8.NumberOfLabels);
		assertEquals(2, L8.getImageLabel().getAsBufferedImage().getData().getSample(2, 2, 2));
	}

	@Test
	public void DiZenzoGradientMarksColourEdges() {
		// The left half is red and the right half green, with the edge between x 9 and 10.
		BufferedImage b = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 10; y++)
				b.setRGB(x, y, x < 10 ? 0xc80000 : 0x00c800);
		RomDiZenzo D = new RomDiZenzo(PlanarImage.wrapRenderedImage(b), 0.01);
		Raster g = D.getGradientImage().getAsBufferedImage().getData();
		assertEquals(20, g.getWidth());
		assertEquals(10, g.getHeight());
		// This gradient image is 255 on flat colour and 0 at the edge. The binarized image is 1 on
		// flat colour and 0 at the edge.
		assertEquals(255, g.getSample(3, 5, 0));
		assertEquals(0, g.getSample(9, 5, 0));
		assertEquals(0, g.getSample(10, 5, 1));
		Raster bin = D.getGradientImageBinaryzed().getAsBufferedImage().getData();
		assertEquals(0, bin.getSample(9, 5, 0));
		assertEquals(1, bin.getSample(3, 5, 0));
		// smoothing spreads the edge
		Raster s = new RomDiZenzo(PlanarImage.wrapRenderedImage(b), 1.0).getGradientImage().getAsBufferedImage().getData();
		// With smoothing 1.0 the edge reaches x 7, two pixels from the border.
		assertTrue(s.getSample(7, 5, 0) < 255);
	}

	@Test
	public void PixelDifferenceOfTwoBinaryImages() {
		// The two black blocks differ only in column 4, rows 0 to 4: 5 pixels. 5 over the ground
		// truth's 20 black pixels is 0.25.
		PlanarImage gt = BW(10, 10, new int[][] { { 0, 0, 4, 5 } });
		PlanarImage v = BW(10, 10, new int[][] { { 0, 0, 5, 5 } });
		VectoEval VE = new VectoEval(v, gt);
		assertEquals(5, VE.DiffPixel, 0);
		assertEquals(0.25, VE.DiffPixelNorma, 1e-9);
		Raster d = VE.Imdiff.getAsBufferedImage().getData();
		// Imdiff is 0 where the images differ and 1 where they agree.
		assertEquals(0, d.getSample(4, 2, 0));
		assertEquals(1, d.getSample(1, 2, 0));
	}
}
