/*
 * Carries a region segmentation from one pipeline step to the next and tunes it. SetInput takes
 * the region manager that the previous step's Output stored under key "0", so it must run before
 * Process or either Optimize method, and Output passes that same manager on. Process merges
 * regions in the adjacency graph, writes label and false-colour images and replaces Information
 * with the region rectangles. OptimizePlusPlus and OptimizeLessLess raise parameter 0, then merge
 * small regions or split large ones drawn from the error model.
 */
package GaldeFen;

import FennoRen.HandlingImage;

import JalroVel.RegionLight;
import JalroVel.RegionManagerLight;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import javax.media.jai.PlanarImage;

import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

public class Merging extends BelneLor.Process {

	private RegionManagerLight RM;
	private PlanarImage ImSeg;

	public static void main(String[] args) {
		
		
			
	}

	/**
	 * @param id 
	 * @param Parameters
	 */
	public Merging(int id, Hashtable<Integer, Double> Parameters) {
		super();
		Id=id;
		SetParameters(Parameters);
		Semantic="Region";
	}

	public RomGraphNominal BuildModel() {
		return ProposedModel;
	}

	public Hashtable Output() {
		// returns HashTable of objects that can be used by
		// other process
		Hashtable out=new Hashtable();
		 // SetInput reads key "0", so the next step gets this same manager.
		 out.put("0",RM);
		 return out;
	}

	public void Optimize(boolean moreorles) {
		

	}
	public void OptimizeLessLess(RomGraphNominal ErrorModel){
		//split randomly chosen error regions larger than the force
		
		Hashtable<Integer,Double> p=this.GetParameters();
		double force=p.get(0).doubleValue();
		// Parameter 0 is updated in place, so each call raises it by another 20.
		force+=20 ;
		p.put(new  Integer(0),new Double(force));
			
		
		//randomly select nodes from ErrorModel and split them
		ArrayList< RomNodeNominal> v1=new ArrayList<RomNodeNominal>(ErrorModel.LstNode.values());
		 Random ran = new Random();
	        
		// Draws v1.size() indices with replacement, so a node may be visited twice or not at all;
		// an empty error model does nothing.
		for(int i=0;i<v1.size();i++){
			int val=ran.nextInt(v1.size());
			RomNodeNominal n1=v1.get(val);
			RegionLight CurRegion=RM.Regions.get(""+n1.GetIdNode());
			try{
				// An earlier split in this loop can remove a region, so a node is used only while
				// it still has a region, a graph node and a region entry.
				if((CurRegion!=null)&&(RM.RAG.LstNode.containsKey(new Integer(n1.GetIdNode())))&&(RM.Regions.containsKey(""+CurRegion.Id))){
					if(CurRegion.getSize()>force){
						RM.SplitAdjacentRegion(RM.RAG,n1,CurRegion,0);
					}// if
				}//if
			}catch (Exception e){
				e.printStackTrace();
			}
			
		}//for
		
		// Splits change adjacency, so the graph is rebuilt once, after the loop.
		RM.BuildAdjacencyGraph();
		
	}

	public void OptimizePlusPlus(RomGraphNominal ErrorModel) {
		Hashtable<Integer,Double> p=this.GetParameters();
		double force=p.get(0).doubleValue();
		force+=1;
		p.put(new  Integer(0),new Double(force));
		//merge the regions smaller than a percentage of the image size
		double nbpixel=RM.Height*RM.Width;
		// For a 200x100 image, with force raised from 1 to 2, size is 20000*2/100 = 400 pixels.
		double size= nbpixel*force/100;
		//randomly select nodes from ErrorModel and merge them
		ArrayList< RomNodeNominal> v1=new ArrayList<RomNodeNominal>(ErrorModel.LstNode.values());
		
		Random ran = new Random();
		
		for(int i=0;i<v1.size();i++){
			int val=ran.nextInt(v1.size());
			RomNodeNominal n1=v1.get(val);
			RegionLight CurRegion=RM.Regions.get(""+n1.GetIdNode());
			try{
				if((CurRegion!=null)&&(RM.RAG.LstNode.containsKey(new Integer(n1.GetIdNode())))&&(RM.Regions.containsKey(""+CurRegion.Id))){
					if(CurRegion.getSize()<size)
						RM.MergeAdjacentRegion(RM.RAG,n1,CurRegion,Double.MAX_VALUE);
				}
			}catch (RomException e){
				e.printStackTrace();
			}
			
		}
		
		new HandlingImage().WriteImage(RM.GetSegmentedImageLabel(),"./Label.tif");
	
	}

	public void SetInput(Hashtable Input) {
		// get the RegionManager from a previous Process
		RM=(RegionManagerLight)Input.get("0");

	}

	public void Process() {
		try {
			RM.MergeRegionInRAG(100,Double.MAX_VALUE); 
		} catch (RomException e) {
			e.printStackTrace();
		}
		new HandlingImage().WriteImage(RM.GetSegmentedImageLabel(),"./Label.tif");
		// draw the segmentation
		Information.clear();
		// Information is replaced by the manager's rectangles, not added to.
		Information= RM.getRectangles();
		ImSeg=RM.GetSegmentedImageFalseColour();
		new HandlingImage().WriteImage(ImSeg,"merg.tif");
	}

	public BelneLor.Process getACopy() {
		return null;
	}
	
	
}
