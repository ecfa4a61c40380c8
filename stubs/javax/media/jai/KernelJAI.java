// Stand-in for javax.media.jai.KernelJAI of Java Advanced Imaging (not served by any registry):
// a width x height kernel, row-major data, with its key element (origin).
package javax.media.jai;

public class KernelJAI {

	protected int width;
	protected int height;
	protected int xOrigin;
	protected int yOrigin;
	protected float[] data;

	public KernelJAI(int width, int height, int xOrigin, int yOrigin, float[] data) {
		if (width <= 0 || height <= 0 || data == null || data.length < width * height)
			throw new IllegalArgumentException("KernelJAI: data must hold width*height values");
		this.width = width;
		this.height = height;
		this.xOrigin = xOrigin;
		this.yOrigin = yOrigin;
		this.data = (float[]) data.clone();
	}

	/** Origin at the centre: (width/2, height/2). */
	public KernelJAI(int width, int height, float[] data) {
		this(width, height, width / 2, height / 2, data);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getXOrigin() {
		return xOrigin;
	}

	public int getYOrigin() {
		return yOrigin;
	}

	public float getElement(int x, int y) {
		return data[y * width + x];
	}
}
