package CadastralMapPkg;

import javax.media.jai.PlanarImage;

/** The compass rose of the map, from its image; Rec is its bounding box, or null when the image has no information. */
public class CompassRose extends MapElement {

	public CompassRose(PlanarImage ImBW) {
		super(ImBW);
	}
}
