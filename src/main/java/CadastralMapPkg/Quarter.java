package CadastralMapPkg;

import javax.media.jai.PlanarImage;

/** The quarter (ilot) of the map, from the image of its contour; Rec is its bounding box, or null when the image has no information. */
public class Quarter extends MapElement {

	public Quarter(PlanarImage ImBW) {
		super(ImBW);
	}
}
