package rom.ImageProcessingPkg;

import java.util.ArrayList;

/** The pixels of a light region, by position in the list. */
public class RomPixelLightManager {
	public ArrayList<PixelLight> Pixels = new ArrayList<PixelLight>();

	public RomPixelLightManager() {
	}

	public void AddPixel(PixelLight p) {
		Pixels.add(p);
	}

	public void RemovePixel(int index) {
		Pixels.remove(index);
	}
}
