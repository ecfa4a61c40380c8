/*
 * Cuts a large TIFF image into overlapping rectangular tiles, saves each tile as a numbered TIFF,
 * and can rebuild the large image from those saved tiles. Run scans the image in vertical strips
 * and records each tile in three shared tables: name to number, number to name, and name to
 * rectangle. It then saves the tables and the grid counts through WriteXml. The constructor that
 * takes an XML file reads such a file back through ReadXmlFormat, after which
 * BuildBigImageFromCropSetting pastes the tiles onto a fresh RGB canvas in number order.
 */
package rom.ImageProcessingPkg;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

import psi.ipl.ImageFile;
import psi.ipl.ImageObject;

import rom.FileManagment.DirectoryManager;
import rom.RomExceptionPkg.RomException;
import rom.RomXmlDocPkg.RomXmlDoc;
import rom.Tools;

public class RomAutomaticCropping {

	int NumberOfSubImages = 0;
	public String BigImageName;
	int WidthArea;int HeightArea;int WidthOverLapping;int HeightOverLapping;String OutputDirectory;
    /**
     * SubImageNames maps a tile file name to its number and SubImageNames1 maps the number back to
     * the name. Rectangles maps the name to a Rectangle whose width and height slots hold the end
     * coordinates x2 and y2, not sizes; WriteXml and ReadXmlFormat both keep that layout.
     */
    Hashtable SubImageNames;Hashtable SubImageNames1;Hashtable Rectangles;
	/**
	 * NbImageInOneLine counts the tiles in one vertical strip and NbImageInOneCol counts the
	 * strips, so MakeMatImage uses strips as rows and tiles per strip as columns.
	 */
	int NbImageInOneLine = 0;
	int NbImageInOneCol = 0;
	int WidthImBig = 0;
	int HeightImBig = 0;
	
	public RomAutomaticCropping() {
		this.SubImageNames = new Hashtable();
		this.SubImageNames1 = new Hashtable();
		this.Rectangles= new Hashtable();
	}
	
	/**
	 * Builds its state from a saved cropping file. The WidthImBig and HeightImBig values read from
	 * the XML are then replaced by the size of the image named there, so that image must still be
	 * readable.
	 */
	public RomAutomaticCropping(String XmlFile) throws JDOMException, IOException {
		this.SubImageNames = new Hashtable();
		this.SubImageNames1 = new Hashtable();
		this.Rectangles= new Hashtable();
		this.ReadXmlFormat(XmlFile);
		ImageFile imfile = new ImageFile();
		PlanarImage tmp = imfile.imageRead(this.BigImageName);
		WidthImBig = tmp.getWidth();
		HeightImBig = tmp.getHeight();

	}
	
