/*
 * Registers a two-source JAI operation that sets to zero every pixel of the first source whose
 * band 0 is 0 in the second source. The operation must be registered before it is created by name.
 */
package rom.RLSAPkg;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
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
 * JAI operation "BlackOr": the OR of the information of two black and white images (band 0
 * equal to 0 is information): black where either source is black, else the first source.
 */
public class BlackOrDescriptor extends OperationDescriptorImpl {

	public BlackOrDescriptor() {
		super(new String[][] { { "GlobalName", "BlackOr" }, { "LocalName", "BlackOr" }, { "Vendor", "rom" },
				{ "Description", "Black where either binary source is black" } },
				new String[] { "rendered" }, 2, null, null, null, null);
	}

	public static void register() {
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		// A later call finds the descriptor already registered and returns, so calling register
		// more than once adds nothing.
		if (registry.getDescriptor("BlackOr") != null)
			return;
		registry.registerDescriptor(new BlackOrDescriptor());
		RIFRegistry.register(registry, "BlackOr", "rom", new RenderedImageFactory() {
			public RenderedImage create(ParameterBlock pb, RenderingHints hints) {
				// The first source's pixels are written through this BufferedImage's raster. The
				// second source is only read.
				BufferedImage im = PlanarImage.wrapRenderedImage((RenderedImage) pb.getSource(0)).getAsBufferedImage();
				Raster other = PlanarImage.wrapRenderedImage((RenderedImage) pb.getSource(1)).getData();
				WritableRaster rast = im.getRaster();
				// Only the overlap of the two sources is processed and returned. For example, a
				// 100x50 and an 80x60 source give an 80x50 result.
				int width = Math.min(im.getWidth(), other.getWidth());
				int height = Math.min(im.getHeight(), other.getHeight());
				// All bands are set to 0, so a black pixel of the second source is black in every
				// band of the result, whatever the first source's band count.
				int[] zero = new int[rast.getNumBands()];
				for (int y = 0; y < height; y++)
					for (int x = 0; x < width; x++)
						if (other.getSample(x, y, 0) == 0)
							rast.setPixel(x, y, zero);
				return im.getSubimage(0, 0, width, height);
			}
		});
	}
}
