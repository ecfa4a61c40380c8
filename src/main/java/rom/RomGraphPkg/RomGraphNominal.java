/*
 * Holds a labelled graph as two Hashtables: nodes keyed by node id and edges keyed by an edge id
 * that AddEdge assigns. It reads and writes the graph as G-format text, dot-style text and XML,
 * and can export an image or HTML page by running external tools. For a genetic-style search it
 * copies graphs, crosses two parents over and mutates a child. The crossover path is:
 * SplitGraphInTwoAtRandom on each parent, trim dangling edges, LinkTwoGraphsAfterSplitting to
 * merge halves under fresh node ids, then LinkedEdges to reattach the cut edges. The fingerprint
 * methods count label patterns into the Probe tables that GraphDistance compares, and every
 * constructor calls Init so those tables exist.
 */
package rom.RomGraphPkg;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

import rom.RomExceptionPkg.RomException;
import rom.RomXmlDocPkg.RomXmlDoc;
import rom.Tools;

/**
 * Positional access (GetNodeFromIndex, GetEdgeFromIndex, the split and the random picks) follows
 * the Hashtable's enumeration order, so an index names no fixed node or edge across insertions.
 */
public class RomGraphNominal
{
/**
 * Set to -1 by the directed-only constructor and read from the XML root attribute when loading
 * XML.
 */
private int Id;

/**
 * Defaults to "NotUsed"; crossover and mutation build child file names from it, e.g. class "Rom"
 * and Id 1 give "Rom1".
 */
private String Classe;
/**
 * Keys are edge ids; AddEdge overwrites an edge's own id before storing, so the key always equals
 * the edge's GetEdgeId.
 */
public Hashtable LstEdge;
/**
 * Keys are node ids, so adding a node whose id is already present replaces the earlier node.
 */
public Hashtable LstNode;
public boolean Directed;
/**
 * Integer code that Distance(RomGraphNominal, int) matches to select graph probing.
 */
private int Distance_Method_GP = 0;
private String FileName;
/**
 * The id AddEdge gives the next edge: one above every id given before, so no live edge is replaced.
 */
private int NextEdgeId = 0;
/**
 * Maps "source_target" and "target_source" strings to "0"; only AddEdge(E) fills it and DeleteEdge
 * removes both orientations.
 */
public Hashtable EdgeSignatures;
public Hashtable TabNode_AndInEdge;
public Hashtable TabNode_AndOutEdge;
/**
 * Counts per label or pattern string, rebuilt from scratch by each ExtractFingerPrint variant.
 */
public Hashtable Probe0;
/**
 * Counts per sorted in-edge label list; only ExtractFingerPrint3 fills it, and the other variants
 * only clear it.
 */
public Hashtable Probe1In;
/**
 * Set by the extraction methods and checked by Distance(RomGraphNominal, String) to decide whether
 * extraction must run first; copies start with it false.
 */
public boolean FingerPrintExtracted = false;
/**
 * Counts per sorted out-edge label list; only ExtractFingerPrint3 fills it.
 */
public Hashtable Probe1Out;
/**
 * Holds the same text that Distance(RomGraphNominal, String) compares methode against.
 */
public static String GraphProbingMethod = "GraphProbing";

/**
 * Builds an empty graph with Id -1; FileName stays null until set.
 */
public RomGraphNominal(boolean directed)
{
	LstEdge = new Hashtable ();
	LstNode = new Hashtable ();
	Id = -1;
	Classe = "NotUsed";
	Directed = directed;
	Init ();
}

/**
 * Id, Classe and Directed come from the XML root attributes; FileName is recorded only after
 * reading succeeds.
 */
public RomGraphNominal(String NameOfXmlFile) throws JDOMException, IOException
{
	LstEdge = new Hashtable ();
	LstNode = new Hashtable ();
	Init ();
	ReadXmlFormat (NameOfXmlFile);
	FileName = NameOfXmlFile;
}

public RomGraphNominal(boolean directed, int Id)
{
	LstEdge = new Hashtable ();
	LstNode = new Hashtable ();
	this.Id = Id;
	Classe = "NotUsed";
	Directed = directed;
	FileName = "Synthetic";
	Init ();
}

public RomGraphNominal(boolean directed, int Id, String classe)
{
	LstEdge = new Hashtable ();
	LstNode = new Hashtable ();
	this.Id = Id;
	Classe = classe;
	Directed = directed;
	FileName = "Synthetic";
	Init ();
}

/**
 * Loads a graph by extension, compared case-insensitively: ".g" or ".dot". Any other extension
 * leaves the graph empty. Directed stays false unless ReadGFormat sees an edge line starting with
 * a letter other than 'u'.
 */
public RomGraphNominal(int Id, String classe, String NameOfFile)
{
	Init ();
	LstEdge = new Hashtable ();
	LstNode = new Hashtable ();
	this.Id = Id;
	Classe = classe;
	FileName = NameOfFile;
	if (NameOfFile.toLowerCase().endsWith(".g")){ReadGFormat(NameOfFile);}
	if (NameOfFile.toLowerCase().endsWith(".dot")){ReadDotFormat(NameOfFile);}
}

private void Init ()
{
	EdgeSignatures = new Hashtable ();
	TabNode_AndInEdge = new Hashtable ();
	TabNode_AndOutEdge = new Hashtable ();
	Probe0 = new Hashtable ();
	Probe1In = new Hashtable ();
	Probe1Out = new Hashtable ();
}

public String GetFileName ()
{
	return FileName;
}

public void SetFileName (String File)
{
	FileName = File;
}

public int GetNbNodes ()
{
	return LstNode.size ();
}

public int GetNbedges ()
{
	return LstEdge.size ();
}

/**
 * Walks the keys until the index-th one. An index at or past the node count prints the index and
 * size, waits for console input, then returns null.
 */
public RomNodeNominal GetNodeFromIndex (int index)
{
	RomNodeNominal N;

	int i;
	Enumeration en = LstNode.keys ();
	i = 0;
	while (en.hasMoreElements ())
	{
		N = (RomNodeNominal) LstNode.get (en.nextElement ());
		if (index == i)
			return N;
		i++;
	}
	System.out.println (index + "  " + LstNode.size ());
	new Tools ().ReadConsole ();
	return null;
}

public String GetGraphClass ()
{
	return Classe;
}

public void SetGraphClass(String classe) {
	Classe = classe;
}

public int GetIdGraph ()
{
	return Id;
}

/**
 * Skips index elements and returns the next one; an index at or past the edge count makes
 * nextElement throw NoSuchElementException.
 */
public RomEdgeNominal GetEdgeFromIndex (int index)
{
	RomEdgeNominal E;

	int i;
	Enumeration en = LstEdge.elements ();
	i = 0;
	while (en.hasMoreElements () && i < index)
	{
		en.nextElement ();
		i++;
	}
	E = (RomEdgeNominal) en.nextElement ();
	return E;
}

public void MakeDirected ()
{
	Directed = true;
}

public void MakeUnDirected ()
{
	Directed = false;
}

public void AddNode (RomNodeNominal N)
{
	Integer val = new Tools ().ConvIntToInteger (N.GetIdNode ());
	// A node with an id already in the table replaces the stored one.
	LstNode.put (val, N);
}

public void AddEdge (RomEdgeNominal E)
{
	// Any id the edge already carried is replaced by a new one above every id given before. Example:
	// the third edge added gets id 2, and an edge added after a deletion never takes a live id.
	E.SetEdgeId (NextEdgeId++);
	Integer val = new Tools ().ConvIntToInteger (E.GetEdgeId ());
	LstEdge.put (val, E);
	// Both orientations are stored, so a signature lookup finds the edge whatever its direction;
	// an edge 3->5 stores "3_5" and "5_3".
	String EdgeSignature1 = E.GetIdSource () + "_" + E.GetIdTarget ();
	String EdgeSignature2 = E.GetIdTarget () + "_" + E.GetIdSource ();
	EdgeSignatures.put (EdgeSignature1, "0");
	EdgeSignatures.put (EdgeSignature2, "0");
}

/**
 * Renumbers and stores the edge like AddEdge(E) but records no signatures; NodeMatching uses it.
 */
public void AddEdge (RomEdgeNominal E, boolean flag)
{
	E.SetEdgeId (NextEdgeId++);
	Integer val = new Tools ().ConvIntToInteger (E.GetEdgeId ());
	LstEdge.put (val, E);
}

/**
 * Throws RomException when no edge has that id, instead of returning null.
 */
public RomEdgeNominal GetEdgeFromIdEdge (int id) throws RomException
{
	RomEdgeNominal E;

	Integer val = new Tools ().ConvIntToInteger (id);
	E = (RomEdgeNominal) LstEdge.get (val);
	if (E == null)
		throw new RomException (id + "  Edge not Found " + val + "      : size of edges " + LstEdge.size ());
	return E;
}

public RomNodeNominal GetNodeFromIdNode (int id) throws RomException
{
	RomNodeNominal N;

	Integer val = new Tools ().ConvIntToInteger (id);
	N = (RomNodeNominal) LstNode.get (val);
	if (N == null)
		throw new RomException ("Node not Found : " + id + "   " + val.toString ());
		
	return N;
}

/**
 * Scans every edge, so each call costs time in proportion to the edge count. The result is keyed
 * by edge id, so a self-loop on N appears once.
 */
public Hashtable GetAllEdgeAdjacentFromNode (RomNodeNominal N)
{
	RomEdgeNominal E;
	Hashtable EdgeAdja;

	EdgeAdja = new Hashtable ();
	Enumeration keys = LstEdge.keys ();
	while (keys.hasMoreElements ())
	{
		E = (RomEdgeNominal) LstEdge.get (keys.nextElement ());
		if (E.GetIdSource () == N.GetIdNode () || E.GetIdTarget () == N.GetIdNode ())
			EdgeAdja.put (new Tools ().ConvIntToInteger (E.GetEdgeId ()), E);
	}
	return EdgeAdja;
}

/**
 * Same scan as GetAllEdgeAdjacentFromNode, keeping only edges whose target is N.
 */
public Hashtable GetInEdgeAdjacentFromNode (RomNodeNominal N)
{
	RomEdgeNominal E;
	Hashtable EdgeAdja;

	EdgeAdja = new Hashtable ();
	Enumeration keys = LstEdge.keys ();
	while (keys.hasMoreElements ())
	{
		E = (RomEdgeNominal) LstEdge.get (keys.nextElement ());
		if (E.GetIdTarget () == N.GetIdNode ())
			EdgeAdja.put (new Tools ().ConvIntToInteger (E.GetEdgeId ()), E);
	}
	return EdgeAdja;
}

/**
 * Same scan, keeping only edges whose source is N.
 */
public Hashtable GetOutEdgeAdjacentFromNode (RomNodeNominal N)
{
	RomEdgeNominal E;
	Hashtable EdgeAdja;

	EdgeAdja = new Hashtable ();
	Enumeration keys = LstEdge.keys ();
	while (keys.hasMoreElements ())
	{
		E = (RomEdgeNominal) LstEdge.get (keys.nextElement ());
		if (E.GetIdSource () == N.GetIdNode ())
			EdgeAdja.put (new Tools ().ConvIntToInteger (E.GetEdgeId ()), E);
	}
	return EdgeAdja;
}

/**
 * Empties only the node and edge tables; signatures and probe tables keep their contents.
 */
public void Destroy ()
{
	LstEdge.clear ();
	LstNode.clear ();
}

/**
 * Emits "v  id label" per node, then "d  src tgt label" or "u  ..." per edge, in table order. The
 * two spaces after the tag give an empty token on split(" "), which ReadGFormat detects. Edge ids
 * are not written.
 */
public void WriteGFormat (String NameOfFile)
{
	String data = "";
	String line = "";

	Enumeration keys = LstNode.keys ();
	String directed = "";
	if (Directed)
		directed = "d";
	if (Directed == false)
		directed = "u";
	while (keys.hasMoreElements ())
	{
		RomNodeNominal N = (RomNodeNominal) LstNode.get (keys.nextElement ());
		line = "v  " + N.GetIdNode () + " " + N.GetLabel () + "\n";
		data += line;
	}

	keys = LstEdge.keys ();
	while (keys.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) LstEdge.get (keys.nextElement ());
		line = directed + "  " + E.GetIdSource () + " " + E.GetIdTarget () + " " + E.GetLabel () + "\n";
		data += line;
	}
	new Tools ().WriteStringInTextFile (NameOfFile, data);
}

