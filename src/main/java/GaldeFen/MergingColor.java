package GaldeFen;

import FennoRen.HandlingImage;

import JalroVel.RegionLight;
import JalroVel.RegionManagerLight;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.media.jai.PlanarImage;

import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

/**
 * Last stage of the chain: builds the graph that MDSegmentation compares to the reference.
 */
public class MergingColor extends BelneLor.Process {

	private RegionManagerLight RM;
	private PlanarImage ImSeg;

	public static void main(String[] args) {
	}

	/**
	 * @param id
	 * @param Parameters
	 */
	public MergingColor(int id, Hashtable<Integer, Double> Parameters) {
		super();
		Id = id;
		SetParameters(Parameters);
		Semantic = "Region";
	}

	public RomGraphNominal BuildModel() {
		System.out.println("Model On the way");
		//put all regions into CC
		Hashtable<Integer,Integer> idreg_idcluster=null;
		try {
			// Region ids map to cluster ids, which later become node labels. The reference
			// comparison and getWrongNodes therefore match nodes by cluster id.
			idreg_idcluster =RM.ClusterSizeCC("./data/", 5);
		} catch (Exception e1) {
			e1.printStackTrace();
			return ProposedModel;
		}
		
		ProposedModel = new RomGraphNominal(true, 1);
		
		Hashtable<String,Rectangle> TableOfRec =new Hashtable<String,Rectangle>();
		
		//get all Rectangles
		Enumeration<String> en=Information.keys();
		while(en.hasMoreElements()){
			String key=en.nextElement();
			Rectangle r=Information.get(key);
			// Keys must parse as integers and equal region ids, since labels are later set through
			// GetNodeFromIdNode(r.Id).
			RomNodeNominal N=new RomNodeNominal(Integer.parseInt(key),Semantic);
			TableOfRec.put(key,r);
			ProposedModel.AddNode(N);
		}
		
		 Enumeration en1 =TableOfRec.keys();
		 
		 while (en1.hasMoreElements()){
			 //for each region
			String id  =(String) en1.nextElement();
			int idint=Integer.parseInt(id);
			Rectangle Rec1=TableOfRec.get(id);
			// search for other regions
			Enumeration en2=TableOfRec.keys();
			while(en2.hasMoreElements()){
				String id2  =(String) en2.nextElement();
				int idint2=Integer.parseInt(id2);
				if(idint!=idint2){
					
					Rectangle Rec2=TableOfRec.get(id2);
					// add edges
					double x2=Rec2.getCenterX();
					double y2=Rec2.getCenterY();
					
					double x1=Rec1.getCenterX();
					double y1=Rec1.getCenterY();
					
					// Every ordered pair is visited, so each pair gets edges in both directions:
					// "Contains", or one horizontal and one vertical edge, and "InterSect" when the
					// rectangles meet. Equal centres fall to "Left" and "Down". For example, centres
					// (10,10) and (20,5) give "Right" and "Down".
					if(Rec1.contains(Rec2)){
						
						RomEdgeNominal E=new RomEdgeNominal(idint, idint2, "Contains");
						ProposedModel.AddEdge(E,true);
					}
					else{
						
						if(x1<x2){
							RomEdgeNominal E=new RomEdgeNominal(idint, idint2, "Right");
							ProposedModel.AddEdge(E,true);
							
						}
						else{
							RomEdgeNominal E=new RomEdgeNominal(idint, idint2, "Left");
							ProposedModel.AddEdge(E,true);
							
						}
						if(y1<y2){
							RomEdgeNominal E=new RomEdgeNominal(idint, idint2, "Above");
							ProposedModel.AddEdge(E,true);
						}
						else{
							RomEdgeNominal E=new RomEdgeNominal(idint, idint2, "Down");
							ProposedModel.AddEdge(E,true);
						}
						
					}// end if 
					
					if(Rec1.intersects(Rec2)){
						RomEdgeNominal E=new RomEdgeNominal(idint, idint2,"InterSect");
						ProposedModel.AddEdge(E,true);
					}
					
				}//end if
			}//end while
		 }// end while
		 
		 // for all regions add color
		 Enumeration en5=RM.Regions.elements();
		 while(en5.hasMoreElements()){
			 RegionLight r=(RegionLight)en5.nextElement();
			 r.getAverageColorFromStaticField();
			 RomNodeNominal N=null;
			try {
				N = ProposedModel.GetNodeFromIdNode(r.Id);
			} catch (RomException e) {
				e.printStackTrace();
			}
			Integer idcluster= idreg_idcluster.get(new Integer(r.Id));
			N.SetLabel(idcluster+"");
		 } 
		 
		 
		System.out.println("Model done");
		return ProposedModel;
	}

