// Stand-in for javax.media.jai.OpImage of Java Advanced Imaging (not served by any registry):
// only the static band-count helper the project calls.
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.SampleModel;

public abstract class OpImage extends PlanarImage {

	/** The colour components of an IndexColorModel (its palette expands), else the bands of sm. */
	public static int getExpandedNumBands(SampleModel sm, ColorModel cm) {
		if (cm instanceof IndexColorModel)
			return cm.getNumComponents();
		return sm.getNumBands();
	}
}