/**
 * Same layout as WriteGFormat, but each node's label is written as its id plus ".tif", e.g. node 7
 * gives "v  7 7.tif".
 */
public void WriteGFormatSpecific (String NameOfFile)
{
	String data = "";
	String line = "";

	Enumeration keys = LstNode.keys ();
	String directed = "";
	if (Directed)
		directed = "d";
	if (Directed == false)
		directed = "u";
	while (keys.hasMoreElements ())
	{
		RomNodeNominal N = (RomNodeNominal) LstNode.get (keys.nextElement ());
		line = "v  " + N.GetIdNode () + " " + N.GetIdNode () + ".tif \n";
		data += line;
	}
	keys = LstEdge.keys ();
	while (keys.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) LstEdge.get (keys.nextElement ());
		line = directed + "  " + E.GetIdSource () + " " + E.GetIdTarget () + " " + E.GetLabel () + "\n";
		data += line;
	}
	new Tools ().WriteStringInTextFile (NameOfFile, data);
}

private void ReadGFormat (String NameOfFile)
{
	try
	{
		BufferedReader in = new BufferedReader (new FileReader (NameOfFile));
		String str;
		// Reading stops at end of file or at the first line of two characters or fewer, so a blank
		// line ends the graph.
		while ((str = in.readLine ()) != null && str.length () > 2)
		{
			// Lines starting with '%' are comments; every other line not starting with 'v' is an edge.
			if (str.charAt (0) == 'v')
			{
				int intval;
				String stringval;
				String ss[] = str.split (" ");
				// Handles one or two spaces after the tag. "v 3 A" splits to [v, 3, A] with the id
				// at index 1; "v  3 A" splits to [v, , 3, A], so the id and label shift one place
				// right.
				if (ss[1].equals ("") == false && ss[1] != null)
				{
					intval = Integer.parseInt (ss[1]);
					stringval = ss[2];
				}
				else
				{
					intval = Integer.parseInt (ss[2]);
					stringval = ss[3];
				}
				RomNodeNominal N = new RomNodeNominal (intval, stringval);
				AddNode (N);
			}
			else if (str.charAt (0) != '%')
			{
				int intval, intval2;
				String stringval;
				String ss[] = str.split (" ");
				if (ss[1].equals ("") == false && ss[1] != null)
				{
					intval = Integer.parseInt (ss[1]);
					intval2 = Integer.parseInt (ss[2]);
					stringval = ss[3];
				}
				else
				{
					intval = Integer.parseInt (ss[2]);
					intval2 = Integer.parseInt (ss[3]);
					stringval = ss[4];
				}
				RomEdgeNominal E = new RomEdgeNominal (intval, intval2, stringval);
				// Edge ids from the file are not stored; AddEdge numbers edges by reading order.
				AddEdge (E);
				// Each edge line overwrites Directed, so the last edge line decides it.
				if (str.charAt (0) == 'u')
					Directed = false;
				else
					Directed = true;
			}
		}
		in.close ();
	}
	catch (IOException e)
	{
		// An unreadable file only prints the error, so the graph keeps whatever nodes and edges
		// were read before the failure.
		System.out.print ("\nImpossible d'ouvrir le fichier suivant :" + NameOfFile + "_n");
		e.printStackTrace ();
	}
}

