package GaldeFen;

import FennoRen.HandlingImage;

import BelneLor.Opitmization;

import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;

import rom.ImageProcessingPkg.FilterPkg.Filter;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

/**
 * Tunes a chain of processes so that the graph built by the last one comes closer to a reference
 * graph. A lower score is better, because Loop keeps the minimum in BestScore.
 */
public class MDSegmentation extends Opitmization{

	private RomGraphNominal ErrorModel;
	
	/**
	 * @param ReferenceModel reference graph the proposed models are compared to
	 * @param AllProcesses processes run in sequence to build the proposed model
	 */
	public MDSegmentation(RomGraphNominal ReferenceModel,ArrayList<BelneLor.Process>AllProcesses) {
		super( ReferenceModel,AllProcesses);
		// Loop stops once CurProcess reaches this cached count. The reference fingerprint is
		// extracted once here, while the proposed one is re-extracted on every comparison.
		NbProcess=this.AllProcesses.size();
		this.ReferenceModel.ExtractFingerPrint();
		
	}

	public static void main(String[]arg){
		
		String im= new HandlingImage().ChooseImageGui(); 
		String graphFile= new HandlingImage().ChooseFileGui();
		PlanarImage pl = new HandlingImage().ReadImage(im);
	
		// The mean filter runs before the border is added, so the added border stays unblurred.
		pl =new Filter(2.0).MakeMeanFilter(pl, 3);
    	
   	    pl=new HandlingImage().addBlackBorderExtra(pl,6);
		
		//create hash table
		Hashtable<Integer,Double> p = new Hashtable<Integer,Double>();
		p.put(new Integer(0),new Double(5));
		GradienSeg GS=new GradienSeg(pl,0,p);
		
		ArrayList<BelneLor.Process> PROCS=new ArrayList<BelneLor.Process>();
		
		//merging process
		
		//create hash table
		Hashtable<Integer,Double> p1 = new Hashtable<Integer,Double>();
		p1.put(new  Integer(0),1.0);
		Merging merg =new Merging(1,p1);
		
		
		//create hash table
		Hashtable<Integer,Double> p3 = new Hashtable<Integer,Double>();
		p3.put(new  Integer(0),2.0);
		MergingColor MC =new MergingColor(2,p3);
		
		
		
		// The order added is the pipeline order: GS feeds merg, merg feeds MC, and the model of
		// the last one is compared to the reference.
		PROCS.add(GS);
		PROCS.add(merg);
		PROCS.add(MC);
			
	    RomGraphNominal G=new RomGraphNominal(1,"none",graphFile);	
	    
	    MDSegmentation MDS=new MDSegmentation(G, PROCS );
		
	    MDS.run();
	    MDS.Loop();
	}
	
	/**
	 * run through all process to build  a Graph
	 */
	public void run(){
		// Starts at CurProcess, so earlier processes are not rerun. The current one works on the
		// input it already holds, and each later one takes the model and output of the one before
		// it.
		for(int i=CurProcess;i<AllProcesses.size();i++){
			
			BelneLor.Process curproc=AllProcesses.get(i);
			if(i==CurProcess){
				
				curproc.Process();
				
			}
			else{
				BelneLor.Process procavant=AllProcesses.get(i-1);
				curproc.SetModel(procavant.GetModel());
				curproc.SetInput(procavant.Output());
				curproc.Process();
			}
			
		}
	}

	public double CompareModel(){
		double score=0;
		// get last element in allProcess
		 BelneLor.Process proc =AllProcesses.get(AllProcesses.size()-1);
		// get the graph and compare it to the RefrenceModel
		ProposedModel=proc.GetModel();
		//get fingerprint
		ProposedModel.ExtractFingerPrint();
		// ErrorModel is rebuilt after every comparison and is handed to the next Optimize call.
		score=ReferenceModel.Distance(ProposedModel,RomGraphNominal.GraphProbingMethod);
		ErrorModel=getWrongNodes();
		return score;
		
	}