	public Hashtable Output() {
		// returns HashTable of objects that can be used by
		// other process
		Hashtable out = new Hashtable();
		out.put("0", RM);
		return out;
	}

	/**
	 * Lowers force by 1 and splits every error node in order, with no random pick and no size
	 * limit. The RAG is then rebuilt.
	 */
	public void OptimizeLessLess(RomGraphNominal ErrorModel) {
		// create a new merging weight
		Hashtable<Integer, Double> p = this.GetParameters();
		double force = p.get(0).doubleValue();
		force -= 1;
		p.put(new Integer(0), new Double(force));
		// split every node of ErrorModel
		ArrayList<RomNodeNominal> v1 = new ArrayList<RomNodeNominal>(
				ErrorModel.LstNode.values());
		for (int i = 0; i < v1.size(); i++) {
			RomNodeNominal n1 = v1.get(i);
			RegionLight CurRegion = RM.Regions.get(""+n1.GetIdNode());
			try {
				
				if ((CurRegion !=null) && (RM.RAG.LstNode.containsKey(new Integer(n1.GetIdNode()))) && (RM.Regions.containsKey("" + CurRegion.Id))) {
					RM.SplitAdjacentRegion(RM.RAG, n1, CurRegion, 0);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		RM.BuildAdjacencyGraph();
	}

	public void OptimizePlusPlus(RomGraphNominal ErrorModel) {
		Hashtable<Integer, Double> p = this.GetParameters();
		double force = p.get(0).doubleValue();
		force += 1;
		p.put(0, new Double(force));
		// merge the regions whose colour difference is below a percentage
		// of the maximum difference
		double colorth = 255 * 3 * force / 100;
		// randomly select nodes from ErrorModel and merge them
		ArrayList<RomNodeNominal> v1 = new ArrayList<RomNodeNominal>(
				ErrorModel.LstNode.values());

		Random ran = new Random();
		for (int i = 0; i < v1.size(); i++) {
			// Random picks with replacement, as in Merging.
			int val = ran.nextInt(v1.size());
			RomNodeNominal n1 = v1.get(val);
			RegionLight CurRegion = RM.Regions.get(""+n1.GetIdNode());
			try {
				if ((CurRegion != null) && (RM.RAG.LstNode.containsKey(new Integer(n1.GetIdNode()))) && (RM.Regions.containsKey("" + CurRegion.Id))) {
					RM.MergeAdjacentRegion(RM.RAG, n1, CurRegion, colorth);
				}
			} catch (RomException e) {
				e.printStackTrace();
			}
		}
		new HandlingImage().WriteImage(RM.GetSegmentedImageLabel(), "./Label1.tif");
	}

	public void SetInput(Hashtable Input) {
		// get the RegionManager from a previous Process
		RM = (RegionManagerLight) Input.get("0");

	}

	/**
	 * Only refreshes rectangles and the false-colour image. Merging happens in OptimizePlusPlus,
	 * and BuildModel reads Information.
	 */
	public void Process() {
		// draw the segmentation
		Information.clear();
		Information = RM.getRectangles();
		ImSeg = RM.GetSegmentedImageFalseColour();
		new HandlingImage().WriteImage(ImSeg, "mergcolor.tif");
	}

	public BelneLor.Process getACopy() {
		return null;
	}

	
}
