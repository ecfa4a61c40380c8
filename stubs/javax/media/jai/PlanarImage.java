// Stand-in for javax.media.jai.PlanarImage of Java Advanced Imaging (not served by any registry):
// a RenderedImage held in memory as one BufferedImage tile, with the members the project calls.
package javax.media.jai;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Vector;

public class PlanarImage implements RenderedImage {

	/** The pixels, always a BufferedImage with its origin at (0,0). */
	protected BufferedImage image;

	/** Properties such as "maximum" set by an operation. */
	protected Hashtable properties = new Hashtable();

	protected PlanarImage() {
	}

	protected PlanarImage(RenderedImage im) {
		setImage(im);
	}

	protected void setImage(RenderedImage im) {
		this.image = toBufferedImage(im);
	}

	/** Returns im itself when it is already a PlanarImage, else a PlanarImage over its pixels. */
	public static PlanarImage wrapRenderedImage(RenderedImage im) {
		if (im == null)
			throw new IllegalArgumentException("wrapRenderedImage: null image");
		if (im instanceof PlanarImage)
			return (PlanarImage) im;
		return new PlanarImage(im);
	}

	/** A BufferedImage over the pixels of im (im itself when it is one). */
	static BufferedImage toBufferedImage(RenderedImage im) {
		if (im instanceof BufferedImage)
			return (BufferedImage) im;
		if (im instanceof PlanarImage)
			return ((PlanarImage) im).image;
		ColorModel cm = im.getColorModel();
		WritableRaster r = cm.createCompatibleWritableRaster(im.getWidth(), im.getHeight());
		im.copyData(r.createWritableTranslatedChild(im.getMinX(), im.getMinY()));
		return new BufferedImage(cm, r, cm.isAlphaPremultiplied(), null);
	}

	/** A fresh copy of the pixels, with the same bands, sample model and colour model. */
	public BufferedImage getAsBufferedImage() {
		ColorModel cm = image.getColorModel();
		// copyData(null) of a sub-image would keep the parent's offset and sample model
		WritableRaster r = image.getRaster().createCompatibleWritableRaster(image.getWidth(), image.getHeight());
		image.copyData(r);
		return new BufferedImage(cm, r, cm.isAlphaPremultiplied(), null);
	}

	public Rectangle getBounds() {
		return new Rectangle(getMinX(), getMinY(), getWidth(), getHeight());
	}

	public int getNumBands() {
		return image.getSampleModel().getNumBands();
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int getMinX() {
		return 0;
	}

	public int getMinY() {
		return 0;
	}

	public SampleModel getSampleModel() {
		return image.getSampleModel();
	}

	public ColorModel getColorModel() {
		return image.getColorModel();
	}

	/** A copy of all pixels, at (0,0) even when the image is a crop of a larger one. */
	public Raster getData() {
		return image.getData(getBounds());
	}

	public Raster getData(Rectangle rect) {
		return image.getData(rect);
	}

	public WritableRaster copyData(WritableRaster raster) {
		return image.copyData(raster);
	}

	public Raster getTile(int tileX, int tileY) {
		return image.getTile(tileX, tileY);
	}

	public Vector<RenderedImage> getSources() {
		return null;
	}

	public Object getProperty(String name) {
		Object o = properties.get(name.toLowerCase());
		return o == null ? Image.UndefinedProperty : o;
	}

	public String[] getPropertyNames() {
		if (properties.isEmpty())
			return null;
		return (String[]) properties.keySet().toArray(new String[0]);
	}

	public void setProperty(String name, Object value) {
		properties.put(name.toLowerCase(), value);
	}

	public int getNumXTiles() {
		return 1;
	}

	public int getNumYTiles() {
		return 1;
	}

	public int getMinTileX() {
		return 0;
	}

	public int getMinTileY() {
		return 0;
	}

	public int getTileWidth() {
		return getWidth();
	}

	public int getTileHeight() {
		return getHeight();
	}

	public int getTileGridXOffset() {
		return 0;
	}

	public int getTileGridYOffset() {
		return 0;
	}
}
