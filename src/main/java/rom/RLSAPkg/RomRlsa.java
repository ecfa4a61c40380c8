package rom.RLSAPkg;

import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Run-length smoothing (RLSA) of a black and white image (0 is information) through the
 * registered JAI operation "RLSA"; the result, same size and polarity, is in the field RLSA.
 */
public class RomRlsa {

	public PlanarImage RLSA;

	public RomRlsa(PlanarImage bw, int hThreshold, int vThreshold) {
		RLSADescriptor.register();
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(bw);
		pb.add(hThreshold);
		pb.add(vThreshold);
		RLSA = JAI.create("RLSA", pb, null);
	}
}
