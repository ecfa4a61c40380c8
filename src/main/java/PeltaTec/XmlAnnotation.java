/*
 * Reads part annotations from a directory of XML files, turns each annotated image into a graph of
 * spatial relations between its parts, and exports image features of every part for learning. The
 * constructor does the main pass: for each XML file it keeps head, hand and foot boxes, adds a
 * whole-image "BG" part, builds and writes a graph, and counts graphs that are structurally
 * identical. Parts fills across all files and is then read by the feature methods, which reopen
 * the matching JPEG for each part, so they must run after construction. main picks the directory,
 * builds the instance and writes the training ARFF.
 */
package PeltaTec;

import FeatureExtraction.ImageComparer;
import FeatureExtraction.ImageFeatures;

import FennoRen.HandlingImage;

import IxviNo.ArffMaker;

import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.jdom.Document;
import org.jdom.Element;

import rom.FileManagment.DirectoryManager;
import rom.Pair;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;
import rom.RomXmlDocPkg.RomXmlDoc;
import rom.Tools;

public class XmlAnnotation {

	/**
	 * Every kept part from all files, in file order; a part's ID is its index here.
	 */
	public ArrayList<Part> Parts=new ArrayList<Part>();
	/**
	 * Keys are representative graphs; the value counts later graphs at distance 0 from the key,
	 * starting at 0, so three identical graphs give one key with value 2.
	 */
	public Hashtable<RomGraphNominal,Double> GrapheHistogramm;
	
	/**
	 * Every graph built, duplicates included, in the order the files were listed.
	 */
	ArrayList<RomGraphNominal> Graphs =new ArrayList<RomGraphNominal>();
	
	String path="D:\\UserData/Recherche/VOC_Contest/VOCdevkit/VOC2008/JPEGImages/";
	
	
	XmlAnnotation(String XmlPath){
		GrapheHistogramm=new Hashtable<RomGraphNominal,Double>();
		File[] lstfiles = new File(XmlPath).listFiles();
		String path="D:\\UserData/Recherche/VOC_Contest/VOCdevkit/VOC2008/JPEGImages/"; 

		for (int i = 0; i < lstfiles.length; i++) {
			File file = lstfiles[i];
			if (file.toString().toLowerCase().endsWith(".xml")) {
				String s = file.toString();
				RomXmlDoc romdoc = new RomXmlDoc();
				Document doc = romdoc.GetXmlDoc(s);
				Element root = doc.getRootElement();
				List objs = root.getChildren("object");
				// Set to 1 once a part is kept; only then are BG, graph and histogram produced, so
				// a file with objects but no qualifying parts yields no graph.
				int flag=0;
				ArrayList<Part> PartsOfAnImage=null;
				RomGraphNominal g = null;
				if(objs.size()>0){
					// g and PartsOfAnImage exist only when there are object elements; flag can
					// only become 1 inside that loop, so they are non-null wherever they are used.
					g=new RomGraphNominal(true, i, "ClassNotUsed");
					g.SetFileName(s+".g");
					PartsOfAnImage = new ArrayList<Part>();
				}
				for (int t = 0; t < objs.size(); t++) {
					Element obj = (Element) objs.get(t);
					List part= obj.getChildren("part");
					
					for(int j=0;j<part.size();j++){
						Element p=(Element) part.get(j);
						String valname=p.getChild("name").getValue();
						// Only these seven part names become parts; any other name is ignored.
						if((valname.equals("head"))||(valname.equals("footL"))||    
								(valname.equals("handL"))||(valname.equals("footR"))||
								(valname.equals("handR"))||(valname.equals("foot"))||
								(valname.equals("hand")))
						{
							String xmins=p.getChild("bndbox").getChild("xmin").getValue();
							String ymins=p.getChild("bndbox").getChild("ymin").getValue();
							String ymaxs=p.getChild("bndbox").getChild("ymax").getValue();
							String xmaxs=p.getChild("bndbox").getChild("xmax").getValue();
							double xmin= Double.parseDouble(xmins);
							double ymin= Double.parseDouble(ymins);
							double ymax= Double.parseDouble(ymaxs);
							double xmax= Double.parseDouble(xmaxs);
							
							Part partie = new Part();
							// The ID is taken before the size check, so a rejected box's ID is
							// reused by the next part, since Parts did not grow.
							partie.ID = Parts.size();
							System.out.println(partie.ID);
							partie.name = valname;
							Rectangle rec=new Rectangle();
							// Rectangle.setRect rounds to the smallest integer rectangle holding
							// the doubles, e.g. xmin 10.5 and xmax 20.2 give x 10 and width 11.
							rec.setRect(xmin, ymin, xmax-xmin, ymax-ymin);
							partie.rec = rec;
							partie.FileName= new File(s).getName();
							
							// tiny boxes are ignored
							if(rec.width>2 && rec.height>2){
							// Reached only when both integer sides exceed 2 pixels: a 3x3 box is
							// kept, a 2x10 box is dropped.
							Parts.add(partie);
							PartsOfAnImage.add(partie);
							flag=1;
							}
						}
					
					}	
				}
				// background part covering the whole image
				if(flag==1){
	                String sub = new File(s).getName();
					// Drops "xml" but keeps the dot, so "a.xml" becomes path + "a.jpg".
					sub = sub.substring(0, sub.length()-3);
	        		sub = path+sub+"jpg";
	                Part partie = new Part();
					partie.ID = Parts.size();
					System.out.println(partie.ID);
					// BG is always the last node of the image's graph, after every kept part.
					partie.name = "BG";
					HandlingImage HG = new HandlingImage();
					
					partie.rec = HG.ReadImage(sub).getBounds();
					partie.FileName= new File(s).getName();
					Parts.add(partie);
					PartsOfAnImage.add(partie);
				// Fills g in place; node indices are positions in PartsOfAnImage, not Part.ID
				// values.
				BuildGraph(g,PartsOfAnImage);
				String name = new File(g.GetFileName()).getName();
				g.WriteGFormat("./Output/" + name);
				g.ExtractFingerPrint();
				Graphs.add(g);
				g.ExportJPG("./Ressource", "./Output/" + name + ".jpg");
				// Identity means Distance exactly 0 under GraphProbingMethod, found by a linear
				// scan of the keys.
				RomGraphNominal ans = IsGInHashtable(GrapheHistogramm,g);
				
				if(ans!=null){
					Double val = GrapheHistogramm.get(ans);
					val =val+1;
					GrapheHistogramm.put(ans, val);
				}else{
					GrapheHistogramm.put(g, (double)0);
				}
				flag=0;
				}
			}
		}
	}
	
