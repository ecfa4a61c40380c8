/*
 * Classifies unknown colour pixels by their nearest neighbours in a labelled learning set.
 * MakeClassification measures each unknown pixel against every learning pixel with
 * RomPixel.ColorDistance and orders the learning keys for each unknown. It stores the result both
 * in a returned table and in the MatIndex and MatDist fields. MakeRecognitionRate and
 * GetAttributedClassOfUnknwns read that table back, while WriteClassificationInHtml depends on the
 * fields being refilled by its own call to MakeClassification. MakeMatriceDistance prints a full
 * learning-to-learning distance matrix, and MergeLearningAndUnknown pools both sets into one
 * manager.
 */
package rom.ImageProcessingPkg;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.JDOMException;

import rom.RomExceptionPkg.RomException;
import rom.Tools;

public class RomKnnPixelsClassifier {
	
	private RomPixelManager Learning;
	private RomPixelManager Unknown;
	/**
	 * Keyed by unknown pixel key, each value is a double[] of distances whose positions match the
	 * String[] of learning keys stored under the same key in MatIndex; both tables are replaced by
	 * each MakeClassification or MakeMatriceDistance call.
	 */
	private Hashtable MatDist;
	private Hashtable MatIndex;
	private String MethodDistance;
	private String ColorSpace;
	private String Illuminant;
	/**
	 * Passed unchanged to every ColorDistance call, together with the method, colour space and
	 * illuminant names.
	 */
	private double[] [] matspace;
	
	/**
	 * Builds both pixel sets by reading the two XML files, so a bad path or document fails here
	 * with IOException or JDOMException.
	 */
	public RomKnnPixelsClassifier(String XmlLearning, String XmlUnknown,String MethodDistance,String ColorSpace,String Illuminant,double[][] matspace) throws JDOMException, IOException
	{
		Learning = new RomPixelManager(XmlLearning);
		Unknown = new RomPixelManager(XmlUnknown);
		this.MethodDistance =MethodDistance;
		this.ColorSpace = ColorSpace;
		this.Illuminant = Illuminant;
		this.matspace = matspace;
	}
	
	public  RomKnnPixelsClassifier(RomPixelManager PLearning,RomPixelManager PUnknown,String MethodDistance,String ColorSpace,String Illuminant,double[][] matspace)
	{
		Learning = PLearning;
		Unknown = PUnknown;
		this.MethodDistance =MethodDistance;
		this.ColorSpace = ColorSpace;
		this.Illuminant = Illuminant;
		this.matspace = matspace;
		
	}
	
	/**
	 * Leaves every field null, so only the methods that take their managers and settings as
	 * arguments have anything to work on; WriteClassificationInHtml does not.
	 */
	public RomKnnPixelsClassifier()
	{
		
	}
	
