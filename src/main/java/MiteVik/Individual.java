package MiteVik;

import ZenvoTix.GraphMatching;

import FennoRen.HandlingImage;

import GaldeFen.MergingProcess;

import BelneLor.Process;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import javax.media.jai.PlanarImage;

import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

/**
 * One candidate solution: an ordered chain of processes, each fed by the model and output of the
 * one before it (see run), plus the score of its last model against a reference graph.
 */
public class Individual {
	ArrayList<Process> Processes;
	public RomGraphNominal ProposedModel; // ProposedModel is the model which is proposed by the last operation
	public RomGraphNominal ReferenceModel;
	public RomGraphNominal ErrorModel;
	
	public int rank;
	public double score;
	public static void main(String[] args) {
	}
	
	public Individual(int rank, ArrayList<Process> Processes)
	{
		this.rank = rank;
		this.Processes = Processes;
		
	}
	
	public int IncreaseRandomlyOneParamater(RomGraphNominal error)
	{
		Random ran = new Random(); 
		// nextInt(size-1)+1 gives 1..size-1, so the first (segmentation) process is never picked.
		// The chain needs at least two processes, because nextInt(0) throws. With two processes
		// the draw is always 1.
		int aleaidprocess = ran.nextInt(Processes.size()-1);
		aleaidprocess++;
		aleaidprocess = 1;
		// get random process (but not segmentation process it is a special case so i keep 1 as processes id
		Process proc = Processes.get(aleaidprocess);
		// get random parameter id (here we consider index as key, so index is also the id)
		Hashtable<Integer,Double> param = proc.GetParameters();
		// random number of operations, bounded by the number of parameters
		int nbfois =	ran.nextInt(param.size());
		// nbfois is in 0..size-1, so with a single parameter the body never runs and nothing is
		// rerun. Here the chain is rerun after every step.
		for(int i=0;i<nbfois;i++)
		{
			param = proc.GetParameters();
			//get model
			this.ProposedModel = proc.GetModel();
			// get randomly a node
			int aleaparameter = ran.nextInt(ProposedModel.GetNbNodes());
			RomNodeNominal N = null;
			try {
				N = ProposedModel.GetNodeFromIndex(aleaparameter);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			RomGraphNominal g = new RomGraphNominal(false,3,"");
			g.AddNode(N);
			
			//choose between increase or decrease
			if(ran.nextDouble()>0.5)
			{
				proc.Optimize(true, g);
				System.out.println(proc.Id+"  "+true);
			}
			else
			{
				proc.Optimize(false, g);
				System.out.println(proc.Id+"  "+false);
				
			}
			
			this.run(aleaidprocess);//run the process
			
		}
		return aleaidprocess;
		
	}

	/**
	 * Same steps as IncreaseRandomlyOneParamater, but on a random non-first process. The chain is
	 * rerun once after all steps, even when no step was made.
	 */
	public void Mutation(RomGraphNominal error)
	{
		Random ran = new Random(); 
		int aleaidprocess = ran.nextInt(Processes.size()-1);
		aleaidprocess++;
		// get random process (but not segmentation process it is a special case so i keep 1 as processes id
		Process proc = Processes.get(aleaidprocess);
		// get random parameter id (here we consider index as key, so index is also the id)
		Hashtable<Integer,Double> param = proc.GetParameters();
		// random number of operations, bounded by the number of parameters
		int nbfois =	ran.nextInt(param.size());
		for(int i=0;i<nbfois;i++)
		{
			//get model
			this.ProposedModel = proc.GetModel();
			// get randomly a node
			int aleaparameter = ran.nextInt(ProposedModel.GetNbNodes());
			param = proc.GetParameters();
			RomNodeNominal N = null;
			try {
				N = ProposedModel.GetNodeFromIndex(aleaparameter);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			RomGraphNominal g = new RomGraphNominal(false,3,"");
			g.AddNode(N);
			
			//choose between increase or decrease
			if(ran.nextDouble()>0.5)
			{
				proc.Optimize(true, g);
				System.out.println(proc.Id+"  "+true);
			}
			else
			{
				proc.Optimize(false, g);
				System.out.println(proc.Id+"  "+false);
				
			}
			
			
		}
		this.run(aleaidprocess);//run the process
		
	}

	/**
	 * Nodes to change are drawn from error rather than from the current model, so error must hold
	 * at least one node. When nbfois is 0 nothing is rerun.
	 */
	public void DrivenMutation(RomGraphNominal error)
	{
		Random ran = new Random(); 
		int aleaidprocess = ran.nextInt(Processes.size()-1);
		aleaidprocess++;
		// get random process (but not segmentation process it is a special case so i keep 1 as processes id
		Process proc = Processes.get(aleaidprocess);
		// get random parameter id (here we consider index as key, so index is also the id)
		Hashtable<Integer,Double> param = proc.GetParameters();
		// random number of operations, bounded by the number of parameters
		int nbfois =	ran.nextInt(param.size());
		for(int i=0;i<nbfois;i++)
		{
			//get model
			this.ProposedModel = proc.GetModel();
			// get randomly a node from error
			int aleaparameter = ran.nextInt(error.GetNbNodes());
			param = proc.GetParameters();
			RomNodeNominal N = null;
			try {
				N = error.GetNodeFromIndex(aleaparameter);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			RomGraphNominal g = new RomGraphNominal(false,3,"");
			g.AddNode(N);
			
			//choose between increase or decrease
			if(ran.nextDouble()>0.5)
			{
				proc.Optimize(true, g);
				System.out.println(proc.Id+"  "+true);
			}
			else
			{
				proc.Optimize(false, g);
				System.out.println(proc.Id+"  "+false);
				
			}
			
			this.run(aleaidprocess);//run the process
			
		}
		
	}
	/**
	 * Makes one change to one random node of a random non-first process, then reruns the chain
	 * from that process.
	 */
	public void MutationOne(RomGraphNominal error)
	{
		Random ran = new Random(); 
		int aleaidprocess = ran.nextInt(Processes.size()-1);
		aleaidprocess++;
		// get random process (but not segmentation process it is a special case so i keep 1 as processes id
		Process proc = Processes.get(aleaidprocess);
		// get random parameter id (here we consider index as key, so index is also the id)
		Hashtable<Integer,Double> param = proc.GetParameters();
		// Still drawn, so a process with no parameters throws here even though the count is then
		// forced to 1.
		int nbfois =	ran.nextInt(param.size());
		nbfois=1;
		//put number of times as 1
		for(int i=0;i<nbfois;i++)
		{
			//get model
			this.ProposedModel = proc.GetModel();
			// get randomly a node
			int aleaparameter = ran.nextInt(ProposedModel.GetNbNodes());
			param = proc.GetParameters();
			RomNodeNominal N = null;
			// If the lookup throws, the trace is printed and N stays null. That null is still
			// added to g.
			try {
				N = ProposedModel.GetNodeFromIndex(aleaparameter);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The one-node graph tells Optimize which node to act on. The coin flip picks
			// direction true or false with equal odds.
			RomGraphNominal g = new RomGraphNominal(false,3,"");
			g.AddNode(N);
			
			//choose between increase or decrease
			if(ran.nextDouble()>0.5)
			{
				proc.Optimize(true, g);
				System.out.println(proc.Id+"  "+true);
			}
			else
			{
				proc.Optimize(false, g);
				System.out.println(proc.Id+"  "+false);
				
			}
			this.run(aleaidprocess);//run the process
			
		}
		
	}
	/**
	 * Processes before CurProcess are not rerun. The process at CurProcess keeps its current input
	 * and model, and each later one takes its predecessor's model and output before running. After
	 * changing process k, run from k so that every later stage sees the change.
	 */
	public void run(int CurProcess)
	{
		for(int i=CurProcess;i<this.Processes.size();i++)
		{
			Process curproc = this.Processes.get(i);
			if(i==CurProcess)//start from the specified process
			{
				curproc.Process();
			}
			else
			{
				Process procavant = this.Processes.get(i-1);
				RomGraphNominal g = procavant.GetModel();
				curproc.SetModel(g);
				curproc.SetInput(procavant.Output());
				curproc.Process();
				
			}
		}
	}
	
	public double fitness(RomGraphNominal modelReference)
	{
		// Stores the given graph itself, replacing the copy made earlier.
		this.ReferenceModel = modelReference;
		
		Process proc = this.Processes.get(this.Processes.size()-1);
		this.ProposedModel = proc.GetModel();
		
		// The score is the GraphMatching distance between the last process's model and the
		// reference.
		double score = new GraphMatching(this.ProposedModel,this.ReferenceModel).dist;
		
		return score;
	}
	
	/**
	 * Only reports nodes when the proposed model has more nodes than the reference; otherwise
	 * returns an empty graph. Needs fitness or a mutation to have set ProposedModel first.
	 */
	public RomGraphNominal getWrongNodes()
	{
		RomGraphNominal g = new RomGraphNominal(true,2);
		if(this.ReferenceModel.GetNbNodes() < this.ProposedModel.GetNbNodes())
		{
			ArrayList<RomNodeNominal> v1 = new ArrayList<RomNodeNominal>(ProposedModel.LstNode.values());
			ArrayList<RomNodeNominal> v2 = new ArrayList<RomNodeNominal>(ReferenceModel.LstNode.values());
			ArrayList<Integer> L = new ArrayList<Integer>();
			ArrayList<Integer> M = new ArrayList<Integer>();
			for(int i=0;i<v1.size();i++)
			{
				RomNodeNominal n1 = v1.get(i);
				String val1 = n1.GetLabel();
				for(int j=0;j<v2.size();j++)
				{
					RomNodeNominal n2 = v2.get(j);
					String val2 = n2.GetLabel();
					
					Integer id = new Integer(n2.GetIdNode());
					// Each reference node id is claimed at most once, by the first proposed node
					// with the same label.
					if(val1.equals(val2) && !L.contains(id))
					{
						L.add(id);
						M.add(new Integer(n1.GetIdNode()));
						j=v2.size(); // there is one so we stop
					}
				}
			}
			for(int i=0;i<v1.size();i++)
			{
				RomNodeNominal n1 = v1.get(i);
				
				Integer id = new Integer(n1.GetIdNode());
				if(!M.contains(id))
				{
					g.AddNode(n1.GetACopy());
				}
			}
			return g;
		}
		else
		{
			return g; // returns a graph with nothing then
		}
	}
	
	/**
	 * Each process is copied through its own getACopy. ProposedModel and ErrorModel are not
	 * carried over and stay null until fitness or a mutation sets them.
	 */
	public Individual getACopy()
	{
		ArrayList<Process> L = new ArrayList<Process>();
		for(int i=0;i<this.Processes.size();i++)
		{
			Process p = this.Processes.get(i);
			L.add(p.getACopy());
		}
		Individual I = new Individual(this.rank, L);
		I.rank = this.rank;
		I.score = this.score;
		I.ReferenceModel = this.ReferenceModel.GetACopy();
		return I;
	}
	
	public void Output()
	{
		// Uses fixed file names, so each call overwrites the previous result.
		MergingProcess proc = (MergingProcess)this.Processes.get(this.Processes.size()-1) ;
		proc.ProposedModel.ExportJPG(".\\Ressource", ".\\ProposedModel.jpg");
		proc.ProposedModel.WriteGFormat(".\\ProposedModel.g");
		new HandlingImage().WriteImage(proc.RM.GetSegmentedImageFalseColour(), "segfin.tif");
	
	}
	public void Output(String Id)
	{
		MergingProcess proc = (MergingProcess)this.Processes.get(this.Processes.size()-1) ;
		proc.ProposedModel.ExportJPG(".\\Ressource", ".\\"+Id+"ProposedModel.jpg");
		proc.ProposedModel.WriteGFormat(".\\"+Id+"ProposedModel.g");
		new HandlingImage().WriteImage(proc.RM.GetSegmentedImageFalseColour(), "./Output/"+Id+"segfin.tif");
		PlanarImage ImSemantic = proc.RM.GetSegmentedImageSemanticColour();
		new HandlingImage().WriteImage(ImSemantic, "./Output/"+Id+"segSemanticfin.tif");
	}
	/**
	 * Only this individual changes; i2 is read, not modified. proc2 is looked up with this chain's
	 * size, so both chains must have the same length.
	 */
	public void CrossOver(Individual i2)
	{
		Process proc1 = this.Processes.get(this.Processes.size()-1);
		RomGraphNominal model1 = proc1.GetModel();
		Process proc2 = i2.Processes.get(this.Processes.size()-1);
		proc2.GetModel();
		
		// error graph between this model and the reference drives the optimization of a random process
		RomGraphNominal Errorgraph = new GraphMatching(model1,this.ReferenceModel).gerror;
		Random ran = new Random();
		
		// Uses the same non-first process draw as the mutations, then reruns the chain from that
		// process.
		int alea = ran.nextInt(this.Processes.size()-1);
		alea++;
		Process proc = Processes.get(alea);
		if(ran.nextBoolean())
			proc.Optimize(true, Errorgraph);
		else
			proc.Optimize(false, Errorgraph);
		
		this.run(alea);
	}
	
	public RomGraphNominal getWrongNodes(RomGraphNominal model1,RomGraphNominal model2)
	{
		RomGraphNominal gmatch = model1.NodeMatchingPartial(model2);
	
		RomGraphNominal gerror = new RomGraphNominal(true,2);
		ArrayList<RomNodeNominal> v1 = new ArrayList<RomNodeNominal>(model1.LstNode.values());
		for(int i=0;i<v1.size();i++)
		{
			RomNodeNominal n1 = v1.get(i);
			Integer id = new Integer(n1.GetIdNode());
			if(!gmatch.LstNode.containsKey(id))
			{
				 gerror.AddNode(n1.GetACopy());
			}
		}
		return gerror;
	}

}