	/**
	 * A key is added only when no existing key is at distance 0, so with a consistent distance at
	 * most one key can match; otherwise the first match in Hashtable enumeration order wins.
	 */
	private RomGraphNominal IsGInHashtable(
			Hashtable<RomGraphNominal, Double> grapheHistogramm, RomGraphNominal g) {
		Enumeration<RomGraphNominal> en= grapheHistogramm.keys();
		while(en.hasMoreElements()){
			RomGraphNominal g1 = en.nextElement();
			double d= g.Distance(g1, RomGraphNominal.GraphProbingMethod);
			if(d==0){
				return g1;
			}
		}
		return null;
	}

	/**
	 * Adds one node per part, named by the part, then for each node looks only at the first three
	 * entries of its candidate list sorted by Manhattan distance between box centres. The node
	 * itself sits at distance 0 among those entries and is skipped, so a node usually links to its
	 * two nearest boxes.
	 */
	public RomGraphNominal BuildGraph(RomGraphNominal g,ArrayList<Part> partsOfAnImage) {
  
		ArrayList<Rectangle> Recs= new ArrayList<Rectangle>();
		for(int i=0;i<partsOfAnImage.size();i++){
			// add all Node
			Part part1 = partsOfAnImage.get(i);
			Recs.add(i, part1.rec);
			RomNodeNominal node = new RomNodeNominal(i,part1.name);
			g.AddNode(node);	
		}
		ArrayList<Pair> L = new ArrayList<Pair>();
		//-L=Pair[index, Manhattan distance between centers]
		for(int i=0; i<Recs.size();i++){
			// Rebuilt for each node so candidate lists do not mix.
			L =new ArrayList<Pair>();
			Rectangle rec1 = Recs.get(i);
			for(int j=0;j<Recs.size();j++){
				Rectangle rec2= Recs.get(j);
                double x1= rec1.getCenterX();
                double y1= rec1.getCenterY();
                double x2= rec2.getCenterX();
                double y2= rec2.getCenterY();
                double d1=Math.abs(x1-x2);
                double d2=Math.abs(y1-y2);
                double d= d1+d2;
				Pair p= new Pair(j,d);
				L.add(p);
			}
			Tools T = new Tools();
			// index of Min is in the first row
			T.AscendingSortPair(L);

			// Edges are cumulative: "equal" and "during" are added on their own tests, then
			// exactly one of "overlap" or "disjoint". Two identical non-empty boxes therefore get
			// three edges, equal, during and overlap, because each contains and intersects the
			// other.
			for(int j=0;j<L.size() && j<3;j++){
				Pair p = L.get(j);
				int index=(int)p.getIndex();
				Rectangle rec2=Recs.get(index);
				// skip the node itself
				if(i!=index){
					if(rec1.equals(rec2)){
						RomEdgeNominal E = new RomEdgeNominal(i, index, "equal");
						g.AddEdge(E,true);
					}
					if(rec1.contains(rec2)){
						RomEdgeNominal E = new RomEdgeNominal(i, index, "during");
						g.AddEdge(E,true);
					}
					if(rec1.intersects(rec2)){
						RomEdgeNominal E = new RomEdgeNominal(i, index, "overlap");
						g.AddEdge(E,true);
					}else{
						RomEdgeNominal E = new RomEdgeNominal(i, index, "disjoint");
						g.AddEdge(E,true);
					}
					
				}
			}

		}
		return g;
		
	}

