package CyneTor;

import java.util.Random;

/**
 * Adds Gaussian noise to ARGB pixels: the same value, drawn with a standard deviation of
 * percent % of 255, is added to the red, green and blue of a pixel. 0 % leaves the image unchanged.
 */
public class gaussianNoise
{
	private int[] input;
	private int width, height;
	private int percent;
	private Random random = new Random();

	public gaussianNoise()
	{
	}

	/**
	 * @param percent noise level 0..100
	 */
	public void init(int[] original, int width, int height, int percent)
	{
		this.input = original;
		this.width = width;
		this.height = height;
		this.percent = percent;
	}

	/** @return a new array of width*height noisy ARGB pixels */
	public int[] process()
	{
		int[] output = new int[width*height];
		double sigma = 255.0*percent/100.0;
		for (int i = 0; i < output.length; i++) {
			int p = input[i];
			if (percent == 0) {
				output[i] = p;
				continue;
			}
			int n = (int)Math.round(random.nextGaussian()*sigma);
			output[i] = (p & 0xff000000) | (clamp(((p >> 16) & 0xff) + n) << 16)
					| (clamp(((p >> 8) & 0xff) + n) << 8) | clamp((p & 0xff) + n);
		}
		return output;
	}

	private static int clamp(int v)
	{
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