private void ReadDotFormat(String NameOfFile)
{
	int Id = 0;
	int Idt = 0;
	String label = null;
	String ss[];
	
	String[] strstr=new Tools().ReadTextFile(NameOfFile);
	
	// The first and last lines of the file are skipped, as the header and closing brace.
	for (int i=1;i<strstr.length-1;i++)
	{
		String s=strstr[i];
		// A line with no '>' is read as a node. The id must be token 1 after splitting on single
		// spaces, so " 4 [shape=box]" yields node 4. Every node gets the label "S".
		if (s.toLowerCase().indexOf(">")==-1)
		{
			ss=s.split(" ");
			int idnode=new Integer(ss[1]).intValue();
			RomNodeNominal N =new RomNodeNominal(idnode,"S");
			AddNode(N);
		}
		else
		{
			// For edges, the source is the text before "->" with spaces removed, and the target is
			// the first token after it. "1 ->2 [label=\"(x,5)\"]" gives source 1 and target 2.
			ss=s.split("->");
			int ids = new Integer(ss[0].replaceAll(" ","")).intValue();
			ss=ss[1].split(" ");
			int idt = new Integer(ss[0]).intValue();
			// The label is the text between the first "\"(" and the first comma of the line; for
			// label="(x,5)" it is x.
			int index1=s.indexOf("\"(");
			int index2=s.indexOf(",");
			String label1=s.substring(index1+2,index2) ;
			RomEdgeNominal E=new RomEdgeNominal(ids,idt,label1);
			AddEdge(E);
		}
	}
	
}

public void WriteDotFormat (String NameOfFile)
{
	String data = "";
	String line = "";

	Enumeration keys = LstNode.keys ();
	// The dir attribute receives the text "true" or "false" from Directed. Nodes are written as
	// "id[label=...]" and edges as "src -> tgt", in table order.
	String style = "digraph G { edge [dir=" + Directed + ",color=darkorange, style=bold, fontname=tahoma, fontsize=10]; node [shape=box,color=royalblue,fontcolor=white, fontname=tahoma, fontsize=10,style=filled];\n";
	data += style;
	while (keys.hasMoreElements ())
	{
		RomNodeNominal N = (RomNodeNominal) LstNode.get (keys.nextElement ());
		line = N.GetIdNode () + "[label=\"" + N.GetLabel () + "\"];\n";
		data += line;
	}

	keys = LstEdge.keys ();
	while (keys.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) LstEdge.get (keys.nextElement ());
		line = E.GetIdSource () + " -> " + E.GetIdTarget () + " [label=\"" + E.GetLabel () + "\"];\n";
		data += line;
	}
	data += "}";
	new Tools ().WriteStringInTextFile (NameOfFile, data);
}

/**
 * Node names get an "n_" prefix, edges are written with "-->", and dir is fixed to none.
 */
public void WriteTouchGraphFormat (String NameOfFile)
{
	String data, line;

	line = "";
	data = "";
	Enumeration keys = LstNode.keys ();
	String style = "digraph G { edge [dir=none,color=darkorange, style=bold, fontname=tahoma, fontsize=10]; node [shape=box,color=royalblue,fontcolor=white, fontname=tahoma, fontsize=10,style=filled];\n";
	data += style;
	while (keys.hasMoreElements ())
	{
		RomNodeNominal N = (RomNodeNominal) LstNode.get (keys.nextElement ());
		line = "n_" + N.GetIdNode () + "[label=\"" + N.GetLabel () + "\"];\n";
		data += line;
	}

	keys = LstEdge.keys ();
	while (keys.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) LstEdge.get (keys.nextElement ());
		line = "n_" + E.GetIdSource () + " --> n_" + E.GetIdTarget () + " [label=\"" + E.GetLabel () + "\"];\n";
		data += line;
	}
	data += "}";
	new Tools ().WriteStringInTextFile (NameOfFile, data);
}

public void WriteXmlFormat (String NameOfFile)
{
	RomNodeNominal N;
	RomEdgeNominal E;

	Enumeration keys = LstNode.keys ();
	RomXmlDoc XmlHandler = new RomXmlDoc ();
	new Tools ().MakeDirectoryForFile (NameOfFile);
	Document XmlGraph = XmlHandler.CreateXmlDoc ("RomGraphNominal");
	Element root = XmlGraph.getRootElement ();
	// The attributes are written in the order IdGraphe, Classe, Directed. ReadXmlFormat reads them
	// by position, so this order must be kept.
	Attribute att = new Attribute ("IdGraphe", "" + Id);
	root.setAttribute (att);
	att = new Attribute ("Classe", "" + Classe);
	root.setAttribute (att);
	att = new Attribute ("Directed", "" + Directed);
	root.setAttribute (att);
	while (keys.hasMoreElements ())
	{
		N = (RomNodeNominal) LstNode.get (keys.nextElement ());
		N.WriteXmlFormat (root);
	}
	keys = LstEdge.keys ();
	while (keys.hasMoreElements ())
	{
		E = (RomEdgeNominal) LstEdge.get (keys.nextElement ());
		E.WriteXmlFormat (root);
	}

	// getParent returns null for a bare file name, so directories are made only when the path has
	// a parent.
	String path = new java.io.File (NameOfFile).getParent ();
	if (path != null)
		new java.io.File (path).mkdirs ();

	XmlHandler.enregistre (NameOfFile, XmlGraph);
}

@SuppressWarnings("unchecked")
private void ReadXmlFormat (String NameOfFile) throws JDOMException, IOException
{
	RomNodeNominal N;

	RomXmlDoc XmlHandler = new RomXmlDoc ();
	Document XmlGraph = XmlHandler.ReadXmlDoc (NameOfFile);
	Element root = XmlGraph.getRootElement ();
	// The first three root attributes are taken in order as Id, Classe and Directed, not by name.
	// A root with fewer than three attributes makes next() throw NoSuchElementException.
	List lstattr = root.getAttributes ();
	Iterator i = lstattr.iterator ();
	Attribute courant = (Attribute) i.next ();
	try
	{
		Id = courant.getIntValue ();
		courant = (Attribute) i.next ();
		Classe = courant.getValue ();
		courant = (Attribute) i.next ();
		Directed = courant.getBooleanValue ();
	}
	catch (DataConversionException e)
	{
		e.printStackTrace ();
	}
	List lstchildren = root.getChildren ("RomNodeNominal");
	i = lstchildren.iterator ();
	while (i.hasNext ())
	{
		Element courantelemnt = (Element) i.next ();
		N = new RomNodeNominal (courantelemnt);
		AddNode (N);
	}
	lstchildren = root.getChildren ("RomEdgeNominal");
	i = lstchildren.iterator ();
	while (i.hasNext ())
	{
		Element courantelemnt = (Element) i.next ();
		RomEdgeNominal E = new RomEdgeNominal (courantelemnt);
		// Edges go through AddEdge, so stored edge ids are renumbered in reading order and
		// signatures are recorded.
		AddEdge (E);
	}
}

public void DisplayGraph (String PathRessource)
{
	// Paths are joined with backslashes. The G file is rewritten at a fixed location on every
	// call, and the call blocks until the launched jar exits.
	WriteGFormat (PathRessource + "\\touchgraph\\tmptouch.g");
	try
	{
		Process proc = null;
		proc = Runtime.getRuntime ().exec ("java -jar " + PathRessource + "\\touchgraph\\RomTouchGraph.jar " + PathRessource + "\\touchgraph\\tmptouch.g");
		proc.getOutputStream ();
		try
		{
			// attend que le processus se termine
			proc.waitFor ();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace ();
		}
	}
	catch (IOException e)
	{
		e.printStackTrace ();
	}
}