	public static void main(String[] args) throws NullPointerException, IllegalArgumentException, InterruptedException {
		String s = null;
		JFileChooser FC = new JFileChooser();
		FC.setCurrentDirectory(new File("D:\\UserData/Recherche/VOC_Contest/VOCdevkit/VOC2008/"));
		FC.setDialogTitle("FileDirectory");
		FC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (FC.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
			// return the relative path of a selected resource
			s = DirectoryManager.getDiffPath(new File("."), FC.getSelectedFile());
		}
		System.out.println(s);
		// s stays null when the dialog is cancelled, and nothing is processed.
		if (s == null)
			return;
		XmlAnnotation xa= new XmlAnnotation(s);
		System.out.println("nb graphs: "+xa.Graphs.size());
		System.out.println("nb histo: "+xa.GrapheHistogramm.size());
		xa.MakeArffAllTrainning();
		System.out.println("fin");
		

	}

	/**
	 * Sums each graph's distance to every graph, itself included, and writes the graph with the
	 * smallest sum as the medoid model; this needs n squared distance calls.
	 */
	private void MedianGraph() {
		double SumDist=0;
		ArrayList<Pair> L= new ArrayList<Pair>();
		
		
		for(int j=0;j<Graphs.size();j++){
			RomGraphNominal g1= Graphs.get(j);
			int id=j;
			SumDist=0;
			
			for(int k=0;k<Graphs.size();k++){
				RomGraphNominal g2= Graphs.get(k);
				double dist = g1.Distance(g2, RomGraphNominal.GraphProbingMethod);
				SumDist=SumDist+dist;
			}
			L.add(new Pair(id, SumDist));
		}
		Tools T = new Tools();
		T.AscendingSortPair(L);
		Pair p = L.get(0);
		RomGraphNominal MedianGraph= Graphs.get((int)p.getIndex());
		MedianGraph.WriteGFormat("./Output/"+"MedianModel"+".g");
		MedianGraph.ExportJPG("./Ressource", "./Output/"+"MedianModel"+".jpg");
		
	}

	/**
	 * Pair indices refer to positions in the Array snapshot of the keys; only the first pair after
	 * ReverseAscendingSortPair is written, as the MCM model.
	 */
	public void SortGraphHisto() {
		ArrayList<RomGraphNominal> Array = new ArrayList<RomGraphNominal>(GrapheHistogramm.keySet());
		ArrayList<Pair> L = new ArrayList<Pair>();
		for(int i=0;i<Array.size();i++){
			RomGraphNominal ans  =Array.get(i);
			Double val = GrapheHistogramm.get(ans);
			Pair p = new Pair(i,val);
			L.add(p);
		}
		(new Tools()).ReverseAscendingSortPair(L);
		for(int i=0;i<1;i++){
			Pair p = L.get(i);
			double ind= p.getIndex();
			RomGraphNominal g= Array.get((int)ind);
			g.WriteGFormat("./Output/"+"MCMModel"+".g");
			g.ExportJPG("./Ressource", "./Output/"+"MCMModel"+".jpg");
		}
	}
	