	/**
	 * Enumerates the tables in Hashtable order, so SubImage and Rectangle elements come out in no
	 * fixed order. ReadXmlFormat matches them by name and number, not by position.
	 */
	public void WriteXml(String XmlFile) {
		RomXmlDoc XmlHandler = new RomXmlDoc();
		new Tools().MakeDirectoryForFile(XmlFile);
		Document XmlGraph = XmlHandler.CreateXmlDoc("CroppingSetting");
		// Attributs de la racine
		Element root = XmlGraph.getRootElement();
		Attribute att = new Attribute("BigImageName",""+this.BigImageName);
		root.setAttribute(att);
		att = new Attribute("WidthArea",""+this.WidthArea);
		root.setAttribute(att);
		att = new Attribute("HeightArea",""+this.HeightArea);
		root.setAttribute(att);
		att = new Attribute("WidthOverLapping",""+this.WidthOverLapping);
		root.setAttribute(att);
		att = new Attribute("HeightOverLapping",""+this.HeightOverLapping);
		root.setAttribute(att);
		att = new Attribute("OutputDirectory",""+this.OutputDirectory);
		root.setAttribute(att);
		att = new Attribute("NumberOfSubImages",""+this.NumberOfSubImages);
		root.setAttribute(att);
		att = new Attribute("NbImageInOneCol",""+this.NbImageInOneCol);
		root.setAttribute(att);
		att = new Attribute("NbImageInOneLine",""+this.NbImageInOneLine);
		root.setAttribute(att);
		att = new Attribute("WidthImBig",""+this.WidthImBig);
		root.setAttribute(att);
		att = new Attribute("HeightImBig",""+this.HeightImBig);
		root.setAttribute(att);
		Enumeration en = SubImageNames.keys();
		while (en.hasMoreElements()) {
			String file = (String) en.nextElement();
			int nb = Integer.valueOf(""+SubImageNames.get(file));
			// Creation d'une nouvelle etiquette SubImage
			Element e = new Element("SubImage");
			root.addContent(e);
			Attribute att1 = new Attribute("ImageName",""+file);
			e.setAttribute(att1);
			att1 = new Attribute("Number",""+Integer.valueOf(""+nb));
			e.setAttribute(att1);
		}
		// Creation des rectangles
		 en = Rectangles.keys();
		while (en.hasMoreElements()) {
			String file = (String) en.nextElement();
			Rectangle rect = (Rectangle) Rectangles.get(file);
			Element e = new Element("Rectangle");
			root.addContent(e);
			Attribute att1 = new Attribute("ImageName",""+file);
			e.setAttribute(att1);
			att1 = new Attribute("x1",""+rect.x);
			e.setAttribute(att1);
			att1 = new Attribute("y1",""+rect.y);
			e.setAttribute(att1);
			// The Rectangle's width and height slots already hold the end corner, so they are
			// written out as x2 and y2.
			att1 = new Attribute("x2",""+(int)rect.getWidth());
			e.setAttribute(att1);
			att1 = new Attribute("y2",""+(int)rect.getHeight());
			e.setAttribute(att1);
		}
		// Enregistrement du document
		XmlHandler.enregistre(XmlFile, XmlGraph);

	}
	/**
	 * Fills the fields and the three tables from a file written by WriteXml. A missing root
	 * attribute makes getAttribute return null and the chained call throw NullPointerException. A
	 * non-integer value makes getIntValue throw JDOM's DataConversionException.
	 */
	private void ReadXmlFormat(String NameOfFile) throws JDOMException, IOException {
		RomXmlDoc XmlHandler = new RomXmlDoc();
		Document XmlGraph = XmlHandler.ReadXmlDoc(NameOfFile);
		Element root = XmlGraph.getRootElement();
		// On recupere les attributs de la racine
		this.BigImageName = ((root.getAttribute("BigImageName")).getValue());
		this.HeightArea = ((root.getAttribute("HeightArea")).getIntValue());
		this.HeightOverLapping = ((root.getAttribute("HeightOverLapping")).getIntValue());
		this.WidthArea = ((root.getAttribute("WidthArea")).getIntValue());
		this.WidthOverLapping = ((root.getAttribute("WidthOverLapping")).getIntValue());
		this.NumberOfSubImages = ((root.getAttribute("NumberOfSubImages")).getIntValue());
		this.NbImageInOneCol = ((root.getAttribute("NbImageInOneCol")).getIntValue());
		this.NbImageInOneLine = ((root.getAttribute("NbImageInOneLine")).getIntValue());
		this.WidthImBig = ((root.getAttribute("WidthImBig")).getIntValue());
		this.HeightImBig = ((root.getAttribute("HeightImBig")).getIntValue());
		this.OutputDirectory = ((root.getAttribute("OutputDirectory")).getValue());
		Iterator en;
		List lst = root.getChildren("SubImage");
		en =lst.iterator();
		while (en.hasNext()) {
			Element Cur = (Element) en.next();
			String imname = Cur.getAttributeValue("ImageName");
			int number = (Cur.getAttribute("Number")).getIntValue();
			SubImageNames.put(imname,Integer.valueOf(""+number));
			// Duplicate names or numbers keep only the last element read.
			this.SubImageNames1.put(Integer.valueOf(""+number),imname);
		}
		lst = root.getChildren("Rectangle");
		en = lst.iterator();
		while (en.hasNext()) {
			Element Cur = (Element) en.next();
			String imname = Cur.getAttributeValue("ImageName");
			int x1 = (Cur.getAttribute("x1")).getIntValue();
			int x2 = (Cur.getAttribute("x2")).getIntValue();
			int y1 = (Cur.getAttribute("y1")).getIntValue();
			int y2 = (Cur.getAttribute("y2")).getIntValue();
			// Rebuilt with the end corner in the size slots, matching what WriteXml stored.
			Rectangle rect = new Rectangle(x1,y1,x2,y2);
			this.Rectangles.put(imname,rect);
		}		


	}


	
	
	
	
