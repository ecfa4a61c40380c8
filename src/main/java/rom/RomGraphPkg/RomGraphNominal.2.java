package rom.RomGraphPkg;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.JDOMException;

import rom.RomExceptionPkg.RomException;
import rom.RomXmlDocPkg.RomXmlDoc;
import rom.Tools;

public class RomGraphNominal  {
	
	
	private int Id;

	
	private String Classe;

	
	public Hashtable LstEdge;

	
	public Hashtable LstNode;

	
	public boolean Directed;

	private int Distance_Method_GP=0;
	
	private String FileName;

	
	public Hashtable TabNode_AndInEdge;

	
	public Hashtable TabNode_AndOutEdge;

	
	public Hashtable Probe0;

	
	public Hashtable Probe1In;

	
	
	public boolean FingerPrintExtracted=false;
	
	
	
	public Hashtable Probe1Out;

	
	
	public static String GraphProbingMethod = "GraphProbing";
	
	
	/**
	 * FileName is left null here.
	 */
	public RomGraphNominal(boolean Directed) {
		super();
		LstEdge = new Hashtable();
		LstNode = new Hashtable();
		Id = -1;
		Classe = "NotUsed";
		this.Directed = Directed;
		Init();
	}

	
	/**
	 * Id, class and direction come from the file's root attributes.
	 */
	public RomGraphNominal(String NameOfXmlFile) throws JDOMException, IOException {
		super();
		LstEdge = new Hashtable();
		LstNode = new Hashtable();
		Init();
		ReadXmlFormat(NameOfXmlFile);
		FileName=NameOfXmlFile;
	}

	
	
	public RomGraphNominal(boolean directed, int id) {
		super();
		LstEdge = new Hashtable();
		LstNode = new Hashtable();
		this.Id = id;
			Classe = "NotUsed";
		Directed = directed;
		FileName="Synthetic";
		Init();
	}

	
	
	public RomGraphNominal(boolean directed, int id, String classe) {
		super();
		LstEdge = new Hashtable();
		LstNode = new Hashtable();
		this.Id = id;
		this.Classe = classe;
		Directed = directed;
		FileName="Synthetic";
		Init();
	}

	
	
	public RomGraphNominal(int id, String classe, String NameOfFile) {
		super();
		LstEdge = new Hashtable();
		LstNode = new Hashtable();
		this.Id = id;
		this.Classe = classe;
		FileName=NameOfFile;
		Init();
		// The reader is chosen by extension, ignoring case, and any other extension leaves the
		// graph empty. Directed stays false unless .g edge lines set it.
		if (NameOfFile.toLowerCase().endsWith(".g")){ReadGFormat(NameOfFile);}
		if (NameOfFile.toLowerCase().endsWith(".dot")){ReadDotFormat(NameOfFile);}
	}

	
	private void Init() {
		TabNode_AndInEdge = new Hashtable();
		TabNode_AndOutEdge = new Hashtable();
		Probe0 = new Hashtable();
		Probe1In = new Hashtable();
		Probe1Out = new Hashtable();
	}

	
	public String GetFileName() {
		return FileName;
	}

	
	public void SetFileName(String File) {
		this.FileName = File;
	}

	
	public int GetNbNodes() {
		return LstNode.size();
	}

	
	
	public  int  GetNbedges() {
		return LstEdge.size();
	}

	
	
	
	/**
	 * Position follows Hashtable enumeration order, not id order. An out-of-range index prints the
	 * index and size, waits for console input and returns null.
	 */
	public RomNodeNominal GetNodeFromIndex(int index) {
		Enumeration en = LstNode.keys();
		int i = 0;
		while (en.hasMoreElements()) {
			RomNodeNominal N = (RomNodeNominal) LstNode.get(en.nextElement());
			if (index == i)
				return N;
			i++;
		}
		System.out.println(index + "  " + LstNode.size());
		new Tools().ReadConsole();
		return null;
	}

	

	
	
	
	public String GetGraphClass() {
		return Classe;
	}

	
	
	public void SetGraphClass(String classe) {
		Classe = classe;
	}

	
	
	public int GetIdGraph() {
		return Id;
	}

	
	
	/**
	 * Skips index edges and returns the next one. index must be below the edge count, or
	 * nextElement throws NoSuchElementException.
	 */
	public RomEdgeNominal GetEdgeFromIndex(int index) {
		Enumeration en = LstEdge.elements();
		int i = 0;
		while (en.hasMoreElements() && i < index) {
			RomEdgeNominal EdgeTmp = (RomEdgeNominal) en.nextElement();
			i = i + 1;
		}
		RomEdgeNominal EdgeTmp = (RomEdgeNominal) en.nextElement();
		return EdgeTmp;
	}

	
	
	public void MakeDirected() {
		Directed = true;
	}

	
	
	public void MakeUnDirected() {
		Directed = false;
	}

	
	
	public void AddNode(RomNodeNominal N) {
		Integer val = new Tools().ConvIntToInteger(N.GetIdNode());
		LstNode.put(val, N);
	}

	
	
	/**
	 * Whatever id the edge carried is replaced by the current edge count, so edges added one after
	 * another get ids 0, 1, 2 and so on. After a deletion the count can equal an id still in use,
	 * and put then replaces that edge.
	 */
	public void AddEdge(RomEdgeNominal E) {
		E.SetEdgeId(LstEdge.size());
		Integer val = new Tools().ConvIntToInteger(E.GetEdgeId());
		LstEdge.put(val, E);
	}

	
	
