/*
 * Pins down RomPixel.ColorDistance and ChangeColorSpace with hand-computed numbers. It covers the
 * L1 distance over RGB, with and without a weight matrix, and the Lab, YUV, saturation and hue
 * components of pure colours. It also checks the 0..1 range of all 26 normalised components, and
 * the RomException raised for an unknown distance name or for a Lab request without a known
 * illuminant.
 */
package rom.ImageProcessingPkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import rom.ImageProcessingPkg.ColorSpacePkg.ChangeColorSpace;
import rom.RomExceptionPkg.RomException;

public class PixelRulesTest {
	@Test
	public void absoluteDistanceIsL1OverRGB() throws RomException {
		RomPixel a = new RomPixel(0, 0, new RomColor(10, 20, 30));
		RomPixel b = new RomPixel(5, 5, new RomColor(0, 50, 25));
		// |10-0| + |20-50| + |30-25| = 45; the illuminant string plays no part in an RGB distance.
		assertEquals(10 + 30 + 5, a.ColorDistance(b, "Absolute", RomPixel.RGBSpace, "NotNeeded", null), 0);
		RomPixel black = new RomPixel(0, 0, new RomColor(0, 0, 0));
		RomPixel white = new RomPixel(0, 0, new RomColor(255, 255, 255));
		// Black to white is 3 x 255, and naming D65 does not change an RGB result.
		assertEquals(765, black.ColorDistance(white, "Absolute", RomPixel.RGBSpace, ChangeColorSpace.illuminantD65, null), 0);
		// a 3-row weight matrix sums the weighted channels: 2R - B
		double[][] mat = { { 2 }, { 0 }, { -1 } };
		// Pixel a gives 2*10 - 30 = -10 and b gives 2*0 - 25 = -25, so the distance is |-10 -
		// (-25)| = 15.
		assertEquals(Math.abs(2 * 10 - 30 - (0 - 25)), a.ColorDistance(b, "Absolute", RomPixel.RGBSpace, "NotNeeded", mat), 0);
		try {
			a.ColorDistance(b, "Nearest", RomPixel.RGBSpace, "NotNeeded", null);
			fail("unknown distance");
		} catch (RomException e) {
		}
	}

	@Test
	public void colourSpaceComponents() throws RomException {
		ChangeColorSpace cs = new ChangeColorSpace(ChangeColorSpace.illuminantD65);
		RomPixel white = new RomPixel(0, 0, new RomColor(255, 255, 255));
		RomPixel red = new RomPixel(0, 0, new RomColor(255, 0, 0));
		assertEquals(100, cs.getComponentSpace(white, 6), 0.1); // L of Lab
		assertEquals(0, cs.getComponentSpace(white, 7), 0.1); // a of Lab
		assertEquals(53.2, cs.getComponentSpace(red, 6), 0.1);
		assertEquals(80.1, cs.getComponentSpace(red, 7), 0.1);
		assertEquals(76.2, cs.getComponentSpace(red, 12), 0.1); // Y of YUV
		assertEquals(1, cs.getComponentSpace(red, 24), 1e-9); // saturation
		assertEquals(0, cs.getComponentSpace(red, 25), 1e-9); // hue
		assertEquals(120, cs.getComponentSpace(new RomPixel(0, 0, new RomColor(0, 255, 0)), 25), 1e-6);
		// Indices 0 to 25 all normalise into [0, 1], even for a saturated red.
		for (int i = 0; i < 26; i++) {
			double v = cs.getNormalizedComponentSpace(red, i);
			assertTrue(v >= 0 && v <= 1);
		}
		assertEquals(1, cs.getNormalizedComponentSpace(white, 0), 1e-9);
		try {
			// The Lab index 6 fails when the space was built with "NotNeeded" instead of an
			// illuminant.
			new ChangeColorSpace("NotNeeded").getComponentSpace(red, 6);
			fail("Lab needs a known illuminant");
		} catch (RomException e) {
		}
	}
}
