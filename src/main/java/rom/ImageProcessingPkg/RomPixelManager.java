/*
 * Keeps a set of labelled colour pixels in a table keyed by their position of insertion, and
 * derives new pixel sets, statistics and files from it. Pixels come in from an XML file, an ARFF
 * file, an image read at the stored pixel positions, or direct AddPixel calls. Most derived
 * operations (class filters, copies, colour-space changes, rescaling) build a fresh manager
 * through AddPixel and leave this one untouched. Class names come from GetAllClasses, which the
 * averaging, histogram, closest-class and ARFF writers all build on. Every loop walks the
 * Hashtable enumeration, so output order is hash order, not insertion order.
 */
package rom.ImageProcessingPkg;

import Jama.Matrix;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

import psi.ipl.ImageFile;

import rom.FileManagment.DirectoryManager;
import rom.ImageProcessingPkg.ColorSpacePkg.ChangeColorSpace;
import rom.RomExceptionPkg.RomException;
import rom.RomXmlDocPkg.RomXmlDoc;
import rom.Tools;

public class RomPixelManager {
	/**
	 * Keys are the strings "0" to "n-1", each equal to the id AddPixel gave the pixel, as long as
	 * pixels enter only through AddPixel.
	 */
	public Hashtable Pixels = new Hashtable();
	public String XmlFileName;
	
	public RomPixelManager() {
	
	}
	public RomPixelManager(String XmlFile) throws JDOMException, IOException {
		// Reading comes first, so if the XML fails to parse the exception leaves the constructor
		// and no manager is returned.
		this.ReadXmlFormat(XmlFile);
		this.XmlFileName = XmlFile;
	}

	public void AddPixel(RomPixel p) {
		// The id and the key both come from the count before insertion: with 3 pixels stored, the
		// next becomes "3". Duplicates are not detected, and adding the same object twice gives it
		// two keys while its id keeps only the second value.
		p.SetId(String.valueOf(this.Pixels.size()));
		this.Pixels.put(String.valueOf(this.Pixels.size()), p);
	}

	public void WriteXml(String XmlFile) {
		Enumeration keys = this.Pixels.keys();
		RomXmlDoc XmlHandler = new RomXmlDoc();
		// Creates the target's parent directories before the document is written.
		new Tools().MakeDirectoryForFile(XmlFile);
		Document XmlGraph = XmlHandler.CreateXmlDoc("Pixels");
		Element root = XmlGraph.getRootElement();
		while (keys.hasMoreElements()) {
			RomPixel N = (RomPixel) this.Pixels.get(keys.nextElement());
			N.WriteXmlFormat(root);
		}
		// Hands the finished tree to RomXmlDoc.enregistre under the requested file name.
		XmlHandler.enregistre(XmlFile, XmlGraph);
	}

	private void ReadXmlFormat(String NameOfFile) throws JDOMException, IOException {
		RomXmlDoc XmlHandler = new RomXmlDoc();
		Document XmlGraph = XmlHandler.ReadXmlDoc(NameOfFile);
		Element root = XmlGraph.getRootElement();
		// Only direct children named RomPixel are read; each goes through AddPixel, so ids are
		// renumbered by the order the list returns.
		List lstchildren = root.getChildren("RomPixel");
		Iterator i = lstchildren.iterator();
		while (i.hasNext()) {
			Element courantelemnt = (Element) i.next();
			RomPixel np = new RomPixel(courantelemnt);
			this.AddPixel(np);
		}
	}

