// Stand-in for javax.media.jai.RenderedOp of Java Advanced Imaging (not served by any registry):
// the result of JAI.create, computed at once; it keeps the operation name and its parameters.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

public class RenderedOp extends PlanarImage {

	protected String opName;
	protected ParameterBlock pb;
	protected RenderingHints hints;

	public RenderedOp(String opName, ParameterBlock pb, RenderingHints hints) {
		this.opName = opName;
		this.pb = pb;
		this.hints = hints;
	}

	void setRendering(RenderedImage im) {
		setImage(im);
		if (im instanceof PlanarImage)
			properties.putAll(((PlanarImage) im).properties);
	}

	public String getOperationName() {
		return opName;
	}

	public ParameterBlock getParameterBlock() {
		return pb;
	}

	public RenderingHints getRenderingHints() {
		return hints;
	}

	/** This image: the operation is computed when it is created. */
	public PlanarImage getRendering() {
		return this;
	}
}
