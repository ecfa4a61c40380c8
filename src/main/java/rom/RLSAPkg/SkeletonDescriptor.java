/*
 * Registers a JAI operation named "Skeleton" that takes one rendered source and no parameters.
 * register() adds the descriptor and its rendered-image factory to the default registry. The
 * factory wraps source 0 as a PlanarImage and returns whatever ImageLine's skelDibaja builds from
 * it.
 */
package rom.RLSAPkg;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.JAI;
import javax.media.jai.OperationDescriptorImpl;
import javax.media.jai.OperationRegistry;
import javax.media.jai.PlanarImage;
import javax.media.jai.registry.RIFRegistry;

import psi.ipl.ImageLine;

/**
 * JAI operation "Skeleton": the one-pixel-wide skeleton of the black shapes (band 0 equal to 0)
 * of a black and white image, as a 0/1 image where 0 is the skeleton.
 */
public class SkeletonDescriptor extends OperationDescriptorImpl {

	public SkeletonDescriptor() {
		// The null arrays mean the operation has no parameter names, classes or defaults, and
		// "rendered" is its only mode.
		super(new String[][] { { "GlobalName", "Skeleton" }, { "LocalName", "Skeleton" }, { "Vendor", "rom" },
				{ "Description", "Skeleton of the black shapes of a binary image" } },
				new String[] { "rendered" }, 1, null, null, null, null);
	}

	public static void register() {
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		// Returning once "Skeleton" is known keeps repeated calls from registering the descriptor
		// and factory twice in the shared default registry.
		if (registry.getDescriptor("Skeleton") != null)
			return;
		registry.registerDescriptor(new SkeletonDescriptor());
		RIFRegistry.register(registry, "Skeleton", "rom", new RenderedImageFactory() {
			public RenderedImage create(ParameterBlock pb, RenderingHints hints) {
				return new ImageLine().skelDibaja(PlanarImage.wrapRenderedImage((RenderedImage) pb.getSource(0)));
			}
		});
	}
}
