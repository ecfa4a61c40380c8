package JalroVel;

import java.util.Enumeration;
import java.util.Random;

import rom.ImageProcessingPkg.RomColor;
import rom.ImageProcessingPkg.RomPixel;
import rom.ImageProcessingPkg.RomPixelManager;

/**
 * A region of RomPixels held in a RomPixelManager, with running colour and position sums. It is
 * the RomPixel twin of RegionLight, used by RegionManager and the region growing.
 */
public class Region {
	public int Id;
	public String RegionLabel;
	public double Rsum, Gsum, Bsum;
	double Xsum, Ysum;
	public RomPixelManager RPM;
	RomPixel Seed;

	public Region() {
		this(new RomPixelManager(), "");
	}

	/**
	 * The pixels rpm already holds count in the sums.
	 */
	public Region(RomPixelManager rpm, String label) {
		RPM = rpm;
		RegionLabel = label;
		Seed = null;
		Rsum = 0; Gsum = 0; Bsum = 0;
		Xsum = 0; Ysum = 0;
		Enumeration en = RPM.Pixels.elements();
		while (en.hasMoreElements()) {
			AddToSums((RomPixel) en.nextElement());
		}
	}

	public void AddPixel(RomPixel p) {
		RPM.AddPixel(p);
		AddToSums(p);
	}

	private void AddToSums(RomPixel p) {
		Rsum += p.GetRed();
		Gsum += p.GetGreen();
		Bsum += p.GetBlue();
		Xsum += p.GetX();
		Ysum += p.GetY();
	}

	public int getSize() {
		return RPM.Pixels.size();
	}

	public void setSeed(RomPixel p) {
		Seed = p;
	}

	public RomPixel getSeed() {
		return Seed;
	}

	/**
	 * The average colour at position (-1,-1). An empty region gives black.
	 */
	public RomPixel getAverageColorFromStaticField() {
		int n = getSize();
		if (n == 0)
			return new RomPixel(-1, -1, new RomColor(0, 0, 0));
		int r = (int) Math.round(Rsum / n);
		int g = (int) Math.round(Gsum / n);
		int b = (int) Math.round(Bsum / n);
		return new RomPixel(-1, -1, new RomColor(r, g, b));
	}

	/**
	 * The barycentre, coloured white.
	 */
	public RomPixel getAveragePointFromStaticField() {
		int n = Math.max(getSize(), 1);
		int x = (int) Math.round(Xsum / n);
		int y = (int) Math.round(Ysum / n);
		return new RomPixel(x, y, new RomColor(255, 255, 255));
	}

	/**
	 * One random colour for the whole region.
	 */
	public int[] DrawARegionInABigImageFalseColor(int pixelGrabber[], int bigWidth, int bigHeight) {
		Random rand = new Random();
		int colour = (rand.nextInt(256) << 16) | (rand.nextInt(256) << 8) | rand.nextInt(256);
		Enumeration en = RPM.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			pixelGrabber[p.GetY() * bigWidth + p.GetX()] = colour;
		}
		return pixelGrabber;
	}

	/**
	 * Writes Id as the pixel value, so the label reads back as R<<16|G<<8|B.
	 */
	public int[] DrawARegionInABigImageLabel(int pixelGrabber[], int bigWidth, int bigHeight) {
		Enumeration en = RPM.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			pixelGrabber[p.GetY() * bigWidth + p.GetX()] = Id;
		}
		return pixelGrabber;
	}

	/**
	 * Each pixel keeps its own colour.
	 */
	public int[] DrawARegionInABigImageTrueColor(int pixelGrabber[], int bigWidth, int bigHeight) {
		Enumeration en = RPM.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			pixelGrabber[p.GetY() * bigWidth + p.GetX()] = (p.GetRed() << 16) | (p.GetGreen() << 8) | p.GetBlue();
		}
		return pixelGrabber;
	}
}
