package JalroVel;

import FennoRen.HandlingImage;

import IxviNo.WekaCluster;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;

import rom.ImageProcessingPkg.PixelLight;
import rom.Pair;
import rom.Tools;

/**
 * One RegionLight per label over the information pixels of a black-and-white image, without
 * graph: the connected components and the filters that keep or delete them. The information
 * pixels are those above 0 in band 0 of the binary image; label 0 is background. The kept
 * regions are drawn back as 0 on a background of 1.
 */
public class RegionManagerFastBlackAndWhite extends RegionManagerLight {

	public PlanarImage ImLabel;

	public RegionManagerFastBlackAndWhite(PlanarImage LabelImage, PlanarImage imbinary) {
		super(LabelImage.getWidth(), LabelImage.getHeight());
		ImLabel = LabelImage;
		Raster lab = LabelImage.getAsBufferedImage().getData();
		Raster bin = imbinary.getAsBufferedImage().getData();
		int[] tabnull = null;
		for (int y = 0; y < Height; y++) {
			for (int x = 0; x < Width; x++) {
				if (bin.getSample(x, y, 0) > 0) {
					int label = new HandlingImage().getIntColor(lab.getPixel(x, y, tabnull));
					if (label != 0) {
						RegionLight r = Regions.get(label + "");
						if (r == null) {
							r = new RegionLight();
							AddRegion(r, label, true);
						}
						r.AddPixel(new PixelLight(x, y, 0xffffff));
					}
				}
			}
		}
	}

	/**
	 * Deletes the regions whose bounding box is wider than w or higher than h.
	 */
	public void DeleteCCAboveShapreCriteria(int w, int h) {
		ArrayList<RegionLight> L = new ArrayList<RegionLight>(Regions.values());
		for (RegionLight r : L) {
			Rectangle rec = r.getBoundingBox();
			if (rec.width > w || rec.height > h)
				Regions.remove(r.Id + "");
		}
	}

	/**
	 * Deletes the regions whose bounding box is both narrower than w and lower than h.
	 */
	public void DeleteCCUnderShapreCriteria(int w, int h) {
		ArrayList<RegionLight> L = new ArrayList<RegionLight>(Regions.values());
		for (RegionLight r : L) {
			Rectangle rec = r.getBoundingBox();
			if (rec.width < w && rec.height < h)
				Regions.remove(r.Id + "");
		}
	}

	/**
	 * Deletes the regions whose bounding box is more than rate times longer one way than the
	 * other.
	 */
	public void DeleteUnSquareBondingBoxes(double rate) {
		ArrayList<RegionLight> L = new ArrayList<RegionLight>(Regions.values());
		for (RegionLight r : L) {
			double s = r.getShapeRate();
			if (s > rate || 1.0 / s > rate)
				Regions.remove(r.Id + "");
		}
	}

	/**
	 * Deletes the regions that fill less than d of their bounding box.
	 */
	public void DeleteSmallDensityRegion(double d) {
		ArrayList<RegionLight> L = new ArrayList<RegionLight>(Regions.values());
		for (RegionLight r : L) {
			if (r.getDensity() < d)
				Regions.remove(r.Id + "");
		}
	}

	/**
	 * Deletes the regions of fewer than n pixels.
	 */
	public void DeleteFewPointsRegion(int n) {
		ArrayList<RegionLight> L = new ArrayList<RegionLight>(Regions.values());
		for (RegionLight r : L) {
			if (r.getSize() < n)
				Regions.remove(r.Id + "");
		}
	}

	/**
	 * Keeps the regions of at least rate times the pixel count of the biggest one.
	 */
	public void KeepSignificantRegionPoints(double rate) {
		double min = rate * getBiggestRegionSize();
		ArrayList<RegionLight> L = new ArrayList<RegionLight>(Regions.values());
		for (RegionLight r : L) {
			if (r.getSize() < min)
				Regions.remove(r.Id + "");
		}
	}

	/**
	 * Keeps only the region with the most pixels (the first met on a tie).
	 */
	public void KeepTheBiggestRegionPoints() {
		if (Regions.isEmpty())
			return;
		RegionLight big = getRegionTheBiggestSize();
		Regions.clear();
		Regions.put(big.Id + "", big);
	}

	/**
	 * K-means with k clusters over the regions' surfaces (bounding-box areas), the data written to
	 * arff; the regions of the n clusters with the smallest mean surface are deleted. Nothing is
	 * deleted when k-means finds no more than n clusters.
	 */
	public void DeleteSmallSurfaceRegionClustering(String arff, int k, int n) throws Exception {
		ArrayList<RegionLight> L = new ArrayList<RegionLight>(Regions.values());
		if (L.size() == 0)
			return;
		double[][] Vals = new double[L.size()][1];
		for (int i = 0; i < L.size(); i++)
			Vals[i][0] = L.get(i).getSurface();
		double[] idcluster = new WekaCluster().KmeansCluster(arff, Vals, k);
		Hashtable<Integer, double[]> sums = new Hashtable<Integer, double[]>();
		for (int i = 0; i < idcluster.length; i++) {
			double[] s = sums.get((int) idcluster[i]);
			if (s == null) {
				s = new double[2];
				sums.put((int) idcluster[i], s);
			}
			s[0] += Vals[i][0];
			s[1]++;
		}
		if (sums.size() <= n)
			return;
		ArrayList<Pair> means = new ArrayList<Pair>();
		for (Integer c : sums.keySet())
			means.add(new Pair(c, sums.get(c)[0] / sums.get(c)[1]));
		new Tools().AscendingSortPair(means);
		ArrayList<Integer> small = new ArrayList<Integer>();
		for (int i = 0; i < n; i++)
			small.add((int) means.get(i).getIndex());
		for (int i = 0; i < L.size(); i++) {
			if (small.contains((int) idcluster[i]))
				Regions.remove(L.get(i).Id + "");
		}
	}

	/**
	 * Black-and-white image of Width x Height: 0 on the pixels of the kept regions, 1 elsewhere.
	 */
	public PlanarImage GetSegmentedImageTrueColourBW() {
		BufferedImage out = new BufferedImage(Width, Height, BufferedImage.TYPE_BYTE_BINARY);
		WritableRaster rast = out.getRaster();
		for (int y = 0; y < Height; y++)
			for (int x = 0; x < Width; x++)
				rast.setSample(x, y, 0, 1);
		Enumeration<RegionLight> en = Regions.elements();
		while (en.hasMoreElements()) {
			RegionLight r = en.nextElement();
			for (int i = 0; i < r.RPM.Pixels.size(); i++) {
				PixelLight p = r.RPM.Pixels.get(i);
				rast.setSample(p.GetX(), p.GetY(), 0, 0);
			}
		}
		return PlanarImage.wrapRenderedImage(out);
	}

	/**
	 * Writes each region's bounding-box image as dir/<Id>.tif, creating dir.
	 */
	public void WriteCCinFiles(String dir) {
		new File(dir).mkdirs();
		Enumeration<RegionLight> en = Regions.elements();
		while (en.hasMoreElements()) {
			RegionLight r = en.nextElement();
			new HandlingImage().WriteImage(r.getImage(), dir + File.separator + r.Id + ".tif");
		}
	}
}