	// Returns a table with "0" -> sorted learning ids per unknown pixel, "1" -> matching sorted distances
	public Hashtable MakeClassification(RomPixelManager PLearning,RomPixelManager PUnknown,String MethodDistance,String ColorSpace,String Illuminant,double[][] matspace) throws RomException
	{
		 MatDist = new Hashtable();
		 MatIndex = new Hashtable();
		Hashtable MatIndexAndDist = new Hashtable();

		
		int cursor =0;
		
		// Keys are sorted as strings, so "10" comes before "2"; the sort only fixes a repeatable
		// visiting order.
		Vector Sorting = new Vector(PUnknown.Pixels.keySet());
		Collections.sort(Sorting);
		Enumeration en = Sorting.elements();
		while (en.hasMoreElements())
		{
			String key1 = (String)en.nextElement();
			RomPixel p1 = (RomPixel)PUnknown.Pixels.get(key1);
			cursor = 0;
			// Both arrays are sized to the learning set and filled position by position, so
			// VecDist[j] is the distance to learning pixel VecIndex[j]; with no learning pixels
			// both stay empty.
			double [] VecDist = new double[PLearning.Pixels.size()];
			String [] VecIndex = new String[PLearning.Pixels.size()];
			Vector Sorting1 = new Vector(PLearning.Pixels.keySet());
			Collections.sort(Sorting1);
			Enumeration en2 = Sorting1.elements();
			while (en2.hasMoreElements())
			{
					// Keys, not ids: a pixel's id is rewritten when another manager takes it.
					String index = (String)en2.nextElement();
					RomPixel p2 =  (RomPixel)PLearning.Pixels.get(index);
					double dist = p1.ColorDistance(p2,MethodDistance,ColorSpace,Illuminant,matspace);
					VecDist[cursor] = dist;
					VecIndex[cursor] = index ;
					cursor++;
			}
			// Both arrays go to Tools together so the ids are reordered along with their
			// distances; the other methods read position 0 as the first neighbour.
			new Tools().sort_vec_modif_param(VecDist,VecIndex);
			// WriteClassificationInHtml relies on these fields being filled here as well as in the
			// returned table.
			MatDist.put(key1, VecDist);
			MatIndex.put(key1, VecIndex);
		}
		

		MatIndexAndDist.put("0",MatIndex);
		MatIndexAndDist.put("1",MatDist);
		
		 return MatIndexAndDist;
	}
	
	
	
	
	/**
	 * Writes to ps a header with one "#n  Class=name" line per pixel of each class, numbered from
	 * 1, and a lone "#" after each class. It then writes one row per pixel holding its distances
	 * to the pixels of every class. It also empties MatDist and MatIndex and closes ps when done.
	 */
	public void MakeMatriceDistance(PrintStream ps,RomPixelManager PLearning,String MethodDistance,String ColorSpace,String Illuminant,double[][] matspace) throws RomException
	{
		 MatDist = new Hashtable();
		 MatIndex = new Hashtable();
		
		
		Hashtable Names = PLearning.GetAllClasses();
		Enumeration en = Names.elements();
		int i = 1;
		while (en.hasMoreElements())
		{
			String classname = (String) en.nextElement();
			RomPixelManager pixels = PLearning.GetAllPixelsFromOneClass(classname);
			Enumeration en1 = pixels.Pixels.elements();
			
			while (en1.hasMoreElements())
			{
				RomPixel p1 = (RomPixel)en1.nextElement();
				ps.println("#"+i+"  Class="+classname);
				i++;
			}
			ps.println("#");
		}
		en = Names.elements();
		while (en.hasMoreElements())
		{
			String classname = (String) en.nextElement();
			RomPixelManager pixels = PLearning.GetAllPixelsFromOneClass(classname);
			Enumeration en1 = pixels.Pixels.elements();
			
			while (en1.hasMoreElements())
			{
				RomPixel p1 = (RomPixel)en1.nextElement();
				Enumeration en3 = Names.elements();
					while (en3.hasMoreElements())
					{
						String classname3 = (String) en3.nextElement();
						RomPixelManager pixels3 = PLearning.GetAllPixelsFromOneClass(classname3);
						Enumeration en4 = pixels3.Pixels.elements();
						while (en4.hasMoreElements())
						{
							RomPixel p4 = (RomPixel)en4.nextElement();
							double dist = p1.ColorDistance(p4,MethodDistance,ColorSpace,Illuminant,matspace);
							ps.print(dist+" ");
						}
					}
					// Ends the row for p1 after its distances across all classes have been printed
					// in turn.
					ps.println();
				}
			}
		
		ps.close();
	}
	
	
	