	public Hashtable GetAllClasses() {
		Enumeration en = this.Pixels.elements();
		Hashtable classes = new Hashtable();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			// containsValue compares with equals, so each distinct label is stored once; a null
			// label makes Hashtable throw NullPointerException, so every pixel needs a label here.
			if (!classes.containsValue(p.GetPixelLabel())) {
				// The key is the running count, so the result maps 0, 1, 2... to distinct labels
				// in the order they are first met during enumeration.
				classes.put(Integer.valueOf(classes.size()), p.GetPixelLabel());
			}
		}
		return classes;

	}

	/**
	 * The returned manager holds copies of the pixels, renumbered there, so this manager's ids
	 * stay as they were.
	 */
	public RomPixelManager GetAllPixelsFromOneClass(String Class) {
		RomPixelManager pm = new RomPixelManager();
		Enumeration en = this.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			if (Class.equals(p.GetPixelLabel())) {
				pm.AddPixel(p.GetACopy());
			}
		}
		return pm;
	}
	public RomPixel GetAverageColorPixelFromOneClass(String Class) {
		// Works on copies, so the averaged pixels of this manager are not touched.
		RomPixelManager pm = this.GetAllPixelsFromOneClass(Class);
		double R = 0, G = 0, B = 0;
		int x = -1, y = -1;
		Enumeration en = pm.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			R += p.GetRed();
			B += p.GetBlue();
			G += p.GetGreen();
		}
		// When no pixel carries the label the divisions are 0/0, giving NaN, and Math.round(NaN)
		// is 0, so the average colour is (0,0,0).
		R /= pm.Pixels.size();
		G /= pm.Pixels.size();
		B /= pm.Pixels.size();
		// Rounds half up per channel: reds 10 and 11 average 10.5 and become 11.
		R = Math.round(R);
		B = Math.round(B);
		G = Math.round(G);
		RomColor c = new RomColor((int) R, (int) G, (int) B);
		// The average has no image position, so x and y stay -1.
		RomPixel average = new RomPixel(x, y, c, Class);
		return average;

	}
	public RomPixelManager GetAverageColorPixelFromAllClasses() {
		RomPixelManager averageall = new RomPixelManager();
		Hashtable classes = this.GetAllClasses();
		Enumeration en = classes.elements();
		while (en.hasMoreElements()) {
			String Class = (String) en.nextElement();
			// One average pixel per distinct label, numbered from "0" in the new manager.
			averageall.AddPixel(this.GetAverageColorPixelFromOneClass(Class));
		}
		return averageall;

	}
	
	public RomPixelManager GetPixelsAtRandomFromAllClasses(int NbPixels) {
		RomPixelManager selection = new RomPixelManager();
		Hashtable classes = this.GetAllClasses();
		Enumeration en = classes.elements();
		while (en.hasMoreElements()) {
			String Class = (String) en.nextElement();
			// Takes the first NbPixels matching pixels in Hashtable enumeration order; no random
			// generator is used, so equal contents give the same selection.
			RomPixelManager classPixels = this.GetPixelsAtRandomFromOneClass(Class,NbPixels);
			// Each class's selection is folded into the running result by
			// RomKnnPixelsClassifier.MergeLearningAndUnknown, whose result replaces selection on
			// every pass.
			selection = new RomKnnPixelsClassifier().MergeLearningAndUnknown(selection, classPixels);
		}
		return selection;
	}

	private RomPixelManager GetPixelsAtRandomFromOneClass(String Class, int nbPixels) {
		RomPixelManager pm = new RomPixelManager();
		Enumeration en = this.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			// The size check stops adding once nbPixels copies are held; zero or a negative count
			// yields an empty manager.
			if (Class.equals(p.GetPixelLabel()) && pm.Pixels.size()<nbPixels) {
				pm.AddPixel(p.GetACopy());
			}
		}
		// Prints the number of pixels picked for the class to standard output.
		System.out.println(pm.Pixels.size());
		return pm;
	}
	public int GetGradianMaxOfPixelMedian(String ColorSpace, String Illuminant, double[][] matspace) throws RomException {
		Enumeration en = this.Pixels.elements();
		double Max = 0;
		double dist = 0;
		int flag = 0;
		// The flag ends the outer scan after the first pixel labelled "median"; later median
		// pixels are ignored.
		while (en.hasMoreElements() && flag == 0) {
			RomPixel p = (RomPixel) en.nextElement();
			// The null check lets unlabelled pixels be skipped without a NullPointerException from
			// equals.
			if (p.GetPixelLabel() != null && p.GetPixelLabel().equals("median")) {
				
				Enumeration en1 = this.Pixels.elements();
				// Compares the median with every pixel, itself included, using the "Absolute"
				// distance method.
				while (en1.hasMoreElements()) {
					RomPixel p1 = (RomPixel) en1.nextElement();
					dist = p.ColorDistance(p1, "Absolute", ColorSpace, Illuminant, matspace);
					if (Max < dist) {
						Max = dist;
					}
				}
				flag = 1;
			}
		}
		// With no median pixel Max stays 0, so the result is 0.
		return (int) Math.round(Max);
	}
	public int GetGradianOfPixelMedian(String ColorSpace, String Illuminant, double[][] matspace) throws RomException {
		Enumeration en = this.Pixels.elements();
		double Sum = 0;
		int flag = 0;
		while (en.hasMoreElements() && flag == 0) {
			RomPixel p = (RomPixel) en.nextElement();
			if (p.GetPixelLabel() != null && p.GetPixelLabel().equals("median")) {
				
				Enumeration en1 = this.Pixels.elements();
				while (en1.hasMoreElements()) {
					RomPixel p1 = (RomPixel) en1.nextElement();
					// Sums the "Absolute" distances from the first median pixel to all pixels,
					// itself included.
					Sum += p.ColorDistance(p1, "Absolute", ColorSpace, Illuminant, matspace);
				}
				flag = 1;
			}
		}
		// Divides by one less than the pixel count because the median is among the summed pixels:
		// 5 pixels whose distances add up to 40 give 40/4 = 10.
		Sum /= (this.Pixels.size() - 1);
		return (int) Math.round(Sum);
	}
	public RomPixelManager BuildRPMFromAFileAndAntoherRPM(String nameoffile) throws RomException {
		// Works on a copy, so this manager's colours and image names stay as they were.
		RomPixelManager newRPM = this.getACopy();
		ImageFile imfile = new ImageFile();
	     	DirectoryManager dirmanager = new DirectoryManager(); 
		PlanarImage pl = imfile.imageRead(nameoffile);
		BufferedImage image= pl.getAsBufferedImage();
		WritableRaster raster = image.getRaster();
		// The image name stored on each pixel is the path of the file relative to the current
		// working directory.
		String relative=dirmanager.getDiffPath(new File("."), new File(nameoffile));
		Enumeration en =newRPM.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel)en.nextElement();
			int[] tabnul=null;
			// Passing a null array makes the raster allocate a new one for each sample; the
			// pixel's x and y must lie inside the image or the raster throws.
			int[] tabrgb=raster.getPixel(p.GetX(),p.GetY(),tabnul);
			// Uses the first three bands as red, green and blue, so the image needs at least three
			// bands.
			RomColor c = new  RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
			p.SetRGBPixelColor(c);
			p.SetImageName(relative);
		}
		return newRPM;
	}

	public RomPixelManager getACopy() {
		RomPixelManager m = new RomPixelManager();
		// The file name travels with the copy so ARFF writers still have a relation name; ids are
		// renumbered by AddPixel.
		m.XmlFileName=this.XmlFileName;
		Enumeration en = Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel)en.nextElement();
			m.AddPixel(p.GetACopy());
		}
		return m;
	}
	public Hashtable GetHistogramFromAllClasses() {
		Hashtable cnames = GetAllClasses();
		Enumeration en = cnames.elements();
		Hashtable Histo = new Hashtable();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			// Maps each class label to the red, green and blue histograms of
			// GetHistogramFromOneClass.
			Histo.put(name, GetHistogramFromOneClass(name));
		}
		return Histo;
	}
	public Hashtable GetHistogramFromOneClass(String classname) {
		Hashtable result = new Hashtable();
		Hashtable histr = new Hashtable();
		Hashtable histg = new Hashtable();
		Hashtable histb = new Hashtable();
		RomPixelManager RPM = this.GetAllPixelsFromOneClass(classname);
		Enumeration en = RPM.Pixels.elements();
		int val;
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			int r = p.GetRed();
			// First pass counts how many pixels of the class have each channel value, with Integer
			// counts keyed by Integer values.
			if (histr.containsKey(Integer.valueOf(r))) {
				val = ((Integer) histr.get(Integer.valueOf(r)));
				val++;
				histr.put(Integer.valueOf(r), Integer.valueOf(val));
			} else {
				histr.put(Integer.valueOf(r), Integer.valueOf(1));
			}
			int g = p.GetGreen();
			if (histg.containsKey(Integer.valueOf(g))) {
				val = (Integer) histg.get(Integer.valueOf(g));

				val++;
				histg.put(Integer.valueOf(g), Integer.valueOf(val));
			} else {
				histg.put(Integer.valueOf(g), Integer.valueOf(1));
			}
			int b = p.GetBlue();
			if (histb.containsKey(Integer.valueOf(b))) {
				val = (Integer) histb.get(Integer.valueOf(b));
				val++;
				histb.put(Integer.valueOf(b), Integer.valueOf(val));
			} else {
				histb.put(Integer.valueOf(b), Integer.valueOf(1));
			}

		}
		Enumeration enR = histr.keys();
		while (enR.hasMoreElements()) {
			Integer key = (Integer) enR.nextElement();
			Integer val1 = (Integer) histr.get(key);
			// Second pass turns each count into a fraction of the class size: with 4 pixels, a red
			// value seen 3 times becomes 0.75. Replacing the value of an existing key does not
			// change the key set being enumerated.
			double val2 = val1.intValue();
			val2 /= RPM.Pixels.size();
			histr.put(key, Double.valueOf(val2));
		}
		Enumeration eng = histg.keys();
		while (eng.hasMoreElements()) {
			Integer key = (Integer) eng.nextElement();
			Integer val1 = (Integer) histg.get(key);
			double val2 = val1.intValue();
			val2 /= RPM.Pixels.size();
			histg.put(key, Double.valueOf(val2));
		}
		Enumeration enb = histb.keys();
		while (enb.hasMoreElements()) {
			Integer key = (Integer) enb.nextElement();
			Integer val1 = (Integer) histb.get(key);
			double val2 = val1.intValue();
			val2 /= RPM.Pixels.size();
			histb.put(key, Double.valueOf(val2));
		}
		// The result holds three maps under "red", "green" and "blue"; an absent class gives three
		// empty maps.
		result.put("red", histr);
		result.put("green", histg);
		result.put("blue", histb);
		return result;

	}
	public RomPixelManager ChangeColorSpaceFromRGB(String ColorSpace, String Illuminant, double[][] matspace) throws RomException {
		// The new manager gets no XmlFileName, so it must be set before writing ARFF from it.
		RomPixelManager newRPM = new RomPixelManager();
		Enumeration en = this.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			RomPixel p1 = p.ChangeColorFromRGB(ColorSpace, Illuminant, matspace);
			newRPM.AddPixel(p1);
		}
		return newRPM;
	}
	public String GetClosestColorClassRegionDistance(RomColor c, String DistanceColorPixelMethod, String ColorSpace, String Illuminant, double[][] matspace) throws RomException {
		Hashtable cnames = this.GetAllClasses();
		Enumeration en = cnames.elements();
		// The unknown colour has no image position, so it is placed at -1, -1.
		RomPixel unknown = new RomPixel(-1, -1, c);
		Hashtable sorting = new Hashtable();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			RomPixelManager one = this.GetAllPixelsFromOneClass(name);
			// A class's score is the mean distance from the unknown colour to all of that class's
			// pixels.
			double dist = one.ColorDistanceToOnePixel(unknown, DistanceColorPixelMethod, ColorSpace, Illuminant, matspace);
			String match = name;
			// Keys are distances, so two classes at exactly the same distance leave only the one
			// put last.
			sorting.put(Double.valueOf(dist), match);
		}
		Vector ForSort = new Vector(sorting.keySet());
		// Sorting ascending puts the smallest mean distance first; with no classes get(0) throws
		// ArrayIndexOutOfBoundsException.
		Collections.sort(ForSort);
		Double mindist = (Double) ForSort.get(0);
		String closest = (String) sorting.get(mindist);
		return closest;
	}
	private double ColorDistanceToOnePixel(RomPixel unknown, String distanceColorPixelMethod, String colorSpace, String illuminant, double[][] matspace) throws RomException {
		double sum = 0;
		Enumeration en = this.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			sum += unknown.ColorDistance(p, distanceColorPixelMethod, colorSpace, illuminant, matspace);
		}
		// An empty manager gives 0/0, which is NaN.
		sum /= this.Pixels.size();
		return sum;
	}
	public _3DColorHistogram Get3DHistogramFromOneClass(String ClassName) {
		RomPixelManager RPM = this.GetAllPixelsFromOneClass(ClassName);
		Enumeration en = RPM.Pixels.elements();
		// Every pixel of the class is added before NormalizeHisto runs, so normalising sees the
		// full count.
		_3DColorHistogram _3DHisto = new _3DColorHistogram(8, 256);
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			_3DHisto.AddPixel(p);
		}
		_3DHisto.NormalizeHisto();
		return _3DHisto;
	}
	public String GetClosestColorClassPixelDistance(RomColor c, String DistanceColorPixelMethod, String ColorSpace, String Illuminant, double[][] matspace) throws RomException {
		Enumeration en = this.Pixels.elements();
		RomPixel unknown = new RomPixel(-1, -1, c);
		Hashtable sorting = new Hashtable();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			// Scores each stored pixel on its own, so the label of the single nearest pixel wins
			// rather than the nearest class average.
			double dist = p.ColorDistance(unknown, DistanceColorPixelMethod, ColorSpace, Illuminant, matspace);
			String match = p.GetPixelLabel();
			// Equal distances overwrite one another, leaving the label of the pixel enumerated
			// last among them.
			sorting.put(Double.valueOf(dist), match);
		}
		Vector ForSort = new Vector(sorting.keySet());
		Collections.sort(ForSort);
		Double mindist = (Double) ForSort.get(0);
		String closest = (String) sorting.get(mindist);
		return closest;
	}
	public RomPixelManager ReScale() {
		// Keeps the copied file name, then empties the pixels so the rescaled ones are numbered
		// from "0".
		RomPixelManager rpm = this.getACopy();
		rpm.Pixels.clear();
		int[][] tabrgb = new int[3][this.Pixels.size()];
		int[] tab = new int[3];
		Enumeration en = this.Pixels.elements();
		int i = 0, max, min;
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			tabrgb[0][i] = p.GetRed();
			tabrgb[1][i] = p.GetGreen();
			tabrgb[2][i] = p.GetBlue();
			i++;
		}
		// One minimum and one maximum are taken across all three channels together, so the
		// relation between channels is kept.
		tab[0] = (new Tools()).max(tabrgb[0]);
		tab[1] = (new Tools()).max(tabrgb[1]);
		tab[2] = (new Tools()).max(tabrgb[2]);
		max = (new Tools()).max(tab);
		tab[0] = (new Tools()).min(tabrgb[0]);
		tab[1] = (new Tools()).min(tabrgb[1]);
		tab[2] = (new Tools()).min(tabrgb[2]);
		min = (new Tools()).min(tab);
		en = this.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			RomPixel pnew = p.GetACopy();
			int r = pnew.GetRed();
			int g = pnew.GetGreen();
			int b = pnew.GetBlue();
			// Maps min to 0 and max to 255: with min 20 and max 220, a red of 120 gives
			// 100/200*255 = 127.5, rounded to 128. When max equals min the result is NaN and
			// rounds to 0.
			r = (int) Math.round((r - min) / ((double) max - min) * 255);
			g = (int) Math.round((g - min) / ((double) max - min) * 255);
			b = (int) Math.round((b - min) / ((double) max - min) * 255);
			RomColor c = new RomColor(r, g, b);
			pnew.SetRGBPixelColor(c);
			rpm.AddPixel(pnew);

		}

		return rpm;
	}
	public Hashtable GetMinMax() {
		// Computes the same shared minimum and maximum that ReScale() uses, so ReScale(int,int)
		// can apply one set's scale to another.
		Hashtable minmax = new Hashtable();
		int[][] tabrgb = new int[3][this.Pixels.size()];
		int[] tab = new int[3];
		Enumeration en = this.Pixels.elements();
		int i = 0, max, min;
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			tabrgb[0][i] = p.GetRed();
			tabrgb[1][i] = p.GetGreen();
			tabrgb[2][i] = p.GetBlue();
			i++;
		}
		tab[0] = (new Tools()).max(tabrgb[0]);
		tab[1] = (new Tools()).max(tabrgb[1]);
		tab[2] = (new Tools()).max(tabrgb[2]);
		max = (new Tools()).max(tab);
		tab[0] = (new Tools()).min(tabrgb[0]);
		tab[1] = (new Tools()).min(tabrgb[1]);
		tab[2] = (new Tools()).min(tabrgb[2]);
		min = (new Tools()).min(tab);
		// Returned as Integer values under the keys "min" and "max".
		minmax.put("min", Integer.valueOf(min));
		minmax.put("max", Integer.valueOf(max));
		return minmax;
	}

	public RomPixelManager ReScale(int min, int max) {
		RomPixelManager rpm = this.getACopy();
		rpm.Pixels.clear();
		Enumeration en = this.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p = (RomPixel) en.nextElement();
			RomPixel pnew = p.GetACopy();
			int r = pnew.GetRed();
			int g = pnew.GetGreen();
			int b = pnew.GetBlue();
			// Values outside the given min and max land outside 0..255: with min 20 and max 220, a
			// value of 10 becomes -13.
			r = (int) Math.round((r - min) / ((double) max - min) * 255);
			g = (int) Math.round((g - min) / ((double) max - min) * 255);
			b = (int) Math.round((b - min) / ((double) max - min) * 255);
			RomColor c = new RomColor(r, g, b);
			pnew.SetRGBPixelColor(c);
			rpm.AddPixel(pnew);

		}

		return rpm;
	}

	public boolean CheckIfPointIsPresent(RomPixel p) {
		Enumeration en = this.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p1 = (RomPixel) en.nextElement();
			// Only positions are compared; colour and label are ignored.
			if (p1.GetX() == p.GetX() && p1.GetY() == p.GetY()) {
				return true;
			}
		}
		return false;
	}
	public boolean CheckIfPointIsBelongsTo(RomPixel p, int threshold) {
		Enumeration en = this.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel p1 = (RomPixel) en.nextElement();
			// Manhattan distance between positions: (3,4) against (5,5) gives 2 + 1 = 3, which
			// passes a threshold of 4 but not 3.
			double dist = Math.abs(p.GetX() - p1.GetX()) + Math.abs(p.GetY() - p1.GetY());
			// The comparison is strict, so a threshold of 0 or less never matches.
			if (dist < threshold)
				return true;
		}
		return false;
	}

	public RomPixel getNonBlackPixel() {
		int SumR = 0, SumG = 0, SumB = 0;
		double nbnonblack = 0;
		Enumeration en = this.Pixels.elements();
		while (en.hasMoreElements()) {
			RomPixel P = (RomPixel) en.nextElement();
			// A pixel counts only if all three channels are non-zero, so (0,50,50) is left out
			// too.
			if (P.GetRed() != 0 && P.GetGreen() != 0 && P.GetBlue() != 0) {
				SumR += P.GetRed();
				SumG += P.GetGreen();
				SumB += P.GetBlue();
				nbnonblack++;
			}
		}
		if (nbnonblack > 0) {
			// The mean colour is returned on a new pixel at -1, -1 with no label.
			RomColor c = new RomColor((int) Math.round(SumR / nbnonblack), (int) Math.round(SumG / nbnonblack), (int) Math.round(SumB / nbnonblack));
			return new RomPixel(-1, -1, c);
		} else
			return ((RomPixel) (this.Pixels.get("0")));

	}
	public void WriteArff(String FileName) {
		new Tools().MakeDirectoryForFile(FileName);
		String classe;
		
		try {
			PrintStream ps = new PrintStream(new DataOutputStream(new FileOutputStream(FileName)));
			int r, g, b;
			ps.println("@RELATION " + new File(this.XmlFileName).getName());
			ps.println("@ATTRIBUTE red numeric");
			ps.println("@ATTRIBUTE green numeric");
			ps.println("@ATTRIBUTE blue numeric");
			// Class names are sorted so the nominal list is in alphabetical order; the last name
			// closes the brace and the others are followed by commas.
			ps.print("@ATTRIBUTE class {");
			Hashtable classes = this.GetAllClasses();
			Vector vect = new Vector(classes.values());
			Collections.sort(vect);
			Enumeration en = vect.elements();
			while (en.hasMoreElements()) {
				classe = (String) en.nextElement();
				if (!en.hasMoreElements()) {
					ps.print(classe + "}");
				} else
					ps.print(classe + ",");
			}
			ps.println();
			ps.println("@DATA ");
			en = this.Pixels.elements();
			while (en.hasMoreElements()) {
				RomPixel p = (RomPixel) en.nextElement();
				r = p.GetRed();
				g = p.GetGreen();
				b = p.GetBlue();
				// Each data row is red, green, blue and the label, in Hashtable enumeration order.
				ps.println(r + "," + g + "," + b + "," + p.GetPixelLabel());

			}
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
	public void WriteArffMultiSpace(String FileName, String Illuminant, double[][] matspace) throws RomException {
		String classe;
		// Header order of the attributes; each name's index is the component index passed to
		// ChangeColorSpace when the rows are written.
		String[] Components = { "ROfRGB", "GOfRGB", "BOfRGB", "AOfAC1C2", "C1OfAC1C2", "C2OfAC1C2", "LOfLAB", "AOfLAB", "BOfLAB", "I1OfI1I2I3", "I2OfI1I2I3", "I3OfI1I2I3", "YOfYUV", "UOfYUV", "VOfYUV", "YOfYIQ", "IOfYIQ", "QOfYIQ", "LOfLUV", "UOfLUV", "VOfLUV", "XOfXYZ", "YOfXYZ", "ZOfXYZ", "Saturation", "Teinte" };
		new Tools().MakeDirectoryForFile(FileName);
		try {
			PrintStream ps = new PrintStream(new DataOutputStream(new FileOutputStream(FileName)));
			ps.println("@RELATION " + new File(this.XmlFileName).getName());
			for (int i = 0; i < Components.length; i++) {
				ps.println("@ATTRIBUTE " + Components[i] + " numeric");
			}
			ps.print("@ATTRIBUTE class {");
			Hashtable classes = this.GetAllClasses();
			Vector vect = new Vector(classes.values());
			Collections.sort(vect);
			Enumeration en = vect.elements();
			while (en.hasMoreElements()) {
				classe = (String) en.nextElement();
				if (!en.hasMoreElements()) {
					ps.print(classe + "}");
				} else
					ps.print(classe + ",");
			}
			ps.println();
			ps.println("@DATA ");
			en = this.Pixels.elements();
			while (en.hasMoreElements()) {
				double r;
				RomPixel p = (RomPixel) en.nextElement();
				for (int i = 0; i < Components.length; i++) {
					// Each of the 26 normalised components is followed by a comma, then the label
					// ends the row.
					r = new ChangeColorSpace(Illuminant).getNormalizedComponentSpace(p, i);
					ps.print(r + ",");
				}
				ps.println(p.GetPixelLabel());
			}
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
	public void ApplyWeightedMatrixAndWriteArff(String FileName, String Illuminant, double[][] matspace) throws RomException {
		String classe;
		String[] Components = { "ROfRGB", "GOfRGB", "BOfRGB", "AOfAC1C2", "C1OfAC1C2", "C2OfAC1C2", "LOfLAB", "AOfLAB", "BOfLAB", "I1OfI1I2I3", "I2OfI1I2I3", "I3OfI1I2I3", "YOfYUV", "UOfYUV", "VOfYUV", "YOfYIQ", "IOfYIQ", "QOfYIQ", "LOfLUV", "UOfLUV", "VOfLUV", "XOfXYZ", "YOfXYZ", "ZOfXYZ", "Saturation", "Teinte" };
		new Tools().MakeDirectoryForFile(FileName);
		// The column count of matspace sets the number of output attributes PC1, PC2 and so on.
		int nbattribu = matspace[0].length;
		try {
			PrintStream ps = new PrintStream(new DataOutputStream(new FileOutputStream(FileName)));
			ps.println("@RELATION " + new File(this.XmlFileName).getName());
			for (int i = 0; i < nbattribu; i++) {
				ps.println("@ATTRIBUTE PC" + (i + 1) + " numeric");
			}
			ps.print("@ATTRIBUTE class {");
			Hashtable classes = this.GetAllClasses();
			Vector vect = new Vector(classes.values());
			Collections.sort(vect);
			Enumeration en = vect.elements();
			while (en.hasMoreElements()) {
				classe = (String) en.nextElement();
				if (!en.hasMoreElements()) {
					ps.print(classe + "}");
				} else
					ps.print(classe + ",");
			}
			ps.println();
			ps.println("@DATA ");
			en = this.Pixels.elements();
			while (en.hasMoreElements()) {
				double r;
				RomPixel p = (RomPixel) en.nextElement();
				// Gathers all 26 raw components, not the normalised ones, as a 26x1 column vector.
				double[][] vec = new double[Components.length][1];
				for (int i = 0; i < Components.length; i++) {
					r = new ChangeColorSpace(Illuminant).getComponentSpace(p, i);
					vec[i][0] = r;

				}
				// Transposing makes the matrix nbattribu x 26, so matspace must have 26 rows of
				// equal length or Jama throws: a 26x3 matspace yields three values per pixel.
				Matrix M = new Matrix(matspace);
				M = M.transpose();
				Matrix Compo = new Matrix(vec);
				Matrix Res = M.times(Compo);
				for (int j = 0; j < nbattribu; j++) {
					r = Res.get(j, 0);
					ps.print(r + ",");

				}
				ps.println(p.GetPixelLabel());
			}
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
	public void ApplyWeightedRGBMatrixAndWriteArff(String FileName, String Illuminant, double[][] matspace) throws RomException {
		String classe;
		String[] Components = { "ROfRGB", "GOfRGB", "BOfRGB" };
		new Tools().MakeDirectoryForFile(FileName);
		// Same projection as ApplyWeightedMatrixAndWriteArff, restricted to the first three
		// components, so matspace needs 3 rows.
		int nbattribu = matspace[0].length;
		try {
			PrintStream ps = new PrintStream(new DataOutputStream(new FileOutputStream(FileName)));
			ps.println("@RELATION " + new File(this.XmlFileName).getName());
			for (int i = 0; i < nbattribu; i++) {
				ps.println("@ATTRIBUTE PC" + (i + 1) + " numeric");
			}
			ps.print("@ATTRIBUTE class {");
			Hashtable classes = this.GetAllClasses();
			Vector vect = new Vector(classes.values());
			Collections.sort(vect);
			Enumeration en = vect.elements();
			while (en.hasMoreElements()) {
				classe = (String) en.nextElement();
				if (!en.hasMoreElements()) {
					ps.print(classe + "}");
				} else
					ps.print(classe + ",");
			}
			ps.println();
			ps.println("@DATA ");

			en = this.Pixels.elements();
			while (en.hasMoreElements()) {
				double r;
				RomPixel p = (RomPixel) en.nextElement();
				double[][] vec = new double[Components.length][1];
				for (int i = 0; i < Components.length; i++) {
					// Indices 0 to 2 are the red, green and blue components in the multi-space
					// ordering.
					r = new ChangeColorSpace(Illuminant).getComponentSpace(p, i);
					vec[i][0] = r;

				}
				Matrix M = new Matrix(matspace);
				M = M.transpose();
				Matrix Compo = new Matrix(vec);
				Matrix Res = M.times(Compo);
				for (int j = 0; j < nbattribu; j++) {
					r = Res.get(j, 0);
					ps.print(r + ",");

				}
				ps.println(p.GetPixelLabel());
			}
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
	public void ReadFromArff(String arffFile) {
		Hashtable data = this.getData(arffFile);
		Enumeration en = data.elements();
		// Pixels are added in Hashtable order of the rows, so their ids need not follow the file
		// order; the file name is not stored.
		while (en.hasMoreElements()) {
			String[] row = (String[]) en.nextElement();
			// Each row needs at least four fields: three numbers, rounded to whole channel values,
			// then the class label; extra fields are ignored.
			double rd = Double.parseDouble(row[0]);
			double gd = Double.parseDouble(row[1]);
			double bd = Double.parseDouble(row[2]);
			int r = (int) Math.round(rd);
			int g = (int) Math.round(gd);
			int b = (int) Math.round(bd);
			RomColor color = new RomColor(r, g, b);
			RomPixel p = new RomPixel(-1, -1, color, row[3]);
			this.AddPixel(p);
		}
	}
	private Hashtable getData(String arffFile) {
		int flag = 0;
		Hashtable carac = new Hashtable();
		Tools tl = new Tools();
		String[] tabstr = tl.ReadTextFile(arffFile);
		for (int i = 0; i < tabstr.length; i++) {
			// The marker is matched only in all upper or all lower case, anywhere in the line.
			if (tabstr[i].indexOf("@DATA") != -1 || tabstr[i].indexOf("@data") != -1) {
				flag = 1;
				// Skips the marker line; the line after it is handled in this same pass.
				i++;
			}
			if (flag == 1) {
				// Lines of zero or one character are skipped; each remaining line is split on
				// commas and stored under a running index.
				if (tabstr[i].length() > 1) {

					String[] component = tabstr[i].split(",");
					carac.put(Integer.valueOf(carac.size()), component);
				}
			}
		}

		return carac;
	}
}