public void ExportJPG (String PathRessource, String FileNameJPG)
{
	// Writes the dot file to a fixed temporary path, then runs dot.exe with -Tjpg to FileNameJPG,
	// blocking until it exits.
	WriteDotFormat (PathRessource + "\\dot2jpg\\tmp.dot");
	try
	{
		Process proc = null;
		proc = Runtime.getRuntime ().exec (PathRessource + "\\dot2jpg\\dot.exe " + PathRessource + "\\dot2jpg\\tmp.dot -Tjpg -o" + FileNameJPG);
		proc.getOutputStream ();
		try
		{
			proc.waitFor ();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace ();
		}
	}
	catch (IOException e)
	{
		e.printStackTrace ();
	}
}

public void ExportHTML (String PathRessource, String FileNameHTML)
{
	String filesansext = FileNameHTML;
	int index;

	// The extension is cut at the last dot: "out\\g.html" gives the base "out\\g" and the image
	// "out\\g.jpg". A name with no dot makes lastIndexOf return -1, and substring then throws.
	index = filesansext.lastIndexOf (".");
	filesansext = filesansext.substring (0, index);
	ExportJPG (PathRessource, filesansext + ".jpg");
	PrintStream ps;
	try
	{
		ps = new PrintStream (new DataOutputStream (new FileOutputStream (FileNameHTML)));
		ps.println ("<html>");
		ps.println ("<head>");
		ps.println ("<title>Graph JPEG</title>");
		ps.println ("</head>");
		ps.println ("<body>");
		ps.println ("<table border cellpadding=\"10\">");
		ps.println ("<tr>");
		// The img src is only the file name, so the page finds the image because both are written
		// to the same directory.
		ps.println ("<td bordercolor=\"blue\"><img src=\"" + new java.io.File (filesansext + ".jpg").getName () + "\"> </td>");
		ps.println ("</tr>");
		ps.println ("</table>");
		ps.println ("</body>");
		ps.println ("</html>");
		ps.close ();
	}
	catch (FileNotFoundException e)
	{
		e.printStackTrace ();
	}
}

public void DeleteEdge (int Id) throws RomException
{
	// Id must be a live edge id. Source and target are read before removal so both signature
	// orientations can be rebuilt and dropped.
	int ids = ((RomEdgeNominal) LstEdge.get (new Tools ().ConvIntToInteger (Id))).GetIdSource ();
	int idt = ((RomEdgeNominal) LstEdge.get (new Tools ().ConvIntToInteger (Id))).GetIdTarget ();
	if (LstEdge.remove (new Tools ().ConvIntToInteger (Id)) == null)
		throw new RomException ("Error Delete Edge");
	String EdgeSignature1 = ids + "_" + idt;
	String EdgeSignature2 = idt + "_" + ids;
	EdgeSignatures.remove (EdgeSignature1);
	EdgeSignatures.remove (EdgeSignature2);
}

public void DeleteNode (int Id) throws RomException
{
	RomEdgeNominal E;

	// Throws RomException if the node does not exist. The adjacent edges are collected into a
	// separate table first, so DeleteEdge can change LstEdge while the loop walks that table.
	Hashtable lstedge = GetAllEdgeAdjacentFromNode (GetNodeFromIdNode (Id));
	Enumeration lst = lstedge.elements ();
	while (lst.hasMoreElements ())
	{
		E = (RomEdgeNominal) lst.nextElement ();
		DeleteEdge (E.GetEdgeId ());
	}
	LstNode.remove (new Tools ().ConvIntToInteger (Id));
	lstedge.clear ();
}

public double Distance(RomGraphNominal g2,int methode ) {
	 
	// Only the code equal to Distance_Method_GP (0) is handled; any other code returns 9999.
	if (Distance_Method_GP==methode){
		return new GraphDistance().GraphProbing(this,g2);	
	}else return 9999;
}

public double Distance (RomGraphNominal g2, String methode)
{
	// If both fingerprints exist, only "GraphProbing" is computed and any other name gives 9999.
	// Otherwise the missing fingerprints are extracted with ExtractFingerPrint, which changes both
	// graphs' probe tables, and graph probing runs whatever methode says.
	if (FingerPrintExtracted && g2.FingerPrintExtracted)
	{
		if (methode.equals ("GraphProbing"))
			return new GraphDistance ().GraphProbing (this, g2, "FingerPrinExtracted");

		else
			return 9999;
	}
	else
	{
		System.out.println ("Warning the fingerprints has not been extracted from the graphs\nAnd they will be extracted during the distance process\nWhich is slower");
		if (!FingerPrintExtracted)
			ExtractFingerPrint ();
		if (!g2.FingerPrintExtracted)
			g2.ExtractFingerPrint ();
		return new GraphDistance ().GraphProbing (this, g2, "FingerPrinExtracted");
	}
}

/**
 * All counts go into Probe0: node labels, and one "sourceLabel_edgeLabel_targetLabel" key per
 * edge. Nodes A, A, B and an edge A-x->B give {A:2, B:1, A_x_B:1}.
 */
public void ExtractFingerPrint2 ()
{
	Hashtable CommunNode = new Hashtable ();
	Probe0.clear ();
	Probe1Out.clear ();
	Probe1In.clear ();

	Enumeration en = LstNode.elements ();
	while (en.hasMoreElements ())
	{
		RomNodeNominal N = (RomNodeNominal) en.nextElement ();
		// Hashtable.contains tests values; every entry is put with equal key and value, so this
		// acts as a key check.
		if (!CommunNode.contains (N.GetLabel ()))
		{
			CommunNode.put (N.GetLabel (), N.GetLabel ());
			Probe0.put (N.GetLabel (), new Integer ("1"));
		}
		else
		{
			Integer tmp = (Integer) Probe0.get (N.GetLabel ());
			int tmpint = tmp;
			tmpint += 1;
			Probe0.put (N.GetLabel (), new Integer ("" + tmpint));
		}
	}
	en = LstEdge.elements ();
	while (en.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) en.nextElement ();
		int idnodesource = E.GetIdSource ();
		int idnodetarget = E.GetIdTarget ();
		RomNodeNominal NS = null;
		RomNodeNominal NT = null;
		try
		{
			NS = GetNodeFromIdNode (idnodesource);
			NT = GetNodeFromIdNode (idnodetarget);
			String prob1 = NS.GetLabel () + "_" + E.GetLabel () + "_" + NT.GetLabel ();
			if (!CommunNode.contains (prob1))
			{
				CommunNode.put (prob1, prob1);
				Probe0.put (prob1, new Integer ("1"));
			}
			else
			{
				Integer tmp = (Integer) Probe0.get (prob1);
				int tmpint = tmp;
				tmpint += 1;
				Probe0.put (prob1, new Integer ("" + tmpint));
			}
		}
		catch (RomException e)
		{
		}
	}
	FingerPrintExtracted = true;
}