	/**
	 * Scores the share of unknown pixels whose label appears among the labels of their first top
	 * learning neighbours. Each unknown counts at most once, so 7 hits over 10 unknowns gives 0.7.
	 * The result divides by all unknowns, so ids missing from matIndexAndDist count as misses.
	 */
	public double MakeRecognitionRate(Hashtable matIndexAndDist,int top,RomPixelManager PLearning,RomPixelManager PUnknowns) throws RomException
	{
		// This local hides the field, so the rate uses only the table passed in. Every key in that
		// table must exist in PUnknowns, or p below is null.
		Hashtable MatIndex = (Hashtable)matIndexAndDist.get("0");
		
		double toprate  = 0.0;
		
		
		Enumeration en = MatIndex.keys();
		while (en.hasMoreElements())
		{
			String Id  = (String)en.nextElement();
			RomPixel p = (RomPixel)PUnknowns.Pixels.get(Id);
			
			String unknownclasse = p.GetPixelLabel();
			String [] VecIndex = (String[])MatIndex.get(Id);
			
			int flag = 0;
			// The loop runs only while the learning list is longer than top. With top at or
			// above its length, or top of 0, the pixel adds nothing to the rate.
			for (int j=0;(flag==0) && (j<top) && (VecIndex.length> top);j++)
			{
				if (VecIndex.length < top)
					throw new RomException("Error top > Learning Set");
				
			
				Id = VecIndex[j];
				
						
				p =  (RomPixel)PLearning.Pixels.get(Id);
				String GT = p.GetPixelLabel();
				
				if ((flag==0) && (GT.equals(unknownclasse)))
				{
					toprate++ ;
					flag ++;
				}
			
			}
			
		}
		// For example, 3 hits over 4 unknowns gives 0.75; with no unknowns the double division
		// yields NaN.
		toprate = (toprate/PUnknowns.Pixels.size());	
		return toprate;
	}
	
	
	
	
	/**
	 * Maps each unknown RomPixel object, not its key, to the label of the learning pixel at
	 * position 0 of its list. Each list must be non-empty, and each key must be present in the
	 * manager it is looked up in.
	 */
	public Hashtable GetAttributedClassOfUnknwns(Hashtable matIndexAndDist,RomPixelManager PLearning,RomPixelManager PUnknowns) throws RomException
	{
		Hashtable MatIndex = (Hashtable)matIndexAndDist.get("0");
		Hashtable UnknownAndFoundClasses = new Hashtable();
		
		
		Enumeration en = MatIndex.keys();
		while (en.hasMoreElements())
		{
			String Id  = (String)en.nextElement();
			RomPixel punkown = (RomPixel)PUnknowns.Pixels.get(Id);
			
			String [] VecIndex = (String[])MatIndex.get(Id);
			String idlearning = VecIndex[0];
			
			RomPixel pclosest = (RomPixel)PLearning.Pixels.get(idlearning);
			String foundclass = pclosest.GetPixelLabel();
			
			UnknownAndFoundClasses.put(punkown,foundclass);
		}
		return UnknownAndFoundClasses;
	}
	

	
	
