/*
 * Builds RGB images from packed pixel arrays and checks region growing and related tools. The
 * cases are a red block kept apart from grey, seed order by intensity or by gradient, a flat image
 * giving one region, the seed image that RegionGrowing writes, and SurroundingRegions bridging
 * each row through an object.
 */
package GarleZo;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.File;

import javax.media.jai.PlanarImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import FennoRen.HandlingImage;
import JalroVel.Region;

public class RegionGrowingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static PlanarImage Rgb(int w, int h, int[] pix) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// The array is row-major with row length w, so pixel (x,y) sits at index y*w+x.
		b.setRGB(0, 0, w, h, pix, 0, w);
		return PlanarImage.wrapRenderedImage(b);
	}

	@Test
	public void RomRegionGrowingSeparatesColours() throws Exception {
		int[] pix = new int[40 * 30];
		for (int i = 0; i < pix.length; i++) {
			int x = i % 40, y = i / 40;
			// A red block 16 x 13 at (10,8) on light grey.
			pix[i] = x >= 10 && x < 26 && y >= 8 && y < 21 ? 0xc81e1e : 0xe6e6e6;
		}
		// the arguments of the main
		RomRegionGrowing R = new RomRegionGrowing(Rgb(40, 30, pix), 200, 1, RomRegionGrowing.SeedInitMethodIntensity);
		R.Process();
		assertTrue(R.RegionManager.Regions.size() >= 2);
		Raster f = R.RegionManager.GetSegmentedImageFalseColour().getAsBufferedImage().getData();
		Raster t = R.RegionManager.GetSegmentedImageTrueColour().getAsBufferedImage().getData();
		int[] n = null;
		int[] red = f.getPixel(12, 10, n);
		// False colours match at opposite corners of the block and differ from the background.
		// True colours reproduce the inputs exactly because each region is uniform.
		assertArrayEquals(red, f.getPixel(24, 19, n));
		assertFalse(java.util.Arrays.equals(red, f.getPixel(30, 15, n)));
		assertArrayEquals(red, f.getPixel(10, 8, n));
		assertArrayEquals(new int[] { 0xc8, 0x1e, 0x1e }, t.getPixel(17, 14, n));
		assertArrayEquals(new int[] { 0xe6, 0xe6, 0xe6 }, t.getPixel(30, 15, n));
	}

	@Test
	public void DarkestSeedStartsFirst() throws Exception {
		// Three vertical bands, each 10 wide, of grey 5, 20 and 200.
		int[] grey = { 5, 20, 200 };
		int[] pix = new int[30 * 12];
		for (int i = 0; i < pix.length; i++) {
			int g = grey[(i % 30) / 10];
			pix[i] = g << 16 | g << 8 | g;
		}
		RomRegionGrowing R = new RomRegionGrowing(Rgb(30, 12, pix), 30, 1, RomRegionGrowing.SeedInitMethodIntensity);
		R.Process();
		// ids follow the seed order: grey 5 comes before grey 20 (keys "005" < "020")
		Region r0 = (Region) R.RegionManager.Regions.get("0");
		assertEquals(5, r0.getAverageColorFromStaticField().GetRed());
		Region r1 = (Region) R.RegionManager.Regions.get("1");
		assertEquals(20, r1.getAverageColorFromStaticField().GetRed());
	}

	@Test
	public void GentlestGradientSeedStartsFirst() throws Exception {
		// a ramp of slope 3 (gradient 12, key "004") left of a ramp of slope 8 (gradient 32, key "010")
		int[] pix = new int[30 * 12];
		for (int i = 0; i < pix.length; i++) {
			// The left ramp climbs 3 per pixel. The right ramp starts at 50 at x 15 and climbs 8,
			// so region 0's seed lies in the gentler left ramp.
			int x = i % 30, g = x < 15 ? 3 * x : 42 + 8 * (x - 14);
			pix[i] = g << 16 | g << 8 | g;
		}
		RomRegionGrowing R = new RomRegionGrowing(Rgb(30, 12, pix), 1, 1, RomRegionGrowing.SeedInitMethodGradient);
		R.Process();
		assertTrue(((Region) R.RegionManager.Regions.get("0")).getSeed().GetX() < 14);
	}

	@Test
	public void LargeFlatAreaGrowsOneRegion() throws Exception {
		int[] pix = new int[200 * 200];
		java.util.Arrays.fill(pix, 0x808080);
		RomRegionGrowing R = new RomRegionGrowing(Rgb(200, 200, pix), 200, 1, RomRegionGrowing.SeedInitMethodIntensity);
		R.Process();
		assertEquals(1, R.RegionManager.Regions.size());
	}

	@Test
	public void SeedImageKeepsSampledRows() throws Exception {
		int[] pix = new int[16 * 10];
		// The left 8 columns are 0x102030 and the rest 0xa0b0c0.
		for (int i = 0; i < pix.length; i++)
			pix[i] = i % 16 < 8 ? 0x102030 : 0xa0b0c0;
		String out = new File(tmp.getRoot(), "seeds.tif").getPath();
		new RegionGrowing(Rgb(16, 10, pix), 0, 2, RegionGrowing.SeedInitMethod, out);
		Raster r = new HandlingImage().ReadImage(out).getAsBufferedImage().getData();
		int[] n = null;
		assertArrayEquals(new int[] { 0x10, 0x20, 0x30 }, r.getPixel(3, 4, n));
		assertArrayEquals(new int[] { 0xa0, 0xb0, 0xc0 }, r.getPixel(12, 0, n));
		// Rows 0 and 4 keep their colours while row 5 is black, which fits even rows being kept.
		assertArrayEquals(new int[] { 0, 0, 0 }, r.getPixel(3, 5, n));
	}

	@Test
	public void SurroundingRegionFillsTheObjectAndItsHole() {
		// a ring 20 x 16 with a hole 10 x 8, black on white
		int[] pix = new int[120 * 40];
		for (int i = 0; i < pix.length; i++) {
			int x = i % 120, y = i / 120;
			// The ring spans x 30 to 49 and y 10 to 25, with a hole at x 35 to 44 and y 14 to 21.
			boolean ring = x >= 30 && x < 50 && y >= 10 && y < 26 && !(x >= 35 && x < 45 && y >= 14 && y < 22);
			pix[i] = ring ? 0 : 0xffffff;
		}
		SurroundingRegions SR = new SurroundingRegions(Rgb(120, 40, pix));
		Raster r = SR.ImLabel.getAsBufferedImage().getData();
		assertEquals(120, r.getWidth());
		// each row through the object is bridged over Threshold (50) pixels from its left edge
		assertEquals(1, r.getSample(30, 10, 0));
		assertEquals(1, r.getSample(40, 18, 0));
		// The bottom row of the ring starts at x 30, and 30 + 50 = 80, so x 79 is labelled and x
		// 80 is not.
		assertEquals(1, r.getSample(79, 25, 0));
		assertEquals(0, r.getSample(80, 25, 0));
		// Pixels above the object and left of it stay 0.
		assertEquals(0, r.getSample(40, 5, 0));
		assertEquals(0, r.getSample(10, 18, 0));
	}

	@Test
	public void SurroundingRegionStaysInItsRow() {
		// a block 5 x 3 whose look-ahead of 50 pixels passes the row's right end
		int[] pix = new int[120 * 40];
		for (int i = 0; i < pix.length; i++) {
			int x = i % 120, y = i / 120;
			pix[i] = x >= 100 && x < 105 && y >= 10 && y < 13 ? 0 : 0xffffff;
		}
		Raster r = new SurroundingRegions(Rgb(120, 40, pix)).ImLabel.getAsBufferedImage().getData();
		// (5,11) is where a run carried past the end of row 10 would land, and it must stay 0.
		assertEquals(0, r.getSample(5, 11, 0));
	}

	@Test
	public void SurroundingRegionsOfAnImageWithoutBorderLabel() {
		// black all round: no region lies on the border, nothing is merged
		int[] pix = new int[60 * 30];
		for (int i = 0; i < pix.length; i++) {
			int x = i % 60, y = i / 60;
			// A white inside with a black margin 5 pixels wide all round, so no white pixel
			// touches the border.
			pix[i] = x >= 5 && x < 55 && y >= 5 && y < 25 ? 0xffffff : 0;
		}
		Raster r = new SurroundingRegions(Rgb(60, 30, pix)).ImLabel.getAsBufferedImage().getData();
		assertEquals(0, r.getSample(30, 15, 0));
	}
}