public void ExtractFingerPrint ()
{
	Hashtable CommunNode = new Hashtable ();
	Probe0.clear ();
	Probe1In.clear ();
	Probe1Out.clear ();

	Enumeration en = LstNode.elements ();
	while (en.hasMoreElements ())
	{
		RomNodeNominal N = (RomNodeNominal) en.nextElement ();
		// First pass: counts node labels in Probe0, e.g. labels A, A, B give A:2 and B:1.
		if (!CommunNode.contains (N.GetLabel ()))
		{
			CommunNode.put (N.GetLabel (), N.GetLabel ());
			Probe0.put (N.GetLabel (), new Integer ("1"));
		}
		else
		{
			Integer tmp = (Integer) Probe0.get (N.GetLabel ());
			int tmpint = tmp;
			tmpint += 1;
			Probe0.put (N.GetLabel (), new Integer ("" + tmpint));
		}
	}

	// empreinte de chaque noeud : labels tries des arreites entrantes | sortantes
	Hashtable Tab = new Hashtable ();
	en = LstNode.elements ();
	while (en.hasMoreElements ())
	{
		RomNodeNominal N = (RomNodeNominal) en.nextElement ();
		// The in and out scans each cover all edges for every node, so this pass costs time in
		// proportion to nodes times edges.
		Hashtable lstedge = GetInEdgeAdjacentFromNode (N);
		Enumeration ele = lstedge.elements ();
		Vector Struc = new Vector ();
		while (ele.hasMoreElements ())
		{
			RomEdgeNominal E = (RomEdgeNominal) ele.nextElement ();
			Struc.add (E.GetLabel ());
		}
		Collections.sort (Struc);
		lstedge = GetOutEdgeAdjacentFromNode (N);
		ele = lstedge.elements ();
		Vector Struc1 = new Vector ();
		while (ele.hasMoreElements ())
		{
			RomEdgeNominal E = (RomEdgeNominal) ele.nextElement ();
			Struc1.add (E.GetLabel ());
		}
		Collections.sort (Struc1);
		// Vector.toString gives "[a, b]", so a node with in-edge labels b, a and one out-edge c
		// gets "[a, b]|[c]". A node with no edges gets "[]|[]", and these keys share Probe0 with
		// the plain labels.
		String empreint = Struc.toString () + "|" + Struc1.toString ();
		if (!CommunNode.containsValue (empreint))
		{
			CommunNode.put (empreint, empreint);
			Probe0.put (empreint.toString (), new Integer ("1"));
		}
		else
		{
			Integer tmp = (Integer) Probe0.get (empreint.toString ());
			int tmpint = tmp;
			tmpint += 1;
			Probe0.put (empreint.toString (), new Integer ("" + tmpint));
		}
	}
	FingerPrintExtracted = true;
}

public void ModifyLabelEdgeFromId (int id, String Label) throws RomException
{
	RomEdgeNominal E = GetEdgeFromIdEdge (id);
	E.SetLabel (Label);
}

/**
 * The index variants act on whatever element the table's enumeration has at that position, so the
 * same index can reach another edge or node after inserts.
 */
public void ModifyLabelEdgeFromIndex (int index, String Label) throws RomException
{
	RomEdgeNominal E = GetEdgeFromIndex (index);
	E.SetLabel (Label);
}

public void ModifyLabelNodeFromId (int id, String Label) throws RomException
{
	RomNodeNominal N = GetNodeFromIdNode (id);
	N.SetLabel (Label);
}

public void ModifyLabelNodeFromIndex (int index, String Label) throws RomException
{
	RomNodeNominal N = GetNodeFromIndex (index);
	N.SetLabel (Label);
}

public Hashtable CrossOver (RomGraphNominal g2) throws RomException
{
	Hashtable TwoGraph = new Hashtable ();

	// Both graphs need at least two nodes. Otherwise the parents themselves, not copies, are
	// returned under "0" and "1".
	if (this.LstNode.size () > 1 && g2.LstNode.size () > 1)
	{
		// coupe chaque graphe en deux a un endroit au hasard
		// puis relie les morceaux deux a deux
		Hashtable G1aAndG1b = this.SplitGraphInTwoAtRandom ();
		// Which half comes out first follows the result table's enumeration order, not its keys
		// "0" and "1".
		Enumeration en = G1aAndG1b.elements ();
		RomGraphNominal G1a = (RomGraphNominal) en.nextElement ();
		RomGraphNominal G1b = (RomGraphNominal) en.nextElement ();
		// The first parent's halves keep dangling edges whose target is still present. The second
		// parent's halves, trimmed at 878, keep those whose source is present. LinkedEdges later
		// reattaches the missing ends.
		G1a.DeleteInEdgeNotLinkedForSplitting ();
		G1b.DeleteInEdgeNotLinkedForSplitting ();
		Hashtable G2aAndG2b = g2.SplitGraphInTwoAtRandom ();
		Enumeration en2 = G2aAndG2b.elements ();
		RomGraphNominal G2a = (RomGraphNominal) en2.nextElement ();
		RomGraphNominal G2b = (RomGraphNominal) en2.nextElement ();
		G2a.DeleteOutEdgeNotLinkedForSplitting ();
		G2b.DeleteOutEdgeNotLinkedForSplitting ();

		RomGraphNominal g1CrossOver = G1a.LinkTwoGraphsAfterSplitting (G2a);

		RomGraphNominal g2CrossOver = G1b.LinkTwoGraphsAfterSplitting (G2b);

		// Each child takes the Id and class of the half it was copied from, and a file name of
		// class plus Id, e.g. "Rom1".
		g1CrossOver.SetFileName(
				g1CrossOver.GetGraphClass() + g1CrossOver.GetIdGraph());
		g2CrossOver.SetFileName(
				g2CrossOver.GetGraphClass() + g2CrossOver.GetIdGraph());
		TwoGraph.put ("0", g1CrossOver);
		TwoGraph.put ("1", g2CrossOver);
	}
	else
	{
		TwoGraph.put ("0", this);
		TwoGraph.put ("1", g2);
	}
	return TwoGraph;
}

/**
 * Nodes of g2a are renumbered in place to the lowest id free in the copy. ChangeIdNodeByAnother
 * rewrites g2a's edges before the node, to -1-newid so that a later node's old id cannot take them
 * again, and the edges are turned back to newid as they are added. g2a itself is changed by this
 * call.
 */
private RomGraphNominal LinkTwoGraphsAfterSplitting (RomGraphNominal g2a) throws RomException
{
	RomGraphNominal GCrossOver = this.GetACopy ();
	// ajoute les noeuds de g2a sous des identifiants libres dans la copie
	Enumeration en2 = g2a.LstNode.elements ();
	while (en2.hasMoreElements ())
	{
		// MakeIdNode runs after each earlier node was added, so the new ids differ. With copy ids
		// 0, 1, 3, the first added node gets 2 and the next gets 4.
		int newidnode = GCrossOver.MakeIdNode ();
		RomNodeNominal N = (RomNodeNominal) en2.nextElement ();
		int oldid = N.GetIdNode ();
		// Worked case: new id 2 is stored on edges as -3, and the loop at 925 turns -3 back into
		// 2. A negative value cannot match any non-negative old id still waiting to be renamed.
		g2a.ChangeIdNodeByAnother (oldid, -1 - newidnode);
		N.SetIdNode (newidnode);
		GCrossOver.AddNode (N);
	}
	Enumeration en = g2a.LstEdge.elements ();
	while (en.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) en.nextElement ();
		if (E.GetIdSource () < 0)
			E.SetIdSource (-1 - E.GetIdSource ());
		if (E.GetIdTarget () < 0)
			E.SetIdTarget (-1 - E.GetIdTarget ());
		// The edge objects of g2a are added themselves, not copies, so AddEdge renumbers g2a's own
		// edges too.
		GCrossOver.AddEdge (E);
	}
	// rebranche les arreites coupees
	GCrossOver.LinkedEdges (this, g2a);

	return GCrossOver;
}

/**
 * Reconnects each edge with a missing end to a node taken at random,
 * from g2a if the remaining end is in g1a, otherwise from g1a.
 * 
 * @param g1a
 * @param g2a
 * @throws RomException
 */
