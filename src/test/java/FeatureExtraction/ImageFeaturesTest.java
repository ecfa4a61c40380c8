/*
 * Checks ImageFeatures on synthetic pictures made by picture(). The whole vector's length equals
 * the colour, texture and shape parts together, and a region of any size gives the same length.
 * Different seeds give different vectors, feature type 0 gives the colour part only, and flat or
 * one-pixel regions stay finite. ImageComparer's similarity is 1 for equal regions and lies
 * strictly between 0 and 1 otherwise.
 */
package FeatureExtraction;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageFeaturesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A dark image with a light disc and a red square, different for each seed. */
	private static BufferedImage picture(int w, int h, int seed)
	{
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		// The background's red channel grows with the seed: seed 0 gives 20, seed 1 gives 50 and
		// seed 3 gives 110, so seeds differ in colour as well as shape.
		g.setColor(new Color(20 + seed * 30, 40, 60));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		// The oval moves right by 5 pixels and grows 10 pixels taller per seed; on 200x150, seed 0
		// gives x=25 and height 50, and seed 2 gives x=35 and height 70.
		g.fillOval(w / 8 + seed * 5, h / 6, w / 2, h / 3 + seed * 10);
		g.setColor(Color.RED);
		g.fillRect(w / 2, h / 2, w / 4, h / 5);
		g.dispose();
		return im;
	}

	private static void assertFinite(double[] v)
	{
		for (double d : v)
			assertTrue(Arrays.toString(v), Double.isFinite(d));
	}

	@Test
	public void mainRegionOfAFileIsComputed() throws Exception
	{
		File f = tmp.newFile("scene.png");
		ImageIO.write(picture(420, 410, 1), "png", f);
		// The 400x400 region lies inside the 420x410 file, so the whole region is read from the
		// image written to disk.
		ImageFeatures IF = new ImageFeatures(f.getPath(), new Rectangle(0, 0, 400, 400));
		double[] all = IF.getFeatureVectorDouble();
		assertEquals(IF.getFeatureVector().size(), all.length);
		assertEquals(IF.getColourFeatureVectorDouble().length + IF.getTextureFeatureVectorDouble().length
				+ IF.getShapeFeatureVectorDouble().length, all.length);
		assertFinite(all);
	}

	@Test
	public void regionsOfAnySizeGiveEqualLengthsAndImagesDiffer()
	{
		BufferedImage a = picture(200, 150, 0), b = picture(200, 150, 2);
		ImageFeatures big = new ImageFeatures(a, new Rectangle(0, 0, 200, 150));
		// A 7x3 region must still yield a vector as long as the full 200x150 one.
		ImageFeatures small = new ImageFeatures(a, new Rectangle(10, 20, 7, 3));
		ImageFeatures other = new ImageFeatures(b, new Rectangle(0, 0, 200, 150));
		assertEquals(big.getFeatureVectorDouble().length, small.getFeatureVectorDouble().length);
		assertEquals(big.getShapeFeatureVectorDouble().length, small.getShapeFeatureVectorDouble().length);
		assertFalse(Arrays.equals(big.getFeatureVectorDouble(), other.getFeatureVectorDouble()));
		assertFalse(Arrays.equals(big.getColourFeatureVectorDouble(), other.getColourFeatureVectorDouble()));
		assertFalse(Arrays.equals(big.getTextureFeatureVectorDouble(), other.getTextureFeatureVectorDouble()));
		assertFalse(Arrays.equals(big.getShapeFeatureVectorDouble(), other.getShapeFeatureVectorDouble()));
	}

	@Test
	public void featureTypeZeroGivesTheColourPartOnly()
	{
		BufferedImage a = picture(60, 50, 1);
		Rectangle r = new Rectangle(5, 5, 40, 30);
		ImageFeatures colour = new ImageFeatures(a, r, 0);
		assertArrayEquals(new ImageFeatures(a, r).getColourFeatureVectorDouble(), colour.getColourFeatureVectorDouble(), 0);
		assertEquals(colour.getColourFeatureVectorDouble().length, colour.getFeatureVectorDouble().length);
		// Feature type 3 yields an empty vector here, while type 0 yields only the colour part.
		assertEquals(0, new ImageFeatures(a, r, 3).getFeatureVectorDouble().length);
	}

	@Test
	public void flatAndOnePixelRegionsGiveFiniteFeatures()
	{
		// A new TYPE_INT_RGB image is all black, so every pixel has the same value; together with
		// the one-pixel regions, this checks features with no variation at all.
		BufferedImage black = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
		BufferedImage grey = picture(30, 30, 0);
		int n = new ImageFeatures(grey, new Rectangle(0, 0, 30, 30)).getFeatureVectorDouble().length;
		for (ImageFeatures IF : new ImageFeatures[] { new ImageFeatures(black, new Rectangle(0, 0, 30, 30)),
				new ImageFeatures(black, new Rectangle(3, 4, 1, 1)), new ImageFeatures(grey, new Rectangle(2, 2, 1, 1)) }) {
			assertEquals(n, IF.getFeatureVectorDouble().length);
			assertFinite(IF.getFeatureVectorDouble());
		}
	}

	@Test
	public void comparerGivesOneForEqualRegionsAndLessForOthers()
	{
		BufferedImage a = picture(80, 80, 0), b = picture(80, 80, 3);
		Rectangle r = new Rectangle(0, 0, 60, 60);
		ImageFeatures IF1 = new ImageFeatures(a, r), IF2 = new ImageFeatures(b, r);
		ImageComparer same = new ImageComparer(IF1, new ImageFeatures(a, r));
		// Two separate extractions of the same region must give equal vectors, hence the 1e-12
		// tolerance.
		assertEquals(1.0, same.getVecSimilarity(IF1.getFeatureVector(), new ImageFeatures(a, r).getFeatureVector()), 1e-12);
		double s = new ImageComparer(IF1, IF2).getVecSimilarity(IF1.getFeatureVector(), IF2.getFeatureVector());
		assertTrue(s > 0 && s < 1);
	}
}
