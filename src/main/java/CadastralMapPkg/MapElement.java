package CadastralMapPkg;

import java.awt.Rectangle;
import java.awt.image.Raster;

import javax.media.jai.PlanarImage;

/**
 * An element of a cadastral map found in its own binary image (0 = information): Rec is the
 * bounding box of the information pixels, or null when the image has none.
 */
public class MapElement {

	public Rectangle Rec;

	public MapElement(PlanarImage ImBW) {
		Raster rast = ImBW.getAsBufferedImage().getRaster();
		for (int y = 0; y < rast.getHeight(); y++)
			for (int x = 0; x < rast.getWidth(); x++)
				if (rast.getSample(x, y, 0) == 0) {
					if (Rec == null)
						Rec = new Rectangle(x, y, 1, 1);
					else
						Rec.add(new Rectangle(x, y, 1, 1));
				}
	}
}
