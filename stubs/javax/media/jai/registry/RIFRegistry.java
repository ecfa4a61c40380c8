// Stand-in for javax.media.jai.registry.RIFRegistry of Java Advanced Imaging (not served by any
// registry): binds the factory that renders a registered operation.
package javax.media.jai.registry;

import java.awt.image.renderable.RenderedImageFactory;

import javax.media.jai.OperationRegistry;

public class RIFRegistry {

	public static void register(OperationRegistry registry, String operationName, String productName,
			RenderedImageFactory rif) {
		registry.registerFactory(operationName, rif);
	}
}