	/**
	 * Writes an n by n matrix of feature-vector similarities between all parts, one row per part,
	 * each value followed by a semicolon. Features of the row part are computed once per row, but
	 * those of the column part are recomputed for every row.
	 */
	public void MakeDistMatrix(){
		PrintStream ps = null;
		String path = "D:\\UserData/Recherche/VOC_Contest/VOCdevkit/VOC2008/JPEGImages/";
		try {
			ps = new PrintStream(new DataOutputStream(new FileOutputStream("DistMatrix.txt")));
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		for (int i = 0; i < Parts.size(); i ++) {
			System.out.println(i);
			Part p1= Parts.get(i);
			String sub = p1.FileName.substring(0, p1.FileName.length()-3);
			sub = sub+"jpg";
			String str1 = path+sub;
			ImageFeatures IF1 = new ImageFeatures(str1, p1.rec);
			for(int j=0; j<Parts.size();j++){
				Part p2=Parts.get(j);
				sub = p2.FileName.substring(0, p2.FileName.length()-3);
				sub = sub+"jpg";
				String str2 = path+sub;
				ImageFeatures IF2 = new ImageFeatures(str2, p2.rec);
				ImageComparer IC = new ImageComparer(IF1, IF2);
				ps.print(IC.getVecSimilarity(IF1.getFeatureVector(), IF2.getFeatureVector())+";");
			}
		
			ps.println();
		}
		ps.close();
	}
	
	/**
	 * Sizes the matrix from the feature vector of Parts.get(0) alone, so Parts must not be empty;
	 * each row is then replaced by the array returned for its part, labelled with the part name,
	 * BG included.
	 */
	public void MakeArffAll(){
		String path = "D:\\UserData/Recherche/VOC_Contest/VOCdevkit/VOC2008/JPEGImages/";
		
		int feature=0;
		for (int i = 0; i < 1; i++) {
			Part p =Parts.get(i);
			String sub = p.FileName.substring(0, p.FileName.length()-3);
			sub = sub+"jpg";
			String str = path+sub;
			File f = new File(str);
			if(f.exists()){
				ImageFeatures IF = new ImageFeatures(str, p.rec);
				feature=IF.getFeatureVector().size();
			}
		}
		double[][] data = new double[Parts.size()][feature];
		String[] classes= new String[Parts.size()];
		for (int i = 0; i < Parts.size(); i ++) {
			Part p=Parts.get(i);
			String sub = p.FileName.substring(0, p.FileName.length()-3);
			sub = sub+"jpg";
			System.out.println(sub);
			String str = path+sub;
			ImageFeatures IF = new ImageFeatures(str, p.rec);
				data[i] = IF.getFeatureVectorDouble();
				classes[i]=p.name;
		}
		new ArffMaker(data, classes, "dataAll.arff");
	}
	
	/**
	 * Same export as MakeArffAll but gathers rows and labels in lists in Parts order, printing a
	 * running count as progress.
	 */
	public void MakeArffAllTrainning() throws NullPointerException, IllegalArgumentException, InterruptedException {
		String path = "D:\\UserData/Recherche/VOC_Contest/VOCdevkit/VOC2008/JPEGImages/";
		
		int feature=0;
		for (int i = 0; i < 1; i++) {
			Part p =Parts.get(i);
			String sub = p.FileName.substring(0, p.FileName.length()-3);
			sub = sub+"jpg";
			String str = path+sub;
			File f = new File(str);
			if(f.exists()){
				ImageFeatures IF = new ImageFeatures(str, p.rec);
				feature=IF.getFeatureVector().size();
			}
		}
		ArrayList<double[]> DATA = new ArrayList<double[]>() ;
		ArrayList<String> CLASSES= new ArrayList<String>() ;
		int count=0;
		System.out.print("Start");
		for (int i = 0; i < Parts.size(); i ++) {
			Part p=Parts.get(i);
			String sub = p.FileName.substring(0, p.FileName.length()-3);
			sub = sub+"jpg";
			System.out.println(sub);
			String str = path+sub;
			ImageFeatures IF = new ImageFeatures(str, p.rec);
				DATA.add(IF.getFeatureVectorDouble());
				CLASSES.add(p.name);
				System.out.println(count);
				count++;
		}
		new ArffMaker(DATA, CLASSES, "dataAll.arff");
	
	}
}
