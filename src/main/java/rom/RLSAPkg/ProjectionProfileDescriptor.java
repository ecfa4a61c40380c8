/*
 * Registers a JAI operation that returns the source's image with two black-pixel histograms
 * attached as properties. A single pass over band 0 fills both counts at once. Callers read the
 * profiles back through getProperty after creating the operation by name.
 */
package rom.RLSAPkg;

import java.awt.RenderingHints;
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
 * JAI operation "ProjectionProfile": the source itself, with the properties
 * "horizontalprofile" (int[height], black pixels of each row) and "verticalprofile"
 * (int[width], black pixels of each column); black is band 0 equal to 0.
 */
public class ProjectionProfileDescriptor extends OperationDescriptorImpl {

	public ProjectionProfileDescriptor() {
		super(new String[][] { { "GlobalName", "ProjectionProfile" }, { "LocalName", "ProjectionProfile" },
				{ "Vendor", "rom" }, { "Description", "Black pixel counts per row and per column" } },
				new String[] { "rendered" }, 1, null, null, null, null);
	}

	public static void register() {
		OperationRegistry registry = JAI.getDefaultInstance().getOperationRegistry();
		// A later call finds the descriptor already registered and returns, so register can be
		// called more than once.
		if (registry.getDescriptor("ProjectionProfile") != null)
			return;
		registry.registerDescriptor(new ProjectionProfileDescriptor());
		RIFRegistry.register(registry, "ProjectionProfile", "rom", new RenderedImageFactory() {
			public RenderedImage create(ParameterBlock pb, RenderingHints hints) {
				PlanarImage src = PlanarImage.wrapRenderedImage((RenderedImage) pb.getSource(0));
				// The properties are set on this new wrapper, not on src, so the caller finds them
				// on the returned image.
				PlanarImage res = PlanarImage.wrapRenderedImage(src.getAsBufferedImage());
				Raster rast = src.getData();
				int[] rows = new int[src.getHeight()];
				int[] cols = new int[src.getWidth()];
				// A pixel counts only when its band 0 sample is 0. For example, a row with 3 black
				// pixels gets rows[y] = 3 and adds 1 to each of their 3 columns.
				for (int y = 0; y < rows.length; y++)
					for (int x = 0; x < cols.length; x++)
						if (rast.getSample(x, y, 0) == 0) {
							rows[y]++;
							cols[x]++;
						}
				// Both values are int arrays indexed by row and by column. The sum of either array
				// is the total number of black pixels.
				res.setProperty("horizontalprofile", rows);
				res.setProperty("verticalprofile", cols);
				return res;
			}
		});
	}
}
