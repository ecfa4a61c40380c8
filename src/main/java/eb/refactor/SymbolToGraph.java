package eb.refactor;

import FeatureExtraction.ImageFeatures;
import FennoRen.HandlingImage;
import GarleZo.ImageLabel;
import GarleZo.ImageLabel8cc;
import IxviNo.WekaCluster;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import rom.Pair;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;
import rom.Tools;

/**
 * Binary PNG symbols of a folder to nominal graphs. The black (8-connected) and white
 * (4-connected) connected components of every symbol are labelled by one k-means over the six
 * Zernike moments of all components of the folder; each component is a vertex labelled by its
 * colour and cluster ("b3", "w0"), and two vertices are linked when one is among the h nearest
 * of the other (Manhattan distance of the bounding-box centres), the edge labelled with the Allen
 * relations of the two boxes on x and on y. symbol1d3.png gives symbol1d3.g; per class (the name
 * up to its first digits, symbol1), the 1st, 5th, 9th ... file in name order goes to
 * <dir>/graphtest/, the others to <dir>/graphtraining/.
 */
public class SymbolToGraph {

	/** k of the k-means: 10 shape clusters suit a base of symbols with a few to tens of components each. */
	public static int NbClusters = 10;
	/** h of the neighbourhood rule: each component is linked to its 3 nearest ones. */
	public static int NbNeighbours = 3;

	private static final String[] FORWARD = { "before", "meets", "overlaps", "starts", "during", "finishes", "equals" };

	/** One connected component of a symbol. */
	static class Component {
		Rectangle Box;
		String Colour;
		double[] Zernike;
	}