	/**
	 * Tiles the big image, stepping WidthArea minus WidthOverLapping across and HeightArea minus
	 * HeightOverLapping down. The default constructor sets none of the size, name or directory
	 * fields, so they must be assigned before calling. Throws RomException when either step is
	 * zero or negative, since the scan could never advance.
	 */
	public void Run() throws RomException {
		ImageFile imfile = new ImageFile();
		ImageObject imobj = new ImageObject();
		PlanarImage bigim = imfile.imageRead(this.BigImageName);
		int count = 0;
		NbImageInOneLine = 0;NbImageInOneCol = 0;
		int pasw = this.WidthArea - this.WidthOverLapping;
		int pash = this.HeightArea - this.HeightOverLapping;
		if (pasw > 0 && pash > 0) {
			int i,j, x1,y1,x2,y2,diff,diff2;
			i = j = 0;
			// Example: width 1000, WidthArea 300 and overlap 50 give a step of 250. Full-width
			// strips start at 0, 250 and 500, and the loop stops at 750 because 750 is not below
			// 700. The block after the loop then adds a 250-wide strip at 750, giving
			// NbImageInOneCol 4.
			while (i < bigim.getWidth() - this.WidthArea) {
				j = 0;
				NbImageInOneLine = 0;
				// The same scheme runs down one strip. Height 600, HeightArea 200 and no overlap
				// give full tiles at 0 and 200, plus a last 200-high tile at 400 from the block
				// below.
				while (j < bigim.getHeight() - this.HeightArea) {
					x1 = i;y1 = j;x2 = i + this.WidthArea;y2 = j + this.HeightArea;
					Rectangle rect = new Rectangle(x1,y1,x2,y2);
					PlanarImage subim = imobj.imageCrop(bigim,x1,x2,y1,y2);
					String bigjustname = DirectoryManager.getDiffPath(new File(this.BigImageName).getParent(),this.BigImageName);
					bigjustname = bigjustname.toLowerCase();
					// The lowercased name is cut before its first .tif. A name without .tif makes
					// indexOf return -1 and substring throw StringIndexOutOfBoundsException. The
					// running count suffix keeps every tile name distinct.
					String ssext = bigjustname.substring(0,bigjustname.indexOf(".tif"));
					ssext = ssext+"_"+count+".tif";
					String FileName = OutputDirectory+"/"+ssext;
					// count numbers the tiles 0, 1, 2 and so on, strip by strip and top to bottom.
					// WriteSubImagesInBig and MakeMatImage rely on these consecutive numbers.
					this.SubImageNames.put(FileName,Integer.valueOf(""+count));
					this.SubImageNames1.put(Integer.valueOf(""+count),FileName);
					this.Rectangles.put(FileName,rect);
					imfile.tifFormatConverting(subim,FileName);
					j = j +  pash;
					count++;
					NbImageInOneLine++;
				}
				// The remainder below the last full tile is at most HeightArea high, because the
				// inner loop stopped once j reached the height minus HeightArea.
				if ( bigim.getHeight() - j > 0) {
					diff = bigim.getHeight() - j;
					x1 = i;y1 = j;x2 = i + this.WidthArea;y2 = j + diff;
					Rectangle rect = new Rectangle(x1,y1,x2,y2);
					PlanarImage subim = imobj.imageCrop(bigim,x1,x2,y1,y2);
					String bigjustname = DirectoryManager.getDiffPath(new File(this.BigImageName).getParent(),this.BigImageName);
					bigjustname = bigjustname.toLowerCase();
					String ssext = bigjustname.substring(0,bigjustname.indexOf(".tif"));
					ssext = ssext+"_"+count+".tif";
					String FileName = OutputDirectory+"/"+ssext;
					this.SubImageNames.put(FileName,Integer.valueOf(""+count));
					this.SubImageNames1.put(Integer.valueOf(""+count),FileName);
					this.Rectangles.put(FileName,rect);
					imfile.tifFormatConverting(subim,FileName);
					count++;
					NbImageInOneLine++;
					
				}
				i = i + pasw;
				NbImageInOneCol++;
			}
			

			// The right-hand strip is at most WidthArea wide and covers the columns the full-width
			// strips left. It is cut like the others but does not update NbImageInOneLine.
			if (bigim.getWidth() - i > 0) {
				diff2 = bigim.getWidth() - i;
				j = 0;
				while (j < bigim.getHeight() - this.HeightArea) {
					x1 = i;y1 = j;x2 = i + diff2;y2 = j + this.HeightArea;
					Rectangle rect = new Rectangle(x1,y1,x2,y2);
					PlanarImage subim = imobj.imageCrop(bigim,x1,x2,y1,y2);
					String bigjustname = DirectoryManager.getDiffPath(new File(this.BigImageName).getParent(),this.BigImageName);
					bigjustname = bigjustname.toLowerCase();
					String ssext = bigjustname.substring(0,bigjustname.indexOf(".tif"));
					ssext = ssext+"_"+count+".tif";
					String FileName = OutputDirectory+"/"+ssext;
					this.SubImageNames.put(FileName,Integer.valueOf(""+count));
					this.SubImageNames1.put(Integer.valueOf(""+count),FileName);
					this.Rectangles.put(FileName,rect);
					imfile.tifFormatConverting(subim,FileName);
					j = j +  pash;
					count++;
				}
				if ( bigim.getHeight() - j > 0) {
					diff = bigim.getHeight() - j;
					x1 = i;y1 = j;x2 = i + diff2;y2 = j + diff;
					Rectangle rect = new Rectangle(x1,y1,x2,y2);
					PlanarImage subim = imobj.imageCrop(bigim,x1,x2,y1,y2);
					String bigjustname = DirectoryManager.getDiffPath(new File(this.BigImageName).getParent(),this.BigImageName);
					bigjustname = bigjustname.toLowerCase();
					String ssext = bigjustname.substring(0,bigjustname.indexOf(".tif"));
					ssext = ssext+"_"+count+".tif";
					String FileName = OutputDirectory+"/"+ssext;
					this.SubImageNames.put(FileName,Integer.valueOf(""+count));
					this.SubImageNames1.put(Integer.valueOf(""+count),FileName);
					this.Rectangles.put(FileName,rect);
					imfile.tifFormatConverting(subim,FileName);
					count++;
				}
				NbImageInOneCol++;
			}
			// The cropping file is written twice: into OutputDirectory and to a fixed path
			// relative to the working directory.
			NumberOfSubImages = this.Rectangles.size();
			this.WriteXml(this.OutputDirectory+"/Cropping.xml");
			this.WriteXml("./Cropping/Cropping.xml");

		}
		else throw new RomException("Erreur Overlapping bigger than the Area itself");

	}
	
