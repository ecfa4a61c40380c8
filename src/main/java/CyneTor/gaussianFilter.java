package CyneTor;

/**
 * Gaussian smoothing of ARGB pixels into opaque grey pixels. The template is the one-dimensional
 * Gaussian of the given sigma over size+1 taps (size/2 on each side); it is applied along the rows,
 * then along the columns, the image edge being repeated outside.
 */
public class gaussianFilter
{
	private int[] input;
	private double sigma;
	private int size;
	private int width, height;
	private double[] template;

	public gaussianFilter()
	{
	}

	/**
	 * @param sigma standard deviation in pixels
	 * @param size width of the template
	 */
	public void init(int[] original, double sigma, int size, int width, int height)
	{
		this.input = original;
		this.sigma = sigma;
		this.size = size;
		this.width = width;
		this.height = height;
	}

	/** Builds the normalised template. */
	public void generateTemplate()
	{
		int half = size/2;
		template = new double[2*half+1];
		double sum = 0;
		for (int k = -half; k <= half; k++) {
			template[k+half] = Math.exp(-(k*k)/(2*sigma*sigma));
			sum += template[k+half];
		}
		for (int k = 0; k < template.length; k++)
			template[k] /= sum;
	}

	/** @return a new array of width*height smoothed grey pixels, alpha 0xff */
	public int[] process()
	{
		int half = template.length/2;
		double[] grey = new double[width*height];
		for (int i = 0; i < grey.length; i++) {
			int p = input[i];
			grey[i] = 0.299*((p >> 16) & 0xff) + 0.587*((p >> 8) & 0xff) + 0.114*(p & 0xff);
		}
		double[] rows = new double[width*height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				double s = 0;
				for (int k = -half; k <= half; k++)
					s += template[k+half]*grey[y*width + Math.min(width-1, Math.max(0, x+k))];
				rows[y*width+x] = s;
			}
		int[] output = new int[width*height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				double s = 0;
				for (int k = -half; k <= half; k++)
					s += template[k+half]*rows[Math.min(height-1, Math.max(0, y+k))*width + x];
				int g = Math.min(255, (int)Math.round(s));
				output[y*width+x] = 0xff000000 | (g << 16) | (g << 8) | g;
			}
		return output;
	}
}
