package CyneTor;

import java.util.Random;

/**
 * Salt and pepper noise on ARGB pixels: each pixel becomes black or white (one chance in two) with
 * the given probability. 0 leaves the image unchanged.
 */
public class condimentNoise
{
	private int[] input;
	private int width, height;
	private float fraction;
	private Random random = new Random();

	public condimentNoise()
	{
	}

	/**
	 * @param fraction share of the pixels to change, 0..1
	 */
	public void init(int[] original, int width, int height, float fraction)
	{
		this.input = original;
		this.width = width;
		this.height = height;
		this.fraction = fraction;
	}

	/** @return a new array of width*height ARGB pixels */
	public int[] process()
	{
		int[] output = new int[width*height];
		for (int i = 0; i < output.length; i++) {
			if (random.nextFloat() < fraction)
				output[i] = random.nextBoolean() ? 0xffffffff : 0xff000000;
			else
				output[i] = input[i];
		}
		return output;
	}
}