	/**
	 * @return a graph holding copies of the proposed nodes whose label matches no reference node
	 */
	public RomGraphNominal getWrongNodes(){
		RomGraphNominal g=new RomGraphNominal(true,2);
		// Only runs when the proposed graph has more nodes than the reference; otherwise an empty
		// graph is returned.
		if(ReferenceModel.GetNbNodes()<ProposedModel.GetNbNodes()){
			
			ArrayList<RomNodeNominal> v1=new ArrayList<RomNodeNominal>(ProposedModel.LstNode.values());
			ArrayList<RomNodeNominal> v2=new ArrayList<RomNodeNominal>(ReferenceModel.LstNode.values());
			ArrayList<Integer> L=new ArrayList<Integer>();
			ArrayList<Integer> M=new ArrayList<Integer>();
			for(int i=0;i<v1.size();i++){
				RomNodeNominal n1=v1.get(i);
				String val1=n1.GetLabel();
				
				for(int j=0;j<v2.size();j++){
					
					RomNodeNominal n2=v2.get(j);
					String val2=n2.GetLabel();
					
					Integer id= new Integer(n2.GetIdNode());
					
					// Each reference id is claimed at most once, and the inner loop stops at the
					// first free match. For example, proposed labels {a,a,b} against reference
					// {a,b}: the first a claims a, the second a finds nothing free, and b claims
					// b.
					if(val1.equals(val2)&&!L.contains(id)){
						L.add(id);
						M.add(new Integer(n1.GetIdNode()));
						j=v2.size();
					}
					
				}//for j
			}//fori
			
			//keep the wrong nodes
			for(int i=0;i<v1.size();i++){
				RomNodeNominal n1=v1.get(i);
				Integer id= new Integer(n1.GetIdNode());
				if(!M.contains(id)){
					g.AddNode(n1.GetACopy());
				}
			}//ford
			
					
			return g;
			
		}//if
		else
			return g;
		
	}
	
	
	
	public boolean Loop() {
		//first put score into a file to check later
		PrintStream ps=null;
		try {
			ps = new PrintStream(new DataOutputStream(new FileOutputStream("./score.csv")));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		ps.println("score"+";"+"this.CurProcess"+";"+"this.BestScore");
		
		int MaxContinuyty=2;
		int CountContinuyty=0;
		double score=0;
		// Starting at Integer.MAX_VALUE lets the first score pass score<=scoreavant and become
		// BestScore.
		double scoreavant=Integer.MAX_VALUE;
		this.BestScore=scoreavant;
		int count=0;
		boolean flag=true;
		CurProcess=0;
		
		while(this.CurProcess!=this.NbProcess){
			flag=true;
			//as long as it goes better do not change process
			CountContinuyty=1;
			
			while(flag){
				//do that as long as decision is true
				flag=false;
				CountContinuyty=0;
				scoreavant=Integer.MAX_VALUE;
				//initialize errormodel
				ErrorModel=new RomGraphNominal(true,3);
				
				// Repeats the "true" decision while the score does not get worse. On every
				// re-entry scoreavant is reset to MAX_VALUE, so at least one step runs.
				while((score<=scoreavant )&& (CountContinuyty<=MaxContinuyty)){
					Desicion=true;
					BelneLor.Process proc=AllProcesses.get(this.CurProcess);
					proc.Optimize(Desicion,ErrorModel);
					this.run();
					if(count!=0)
						scoreavant=score;
					
					score=this.CompareModel();
					
					ps.println(score+";"+this.CurProcess+";"+this.BestScore);
					
					if(score<this.BestScore)
					   this.BestScore=score;	
						
					// Equal consecutive scores count up. Three repeats in a row take the count
					// from 0 to 3, which exceeds MaxContinuyty (2) and ends the loop.
					if(score==scoreavant)
						CountContinuyty++;
					else
						CountContinuyty=0;
					
					System.out.println("Score:  "+score+"  count="+count+ "  Decision="+ Desicion+"   Best score= "+ this.BestScore+"   CurProc= "+CurProcess);
					count++;
					
				}//end while for one decision
				
				
				// go to the other decision to see if it goes better or not
				flag=false;
				// Tries the "false" decision at least once. A new best score, or a score worse
				// than the previous one, sets flag and restarts the "true" phase. With flag unset,
				// it stops once the score is within 2 of BestScore, or repeats the previous one,
				// and moves on to the next process.
				do{
					
					this.Desicion=false;
					BelneLor.Process proc=AllProcesses.get(CurProcess);	
					proc.Optimize(Desicion,ErrorModel);
					this.run();
					scoreavant=score;
					score=this.CompareModel();
					ps.println(score+";"+this.CurProcess+";"+this.BestScore);
					System.out.println("Score:  "+score+"  count="+count+ "  Decision="+ Desicion+"   Best score= "+ this.BestScore+"   CurProc= "+CurProcess);
					count++;
					
					//keep the best score
					if(score<this.BestScore){
						this.BestScore=score;
						//go for another decision
						flag=true;
						
					}
					if(score>scoreavant){
						//go for another decision
						flag=true;
					}
				} while((!flag)&&(Math.abs(score-this.BestScore)>2)&&(score!=scoreavant));	
			}
			// The next run() starts from this process, keeping the outputs of the settled ones.
			this.CurProcess++;
			flag=false;
		}//end while
		
		System.out.println("Generating output");
		 BelneLor.Process proc =AllProcesses.get(AllProcesses.size()-1);
		 proc.GetModel().ExportJPG(".\\Ressource","."+"\\ProposedModel.jpg");
		ps.close();
		return false;
	}

	public void Init(Hashtable<String, Rectangle> Information) {
		
	}

}//end class
