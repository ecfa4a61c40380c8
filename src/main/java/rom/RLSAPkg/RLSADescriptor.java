package rom.RLSAPkg;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.PlanarImage;
import javax.media.jai.registry.RIFRegistry;

/**
 * JAI operation "RLSA": run-length smoothing of a black and white image (band 0 equal to 0 is
 * information). A white run between two black pixels of a row no longer than
 * HorizontalThreshold, or of a column no longer than VerticalThreshold, is smoothed; a pixel
 * becomes black when it is black in both smoothed images. Same size and layout as the source.
 */
public class RLSADescriptor extends OperationDescriptorImpl {

	public RLSADescriptor() {
		super(new String[][] { { "GlobalName", "RLSA" }, { "LocalName", "RLSA" }, { "Vendor", "rom" },
				{ "Description", "Run-length smoothing, horizontal and vertical" } },
				new String[] { "rendered" }, 1, new String[] { "HorizontalThreshold", "VerticalThreshold" },
				new Class[] { Integer.class, Integer.class }, new Object[] { 50, 50 }, null);
	}

	public static void register() {
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		if (registry.getDescriptor("RLSA") != null)
			return;
		registry.registerDescriptor(new RLSADescriptor());
		RIFRegistry.register(registry, "RLSA", "rom", new RenderedImageFactory() {
			public RenderedImage create(ParameterBlock pb, RenderingHints hints) {
				return Smooth(PlanarImage.wrapRenderedImage((RenderedImage) pb.getSource(0)),
						pb.getIntParameter(0), pb.getIntParameter(1));
			}
		});
	}

	private static BufferedImage Smooth(PlanarImage src, int hThreshold, int vThreshold) {
		BufferedImage im = src.getAsBufferedImage();
		WritableRaster rast = im.getRaster();
		int width = im.getWidth();
		int height = im.getHeight();
		boolean[] black = new boolean[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				black[y * width + x] = rast.getSample(x, y, 0) == 0;
		boolean[] horizontal = black.clone();
		boolean[] vertical = black.clone();
		for (int y = 0; y < height; y++)
			SmoothLine(horizontal, y * width, 1, width, hThreshold);
		for (int x = 0; x < width; x++)
			SmoothLine(vertical, x, width, height, vThreshold);
		int[] zero = new int[rast.getNumBands()];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int index = y * width + x;
				if (!black[index] && horizontal[index] && vertical[index])
					rast.setPixel(x, y, zero);
			}
		return im;
	}

	/** Blackens the white runs of at most threshold pixels that lie between two black pixels. */
	private static void SmoothLine(boolean[] black, int start, int step, int length, int threshold) {
		int lastBlack = -1;
		for (int i = 0; i < length; i++) {
			if (!black[start + i * step])
				continue;
			if (lastBlack >= 0 && i - lastBlack - 1 <= threshold)
				for (int k = lastBlack + 1; k < i; k++)
					black[start + k * step] = true;
			lastBlack = i;
		}
	}
}
