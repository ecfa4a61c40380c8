package CadastralMapPkg;

import javax.media.jai.PlanarImage;

/** The text around the compass rose, from its image; Rec is its bounding box, or null when the image has no information. */
public class CompassRoseText extends MapElement {

	public CompassRoseText(PlanarImage ImBW) {
		super(ImBW);
	}
}
