package CadastralMapPkg;

import javax.media.jai.PlanarImage;

/** The identifier of the quarter, from the image of its text; Rec is its bounding box, or null when the image has no information. */
public class IdQuarters extends MapElement {

	public IdQuarters(PlanarImage ImBW) {
		super(ImBW);
	}
}