	public RomEdgeNominal GetEdgeFromIdEdge(int id) throws RomException {
		Integer val = new Tools().ConvIntToInteger(id);
		RomEdgeNominal E = (RomEdgeNominal) LstEdge.get(val);
		if (E == null)
			throw new RomException("Edge not Found");
		return E;
	}

	
	public RomNodeNominal GetNodeFromIdNode(int id) throws RomException {
		Integer val=new Tools().ConvIntToInteger(id);
		RomNodeNominal N = (RomNodeNominal) LstNode.get(val);
		if (N == null)
			throw new RomException("Node not Found");
		return N;
	}

	
	
	/**
	 * A self-loop is returned once, since results are keyed by edge id.
	 */
	public Hashtable GetAllEdgeAdjacentFromNode(RomNodeNominal N) {
		Hashtable EdgeAdja = new Hashtable();
		Enumeration keys = LstEdge.keys();
		while (keys.hasMoreElements()) {
			RomEdgeNominal E = (RomEdgeNominal) LstEdge.get(keys.nextElement());
			if (E.GetIdSource() == N.GetIdNode()
					|| E.GetIdTarget() == N.GetIdNode())
				EdgeAdja.put(new Tools().ConvIntToInteger(E.GetEdgeId()), E);
		}
		return EdgeAdja;
	}

	
	public Hashtable GetInEdgeAdjacentFromNode(RomNodeNominal N) {
		Hashtable EdgeAdja = new Hashtable();
		Enumeration keys = LstEdge.keys();
		while (keys.hasMoreElements()) {
			RomEdgeNominal E = (RomEdgeNominal) LstEdge.get(keys.nextElement());
			if (E.GetIdTarget() == N.GetIdNode())
				EdgeAdja.put(Integer.valueOf(E.GetEdgeId() + ""), E);
		}
		return EdgeAdja;
	}

	
	
	public Hashtable GetOutEdgeAdjacentFromNode(RomNodeNominal N) {
		Hashtable EdgeAdja = new Hashtable();
		Enumeration keys = LstEdge.keys();
		while (keys.hasMoreElements()) {
			RomEdgeNominal E = (RomEdgeNominal) LstEdge.get(keys.nextElement());
			if (E.GetIdSource() == N.GetIdNode())
				EdgeAdja.put(Integer.valueOf(E.GetEdgeId() + ""), E);
		}
		return EdgeAdja;
	}

	
	
	
	/**
	 * Only nodes and edges are cleared. Fingerprint tables and flags stay.
	 */
	public void Destroy() {
		LstEdge.clear();
		LstNode.clear();
	}

	
	
	
	/**
	 * Labels must not contain spaces for ReadGFormat to read them back. Every edge line carries
	 * the graph-wide direction tag.
	 */
	public void WriteGFormat (String NameOfFile)
	{
		String data="";
		String line="";
		Enumeration keys = LstNode.keys();
		String  directed ="";
		if (Directed){directed ="d";}
		if (!Directed){directed ="u";}
		while (keys.hasMoreElements())
		{
			RomNodeNominal N = (RomNodeNominal) LstNode.get(keys.nextElement());
			line="v  "+N.GetIdNode()+" "+N.GetLabel()+"\n";
			data=data+line;
		}
		keys = LstEdge.keys();
		while (keys.hasMoreElements())
		{
			RomEdgeNominal E = (RomEdgeNominal) LstEdge.get(keys.nextElement());
			line=directed+"  "+E.GetIdSource()+" "+E.GetIdTarget()+" "+E.GetLabel()+"\n";
			data=data+line;
		}
		new Tools().WriteStringInTextFile(NameOfFile,data);
	}
	
	
	
