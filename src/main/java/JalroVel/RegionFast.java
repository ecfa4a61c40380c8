package JalroVel;

import FennoRen.HandlingImage;

import GardeTro.Freeman;

import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;

import rom.ImageProcessingPkg.PixelLight;

/**
 * The region of RegionManagerFast. It keeps only the colour and position sums, the pixel count
 * and the bounding box: the manager paints its images from the label image, never from region
 * pixels. AdjaRegion holds the neighbours as rom.Pair(id, colour distance) keys.
 */
public class RegionFast extends RegionLight {

	public Hashtable AdjaRegion;
	public int Label;

	public RegionFast(int label) {
		super();
		Label = label;
		Id = label;
		AdjaRegion = new Hashtable();
	}

	public void AddPixel(PixelLight p) {
		if (p.GetX() < Xmin) Xmin = p.GetX();
		if (p.GetX() > Xmax) Xmax = p.GetX();
		if (p.GetY() < Ymin) Ymin = p.GetY();
		if (p.GetY() > Ymax) Ymax = p.GetY();
		size++;
		Rsum += p.GetRed();
		Gsum += p.GetGreen();
		Bsum += p.GetBlue();
		Xsum += p.GetX();
		Ysum += p.GetY();
	}

	public int getSize() {
		return size;
	}

	public PixelLight getAverageColorFromStaticField() {
		if (size == 0)
			return new PixelLight(-1, -1, 0);
		int r = (int) Math.round(Rsum / size);
		int g = (int) Math.round(Gsum / size);
		int b = (int) Math.round(Bsum / size);
		return new PixelLight(-1, -1, (r << 16) | (g << 8) | b);
	}

	public PixelLight getAveragePointFromStaticField() {
		int n = Math.max(size, 1);
		return new PixelLight((int) Math.round(Xsum / n), (int) Math.round(Ysum / n), 0xffffff);
	}

	/**
	 * Adds the sums, count and bounding box of r.
	 */
	public void MergeRegion(RegionFast r) {
		if (r.Xmin < Xmin) Xmin = r.Xmin;
		if (r.Xmax > Xmax) Xmax = r.Xmax;
		if (r.Ymin < Ymin) Ymin = r.Ymin;
		if (r.Ymax > Ymax) Ymax = r.Ymax;
		size += r.size;
		Rsum += r.Rsum;
		Gsum += r.Gsum;
		Bsum += r.Bsum;
		Xsum += r.Xsum;
		Ysum += r.Ysum;
	}

	/**
	 * Image of the bounding box: 1 on the region's border pixels, 0 elsewhere. The region is rebuilt
	 * from the label raster: a pixel belongs to it when Labels[its label] is refLabel. A border
	 * pixel has a 4-neighbour outside the region or lies on the box edge.
	 */
	public PlanarImage getContourImage(Raster label, BufferedImage contour, int refLabel, int[] Labels, BufferedImage src) {
		int w = Xmax - Xmin + 1;
		int h = Ymax - Ymin + 1;
		boolean[][] in = new boolean[h + 2][w + 2];
		int[] tabnull = null;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int l = new HandlingImage().getIntColor(label.getPixel(x + Xmin, y + Ymin, tabnull));
				in[y + 1][x + 1] = Labels[l] == refLabel;
			}
		}
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		for (int y = 1; y <= h; y++) {
			for (int x = 1; x <= w; x++) {
				if (in[y][x] && !(in[y - 1][x] && in[y + 1][x] && in[y][x - 1] && in[y][x + 1])) {
					out.getRaster().setSample(x - 1, y - 1, 0, 1);
				}
			}
		}
		return PlanarImage.wrapRenderedImage(out);
	}

	/**
	 * The border traced by Freeman, in image coordinates.
	 */
	public Polygon getShape(Raster label, BufferedImage contour, int refLabel, int[] Labels, BufferedImage src) {
		Freeman F = new Freeman();
		F.ComputeFreeman(getContourImage(label, contour, refLabel, Labels, src), Xmin, Ymin);
		Polygon p = F.polygon;
		p.translate(Xmin, Ymin);
		return p;
	}
}
