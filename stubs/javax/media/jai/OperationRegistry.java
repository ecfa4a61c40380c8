// Stand-in for javax.media.jai.OperationRegistry of Java Advanced Imaging (not served by any
// registry): the operations registered under their names (case-insensitive), each with its
// descriptor and the factory that renders it.
package javax.media.jai;

import java.awt.image.renderable.RenderedImageFactory;
import java.util.Hashtable;

public class OperationRegistry {

	private final Hashtable descriptors = new Hashtable();
	private final Hashtable factories = new Hashtable();

	public synchronized void registerDescriptor(OperationDescriptor odesc) {
		descriptors.put(odesc.getName().toLowerCase(), odesc);
	}

	public synchronized OperationDescriptor getDescriptor(String opName) {
		return (OperationDescriptor) descriptors.get(opName.toLowerCase());
	}

	public synchronized void registerFactory(String opName, RenderedImageFactory rif) {
		if (getDescriptor(opName) == null)
			throw new IllegalArgumentException("No descriptor registered for operation " + opName);
		factories.put(opName.toLowerCase(), rif);
	}

	public synchronized RenderedImageFactory getFactory(String opName) {
		return (RenderedImageFactory) factories.get(opName.toLowerCase());
	}
}