	// Reads "v id label" node lines and "d|u src tgt label" edge lines; '%' lines are comments
	private  void ReadGFormat(String NameOfFile) {
		
		int Id = 0;
		int Idt = 0;
		String label = null;

		try {
			BufferedReader in = new BufferedReader(new FileReader(NameOfFile));
			String str;
			while ((str = in.readLine()) != null) {
				// A line of two characters or fewer, such as a blank line, ends the read; later
				// lines are ignored.
				if (str.length() <= 2)
					break;
				if (str.charAt(0) != '%') {
					if (str.charAt(0) == 'v') {
						// WriteGFormat puts two spaces after the tag, so split(" ") yields an
						// empty second token and the fields shift by one: "v  3 C" gives ["v", "",
						// "3", "C"]. A single space, as in "v 3 C", takes the other branch. Labels
						// cannot contain spaces.
						String ss[] = str.split(" ");
						if (ss[1].equals("") || ss[1] == null)
						{
						Id = Integer.parseInt(ss[2]);
						label = ss[3];
						}
						else
						{
						Id = Integer.parseInt(ss[1]);
						label = ss[2];
						}
						RomNodeNominal N = new RomNodeNominal(Id, label);
						AddNode(N);

					} else {
						// Any other non-comment line is read as an edge, with the same two layouts
						// as nodes.
						String ss[] = str.split(" ");
						if (ss[1].equals("") || ss[1] == null)
						{
						Id = Integer.parseInt(ss[2]);
						Idt = Integer.parseInt(ss[3]);
						label = ss[4];
						}
						else
						{
							try{
						Id = Integer.parseInt(ss[1]);
						Idt = Integer.parseInt(ss[2]);
						label = ss[3];
							}
							catch (Exception e)
							{
								System.out.println(str);
								System.out.println(ss[1]);
								System.out.println(ss[2]);
								System.out.println(ss[3]);
								new Tools().ReadConsole();
							}
						}
						RomEdgeNominal E = new RomEdgeNominal(Id, Idt, label);
						AddEdge(E);
						// The tag of the last edge line read decides Directed for the whole graph.
						if (str.charAt(0) == 'u')
							this.Directed = false;
						else
							this.Directed = true;
					}
				}
			}

			in.close();

		} catch (IOException e) {
			System.out.print("\nImpossible d'ouvrir le fichier suivant :"
					+ NameOfFile + "_n");
			e.printStackTrace();
		}

	}
	
	
	private void ReadDotFormat(String NameOfFile)
	{
		int Id = 0;
		int Idt = 0;
		String label = null;
		String ss[];
		
		String[] strstr=new Tools().ReadTextFile(NameOfFile);
		
		// The first and last lines, the graph header and closing brace, are skipped.
		for (int i=1;i<strstr.length-1;i++)
		{
			String s=strstr[i];
			// A line without '>' is a node. Its id is the second space-separated token, and its
			// label is always "S".
			if (s.toLowerCase().indexOf(">")==-1)
			{
				ss=s.split(" ");
				int idnode=new Integer(ss[1]).intValue();
				RomNodeNominal N =new RomNodeNominal(idnode,"S");
				AddNode(N);
			}
			else
			{
				ss=s.split("->");
				// The target id must follow "->" with no space, since it is taken as the first
				// token after the arrow.
				int ids = new Integer(ss[0].replaceAll(" ","")).intValue();
				ss=ss[1].split(" ");
				int idt = new Integer(ss[0]).intValue();
				// The label is the text between the first `"(` and the first comma: `1 ->2
				// [label="(a,b)"]` gives "a".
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
		String data="";
		String line="";
		Enumeration keys = LstNode.keys();
		String  directed ="";
		// dir=none draws edges without arrowheads for an undirected graph.
		if (!Directed){directed ="none";}
		else
		{directed ="true";}
		String style="digraph G { edge [dir="+directed+",color=darkorange, style=bold, fontname=tahoma, fontsize=10]; "+
		"node [shape=box,color=royalblue,fontcolor=white, fontname=tahoma, fontsize=10,style=filled];\n";
	   data=data+style;
		if (Directed){directed ="d";}
		if (!Directed){directed ="u";}
		while (keys.hasMoreElements())
		{
			RomNodeNominal N = (RomNodeNominal) LstNode.get(keys.nextElement());
			line=N.GetIdNode()+"[label="+"\""+N.GetLabel()+"\""+"];\n";
			data=data+line;
		}
		keys = LstEdge.keys();
		while (keys.hasMoreElements())
		{
			RomEdgeNominal E = (RomEdgeNominal) LstEdge.get(keys.nextElement());
			line=E.GetIdSource()+" -> "+E.GetIdTarget()+" ["+"label="+"\""+E.GetLabel()+"\"];\n";
			data=data+line;
		}
		
		data=data+"}";
		new Tools().WriteStringInTextFile(NameOfFile,data);
	}
	
	
	public void WriteTouchGraphFormat (String NameOfFile)
	{
		String data="";
		String line="";
		Enumeration keys = LstNode.keys();
		String  directed ="";
		// Edges are always drawn without arrowheads, and node ids get an "n_" prefix.
		String style="digraph G { edge [dir=none,color=darkorange, style=bold, fontname=tahoma, fontsize=10]; "+
		"node [shape=box,color=royalblue,fontcolor=white, fontname=tahoma, fontsize=10,style=filled];\n";
	   data=data+style;
		if (Directed){directed ="d";}
		if (!Directed){directed ="u";}
		while (keys.hasMoreElements())
		{
			RomNodeNominal N = (RomNodeNominal) LstNode.get(keys.nextElement());
			line="n_"+N.GetIdNode()+"[label="+"\""+N.GetLabel()+"\""+"];\n";
			data=data+line;
		}
		keys = LstEdge.keys();
		while (keys.hasMoreElements())
		{
			RomEdgeNominal E = (RomEdgeNominal) LstEdge.get(keys.nextElement());
			line="n_"+E.GetIdSource()+" --> "+"n_"+E.GetIdTarget()+" ["+"label="+"\""+E.GetLabel()+"\""+"];\n";
			data=data+line;
		}
		
		data=data+"}";
		new Tools().WriteStringInTextFile(NameOfFile,data);
	}
	
	
	
	public void WriteXmlFormat(String NameOfFile) {
		Enumeration keys = LstNode.keys();
	
		RomXmlDoc XmlHandler = new RomXmlDoc();
		new Tools().MakeDirectoryForFile(NameOfFile);
		org.jdom.Document XmlGraph = XmlHandler.CreateXmlDoc("RomGraphNominal");
		org.jdom.Element root = XmlGraph.getRootElement();
		// ReadXmlFormat relies on the order of these three attributes.
		Attribute att = new Attribute("IdGraphe", Id + "");
		root.setAttribute(att);
		att = new Attribute("Classe", Classe + "");
		root.setAttribute(att);
		att = new Attribute("Directed", Directed + "");
		root.setAttribute(att);
		while (keys.hasMoreElements())
		{
			RomNodeNominal N = (RomNodeNominal) LstNode.get(keys.nextElement());
			N.WriteXmlFormat(root);
		}
		keys = LstEdge.keys();
		while (keys.hasMoreElements())
		{
			RomEdgeNominal E = (RomEdgeNominal) LstEdge.get(keys.nextElement());
			E.WriteXmlFormat(root);
		}
		String path = new File(NameOfFile).getParent();
		boolean success = (new File(path)).mkdirs();
		XmlHandler.enregistre(NameOfFile, XmlGraph);
	}

	
	
	
	private void ReadXmlFormat(String NameOfFile) throws JDOMException,	IOException {
		RomXmlDoc XmlHandler = new RomXmlDoc();
		org.jdom.Document XmlGraph = XmlHandler.ReadXmlDoc(NameOfFile);
		org.jdom.Element root = XmlGraph.getRootElement();
		List lstattr = root.getAttributes();
		Iterator i = lstattr.iterator();
		// Root attributes are read by position, not by name, in the order WriteXmlFormat sets
		// them: IdGraphe, Classe, Directed. Reordering either side breaks reading.
		org.jdom.Attribute courant = (Attribute) i.next();
		try {
			Id = courant.getIntValue();
			courant = (Attribute) i.next();
			Classe = courant.getValue();
			courant = (Attribute) i.next();
			Directed = courant.getBooleanValue();
		} catch (DataConversionException e) {
			e.printStackTrace();
		}
		List lstchildren = root.getChildren("RomNodeNominal");
		i = lstchildren.iterator();
		while (i.hasNext()) {
			org.jdom.Element courantelemnt = (org.jdom.Element) i.next();
			AddNode(new RomNodeNominal(courantelemnt));
		}
		lstchildren = root.getChildren("RomEdgeNominal");
		i = lstchildren.iterator();
		while (i.hasNext()) {
			org.jdom.Element courantelemnt = (org.jdom.Element) i.next();
			AddEdge(new RomEdgeNominal(courantelemnt));
		}
	}

	

	/**
	 * Paths use backslashes. The viewer is started without waiting for it to exit.
	 */
	public void DisplayGraph(String PathRessource) {
		WriteTouchGraphFormat(PathRessource + "\\touchgraph\\tmptouch.dot");
		try {
			Process proc = Runtime.getRuntime().exec(
					"java -jar " + PathRessource + "\\touchgraph\\touchgraph.jar " + PathRessource
							+ "\\touchgraph\\tmptouch.dot");
			proc.getOutputStream();
			
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	
	
	
	public void ExportJPG(String PathRessource,String FileNameJPG)
	{
		WriteDotFormat(PathRessource+"\\dot2jpg\\tmp.dot");
		try {
			Process proc = Runtime.getRuntime().exec(
					PathRessource+"\\dot2jpg\\dot.exe "+PathRessource+"\\dot2jpg\\tmp.dot -Tjpg -o"+FileNameJPG);
			proc.getOutputStream();
			
			try {
				// Waiting for dot makes sure the image exists before ExportHTML links to it.
				proc.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	

	public void ExportHTML(String PathRessource,String FileNameHTML)
	{
		String filesansext=FileNameHTML;
		filesansext.substring(0,filesansext.lastIndexOf("."));
		// FileNameHTML must contain a '.'; otherwise lastIndexOf gives -1 and substring throws.
		// The page refers to the image by bare file name, so both files sit in one directory:
		// "out\g.html" links "g.jpg", which is written as "out\g.jpg".
		filesansext=filesansext.substring(0,filesansext.lastIndexOf("."));
		
		
		ExportJPG(PathRessource,filesansext+".jpg");
		
		 PrintStream ps;
		try {ps = new PrintStream(new DataOutputStream(new FileOutputStream(FileNameHTML)));
		ps.println("<html>");
		ps.println("<head>");
		ps.println("<title>Graph JPEG</title>");
		ps.println("</head>");
		ps.println("<body>");
		ps.println("<table border cellpadding=\"10\">");
		ps.println("<tr>");
		ps.println("<td bordercolor=\"blue\"><img src=\""+new File(filesansext+".jpg").getName()+"\"> </td>");
		ps.println("</tr>");
		ps.println("</table>");
		ps.println("</body>");
		ps.println("</html>");
		ps.close();
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		
	}
	
	
	public void DeleteEdge(int Id) throws RomException {
		if (LstEdge.remove(new Tools().ConvIntToInteger(Id)) == null)
			throw new RomException("Error Delete Edge");
	}

	
	/**
	 * A missing node throws before anything is removed. Incident edges go first, so no edge is
	 * left pointing at the removed node.
	 */
	public void DeleteNode(int Id) throws RomException {
		Hashtable lstedge = GetAllEdgeAdjacentFromNode(GetNodeFromIdNode(Id));
		Enumeration lst = lstedge.elements();
		while (lst.hasMoreElements()) {
			DeleteEdge(((RomEdgeNominal) lst.nextElement()).GetEdgeId());
		}


		LstNode.remove(new Tools().ConvIntToInteger(Id));
		lstedge.clear();
	}

	public double Distance(RomGraphNominal g2,int methode ) {
		 
		// Only the code equal to Distance_Method_GP, 0, selects GraphProbing. Any other code
		// returns 9999.
		if (Distance_Method_GP==methode){
			return new GraphDistance().GraphProbing(this,g2);	
		}else return 9999;
	}


	/**
	 * With both fingerprints ready, only the name "GraphProbing" is honoured and others return
	 * 9999. Otherwise missing fingerprints are extracted, on g2 as well, and GraphProbing is used
	 * whatever the name.
	 */
	public double Distance(RomGraphNominal g2,String methode ) {
		if (FingerPrintExtracted && g2.FingerPrintExtracted)
		{
		if (methode.equals("GraphProbing")){
			return new GraphDistance().GraphProbing(this,g2,"FingerPrinExtracted");	
		}else return 9999;
		}else
		{
			System.out.println("Warning the fingerprints has not been extracted from the graphs\nAnd they will be extracted during the distance process\nWhich is slower");
			if (!this.FingerPrintExtracted){this.ExtractFingerPrint();}
			if (!g2.FingerPrintExtracted){g2.ExtractFingerPrint();}
			
			return new GraphDistance().GraphProbing(this,g2,"FingerPrinExtracted");	
		}
		
		
		
	}

	
	
	public void ModifyLabelEdgeFromId(int id, String Label) throws RomException {
		RomEdgeNominal E = GetEdgeFromIdEdge(id);
		E.SetLabel(Label);
	}

	
	public void ModifyLabelEdgeFromIndex(int index, String Label)
			throws RomException {
		// The index is looked up as an edge id.
		RomEdgeNominal E = GetEdgeFromIdEdge(index);
		E.SetLabel(Label);
	}
	
	
	
	public void ModifyLabelNodeFromId(int id, String Label) throws RomException {
		RomNodeNominal N = GetNodeFromIdNode(id);
		N.SetLabel(Label);

	}
	
	
	
	public void ModifyLabelNodeFromIndex(int index, String Label)
			throws RomException {
		RomNodeNominal N = GetNodeFromIndex(index);
		N.SetLabel(Label);

	}
	

	



	/**
	 * Each parent is cut in two at a random node position. Halves of this graph keep edges whose
	 * target survived, and halves of g2 keep edges whose source survived. The merge reattaches
	 * each dangling end to a random node. With one node or fewer in either graph, the two parents
	 * themselves, not copies, come back under keys "0" and "1".
	 */
	public Hashtable CrossOver(RomGraphNominal g2) throws RomException {
		Hashtable TwoGraph = new Hashtable();
		if (LstNode.size() > 1 && g2.LstNode.size() > 1)
		{
			Hashtable G1aAndG1b = SplitGraphInTwoAtRandom();
			Enumeration en = G1aAndG1b.elements();
			RomGraphNominal G1a = (RomGraphNominal) en.nextElement();
			RomGraphNominal G1b = (RomGraphNominal) en.nextElement();
			G1a.DeleteInEdgeNotLinkedForSplitting();
			G1b.DeleteInEdgeNotLinkedForSplitting();
			Hashtable G2aAndG2b = g2.SplitGraphInTwoAtRandom();
			Enumeration en2 = G2aAndG2b.elements();
			RomGraphNominal G2a = (RomGraphNominal) en2.nextElement();
			RomGraphNominal G2b = (RomGraphNominal) en2.nextElement();
			G2a.DeleteOutEdgeNotLinkedForSplitting();
			G2b.DeleteOutEdgeNotLinkedForSplitting();

			
			
			RomGraphNominal g1CrossOver = G1a.LinkTwoGraphsAfterSplitting(G2a);
			RomGraphNominal g2CrossOver = G1b.LinkTwoGraphsAfterSplitting(G2b);
			


			g1CrossOver.SetFileName(
					g1CrossOver.GetGraphClass() + g1CrossOver.GetIdGraph());
			g2CrossOver.SetFileName(
					g2CrossOver.GetGraphClass() + g2CrossOver.GetIdGraph());
			TwoGraph.put("0", g1CrossOver);
			TwoGraph.put("1", g2CrossOver);
		}else
		{
			TwoGraph.put("0", this);
			TwoGraph.put("1", g2);
		}
		return TwoGraph;

	}

	/**
	 * Works on a copy of this half. The g2a nodes are renumbered and moved over, then their edges,
	 * then dangling edge ends are rewired.
	 */
	private RomGraphNominal LinkTwoGraphsAfterSplitting(RomGraphNominal g2a) throws RomException {
		
		RomGraphNominal GCrossOver = GetACopy();
	
		// Renumber the nodes of g2a so they do not collide with the copy's ids
		Enumeration en2 = g2a.LstNode.elements();
		while (en2.hasMoreElements())	{
			int newidnode = GCrossOver.MakeIdNode();
			RomNodeNominal N = (RomNodeNominal) en2.nextElement();
			int oldid = N.GetIdNode();
			// Edges of g2a are rewritten to the new id before the node moves, so they still point
			// at it once merged.
			g2a.ChangeIdNodeByAnother(oldid, newidnode);
			GCrossOver.AddNode(N);
		}
		
		

		Enumeration en = g2a.LstEdge.elements();
		while (en.hasMoreElements())	{
			RomEdgeNominal E = (RomEdgeNominal) en.nextElement();
			// AddEdge gives each moved edge a fresh id after the copy's own edges.
			GCrossOver.AddEdge(E);
		}
		
		GCrossOver.LinkedEdges(this, g2a);
		return GCrossOver;
	}

	/**
	 * An end missing from the merged graph is pointed at a random node of the half the present end
	 * does not belong to. If the present end is a g1a node, the new end comes from g2a, otherwise
	 * from g1a. An edge with both ends missing throws.
	 */
	private void LinkedEdges(RomGraphNominal g1a, RomGraphNominal g2a) throws RomException {
		Enumeration en = this.LstEdge.elements();
		while (en.hasMoreElements())		{
			RomEdgeNominal E = (RomEdgeNominal) en.nextElement();
			int idsource = E.GetIdSource();
			int idtarget = E.GetIdTarget();
			int idedge = E.GetEdgeId();
			RomNodeNominal N = null;
			try {
				GetNodeFromIdNode(idsource);
				} 
			catch (RomException e1) {
				try {
					N = GetNodeFromIdNode(idtarget);
					try {
						g1a.GetNodeFromIdNode(N.GetIdNode());
						int newidnode = g2a.GetIdNodeAtRandom();
						E.SetIdSource(newidnode);
					} catch (RomException e2) {
						int newidnode = g1a.GetIdNodeAtRandom();
						E.SetIdSource(newidnode);
					}

				} catch (RomException e) 					{throw new RomException("Error Edge not connected at all, shouldnt happened");
				}
			}

			try { GetNodeFromIdNode(idtarget);	} 
			catch (RomException e1) {
				try {
					N = GetNodeFromIdNode(idsource);
					
					try {
						g1a.GetNodeFromIdNode(N.GetIdNode());
						
						int newidnode = g2a.GetIdNodeAtRandom();
						E.SetIdTarget(newidnode);
					} catch (RomException e2) {
						int newidnode = g1a.GetIdNodeAtRandom();
						E.SetIdTarget(newidnode);
					}

				} catch (RomException e) {throw new RomException("Error Edge not connected at all, shouldnt happened");
				}
			}
		}
		
		
	}

	/**
	 * Picks uniformly by enumeration position. nextInt throws IllegalArgumentException on an empty
	 * graph.
	 */
	private int GetIdNodeAtRandom() throws RomException {
		Enumeration en = LstNode.elements();
		Random r = new Random();
		int alea = r.nextInt(LstNode.size());
		int i = 0;
		while (en.hasMoreElements()) {
			RomNodeNominal N = (RomNodeNominal) en.nextElement();
			if (i == alea) return N.GetIdNode();
			i++;
		}
		throw new RomException("Id node couldnot be processed at random");
	}

	/**
	 * Edge ends are rewritten first, then the node's own id. LstNode still holds the node under
	 * oldid, so a caller that keys by the new id re-adds it elsewhere, as
	 * LinkTwoGraphsAfterSplitting does.
	 */
	private void ChangeIdNodeByAnother(int oldid, int newidnode) throws RomException {
		Enumeration en = LstEdge.elements();
		while (en.hasMoreElements()) {
			RomEdgeNominal E = (RomEdgeNominal) en.nextElement();
			if (E.GetIdSource() == oldid) E.SetIdSource(newidnode);
			if (E.GetIdTarget() == oldid) E.SetIdTarget(newidnode);
		}
		RomNodeNominal N = GetNodeFromIdNode(oldid);
		N.SetIdNode(newidnode);
	}

	
	
	
	// Returns the smallest node id not yet in use
	private int MakeIdNode() throws RomException {
		// Only ids 0..n are tried, and n distinct keys cannot fill n+1 values, so a free id is
		// always found and the throw is not reached. With ids {0, 1, 3} it returns 2; with {0, 1,
		// 2} it returns 3.
		int i=0;
		while (i<this.LstNode.size()+1){
			try {GetNodeFromIdNode(i);	i++;} 
			catch (RomException e) {return i;}
		}
		throw new RomException ("Error : Cannot make Id node");

	}

	
	
	
	private Hashtable SplitGraphInTwoAtRandom() throws RomException {
		Random r=new Random();
		Hashtable G1aAndG1b=new Hashtable(); 
		RomGraphNominal G1a=this.GetACopy();
		RomGraphNominal G1b=this.GetACopy();

		// BreakPoint is drawn from 0..n-1 and raised to at least 1, so G1a keeps the first
		// BreakPoint nodes in enumeration order and G1b keeps the other n-BreakPoint. With n=5 and
		// BreakPoint=2 they keep 2 and 3 nodes. Both copies are built the same way, so index
		// positions match.
		int BreakPoint=r.nextInt(this.LstNode.size());

		
		
		int Nbnode=this.LstNode.size();
		if (BreakPoint==0)BreakPoint=1;
		
		
		
		// Removing at position BreakPoint n-BreakPoint times trims the tail.
		for (int count=BreakPoint;count<Nbnode;count++)
			{G1a.LstNode.remove(Integer.valueOf(G1a.GetNodeFromIndex(BreakPoint).GetIdNode()+""));}
 		
		
		// Removing position 0 BreakPoint times trims the head.
		for (int count=0;count<BreakPoint;count++)
			{G1b.LstNode.remove(Integer.valueOf(G1b.GetNodeFromIndex(0).GetIdNode()+""));}
 		
		// Only edges that lost both ends go. Edges with one end in this half stay so the crossover
		// can reattach them.
		G1a.DeleteEdgeNotLinkedForSplinting ();
		G1b.DeleteEdgeNotLinkedForSplinting();
		
		
		// A one-node graph reaches here with G1b empty. CrossOver avoids that by requiring more
		// than one node in each graph.
		if (G1a.LstNode.size()==0){throw new RomException ("error The graph G1a has 0 Node !!\n BP="+BreakPoint+"   NbNode="+Nbnode);}
		if (G1b.LstNode.size()==0){throw new RomException ("error The graph G1b has 0 Node !!\n BP="+BreakPoint+"   NbNode="+Nbnode);}

		
		G1aAndG1b.put("0",G1a);
		G1aAndG1b.put("1",G1b);
		
		return G1aAndG1b;
	}

	

	
	private void DeleteEdgeNotLinkedForSplinting() throws RomException {
		Enumeration en=this.LstEdge.elements();
		while (en.hasMoreElements()){
			RomEdgeNominal E=(RomEdgeNominal) en.nextElement();
			int idtarget=E.GetIdTarget();
			int idsource=E.GetIdSource();
			int idedge=E.GetEdgeId();
			try {GetNodeFromIdNode(idtarget);	} 
			catch (RomException e1) {
				try {
					GetNodeFromIdNode(idsource);
				} catch (RomException e) {
					this.DeleteEdge(idedge);
				}
			}
		}
		
		
	}

	
	private void DeleteInEdgeNotLinkedForSplitting() throws RomException {
		Enumeration en=this.LstEdge.elements();
		while (en.hasMoreElements()){
			RomEdgeNominal E=(RomEdgeNominal) en.nextElement();
			int idtarget=E.GetIdTarget();
			int idsource=E.GetIdSource();
			int idedge=E.GetEdgeId();
			try {GetNodeFromIdNode(idtarget);	} 
			catch (RomException e1) {
					 this.DeleteEdge(idedge);
			}
		}
		
		
	}

	
	
	private void DeleteOutEdgeNotLinkedForSplitting() throws RomException {
		Enumeration en=this.LstEdge.elements();
		while (en.hasMoreElements()){
			RomEdgeNominal E=(RomEdgeNominal) en.nextElement();
			int idtarget=E.GetIdTarget();
			int idsource=E.GetIdSource();
			int idedge=E.GetEdgeId();
			try { GetNodeFromIdNode(idsource);	} 
			catch (RomException e1) {
					this.DeleteEdge(idedge);
			}
			
		}
		
		
	}

	
	/**
	 * The mutation is applied to a copy, so this graph is unchanged. The type is one key of
	 * typeOfMutation chosen uniformly; its value is ignored. New labels and edge ends are drawn
	 * only from what existed before the change.
	 */
	public RomGraphNominal Mutation(Hashtable typeOfMutation) throws RomException {
		RomGraphNominal gchild = GetACopy();
		String Type=ChooseMutationAtRandom(typeOfMutation);
		
		

		Random r = new Random();
		String[] AllLabelNode=new String[gchild.LstNode.size()];
		int[] AllIdNode=new int[gchild.LstNode.size()];
		String[] AllLabelEdge=new String[gchild.LstEdge.size()];
		gchild.FillUpTabs(AllLabelNode,AllLabelEdge,AllIdNode);
		
		// A new node needs an existing label to copy, hence the non-empty check. Its id is size+1:
		// with ids {0, 1, 2} the new node gets 4. If size+1 is already in use, the put replaces
		// that node.
		if (Type.equals("AddNode")&&gchild.LstNode.size()>0){
			
			RomNodeNominal N=gchild.MakeRandomNode(AllLabelNode);
			gchild.AddNode(N);
		}
		
		// Needs at least one existing edge for its label pool. Ends are picked independently, so
		// self-loops and parallel edges can appear.
		if (Type.equals("AddEdge")&&gchild.LstEdge.size()>0){
			RomEdgeNominal E=gchild.MakeRandomedge(AllIdNode,AllLabelEdge);
			gchild.AddEdge(E);
			
		}		
		
		
		// The delete branches always leave at least one edge or node.
		if (Type.equals("DeleteEdge")&&gchild.LstEdge.size()>1){
			
			int index=r.nextInt(gchild.LstEdge.size());
			int id=gchild.GetEdgeFromIndex(index).GetEdgeId();
			gchild.DeleteEdge(id);
		}
		
		
		
		// DeleteNode also removes every edge touching the chosen node.
		if (Type.equals("DeleteNode")&&gchild.LstNode.size()>1){
			
			int index=r.nextInt(gchild.LstNode.size());
			int id=gchild.GetNodeFromIndex(index).GetIdNode();
			gchild.DeleteNode(id);
		}
		
		
		
		
		
		
		if (gchild.LstNode.size()>0&&Type.equals("SubstituteLabelNode")){
			RomNodeNominal N=gchild.GetNodeFromIndex( r.nextInt(gchild.LstNode.size()));
			N.SetLabel(gchild.GetALabelNodeAtRandom(AllLabelNode));
		}
				
		
		if (gchild.LstEdge.size()>0&&Type.equals("SubstituteLabelEdge")){
			RomEdgeNominal E=gchild.GetEdgeFromIndex( r.nextInt(gchild.LstEdge.size()));
			E.SetLabel(gchild.GetALabelEdgeAtRandom(AllLabelEdge));
		}
				
		
		gchild.SetFileName(gchild.GetGraphClass() + gchild.GetIdGraph());
	
		
		return gchild;
	}

	
	
	
	private void FillUpTabs(String[] AllLabelNode, String[] AllLabelEdge,int[] AllIdNode) {
		
		Enumeration en=LstNode.elements();
		int i=0;
		while (en.hasMoreElements()){
			RomNodeNominal N=(RomNodeNominal) en.nextElement();
			AllLabelNode[i]=N.GetLabel();
			AllIdNode[i]=N.GetIdNode();
			i++;
		}
		
		en=LstEdge.elements();
		i=0;
		while (en.hasMoreElements()){
			RomEdgeNominal E=(RomEdgeNominal) en.nextElement();
			AllLabelEdge[i]=E.GetLabel();
			i++;
		}
	}

	
	private RomEdgeNominal MakeRandomedge(int[] AllIdNode, String[] AllLabelEdge) {
		String label=GetALabelEdgeAtRandom(AllLabelEdge);
		int Id=LstEdge.size();
		int Idsource=GetIdNodeAtRandom(AllIdNode);
		int Idtarget=GetIdNodeAtRandom(AllIdNode);
		
		RomEdgeNominal E=new RomEdgeNominal(Idsource,Idtarget,label);
		
		return E;
	}

	
	
	private int GetIdNodeAtRandom(int[] AllIdNode) {
		Random r =new Random();
		int alea=r.nextInt(AllIdNode.length);
		return AllIdNode[alea];
	}

	
	
	private RomNodeNominal MakeRandomNode(String[] AllLabelNode) {
		String label=GetALabelNodeAtRandom(AllLabelNode);
		int Idnode=LstNode.size()+1;	
		
		RomNodeNominal N=new RomNodeNominal(Idnode,label);
		return N;
	}

	
	private String GetALabelNodeAtRandom(String[] AllLabelNode) {
		Random r=new Random();
		int ind=r.nextInt(AllLabelNode.length);
		return  AllLabelNode[ind];
	}
	
	private String GetALabelEdgeAtRandom(String[] AllLabelEdge) {
		Random r=new Random();
		int ind=r.nextInt(AllLabelEdge.length);
		return  AllLabelEdge[ind];
	}

	
	
	/**
	 * alea is below the key count, so a key is always returned. An empty table makes nextInt throw
	 * before that.
	 */
	private String ChooseMutationAtRandom(Hashtable typeOfMutation) {
		Random r=new Random();
		int alea=r.nextInt(typeOfMutation.size());
		int i=0;
		Enumeration en=typeOfMutation.keys();
		while (en.hasMoreElements()){
			String mut=(String) en.nextElement();
			if (i==alea)return mut;
			i++;
		}
		return null;
	}

	
	/**
	 * Nodes and edges are copied through their own GetACopy, and edges are renumbered 0..m-1 by
	 * AddEdge in enumeration order. The copy starts with empty fingerprint tables and
	 * FingerPrintExtracted false.
	 */
	public RomGraphNominal GetACopy() {
		RomGraphNominal gchild = new RomGraphNominal(this.Directed,this.Id,this.Classe);
		gchild.SetFileName(this.GetFileName());

		Enumeration en = LstNode.elements();
		while (en.hasMoreElements()) {
			RomNodeNominal N = (RomNodeNominal) en.nextElement();
			gchild.AddNode(N.GetACopy());
		}

		en = LstEdge.elements();
		while (en.hasMoreElements()) {
			RomEdgeNominal E = (RomEdgeNominal) en.nextElement();
			gchild.AddEdge(E.GetACopy());
		}
		return gchild;
	
	}
	
	
	/**
	 * Probe1In and Probe1Out count nodes by their sorted in- or out-edge label list. Every list
	 * starts with "Empty", so a node without edges gives "[Empty]". In-labels b and a give
	 * "[Empty, a, b]", since uppercase sorts before lowercase.
	 */
	public void ExtractFingerPrint3()
	{
		Hashtable CommunNode = new Hashtable();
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
					Probe1In.put(Struc.toString(), Integer.valueOf("1"));
				} else {
					// mlist is the stored list equal to Struc, and its string form is the counter
					// key.
					Integer tmp = (Integer) Probe1In.get(mlist.toString());
					int tmpint = tmp.intValue();
					tmpint = tmpint + 1;
					Probe1In.put(mlist.toString(), Integer.valueOf(tmpint + ""));
				}

		}
	
		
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
	 * Probe0 gets node label counts, then counts of per-node strings of sorted in- and out-edge
	 * labels. A node with in-edges b, a and one out-edge c gives "[a, b]|[c]", and a node with no
	 * edges gives "[]|[]".
	 */
	public void ExtractFingerPrint2()
	{
		Hashtable CommunNode = new Hashtable();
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
		

		new Hashtable();
		en = LstNode.elements();
		while (en.hasMoreElements()) {

				RomNodeNominal N = (RomNodeNominal) en.nextElement();
				Hashtable lstedge = GetInEdgeAdjacentFromNode(N);
				java.util.Enumeration ele = lstedge.elements();
				Vector Struc = new Vector();
				while (ele.hasMoreElements())
				{
					RomEdgeNominal E = (RomEdgeNominal) ele.nextElement();
					Struc.add(E.GetLabel());
				}
				java.util.Collections.sort(Struc);

				lstedge = GetOutEdgeAdjacentFromNode(N);
				ele = lstedge.elements();
				Vector Struc1 = new Vector();
				while (ele.hasMoreElements())
				{
					RomEdgeNominal E = (RomEdgeNominal) ele.nextElement();
					Struc1.add(E.GetLabel());
				}
				java.util.Collections.sort(Struc1);

				// Fingerprint of a node: sorted in-edge labels | sorted out-edge labels
				String empreint=Struc.toString()+"|"+Struc1.toString();
				
				if (!CommunNode.containsValue(empreint)) {
					CommunNode.put(empreint, empreint);
					Probe0.put(empreint.toString(), Integer.valueOf("1"));
				} else {
					Integer tmp = (Integer) Probe0.get(empreint.toString());
					int tmpint = tmp.intValue();
					tmpint = tmpint + 1;
					Probe0.put(empreint.toString(), Integer.valueOf(tmpint + ""));
				}

			
		}
		
		this.FingerPrintExtracted=true;
	}
	
	
	
	/**
	 * Probe0 counts node labels and, for each edge with both ends present, the string
	 * source_edge_target. Nodes A, A, B and one edge A-x->B give {A=2, B=1, A_x_B=1}. CommunNode
	 * maps each key to itself, so contains on values acts as a key test.
	 */
	public void ExtractFingerPrint()
	{
		Hashtable CommunNode = new Hashtable();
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
		RomNodeNominal NS,NT; 
		en = LstEdge.elements();
		while (en.hasMoreElements()) {

				RomEdgeNominal E = (RomEdgeNominal) en.nextElement();
				int idnodesource=E.GetIdSource();
				int idnodetarget=E.GetIdTarget();
				NS=null;
				NT=null;
				try {
					NS=GetNodeFromIdNode(idnodesource);
					NT=GetNodeFromIdNode(idnodetarget);
					String prob1=NS.GetLabel()+"_"+E.GetLabel()+"_"+NT.GetLabel();
					if (!CommunNode.contains(prob1))
					{
						CommunNode.put(prob1, prob1);
						Probe0.put(prob1.toString(), Integer.valueOf("1"));
					}
					else
					{
						Integer tmp = (Integer) Probe0.get(prob1.toString());
						int tmpint = tmp.intValue();
						tmpint = tmpint + 1;
						Probe0.put(prob1.toString(), Integer.valueOf(tmpint + ""));
					}
				} catch (RomException e) {
				}

					
		}
		this.FingerPrintExtracted=true;
	}

	
	
	
	public static void main(String[] arg) throws JDOMException, IOException {
		RomGraphNominal g1=new RomGraphNominal(1,"Rom",".\\exampleuser\\graph.dot");
		g1.WriteGFormat(".\\exampleuser\\graph.g");
	}
	
	
	
}