	/**
	 * Pastes the tiles back by number, from 0 to the table size minus 1. Each tile file is read
	 * from disk and copied pixel by pixel at its rectangle's x,y offset. Later tiles overwrite
	 * earlier ones where they overlap. A gap in the numbering yields a null name, and
	 * Hashtable.get(null) then throws NullPointerException.
	 */
	private PlanarImage WriteSubImagesInBig(BufferedImage big) {
		ImageFile imfile1 = new ImageFile();
		int nbsize = this.SubImageNames1.size();
		for (int p = 0; p < nbsize; p++) {
			String filanamesub = (String) this.SubImageNames1.get(Integer.valueOf(""+p));
			Rectangle recsub = (Rectangle) this.Rectangles.get(filanamesub);
			PlanarImage subplan = imfile1.imageRead(filanamesub);
			WritableRaster rasterofbig = big.getRaster();
			BufferedImage subimage = subplan.getAsBufferedImage();
			WritableRaster subraster = subimage.getRaster();
			for (int i = 0; i < subraster.getWidth(); i++) {
				System.out.println("X "+i+" on "+subraster.getWidth());
				for (int j = 0; j < subraster.getHeight(); j++) {
					int[] tabnul = null;
					int ni = recsub.x + i;
					int nj = recsub.y + j;
					// A null array makes getPixel allocate a new one for each pixel; a grey
					// tile's one band is repeated into the RGB target raster's three.
					int[] tabrgbsub = subraster.getPixel(i,j,tabnul);
					if (tabrgbsub.length < 3)
						tabrgbsub = new int[] {tabrgbsub[0],tabrgbsub[0],tabrgbsub[0]};
					rasterofbig.setPixel(ni,nj,tabrgbsub);
				}
			}
		}
		PlanarImage pl1 = PlanarImage.wrapRenderedImage(big);
		return pl1;
	}
	
