package GaldeFen;

import JalroVel.RegionManagerLight;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.ArrayDeque;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;

import rom.ImageProcessingPkg.SobelGradient;
import rom.RomGraphPkg.RomGraphNominal;

/**
 * First step of a chain: a gradient-based segmentation. The pixels whose Sobel gradient (the
 * largest of the bands) is at most parameter 0 form 4-connected regions; every other pixel joins
 * the nearest of these regions. As for SegmentationProcess, Output hands on the regions as a
 * RegionManagerLight with its adjacency graph built, and the model is one node.
 */
public class GradienSeg extends SegmentationProcess
	{
	public GradienSeg(PlanarImage im, int id, Hashtable<Integer, Double> Parameters)
		{
		super(im, id, Parameters);
		}

	/**
	 * Lowers the gradient threshold by 1 (not below 0): fewer pixels are flat, so regions split.
	 */
	public void OptimizeLessLess(RomGraphNominal ErrorModel)
		{
		Hashtable<Integer, Double> p = GetParameters();
		double th = p.get(0) - 1;
		if (th < 0)
			th = 0;
		p.put(0, new Double(th));
		}

	/**
	 * Raises the gradient threshold by 1 (up to 255): more pixels are flat, so regions merge.
	 */
	public void OptimizePlusPlus(RomGraphNominal ErrorModel)
		{
		Hashtable<Integer, Double> p = GetParameters();
		double th = p.get(0) + 1;
		if (th > 255)
			th = 255;
		p.put(0, new Double(th));
		}

	public void Process()
		{
		double th = GetParameters().get(0);
		PlanarImage grad = new SobelGradient(2.0).getSobelGradientXY(Im);
		Raster r = grad.getAsBufferedImage().getRaster();
		int w = r.getWidth(), h = r.getHeight();
		int[] label = new int[w * h];
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		int nblabel = 0;
		// flat pixels: 4-connected components, labels from 1
		for (int i = 0; i < w * h; i++)
			{
			if (label[i] != 0 || Gradient(r, i % w, i / w) > th)
				continue;
			nblabel++;
			label[i] = nblabel;
			queue.add(i);
			while (!queue.isEmpty())
				{
				int c = queue.poll();
				for (int n : Neighbours(c, w, h))
					if (n >= 0 && label[n] == 0 && Gradient(r, n % w, n / w) <= th)
						{
						label[n] = nblabel;
						queue.add(n);
						}
				}
			}
		// edge pixels: grown from the flat regions, each takes the label that reaches it first
		for (int i = 0; i < w * h; i++)
			if (label[i] != 0)
				queue.add(i);
		if (queue.isEmpty())
			{
			java.util.Arrays.fill(label, 1);
			}
		while (!queue.isEmpty())
			{
			int c = queue.poll();
			for (int n : Neighbours(c, w, h))
				if (n >= 0 && label[n] == 0)
					{
					label[n] = label[c];
					queue.add(n);
					}
			}
		BufferedImage imlabel = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		imlabel.setRGB(0, 0, w, h, label, 0, w);
		RM = new RegionManagerLight(PlanarImage.wrapRenderedImage(imlabel), Im);
		// The next step merges through the adjacency graph, so it is built here.
		RM.BuildAdjacencyGraph();
		ImSegDisplay = RM.GetSegmentedImageFalseColour();
		}

	private static int Gradient(Raster r, int x, int y)
		{
		int g = 0;
		for (int b = 0; b < r.getNumBands(); b++)
			g = Math.max(g, r.getSample(x, y, b));
		return g;
		}

	/** The indexes of the 4 neighbours of pixel c, -1 outside the image. */
	private static int[] Neighbours(int c, int w, int h)
		{
		int x = c % w, y = c / w;
		return new int[] { x > 0 ? c - 1 : -1, x < w - 1 ? c + 1 : -1, y > 0 ? c - w : -1, y < h - 1 ? c + w : -1 };
		}

	/**
	 * The copy shares the image and has its own parameters, regions and model.
	 */
	public GradienSeg getACopy()
		{
		SegmentationProcess c = super.getACopy();
		GradienSeg copy = new GradienSeg(Im, Id, c.Parameters);
		copy.RM = c.RM;
		copy.ProposedModel = c.ProposedModel;
		copy.Semantic = Semantic;
		return copy;
		}
	}