	public SymbolToGraph(String dir, JProgressBar bar, JTextArea area) throws Exception {
		File[] files = new File(dir).listFiles();
		if (files == null)
			throw new RomException("No such directory : " + dir);
		Arrays.sort(files);
		ArrayList<File> symbols = new ArrayList<File>();
		for (int i = 0; i < files.length; i++)
			if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".png"))
				symbols.add(files[i]);
		if (symbols.size() == 0)
			throw new RomException("No PNG symbol in " + dir);

		// components of every symbol, then all their Zernike moments for one clustering
		ArrayList<ArrayList<Component>> all = new ArrayList<ArrayList<Component>>();
		ArrayList<double[]> zms = new ArrayList<double[]>();
		for (int i = 0; i < symbols.size(); i++) {
			ArrayList<Component> comps = GetComponents(new HandlingImage().ReadImage(symbols.get(i).toString()).getAsBufferedImage());
			all.add(comps);
			for (Component c : comps)
				zms.add(c.Zernike);
			System.out.println(symbols.get(i).getName() + " : " + comps.size() + " connected components");
			area.append(symbols.get(i).getName() + " : " + comps.size() + " connected components\n");
			bar.setValue((int) (50 * ((double) (i + 1) / symbols.size())));
		}
		File arff = File.createTempFile("zernike", ".arff");
		double[] idcluster = new WekaCluster().KmeansCluster(arff.toString(), zms.toArray(new double[0][]), Math.min(NbClusters, zms.size()));
		arff.delete();

		Hashtable<String, Integer> count = new Hashtable<String, Integer>();
		int n = 0;
		for (int i = 0; i < symbols.size(); i++) {
			ArrayList<Component> comps = all.get(i);
			Rectangle[] boxes = new Rectangle[comps.size()];
			String[] labels = new String[comps.size()];
			for (int j = 0; j < comps.size(); j++, n++) {
				boxes[j] = comps.get(j).Box;
				labels[j] = comps.get(j).Colour + (int) idcluster[n];
			}
			RomGraphNominal g = BuildGraph(boxes, labels, NbNeighbours);
			String name = symbols.get(i).getName();
			String classe = GetClass(name);
			int c = count.containsKey(classe) ? count.get(classe) : 0;
			count.put(classe, c + 1);
			String out = dir + (c % 4 != 0 ? "graphtraining/" : "graphtest/") + name.substring(0, name.length() - 4) + ".g";
			g.WriteGFormat(out);
			System.out.println(out);
			area.append(out + " : " + g.GetNbNodes() + " vertices, " + g.GetNbedges() + " edges\n");
			bar.setValue(50 + (int) (50 * ((double) (i + 1) / symbols.size())));
		}
	}

	/** The class of a symbol file name: its start up to the end of its first digits (symbol2d18.png -> symbol2). */
	public static String GetClass(String name) {
		Matcher m = Pattern.compile("^\\D*\\d+").matcher(name);
		return m.find() ? m.group() : name;
	}

	/**
	 * Black components (gray under 128, 8-connected), then white ones (4-connected), each with its
	 * bounding box and the six Zernike moments of its own pixels, as ImageFeatures computes them.
	 */
	static ArrayList<Component> GetComponents(BufferedImage im) {
		int w = im.getWidth(), h = im.getHeight();
		int[] rgb = im.getRGB(0, 0, w, h, null, 0, w);
		int[] black = new int[w * h], white = new int[w * h];
		for (int i = 0; i < rgb.length; i++) {
			int gray = (((rgb[i] >> 16) & 0xff) + ((rgb[i] >> 8) & 0xff) + (rgb[i] & 0xff)) / 3;
			if (gray < 128)
				black[i] = 255;
			else
				white[i] = 255;
		}
		ArrayList<Component> comps = new ArrayList<Component>();
		ImageLabel b = new ImageLabel8cc(new HandlingImage().ArrayToImageGrayScale(black, w, h));
		comps.addAll(GetComponents(b.labels, b.NumberOfLabels, w, h, "b"));
		ImageLabel wh = new ImageLabel(new HandlingImage().ArrayToImageGrayScale(white, w, h));
		comps.addAll(GetComponents(wh.labels, wh.NumberOfLabels, w, h, "w"));
		return comps;
	}

	private static ArrayList<Component> GetComponents(int[] labels, int nb, int w, int h, String colour) {
		int[][] box = new int[nb + 1][] ;
		for (int i = 0; i < labels.length; i++) {
			int l = labels[i], x = i % w, y = i / w;
			if (l == 0)
				continue;
			if (box[l] == null)
				box[l] = new int[] { x, y, x, y };
			box[l] = new int[] { Math.min(box[l][0], x), Math.min(box[l][1], y), Math.max(box[l][2], x), Math.max(box[l][3], y) };
		}
		ArrayList<Component> comps = new ArrayList<Component>();
		for (int l = 1; l <= nb; l++) {
			Component c = new Component();
			c.Box = new Rectangle(box[l][0], box[l][1], box[l][2] - box[l][0] + 1, box[l][3] - box[l][1] + 1);
			c.Colour = colour;
			// the component's own pixels in white on black, over its bounding box
			BufferedImage mask = new BufferedImage(c.Box.width, c.Box.height, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < c.Box.height; y++)
				for (int x = 0; x < c.Box.width; x++)
					if (labels[(y + c.Box.y) * w + x + c.Box.x] == l)
						mask.setRGB(x, y, 0xffffff);
			// shape features are the eccentricity, then the six Zernike moments
			double[] shape = new ImageFeatures(mask, new Rectangle(0, 0, c.Box.width, c.Box.height), 2).getShapeFeatureVectorDouble();
			c.Zernike = Arrays.copyOfRange(shape, 1, 7);
			comps.add(c);
		}
		return comps;
	}

	/**
	 * Undirected graph with one vertex per box (id = index, label from labels) and an edge between
	 * i and j when j is among the h nearest boxes of i or i among the h nearest of j, the distance
	 * being the Manhattan distance of the box centres (ties by index). The edge is labelled by
	 * EdgeLabel, and each pair is linked once.
	 */
	public static RomGraphNominal BuildGraph(Rectangle[] boxes, String[] labels, int h) {
		RomGraphNominal g = new RomGraphNominal(false, 0);
		g.Directed = false;
		for (int i = 0; i < boxes.length; i++)
			g.AddNode(new RomNodeNominal(i, labels[i]));
		ArrayList<Pair> L = new ArrayList<Pair>();
		for (int i = 0; i < boxes.length; i++) {
			L.clear();
			for (int j = 0; j < boxes.length; j++)
				if (j != i)
					L.add(new Pair(j, Math.abs(boxes[i].getCenterX() - boxes[j].getCenterX()) + Math.abs(boxes[i].getCenterY() - boxes[j].getCenterY())));
			new Tools().AscendingSortPair(L);
			for (int k = 0; k < L.size() && k < h; k++) {
				int j = (int) L.get(k).getIndex();
				if (g.EdgeSignatures.containsKey(i + "_" + j))
					continue;
				// the edge goes from the box whose relations are read forward
				if (Forward(boxes[i], boxes[j]))
					g.AddEdge(new RomEdgeNominal(i, j, EdgeLabel(boxes[i], boxes[j])));
				else
					g.AddEdge(new RomEdgeNominal(j, i, EdgeLabel(boxes[i], boxes[j])));
			}
		}
		return g;
	}

	/**
	 * Allen relations of two boxes on x then on y ("overlaps_during"), read from the box for which
	 * they are forward ones (see Forward), so a and b give the same label in either order.
	 */
	public static String EdgeLabel(Rectangle a, Rectangle b) {
		if (!Forward(a, b))
			return EdgeLabel(b, a);
		return Allen(a.x, a.x + a.width, b.x, b.x + b.width) + "_" + Allen(a.y, a.y + a.height, b.y, b.y + b.height);
	}

	/**
	 * True when the x relation of a to b is a forward one (before, meets, overlaps, starts,
	 * during, finishes, equals) and, when it is equals, the y relation too.
	 */
	public static boolean Forward(Rectangle a, Rectangle b) {
		String x = Allen(a.x, a.x + a.width, b.x, b.x + b.width);
		String y = Allen(a.y, a.y + a.height, b.y, b.y + b.height);
		return Arrays.asList(FORWARD).contains(x) && (!x.equals("equals") || Arrays.asList(FORWARD).contains(y));
	}

	/**
	 * Allen's relation of the interval [a1,a2) to [b1,b2), e.g. [0,5) meets [5,8), [2,4) during
	 * [0,8), [0,5) overlaps [3,8).
	 */
	public static String Allen(int a1, int a2, int b1, int b2) {
		if (a2 < b1)
			return "before";
		if (b2 < a1)
			return "after";
		if (a2 == b1)
			return "meets";
		if (b2 == a1)
			return "metby";
		if (a1 == b1)
			return a2 == b2 ? "equals" : a2 < b2 ? "starts" : "startedby";
		if (a2 == b2)
			return a1 > b1 ? "finishes" : "finishedby";
		if (a1 > b1 && a2 < b2)
			return "during";
		if (a1 < b1 && a2 > b2)
			return "contains";
		return a1 < b1 ? "overlaps" : "overlappedby";
	}
}