private void LinkedEdges (RomGraphNominal g1a, RomGraphNominal g2a) throws RomException
{
	Enumeration en = this.LstEdge.elements ();
	while (en.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) en.nextElement ();
		// Both ends are read once before either is repaired, so the target check at 990 uses the
		// original source id.
		int idsource = E.GetIdSource ();
		int idtarget = E.GetIdTarget ();
		RomNodeNominal N = null;
		try
		{
			// Verifie si le noeud source existe
			N = this.GetNodeFromIdNode (idsource);
		}
		catch (RomException e)
		{
			try
			{
				N = this.GetNodeFromIdNode (idtarget);
				try
				{
					// Edge 7->2 with node 7 missing and node 2 found in g1a gets a random node of
					// g2a as its new source. If node 2 is not in g1a, the source is drawn from
					// g1a.
					g1a.GetNodeFromIdNode (N.GetIdNode ());
					// la cible est dans g1a : source prise au hasard dans g2a
					E.SetIdSource (g2a.GetIdNodeAtRandom ());

				}
				catch (RomException e2)
				{
					// la cible n'est pas dans g1a : source prise au hasard dans g1a
					E.SetIdSource (g1a.GetIdNodeAtRandom ());
				}
			}
			catch (RomException e1)
			{
				throw new RomException ("Error Edge not connected at all, shouldnt happened");
			}
		}
		try
		{
			// Verifie si le noeud cible existe
			N = this.GetNodeFromIdNode (idtarget);
		}
		catch (RomException e)
		{
			try
			{
				N = this.GetNodeFromIdNode (idsource);

				try
				{
					g1a.GetNodeFromIdNode (N.GetIdNode ());
					// la source est dans g1a : cible prise au hasard dans g2a
					E.SetIdTarget (g2a.GetIdNodeAtRandom ());
				}
				catch (RomException e2)
				{
					// la source n'est pas dans g1a : cible prise au hasard dans g1a
					E.SetIdTarget (g1a.GetIdNodeAtRandom ());
				}
			}
			catch (RomException e1)
			{
				throw new RomException ("Error Edge not connected at all, shouldnt happened");
			}
		}
	}
}

/**
 * Picks a uniformly random position in the node enumeration and returns that node's id. An empty
 * graph makes nextInt(0) throw IllegalArgumentException.
 */
private int GetIdNodeAtRandom () throws RomException
{
	int i;

	Enumeration en = this.LstNode.elements ();
	Random r = new Random ();
	int alea = r.nextInt (this.LstNode.size ());
	i = 0;
	while (en.hasMoreElements ())
	{
		RomNodeNominal N = (RomNodeNominal) en.nextElement ();
		if (i == alea)
			return N.GetIdNode ();
		i++;
	}
	throw new RomException ("Id node couldnot be processed at random");
}

/**
 * Rewrites edge endpoints before the node. If oldid is not a node, the edges are already changed
 * when RomException is thrown. The node stays stored under its old key; only its own id field
 * changes.
 */
private void ChangeIdNodeByAnother (int oldid, int newidnode) throws RomException
{
	Enumeration en = this.LstEdge.elements ();
	while (en.hasMoreElements ())
	{
		// change tous les arreite concernes s'il y en a
		RomEdgeNominal E = (RomEdgeNominal) en.nextElement ();
		if (E.GetIdSource () == oldid)
			E.SetIdSource (newidnode);
		if (E.GetIdTarget () == oldid)
			E.SetIdTarget (newidnode);
	}
	RomNodeNominal N = this.GetNodeFromIdNode (oldid);
	N.SetIdNode (newidnode);
}

/**
 * Returns the smallest non-negative id not in use. Ids 0 to size are size+1 candidates and at most
 * size are taken, so the loop always returns before the throw. Ids 0, 1, 3 give 2.
 */
private int MakeIdNode () throws RomException
{
	int i = 0;
	while (i < this.LstNode.size () + 1)
	{
		try
		{
			this.GetNodeFromIdNode (i);
		}
		catch (RomException e)
		{
			return i;
		}
		i++;
	}
	throw new RomException ("Error : Cannot make Id node");
}

private Hashtable SplitGraphInTwoAtRandom () throws RomException
{
	Hashtable G1aAndG1b = new Hashtable ();
	Random r = new Random ();
	RomGraphNominal G1a, G1b;

	G1a = this.GetACopy ();
	G1b = this.GetACopy ();
	// nextInt gives 0..n-1 and 0 is raised to 1, so the break point is 1..n-1. With one node, G1b
	// ends up empty and the throw below fires.
	int BreakPoint = r.nextInt (this.LstNode.size ());
	int Nbnode = this.LstNode.size ();
	int count;
	if (BreakPoint == 0)
		BreakPoint = 1;
	// Removing position BreakPoint repeatedly drops every later node, because later entries move
	// down one place. With 5 nodes and BreakPoint 2, G1a keeps positions 0 and 1. G1b drops
	// position 0 twice and keeps 2, 3 and 4.
	for (count = BreakPoint; count < Nbnode; count++)
		G1a.LstNode.remove (Integer.valueOf ("" + G1a.GetNodeFromIndex (BreakPoint).GetIdNode ()));
	for (count = 0; count < BreakPoint; count++)
		G1b.LstNode.remove (Integer.valueOf ("" + G1b.GetNodeFromIndex (0).GetIdNode ()));
	G1a.DeleteEdgeNotLinkedForSplitting ();
	G1b.DeleteEdgeNotLinkedForSplitting ();
	if (G1a.LstNode.size () == 0)
		throw new RomException ("error The graph G1a has 0 Node !!\n BP=" + BreakPoint + "   NbNode=" + Nbnode);
	if (G1b.LstNode.size () == 0)
		throw new RomException ("error The graph G1b has 0 Node !!\n BP=" + BreakPoint + "   NbNode=" + Nbnode);
	G1aAndG1b.put ("0", G1a);
	G1aAndG1b.put ("1", G1b);
	return G1aAndG1b;
}

/**
 * Drops only edges whose source and target are both gone; edges with one surviving end are kept
 * for crossover.
 */
private void DeleteEdgeNotLinkedForSplitting () throws RomException
{
	Enumeration en = this.LstEdge.elements ();
	while (en.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) en.nextElement ();
		int idtarget = E.GetIdTarget ();
		int idsource = E.GetIdSource ();
		int idedge = E.GetEdgeId ();
		try
		{
			// l'arreite est effacee si ni la cible ni la source n'existent
			this.GetNodeFromIdNode (idtarget);
		}
		catch (RomException e)
		{
			try
			{
				this.GetNodeFromIdNode (idsource);
			}
			catch (RomException e1)
			{
				this.DeleteEdge (idedge);
			}
		}
	}
}

/**
 * Drops each edge whose target node is gone, so only edges with a missing source remain dangling.
 */
private void DeleteInEdgeNotLinkedForSplitting () throws RomException
{
	Enumeration en = this.LstEdge.elements ();
	while (en.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) en.nextElement ();
		int idtarget = E.GetIdTarget ();
		int idedge = E.GetEdgeId ();
		try
		{
			// Verifie si le noeud cible existe
			// s'il n'existe pas alors on doit effacer l'arreite
			this.GetNodeFromIdNode (idtarget);
		}
		catch (RomException e)
		{
			this.DeleteEdge (idedge);
		}
	}
}

/**
 * Drops each edge whose source node is gone, so only edges with a missing target remain dangling.
 */
private void DeleteOutEdgeNotLinkedForSplitting () throws RomException
{
	Enumeration en = this.LstEdge.elements ();
	while (en.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) en.nextElement ();
		int idsource = E.GetIdSource ();
		int idedge = E.GetEdgeId ();
		try
		{
			// Verifie si le noeud source existe
			// s'il n'existe pas alors on doit effacer l'arreite
			this.GetNodeFromIdNode (idsource);
		}
		catch (RomException e)
		{
			this.DeleteEdge (idedge);
		}
	}
}

/**
 * The mutation name is drawn from the keys of typeOfMutation; the values are not read. A name
 * matching no branch, or a branch whose size guard fails, returns an unchanged copy with a new
 * file name.
 */