	/**
	 * Runs MakeClassification on the stored sets, creates the directory for htmlFile, then writes
	 * an HTML table followed by a list of recognition rates. If the file cannot be opened, the
	 * stack trace is printed and nothing is written.
	 */
	public void WriteClassificationInHtml(String htmlFile) throws RomException
	{
		new Tools().MakeDirectoryForFile(htmlFile);
		
		int count =0;
		// Caps how many neighbour cells each row shows.
		int nbl = 15;
		Hashtable MatIndexAndDist = MakeClassification(Learning,Unknown,MethodDistance,ColorSpace,Illuminant,matspace);
		try {
			PrintStream ps = new PrintStream(new DataOutputStream(new FileOutputStream(htmlFile)));
			ps.println("<html>");
			ps.println("<head>");
			ps.println("<title>Pixel Classification</title>");
			ps.println("</head>");
			ps.println("<body>");
			ps.println("<table border cellpadding=\"10\">");
		
			// Reads the MatIndex field, which the MakeClassification call above has just filled.
			Vector Sorting1 = new Vector(MatIndex.keySet());
			Collections.sort(Sorting1);
			Enumeration en = Sorting1.elements();
			while (en.hasMoreElements())
			{
				count++;
				
			
				String unknownKey = (String) en.nextElement();
				// only every third unknown pixel is written
				if (count ==3){
					count =0;
						
					
				System.out.println(unknownKey);
				
			
				
				RomPixel g = (RomPixel)Unknown.Pixels.get(unknownKey);
				RomColor c = g.GetRGBPixelColor();
				String classunknown = g.GetPixelLabel();
				// Two-digit lowercase hex per channel builds the #rrggbb cell colour; red 255,
				// green 0 and blue 16 give #ff0010.
				String RHexa = String.format("%02x", c.getRed());
				String GHexa = String.format("%02x", c.getGreen());
				String BHexa = String.format("%02x", c.getBlue());
				
				String color = "bgcolor=\"#"+RHexa+GHexa+BHexa+"\"";
				// Each written unknown gives three rows: colour swatches, labels and distances.
				// Each row starts with a cell for the unknown and is followed by at most nbl
				// neighbour cells.
				ps.println("<tr>");

				ps.println("<td width=50 height=50 "+color+"></td>");
				
				String [] VecIndex = (String[])MatIndex.get(unknownKey);
				
				int i;
				
				for ( i = 0; (i<VecIndex.length) && (i<nbl);i++) 
				{	
					String learningKey = VecIndex[i];
					g = (RomPixel)Learning.Pixels.get(learningKey);
					c = g.GetRGBPixelColor();
					RHexa = String.format("%02x", c.getRed());
					GHexa = String.format("%02x", c.getGreen());
					BHexa = String.format("%02x", c.getBlue());
					
					color = "bgcolor=\"#"+RHexa+GHexa+BHexa+"\"";
					
					ps.println("<td width=10 height=10 "+color+"></td>");
				}
					
					
					
					ps.println("</tr>");
					
					
					ps.println("<tr>");
					ps.println("<td bordercolor=\"blue\"><p>"+classunknown+"</p>");
					
					VecIndex = (String[])MatIndex.get(unknownKey);
				
					for ( i = 0; (i<VecIndex.length) && (i<nbl);i++) 
					{
						String learningKey = VecIndex[i];
						g = (RomPixel)Learning.Pixels.get(learningKey);
						ps.println("<td><p>"+g.GetPixelLabel()+"</p>");
					}
					ps.println("</tr>");
					
					
					ps.println("<tr>");
					ps.println("<td bordercolor=\"blue\"><p>0</p>");
					
					// Uses the MatDist field, whose entries line up with VecIndex position by
					// position.
					double [] VecDist = (double[])MatDist.get(unknownKey);
					for ( i = 0; (i<VecIndex.length) && (i<nbl);i++) 
					{
						ps.println("<td><p>"+VecDist[i]+"</p>");
					}
					ps.println("</tr>");
					
					
				}
			}
		
			ps.println("</table>");
			ps.println("<br>");
			ps.println("<hr>");
			
			// Reports top 0 through 24. Top 0 adds no hits, and neither does any top not below the
			// learning set size, because of the loop condition in MakeRecognitionRate.
			for (int i = 0;i<25;i++)
			{
				System.out.println("top "+i);
				double rate = MakeRecognitionRate(MatIndexAndDist,i,Learning,Unknown);
				ps.println("<p>Top : "+i+"  =  "+rate+"</p>");
				ps.println("<br>");
			}
			
			ps.println("</body>");
			ps.println("</html>");
			ps.close();
			
			
			
			
			
		}catch (FileNotFoundException e) {
			
			e.printStackTrace();
		}
		
	}

	/**
	 * Builds a new manager holding the learning pixels first and then the unknowns, each group
	 * added in sorted key order so the add order is repeatable.
	 */
	public RomPixelManager MergeLearningAndUnknown(RomPixelManager learning2,RomPixelManager unknown2) {
		RomPixelManager LPU = new RomPixelManager();
		
		Vector Sorting = new Vector(learning2.Pixels.keySet());
		Collections.sort(Sorting);
		Enumeration en = Sorting.elements();
		while (en.hasMoreElements())
		{
			RomPixel p =  (RomPixel)learning2.Pixels.get(en.nextElement());
			LPU.AddPixel(p);
		}
		Sorting = new Vector(unknown2.Pixels.keySet());
		Collections.sort(Sorting);
		en = Sorting.elements();
		while (en.hasMoreElements())
		{
			RomPixel p =  (RomPixel)unknown2.Pixels.get(en.nextElement());
		    LPU.AddPixel(p);
		}
		
		return LPU;
	}

}
