// Stand-in for the ColorCoherenceVector extractor of the DISCOVIR image-feature library (org.discovir.imageprocessing),
// which no registry serves: for each of 64 colours, the share of the pixels in
// 8-connected same-colour patches of at least 1% of the image (coherent), then the share in smaller
// patches (incoherent): 128 values.
package org.discovir.imageprocessing;

import java.awt.image.BufferedImage;
import java.util.Vector;

public class ColorCoherenceVector
{
	public Vector getFeatureVector(DiscovirImage image)
	{
		image.read();
		int w = image.width, h = image.height, n = w * h;
		int[] bin = new int[n];
		for (int i = 0; i < n; i++)
			bin[i] = image.colourBin(i);
		double[] f = new double[128];
		double tau = Math.max(1, 0.01 * n);
		int[] label = new int[n];
		int[] stack = new int[n];
		int next = 0;
		for (int s = 0; s < n; s++) {
			if (label[s] != 0)
				continue;
			next++;
			int top = 0, size = 0;
			stack[top++] = s;
			label[s] = next;
			while (top > 0) {
				int p = stack[--top];
				size++;
				int px = p % w, py = p / w;
				for (int dy = -1; dy <= 1; dy++)
					for (int dx = -1; dx <= 1; dx++) {
						int qx = px + dx, qy = py + dy;
						if (qx < 0 || qy < 0 || qx >= w || qy >= h)
							continue;
						int q = qy * w + qx;
						if (label[q] == 0 && bin[q] == bin[s]) {
							label[q] = next;
							stack[top++] = q;
						}
					}
			}
			f[bin[s] + (size >= tau ? 0 : 64)] += size;
		}
		for (int b = 0; b < f.length; b++)
			f[b] /= Math.max(1, n);
		return DiscovirImage.toVector(f);
	}

	public Vector getFeatureVector(BufferedImage image)
	{
		return getFeatureVector(new DiscovirImage(image));
	}
}
