package GarleZo;

import javax.media.jai.PlanarImage;

/**
 * ImageLabel with 8-connected components.
 */
public class ImageLabel8cc extends ImageLabel {

	public ImageLabel8cc(PlanarImage im) {
		super(im, true);
	}
}
