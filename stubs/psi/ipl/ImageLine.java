// Stand-in for psi.ipl.ImageLine of the psi.ipl image library (not served by any registry):
// skeleton of a binary image.
package psi.ipl;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;

public class ImageLine {

	/**
	 * The one-pixel-wide, 8-connected skeleton of the black shapes (band 0 equal to 0) of a
	 * binary image, by iterative thinning (two sub-passes that peel removable border pixels, then
	 * removal of staircase corners). The result is a TYPE_BYTE_BINARY image of the same size:
	 * 0 on the skeleton, 1 elsewhere.
	 */
	public PlanarImage skelDibaja(PlanarImage binary) {
		Raster in = binary.getData();
		int w = in.getWidth(), h = in.getHeight();
		boolean[] on = new boolean[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				on[y * w + x] = in.getSample(x, y, 0) == 0;
		boolean changed = true;
		java.util.ArrayList<Integer> remove = new java.util.ArrayList<Integer>();
		while (changed) {
			changed = false;
			for (int pass = 0; pass < 2; pass++) {
				remove.clear();
				for (int y = 0; y < h; y++)
					for (int x = 0; x < w; x++) {
						if (!on[y * w + x])
							continue;
						boolean[] n = neighbours(on, w, h, x, y);
						int b = 0, a = 0;
						for (int k = 0; k < 8; k++) {
							if (n[k])
								b++;
							if (!n[k] && n[(k + 1) % 8])
								a++;
						}
						// n: 0 north, 1 north-east, 2 east, 3 south-east, 4 south, 5 south-west, 6 west, 7 north-west
						boolean c = pass == 0 ? !(n[0] && n[2] && n[4]) && !(n[2] && n[4] && n[6])
								: !(n[0] && n[2] && n[6]) && !(n[0] && n[4] && n[6]);
						if (b >= 2 && b <= 6 && a == 1 && c)
							remove.add(y * w + x);
					}
				for (int p : remove)
					on[p] = false;
				changed |= !remove.isEmpty();
			}
		}
		// Staircase corners: a pixel whose two 4-neighbours at a right angle are on, and that is
		// not needed to connect anything else, makes the line two pixels thick there.
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				if (!on[y * w + x])
					continue;
				boolean[] n = neighbours(on, w, h, x, y);
				for (int k = 0; k < 8; k += 2) {
					int k2 = (k + 2) % 8, opp = (k + 5) % 8;
					if (n[k] && n[k2] && !n[(k + 4) % 8] && !n[(k + 6) % 8] && !n[opp]) {
						on[y * w + x] = false;
						break;
					}
				}
			}
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		WritableRaster r = out.getRaster();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				r.setSample(x, y, 0, on[y * w + x] ? 0 : 1);
		return PlanarImage.wrapRenderedImage(out);
	}

	static final int[] DX = { 0, 1, 1, 1, 0, -1, -1, -1 };
	static final int[] DY = { -1, -1, 0, 1, 1, 1, 0, -1 };

	/** The 8 neighbours clockwise from north; outside the image is off. */
	static boolean[] neighbours(boolean[] on, int w, int h, int x, int y) {
		boolean[] n = new boolean[8];
		for (int k = 0; k < 8; k++) {
			int nx = x + DX[k], ny = y + DY[k];
			n[k] = nx >= 0 && ny >= 0 && nx < w && ny < h && on[ny * w + nx];
		}
		return n;
	}
}
