/*
 * Checks binarisation, the median and mean filters and the Sobel gradient on small synthetic
 * images whose expected pixels can be worked out by hand. Square gives a two-level image in any
 * BufferedImage type, so the binarisation test can feed one scene to Binaryzation as RGB and to
 * JAI's own binarize as gray. The filter test uses a horizontal ramp of 10 per column with one
 * salt pixel in the middle.
 */
package rom.ImageProcessingPkg;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import org.junit.Test;

import rom.ImageProcessingPkg.FilterPkg.Filter;

public class ImageRulesTest {
	/** A 9x9 image of gray 230 with a dark 3x3 square of gray 40 at (3..5, 3..5). */
	static BufferedImage Square(int type) {
		BufferedImage im = new BufferedImage(9, 9, type);
		WritableRaster r = im.getRaster();
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				for (int b = 0; b < r.getNumBands(); b++)
					r.setSample(x, y, b, x >= 3 && x <= 5 && y >= 3 && y <= 5 ? 40 : 230);
		return im;
	}

	@Test
	public void binarisationMarksTheDarkInformationWithZero() {
		PlanarImage rgb = PlanarImage.wrapRenderedImage(Square(BufferedImage.TYPE_INT_RGB));
		Raster out = new Binaryzation().Binaryzation(rgb).getAsBufferedImage().getRaster();
		// The three-band RGB input must come back as a single band.
		assertEquals(1, out.getNumBands());
		// the same polarity as JAI binarize with a threshold between the two levels
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(PlanarImage.wrapRenderedImage(Square(BufferedImage.TYPE_BYTE_GRAY)));
		// 128 lies between the levels 40 and 230, so JAI maps the dark square to 0 and the
		// background to 1.
		pb.add(128.0);
		Raster jai = JAI.create("binarize", pb).getAsBufferedImage().getRaster();
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) {
				assertEquals(x >= 3 && x <= 5 && y >= 3 && y <= 5 ? 0 : 1, out.getSample(x, y, 0));
				assertEquals(jai.getSample(x, y, 0), out.getSample(x, y, 0));
			}
		// an image that is already 0/1 keeps its values
		Raster again = new Binaryzation().Binaryzation(new Binaryzation().Binaryzation(rgb)).getAsBufferedImage().getRaster();
		assertEquals(0, again.getSample(4, 4, 0));
		assertEquals(1, again.getSample(0, 0, 0));
	}

	@Test
	public void filtersOnAKnownPatch() {
		BufferedImage im = new BufferedImage(5, 5, BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster r = im.getRaster();
		for (int x = 0; x < 5; x++)
			for (int y = 0; y < 5; y++)
				r.setSample(x, y, 0, 10 * x);
		r.setSample(2, 2, 0, 255); // salt
		PlanarImage pl = PlanarImage.wrapRenderedImage(im);
		Raster med = new Filter(2.0).MakeMedianFilter(pl, 3).getAsBufferedImage().getRaster();
		// The 3x3 window around the salt holds 10,10,10,20,20,30,30,30,255 once the salt replaces
		// the centre 20; the fifth of nine sorted values is 20, so the outlier vanishes.
		assertEquals(20, med.getSample(2, 2, 0));
		assertEquals(0, med.getSample(0, 0, 0)); // border: nearest pixels 0,0,10,0,0,10,0,0,10
		Raster mean = new Filter(2.0).MakeMeanFilter(pl, 3).getAsBufferedImage().getRaster();
		// The top and bottom rows give 10+20+30 each and the middle row 10+255+30, so 415/9 rounds
		// to 46.
		assertEquals(Math.round((10 + 20 + 30) * 2 / 9.0 + (10 + 255 + 30) / 9.0), mean.getSample(2, 2, 0));
		assertEquals(37, mean.getSample(4, 0, 0)); // border: columns 30, 40, 40

		Raster grad = new SobelGradient(2.0).getSobelGradientXY(pl).getAsBufferedImage().getRaster();
		// A one-band gray input is expected to yield three bands, all with the same value.
		assertEquals(3, grad.getNumBands());
		// a ramp of 10 per pixel: gx = (1 + 2 + 1) * 20, divided by the scale 2
		for (int b = 0; b < 3; b++)
			assertEquals(40, grad.getSample(1, 4, b));
	}
}
