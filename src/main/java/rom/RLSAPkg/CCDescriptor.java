/*
 * Registers a JAI operation that labels black regions by breadth-first flood fill over a flat
 * row-major label array. Each still unlabelled black pixel met in scan order starts a new
 * component, and its queue spreads that label to every reachable black neighbour before the scan
 * moves on. The labels are then written as packed pixel values, and the count is attached as an
 * image property.
 */
package rom.RLSAPkg;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.PlanarImage;
import javax.media.jai.registry.RIFRegistry;

/**
 * JAI operation "CC": labels the connected components of the black pixels (band 0 equal to 0)
 * of a black and white image, with 4 or 8 connectivity (parameter Connectivity, 8 by default).
 * The result is a TYPE_INT_RGB image whose packed value is the label (1, 2, ... in scan order),
 * 0 on white pixels; the property "numberofcomponents" holds the count.
 */
public class CCDescriptor extends OperationDescriptorImpl {

	public CCDescriptor() {
		super(new String[][] { { "GlobalName", "CC" }, { "LocalName", "CC" }, { "Vendor", "rom" },
				{ "Description", "Connected components of the black pixels" } },
				new String[] { "rendered" }, 1, new String[] { "Connectivity" },
				new Class[] { Integer.class }, new Object[] { 8 }, null);
	}

	public static void register() {
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		// A later call finds the descriptor already registered and returns, so register can be
		// called more than once.
		if (registry.getDescriptor("CC") != null)
			return;
		registry.registerDescriptor(new CCDescriptor());
		RIFRegistry.register(registry, "CC", "rom", new RenderedImageFactory() {
			public RenderedImage create(ParameterBlock pb, RenderingHints hints) {
				Raster rast = PlanarImage.wrapRenderedImage((RenderedImage) pb.getSource(0)).getData();
				int width = rast.getWidth();
				int height = rast.getHeight();
				// Any Connectivity other than 4, for example 6, is treated as 8.
				boolean eight = pb.getIntParameter(0) != 4;
				int[] label = new int[width * height];
				// A pixel is queued only when it is labelled, so it enters the queue at most once
				// and width*height entries suffice. Head and tail restart at 0 for each component.
				int[] queue = new int[width * height];
				int count = 0;
				for (int start = 0; start < label.length; start++) {
					if (label[start] != 0 || rast.getSample(start % width, start / width, 0) != 0)
						continue;
					// The pre-increment makes the labels start at 1, which keeps 0 meaning
					// unlabelled or white.
					label[start] = ++count;
					int head = 0, tail = 0;
					queue[tail++] = start;
					while (head < tail) {
						int p = queue[head++];
						int px = p % width, py = p / width;
						for (int dy = -1; dy <= 1; dy++)
							for (int dx = -1; dx <= 1; dx++) {
								int x = px + dx, y = py + dy;
								// With 4-connectivity, the diagonal neighbours (both offsets
								// nonzero) are skipped. Neighbours outside the image are always
								// skipped.
								if ((dx == 0 && dy == 0) || (!eight && dx != 0 && dy != 0) || x < 0 || y < 0
										|| x >= width || y >= height)
									continue;
								int q = y * width + x;
								// Labelling at enqueue time rather than dequeue time keeps a pixel
								// from being queued twice.
								if (label[q] == 0 && rast.getSample(x, y, 0) == 0) {
									label[q] = count;
									queue[tail++] = q;
								}
							}
					}
				}
				BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				// Each label becomes the pixel's packed value, so label 1 reads as red 0, green 0,
				// blue 1, and white pixels stay 0.
				im.setRGB(0, 0, width, height, label, 0, width);
				PlanarImage res = PlanarImage.wrapRenderedImage(im);
				res.setProperty("numberofcomponents", Integer.valueOf(count));
				return res;
			}
		});
	}
}