public RomGraphNominal Mutation (Hashtable typeOfMutation) throws RomException
{
	RomGraphNominal gchild = this.GetACopy ();

	// Choisi une mutation au hasard + choisi le point de mutation au
	// hasard
	String Type = ChooseMutationAtRandom (typeOfMutation);
	Random r = new Random ();
	// New labels are drawn from labels already in the graph, in proportion to use: if 3 of 4 nodes
	// are labelled A, a new node label is A with probability 3/4.
	String AllLabelNode[] = new String [gchild.LstNode.size ()];
	int AllIdNode[] = new int [gchild.LstNode.size ()];
	String AllLabelEdge[] = new String [gchild.LstEdge.size ()];
	gchild.FillUpTabs (AllLabelNode, AllLabelEdge, AllIdNode);
	if (Type.equals ("AddNode") && gchild.LstNode.size () > 0)
	{
		RomNodeNominal N = gchild.MakeRandomNode (AllLabelNode);
		gchild.AddNode (N);
	}
	if (Type.equals ("AddEdge") && gchild.LstEdge.size () > 0)
	{
		RomEdgeNominal E = gchild.MakeRandomedge (AllIdNode, AllLabelEdge);
		gchild.AddEdge (E);
	}
	// Deletions need more than one edge or node, so a mutation never empties a table through these
	// branches.
	if (Type.equals ("DeleteEdge") && gchild.LstEdge.size () > 1)
	{
		int index = r.nextInt (gchild.LstEdge.size ());
		int id = gchild.GetEdgeFromIndex (index).GetEdgeId ();
		gchild.DeleteEdge (id);
	}
	if (Type.equals ("DeleteNode") && gchild.LstNode.size () > 1)
	{
		int index = r.nextInt (gchild.LstNode.size ());
		int id = gchild.GetNodeFromIndex (index).GetIdNode ();
		gchild.DeleteNode (id);
	}
	if (gchild.LstNode.size () > 0 && Type.equals ("SubstituteLabelNode"))
	{
		RomNodeNominal N = gchild.GetNodeFromIndex (r.nextInt (gchild.LstNode.size ()));
		N.SetLabel (gchild.GetALabelNodeAtRandom (AllLabelNode));
	}
	if (gchild.LstEdge.size () > 0 && Type.equals ("SubstituteLabelEdge"))
	{
		RomEdgeNominal E = gchild.GetEdgeFromIndex (r.nextInt (gchild.LstEdge.size ()));
		E.SetLabel (gchild.GetALabelEdgeAtRandom (AllLabelEdge));
	}
	gchild.SetFileName(gchild.GetGraphClass() + gchild.GetIdGraph());
	return gchild;
}

/**
 * The arrays must be at least as long as the node and edge counts. Node ids and labels share index
 * i, taken from one pass over the nodes.
 */
private void FillUpTabs (String[] AllLabelNode, String[] AllLabelEdge, int[] AllIdNode)
{
	Enumeration en = LstNode.elements ();
	int i = 0;
	while (en.hasMoreElements ())
	{
		RomNodeNominal N = (RomNodeNominal) en.nextElement ();
		AllLabelNode[i] = N.GetLabel ();
		AllIdNode[i] = N.GetIdNode ();
		i++;
	}
	en = LstEdge.elements ();
	i = 0;
	while (en.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) en.nextElement ();
		AllLabelEdge[i] = E.GetLabel ();
		i++;
	}
}

/**
 * Source and target are drawn independently and can be the same node, giving a self-loop.
 */
private RomEdgeNominal MakeRandomedge (int[] AllIdNode, String[] AllLabelEdge)
{
	String label = GetALabelEdgeAtRandom (AllLabelEdge);
	int Idsource = GetIdNodeAtRandom (AllIdNode);
	int Idtarget = GetIdNodeAtRandom (AllIdNode);
	RomEdgeNominal E = new RomEdgeNominal (Idsource, Idtarget, label);
	return E;
}

/**
 * A new Random is made on every call. An empty array makes nextInt(0) throw
 * IllegalArgumentException.
 */
private int GetIdNodeAtRandom (int[] AllIdNode)
{
	Random r = new Random ();
	int alea = r.nextInt (AllIdNode.length);
	return AllIdNode[alea];
}

private RomNodeNominal MakeRandomNode (String[] AllLabelNode)
{
	String label = GetALabelNodeAtRandom (AllLabelNode);
	// identifiant juste apres le nombre de noeuds
	int Idnode = LstNode.size () + 1;
	RomNodeNominal N = new RomNodeNominal (Idnode, label);
	return N;
}

private String GetALabelNodeAtRandom (String[] AllLabelNode)
{
	Random r = new Random ();
	int alea = r.nextInt (AllLabelNode.length);
	return AllLabelNode[alea];
}

private String GetALabelEdgeAtRandom (String[] AllLabelEdge)
{
	Random r = new Random ();
	int alea = r.nextInt (AllLabelEdge.length);
	return AllLabelEdge[alea];
}

/**
 * Uniform over the table's keys in enumeration order. An empty table makes nextInt(0) throw, so
 * the null return is not reached for a non-empty table.
 */
private String ChooseMutationAtRandom (Hashtable typeOfMutation)
{
	Random r = new Random ();
	int alea = r.nextInt (typeOfMutation.size ());
	int i = 0;
	Enumeration en = typeOfMutation.keys ();
	while (en.hasMoreElements ())
	{
		String mut = (String) en.nextElement ();
		if (i == alea)
			return mut;
		i++;
	}
	return null;
}

/**
 * Nodes and edges go through their own GetACopy. AddEdge renumbers edges in enumeration order, so
 * edge ids in the copy can differ. FileName is copied, and the probes and FingerPrintExtracted
 * start empty.
 */
public RomGraphNominal GetACopy ()
{
	RomGraphNominal gchild = new RomGraphNominal (this.Directed, this.Id, this.Classe);
	gchild.SetFileName(this.GetFileName());
	Enumeration en = this.LstNode.elements ();
	while (en.hasMoreElements ())
	{
		RomNodeNominal N = (RomNodeNominal) en.nextElement ();
		gchild.AddNode (N.GetACopy ());
	}
	en = this.LstEdge.elements ();
	while (en.hasMoreElements ())
	{
		RomEdgeNominal E = (RomEdgeNominal) en.nextElement ();
		gchild.AddEdge (E.GetACopy ());
	}
	return gchild;
}

