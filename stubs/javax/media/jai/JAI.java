// Stand-in for javax.media.jai.JAI of Java Advanced Imaging (not served by any registry):
// JAI.create runs the operation at once over the JDK's ImageIO and java.awt.image, or the
// RenderedImageFactory an OperationDescriptor registered under that name.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderedImageFactory;

/**
 * create renders each operation at once, trying the built-in operations before registered
 * factories, and passes hints only to factories; the real JAI renders a RenderedOp lazily, when
 * its pixels are first requested.
 */
public final class JAI {

	private static final JAI defaultInstance = new JAI();

	private final OperationRegistry registry = new OperationRegistry();

	public static JAI getDefaultInstance() {
		return defaultInstance;
	}

	public OperationRegistry getOperationRegistry() {
		return registry;
	}

	public static RenderedOp create(String opName, ParameterBlock args, RenderingHints hints) {
		if (args == null)
			args = new ParameterBlock();
		RenderedOp op = new RenderedOp();
		RenderedImage result = Operations.run(opName.toLowerCase(), args);
		if (result == null) {
			OperationRegistry reg = defaultInstance.registry;
			RenderedImageFactory rif = reg.getFactory(opName);
			if (rif == null)
				throw new IllegalArgumentException("JAI.create: no operation named \"" + opName + "\"");
			OperationDescriptor desc = reg.getDescriptor(opName);
			ParameterBlock full = (ParameterBlock) args.clone();
			for (int i = full.getNumParameters(); i < desc.getNumParameters(); i++)
				full.add(desc.getParamDefaultValue(i));
			if (full.getNumSources() < desc.getNumSources())
				throw new IllegalArgumentException("JAI.create: " + opName + " needs "
						+ desc.getNumSources() + " source(s)");
			result = rif.create(full, hints);
		}
		op.setRendering(result);
		return op;
	}

	public static RenderedOp create(String opName, ParameterBlock args) {
		return create(opName, args, null);
	}

	public static RenderedOp create(String opName, RenderedImage src) {
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(src);
		return create(opName, pb, null);
	}

	public static RenderedOp create(String opName, Object param) {
		ParameterBlock pb = new ParameterBlock();
		pb.add(param);
		return create(opName, pb, null);
	}

	public static RenderedOp create(String opName, RenderedImage src, Object param1, Object param2) {
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(src);
		pb.add(param1);
		pb.add(param2);
		return create(opName, pb, null);
	}
}
