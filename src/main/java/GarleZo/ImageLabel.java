/*
 * Labels the components in two passes. The first pass scans row by row and gives each non-zero
 * pixel a label from its already-scanned neighbours, or a new provisional label, recording merges
 * in a union-find array. The second pass renumbers the roots from 1 in scan order, and the labels
 * are written as packed RGB pixels.
 */
package GarleZo;

import FennoRen.HandlingImage;

import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

/**
 * Labels the connected components of the non-zero pixels of an image (4-connected). ImLabel holds
 * the labels 1..NumberOfLabels packed as R<<16|G<<8|B, 0 for the zero pixels, as the region
 * managers read them.
 */
public class ImageLabel {

	public PlanarImage ImLabel;
	public int NumberOfLabels;
	public int[] labels;

	public ImageLabel(PlanarImage im) {
		this(im, false);
	}

	ImageLabel(PlanarImage im, boolean eightConnected) {
		int w = im.getWidth();
		int h = im.getHeight();
		int[] pix = new HandlingImage().ImageToArray(im);
		labels = doLabel(pix, w, h, eightConnected);
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		out.setRGB(0, 0, w, h, labels, 0, w);
		ImLabel = PlanarImage.wrapRenderedImage(out);
	}

	public PlanarImage getImageLabel() {
		return ImLabel;
	}

	/**
	 * Two passes with union-find over the provisional labels; the final labels run from 1 in scan
	 * order (row by row).
	 */
	private int[] doLabel(int[] pix, int w, int h, boolean eight) {
		int[] lab = new int[w * h];
		// Starting size only; the array is doubled below whenever the next provisional label would
		// not fit.
		int[] parent = new int[w * h / 2 + 2];
		int next = 1;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				if (pix[i] == 0)
					continue;
				int best = 0;
				int[] nb = eight ? new int[] { Get(lab, w, h, x - 1, y), Get(lab, w, h, x - 1, y - 1), Get(lab, w, h, x, y - 1), Get(lab, w, h, x + 1, y - 1) }
						: new int[] { Get(lab, w, h, x - 1, y), Get(lab, w, h, x, y - 1) };
				for (int k = 0; k < nb.length; k++) {
					if (nb[k] != 0) {
						// The first labelled neighbour gives its root, and each further one is
						// united with it, so best ends as the root of all of them.
						if (best == 0)
							best = Find(parent, nb[k]);
						else
							best = Union(parent, best, nb[k]);
					}
				}
				if (best == 0) {
					if (next >= parent.length) {
						int[] p2 = new int[parent.length * 2];
						System.arraycopy(parent, 0, p2, 0, parent.length);
						parent = p2;
					}
					parent[next] = next;
					best = next++;
				}
				lab[i] = best;
			}
		}
		// Roots are provisional labels below next, so condensed can be indexed by root.
		int[] condensed = new int[next];
		NumberOfLabels = 0;
		for (int i = 0; i < lab.length; i++) {
			if (lab[i] != 0) {
				int r = Find(parent, lab[i]);
				// Example: if roots 3 then 1 are met first in scan order, they become labels 1 and
				// 2.
				if (condensed[r] == 0)
					condensed[r] = ++NumberOfLabels;
				lab[i] = condensed[r];
			}
		}
		return lab;
	}

	private int Get(int[] lab, int w, int h, int x, int y) {
		if (x < 0 || y < 0 || x >= w || y >= h)
			return 0;
		return lab[y * w + x];
	}

	private int Find(int[] parent, int a) {
		while (parent[a] != a) {
			// Path halving: each visited entry is pointed at its grandparent, which shortens later
			// searches.
			parent[a] = parent[parent[a]];
			a = parent[a];
		}
		return a;
	}

	private int Union(int[] parent, int a, int b) {
		int ra = Find(parent, a);
		int rb = Find(parent, b);
		// The smaller root wins, so each root is the lowest provisional label of its set.
		if (ra < rb) {
			parent[rb] = ra;
			return ra;
		}
		parent[ra] = rb;
		return rb;
	}
}