public void ExtractFingerPrint3()
{
	Hashtable CommunNode = new Hashtable();
	// the tables are cleared first, so a repeated call does not add to the counts
	Probe0.clear();
	Probe1In.clear();
	Probe1Out.clear();
	Enumeration en = LstNode.elements();
	while (en.hasMoreElements()) {

			RomNodeNominal N = (RomNodeNominal) en.nextElement();
			if (!CommunNode.contains(N.GetLabel())) {
				CommunNode.put(N.GetLabel(), N.GetLabel());
				Probe0.put(N.GetLabel(), Integer.valueOf("1"));
			} else {
				Integer tmp = (Integer) Probe0.get(N.GetLabel());
				int tmpint = tmp.intValue();
				tmpint = tmpint + 1;
				Probe0.put(N.GetLabel(), Integer.valueOf(tmpint + ""));
			}

	}
	

	Hashtable CommunEdge = new Hashtable();
	
	
	en = LstNode.elements();
	while (en.hasMoreElements()) {
	

			RomNodeNominal N = (RomNodeNominal) en.nextElement();
			Hashtable lstedge = GetInEdgeAdjacentFromNode(N);
			java.util.Enumeration ele = lstedge.elements();
			java.util.Vector Struc = new Vector();
			// The "Empty" marker makes a node with no in-edges count under "[Empty]". Sorting puts
			// it by string order, so in-labels b, a give "[Empty, a, b]".
			Struc.add("Empty");
			while (ele.hasMoreElements())
			{
				RomEdgeNominal E = (RomEdgeNominal) ele.nextElement();
				Struc.add(E.GetLabel());
			}
			Collections.sort(Struc);

			// A non-null result names the stored list that matches Struc, and its string key gets
			// the count increase. A null result starts a new entry at 1.
			Vector mlist = new GraphDistance().CheckIfAlreadyExist(CommunEdge, Struc);

			if (mlist == null) {
				CommunEdge.put(Struc, Struc);
				Probe1In.put(Struc.toString(), Integer.valueOf("1"));
			} else {
				Integer tmp = (Integer) Probe1In.get(mlist.toString());
				int tmpint = tmp.intValue();
				tmpint = tmpint + 1;
				Probe1In.put(mlist.toString(), Integer.valueOf(tmpint + ""));
			}

	}

	
	// A new table is needed so that out-edge lists are matched only against other out-edge lists.
	CommunEdge = new Hashtable();
	
	
	en = LstNode.elements();
	while (en.hasMoreElements()) {
	

			RomNodeNominal N = (RomNodeNominal) en.nextElement();
			Hashtable lstedge = GetOutEdgeAdjacentFromNode(N);
			java.util.Enumeration ele = lstedge.elements();
			java.util.Vector Struc = new Vector();
			Struc.add("Empty");
			while (ele.hasMoreElements())
			{
				RomEdgeNominal E = (RomEdgeNominal) ele.nextElement();
				Struc.add(E.GetLabel());
			}
			Collections.sort(Struc);

			Vector mlist = new GraphDistance().CheckIfAlreadyExist(CommunEdge, Struc);

			if (mlist == null) {
				CommunEdge.put(Struc, Struc);
				Probe1Out.put(Struc.toString(), Integer.valueOf("1"));
			} else {
				Integer tmp = (Integer) Probe1Out.get(mlist.toString());
				int tmpint = tmp.intValue();
				tmpint = tmpint + 1;
				Probe1Out.put(mlist.toString(), Integer.valueOf(tmpint + ""));
			}

	}
	
	
	
	
	
	this.FingerPrintExtracted=true;
}

/**
 * For each node of this, takes the first unused model2 node with the same label whose adjacent
 * edges can cover every adjacent edge label of n1, each model2 edge used at most once by its
 * "src_tgt" key. A match marks the model2 node as used and copies n1 and its adjacent edges into
 * g. The result is directed and has Id 2.
 */
public RomGraphNominal NodeMatching (RomGraphNominal model2)
{
	RomGraphNominal g = new RomGraphNominal (true, 2);
	ArrayList<RomNodeNominal> v1 = new ArrayList<RomNodeNominal> (this.LstNode.values ());
	ArrayList<RomNodeNominal> v2 = new ArrayList<RomNodeNominal> (model2.LstNode.values ());
	ArrayList<Integer> L = new ArrayList<Integer> ();
	for (int i = 0; i < v1.size (); i++)
	{
		RomNodeNominal n1 = v1.get (i);
		String val1 = n1.GetLabel ();
		for (int j = 0; j < v2.size (); j++)
		{
			RomNodeNominal n2 = v2.get (j);
			String val2 = n2.GetLabel ();
			Integer idnode2 = new Integer (n2.GetIdNode ());
			if (val1.equals (val2) && L.contains (idnode2) == false)
			{
				ArrayList<RomEdgeNominal> edges1 = new ArrayList<RomEdgeNominal> (this.GetAllEdgeAdjacentFromNode (n1).values ());
				ArrayList<RomEdgeNominal> edges2 = new ArrayList<RomEdgeNominal> (model2.GetAllEdgeAdjacentFromNode (n2).values ());
				ArrayList<String> Ledge = new ArrayList<String> ();
				for (int k = 0; k < edges1.size (); k++)
				{
					RomEdgeNominal e1 = edges1.get (k);
					String label1 = e1.GetLabel ();
					for (int m = 0; m < edges2.size (); m++)
					{
						RomEdgeNominal e2 = edges2.get (m);
						String label2 = e2.GetLabel ();
						String idedge2 = e2.GetIdSource () + "_" + e2.GetIdTarget ();
						if (label1.equals (label2) && Ledge.contains (idedge2) == false)
						{
							Ledge.add (idedge2);
							// Setting m to the size ends the inner scan at the first edge that
							// pairs.
							m = edges2.size ();
						}
					}
					if (Ledge.size () < k)
					{
						k = edges1.size ();
					}
				}
				// All of n1's edge labels were paired, so n1 is kept. Setting j to the size stops
				// the search for n1 after this match.
				if (Ledge.size () == edges1.size ())
				{
					L.add (idnode2);
					j = v2.size ();
					g.AddNode (n1.GetACopy ());
					for (int k = 0; k < edges1.size (); k++)
					{
						RomEdgeNominal e1 = edges1.get (k);
						g.AddEdge (e1.GetACopy (), true);
					}

				}
			}
		}
	}
	// Edges copied with a kept node whose other end was not kept are removed, so each remaining
	// edge joins two kept nodes.
	ArrayList<RomEdgeNominal> edges3 = new ArrayList<RomEdgeNominal> (g.LstEdge.values ());
	for (int i = 0; i < edges3.size (); i++)
	{
		RomEdgeNominal e3 = edges3.get (i);
		int ids = e3.GetIdSource ();
		int idt = e3.GetIdTarget ();
		int id = e3.GetEdgeId ();
		if (g.LstNode.get (ids) == null)
			g.LstEdge.remove (new Integer (id));
		if (g.LstNode.get (idt) == null)
			g.LstEdge.remove (new Integer (id));
	}
	return g;
}

/**
 * Keeps a copy of each node of this whose label occurs among model2's nodes; no edges are copied.
 * A node matching several model2 nodes is re-put under the same id, so it appears once.
 */
public RomGraphNominal NodeMatchingPartial (RomGraphNominal model2)
{
	RomGraphNominal g = new RomGraphNominal (true, 2);
	ArrayList<RomNodeNominal> v1 = new ArrayList<RomNodeNominal> (this.LstNode.values ());
	ArrayList<RomNodeNominal> v2 = new ArrayList<RomNodeNominal> (model2.LstNode.values ());
	ArrayList<Integer> L = new ArrayList<Integer> ();
	for (int i = 0; i < v1.size (); i++)
	{
		RomNodeNominal n1 = v1.get (i);
		String val1 = n1.GetLabel ();
		for (int j = 0; j < v2.size (); j++)
		{
			RomNodeNominal n2 = v2.get (j);
			String val2 = n2.GetLabel ();
			Integer idnode2 = new Integer (n2.GetIdNode ());
			if (val1.equals (val2) && L.contains (idnode2) == false)
			{
				g.AddNode (n1.GetACopy ());
			}
		}
	}
	ArrayList<RomEdgeNominal> edges3 = new ArrayList<RomEdgeNominal> (g.LstEdge.values ());
	for (int i = 0; i < edges3.size (); i++)
	{
		RomEdgeNominal e3 = edges3.get (i);
		int ids = e3.GetIdSource ();
		int idt = e3.GetIdTarget ();
		int id = e3.GetEdgeId ();
		if (g.LstNode.get (ids) == null)
			g.LstEdge.remove (new Integer (id));
		if (g.LstNode.get (idt) == null)
			g.LstEdge.remove (new Integer (id));
	}
	return g;
}

public static void main(String[] arg) throws JDOMException, IOException {
	// Loads a dot-style file through the file constructor and writes it back out in G format.
	RomGraphNominal g1=new RomGraphNominal(1,"Rom",".\\exampleuser\\graph.dot");
	g1.WriteGFormat(".\\exampleuser\\graph.g");
}

}