	/**
	 * Loads every tile and places them in a grid in ascending number order, filling one row,
	 * meaning one strip, at a time. If there are fewer tiles than rows times columns, nextElement
	 * throws NoSuchElementException; any extra tiles are left out.
	 */
	private PlanarImage[][] MakeMatImage() {
		ImageFile imfile = new ImageFile();
		Hashtable tab = new  Hashtable();
		PlanarImage [][] mat = new PlanarImage[NbImageInOneCol][NbImageInOneLine];
		Enumeration en = this.Rectangles.keys();
		while (en.hasMoreElements()) {
			String filename = (String) en.nextElement();
			Integer number = Integer.valueOf(""+this.SubImageNames.get(filename));
			PlanarImage Curim = imfile.imageRead(filename);
			tab.put(number,Curim);
		}
	
		Vector forsorting = new Vector(tab.keySet());
		Collections.sort(forsorting);
		en = forsorting.elements();
		for (int i = 0; i <mat.length; i++) {
			for (int j = 0; j < mat[i].length; j++) {
				Integer number = (Integer) en.nextElement();
				PlanarImage Curim = (PlanarImage) tab.get(number);
				mat[i][j] = Curim;
			}
		}
		return mat;
		
	}
	
	public PlanarImage BuildBigImageFromCropSetting() {
		// The canvas size comes from WidthImBig and HeightImBig, which Run never sets. With the
		// default constructor they stay 0 unless assigned, and BufferedImage rejects a zero size
		// with IllegalArgumentException.
		BufferedImage Bigbuff = new BufferedImage(this.WidthImBig,this.HeightImBig,BufferedImage.TYPE_INT_RGB);
		PlanarImage nbig = this.WriteSubImagesInBig(Bigbuff);
		return nbig;
	}
	
	/**
	 * Returns the tile file names in Hashtable enumeration order, not in tile-number order.
	 */
	public String[] getAllFileName() {
		String dd[] = new String[SubImageNames.size()];
		Enumeration en = SubImageNames.keys();
		int i = 0;
		while (en.hasMoreElements()) {
			String n = (String) en.nextElement();
			dd[i] = n.toString();
			i++;
		}
		return dd;
	}
	
}
