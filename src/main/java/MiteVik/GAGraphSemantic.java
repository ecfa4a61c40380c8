/*
 * Runs a genetic search over a two-step image pipeline, a segmentation process followed by a
 * merging process, scoring each individual by the graph-matching distance between its merged graph
 * and a reference graph. The constructor calls Init, which builds, runs and scores PopulationSize
 * parents, so scores and parents are filled before any other method is called. Each cycle of run()
 * writes images of the best parent, breeds children from the top half of the ranking, then scores
 * the children and makes them the new parents. scores holds Pair(index, score) entries sorted with
 * AscendingSortPair, and every reader takes entry 0 as the best and uses its index into parents.
 */
package MiteVik;

import FennoRen.HandlingImage;

import GaldeFen.MergingProcess;
import GaldeFen.SegmentationProcess;

import BelneLor.Process;

import JalroVel.RegionLight;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;

import org.jdom.Document;
import org.jdom.Element;

import rom.Pair;
import rom.RomGraphPkg.RomGraphNominal;
import rom.Tools;

public class GAGraphSemantic {

	ArrayList<Individual> parents;
	ArrayList<Individual> children;
	private int PopulationSize;
	private double CrossOverRate;
	private PlanarImage Image;
	ArrayList<Pair> scores;
	private RomGraphNominal ModelReference;
	private int NbCrossOver;
	private int NbMutation;
	
	
	/**
	 * With PopulationSize 80 and CrossOverRate 0, Init gives NbCrossOver = round(0 * 40) = 0, so
	 * every child in the second half is mutated and none is crossed; the image is shrunk to a
	 * fifth in each dimension and given a border of 5 first.
	 */
	public static void main(String[] args) {
		String im = "Cam03_v3.jpg";
		String graphFile = "Cam03_v3.xml.g";
		RomGraphNominal G = new RomGraphNominal(1,"none",graphFile);
		G.ExtractFingerPrint();
		PlanarImage pl= new HandlingImage().ReadImage(im);
		pl = PlanarImage.wrapRenderedImage(new HandlingImage().resize(pl.getAsBufferedImage(), pl.getWidth()/5,pl.getHeight()/5));
		pl = new HandlingImage().addBlackBorderExtra(pl, 5);
		GAGraphSemantic GAGS = new GAGraphSemantic(pl,G,80,0,null,10);
		GAGS.run();
	}

	
	
	private String scoreout="";
	public String IdImage;
	public int Cycle;
	
	public GAGraphSemantic(PlanarImage pl, RomGraphNominal ModelReference,int PopulationSize, double CrossOverRate,ArrayList<Process> Processes, int NbCycle)
	{
		scores = new ArrayList<Pair>();
		this.ModelReference = ModelReference;
		this.Image = pl;
		this.PopulationSize = PopulationSize;
		this.CrossOverRate = CrossOverRate;
		this.Cycle = NbCycle;
		this.Init();
	}
	public void run()
	{
		for(int i=0;i<Cycle;i++)
		{
			this.Display3BestParents(i);
			System.out.println("Making Children");
			this.MakeChildrenPopulation();
			System.out.println("Fitness Children");
			this.FitnessChildren();
		}
		this.Output();
	}
	/**
	 * Prints the first two sorted entries, so scores needs at least two entries, and appends the
	 * best score as one CSV line to scoreout; the last process is cast to MergingProcess, so it
	 * must be one.
	 */
	public void Display3BestParents(int cycle)
	{
		System.out.print("Cycle:"+cycle);
			
		for(int j=0;j<2;j++)
		{
			Pair p = scores.get(j);
			Individual I = parents.get((int)p.getIndex());
			System.out.print("  Best"+j+":"+I.rank+"  "+I.score+"          ");
		}
		System.out.println();
		
		Pair p = scores.get(0);
		Individual I = parents.get((int)p.getIndex());
		scoreout+=I.score+";\n";

		MergingProcess proc = (MergingProcess)I.Processes.get(I.Processes.size()-1) ;
		(new Tools()).MakeDirectoryForFile("./Output/segbest"+cycle+".tif");
		PlanarImage ImSemantic = proc.RM.GetSegmentedImageSemanticColour();
		new HandlingImage().WriteImage(ImSemantic, "./Output/segbestsemantic"+cycle+".tif");
		new HandlingImage().WriteImage(proc.RM.GetSegmentedImageFalseColour(), "./Output/segbest"+cycle+".tif");
	}
	public void Output()
	{
		// Passing 10000 as the cycle gives the final images file names distinct from the per-cycle
		// ones.
		this.Display3BestParents(10000);
		Pair p = scores.get(0);
		Individual I = parents.get((int)p.getIndex());
		I.Output(this.IdImage);
		new Tools().WriteStringInTextFile("./Output/score"+this.IdImage+".csv", scoreout);
	}
	public void FitnessChildren()
	{
		scores.clear();
		for(int j=0;j<PopulationSize;j++)
		{
			Individual I = children.get(j);
			double score = I.fitness(ModelReference);
			I.score = score;
			// Rank equals the child's list position, so after children becomes parents, each Pair
			// index still points at the right parent.
			I.rank = j;
			scores.add(j,new Pair(I.rank, I.score));
		}
		(new Tools()).AscendingSortPair(scores);
		parents.clear();
		// The clone is a shallow copy of the list, so the later children.clear() leaves parents
		// intact; new children are built with getACopy and share no Individual with parents.
		parents = (ArrayList<Individual>) children.clone();
	}
	/**
	 * Example with PopulationSize 10 and CrossOverRate 0.6: halfpopusize 5, NbCrossOver round(3.0)
	 * = 3, trimmed to 2; children 0-4 and 5-9 are each copies of the five best parents, children 5
	 * and 6 are crossed, and 7-9 are mutated once each.
	 */
	public void MakeChildrenPopulation()
	{
		int halfpopusize = PopulationSize/2;
		children.clear();
		
		for(int j=0;j<halfpopusize;j++)
		{
			Pair P = scores.get(j);
			Individual I = parents.get((int)P.getIndex());
			Individual I1 = I.getACopy();
			I1.rank = j;
			children.add(I1.rank,I1);
		}
		for(int j=halfpopusize;j<PopulationSize;j++)
		{
			Pair P = scores.get(j-halfpopusize);
			Individual I = parents.get((int)P.getIndex());
			Individual I1 = I.getACopy();
			I1.rank = j;
			children.add(I1.rank,I1);
		}
		// Steps over pairs (j, j+1) and relies on NbCrossOver being even; with NbCrossOver 4 and
		// halfpopusize 5 the loop runs for j = 5 and 7, covering children 5 to 8.
		for(int j=halfpopusize;j<(halfpopusize+NbCrossOver)-1;j+=2)
		{
			Individual I1 = children.get(j);
			Individual I2 = children.get(j+1);
			System.out.println("Updating  Children "+j);
			// I2 must cross with I1 as it was before I1.CrossOver changed it, hence the copy.
			Individual I1copy = I1.getACopy();
			I1.CrossOver(I2);
			I2.CrossOver(I1copy);
		}
			
		for(int j=halfpopusize+NbCrossOver;j<PopulationSize;j++)
		{
			Individual I = children.get(j);
			System.out.println("Updating  Children "+j);
			I.MutationOne(null);
		}
	}
	public void Init()
	{
		parents = new ArrayList<Individual>();
		children = new ArrayList<Individual>();
		
		System.out.println("init on the way");
		// PopulationSize/2 is integer division; with 80 and a rate of 0.25 this gives 10
		// cross-overs and, below, 30 mutations.
		NbCrossOver = (int)Math.round(CrossOverRate*(PopulationSize/2)); //number of crossover operations, the rest of the half population is mutated
		
		// Cross-overs work on pairs, so an odd count is lowered by one.
		if(NbCrossOver % 2 != 0)
		{
			NbCrossOver--;
		}
		NbMutation = (PopulationSize/2)-NbCrossOver;
		if(NbCrossOver+NbMutation != PopulationSize/2)
		{
			System.out.println("Error (NbCrossOver+NbMutation) != PopulationSize");
			new Tools().ReadConsole();
		}
		for(int i=0;i<PopulationSize;i++)
		{
			System.out.println("Parent "+i);
			Individual I = MakeANewIndividualRandomly1(i);
			parents.add(I);
		}
		System.out.println("Fitness Parent ");
		FitnessParent(); // parents are sorted based on their score
		//Parents are fixed, for children, method MakeChildrenPopulation() is called
		
	}
	/**
	 * Every individual starts from the same parameters (0.15 for segmentation, 1 for merging); the
	 * whole chain runs from process 0 first, because MutationOne reads the model of an already-run
	 * process, and that single mutation supplies the randomness.
	 */
	public Individual MakeANewIndividualRandomly1(int rank)
	{
		ArrayList<Process> L = new ArrayList<Process>();
		int IdProcess =0;
		Hashtable<Integer, Double> param = new Hashtable<Integer,Double>();
		Double a = new Double(0.15);
		param.put(0, a);
		Process SP = new SegmentationProcess(Image,IdProcess,param);
		
		param = new Hashtable<Integer,Double>();
		a = new Double(1);
		param.put(0,a);
		IdProcess =1;
		Process MP = new MergingProcess(IdProcess,param);
		
		L.add(SP);
		L.add(MP);
		Individual I = new Individual(rank,L);
		I.run(0);
		I.MutationOne(null);
		// Each individual gets its own copy of the reference graph, which CrossOver later matches
		// against.
		I.ReferenceModel = this.ModelReference.GetACopy();
		
		return I;
	}
	
	public void FitnessParent()
	{
		//parents have already been run in MakeANewIndividualRandomly1()
		scores.clear();
		for(int i=0;i<this.PopulationSize;i++)
		{
			
			Individual I = parents.get(i);
			double score = I.fitness(this.ModelReference);
			// Rank is set to the list position so that Pair indices index parents.
			I.rank = i;// not necessary it has the same rank now
			I.score = score;
			scores.add(new Pair(I.rank,I.score));
		}
		(new Tools()).AscendingSortPair(scores);
		
	}

	/**
	 * Appends a layout element to the document root holding the image id, the best score as
	 * confidence, one part with a class and a bounding box per region, and an object element set
	 * to 1.
	 */
	public void WriteResults(Document doc) {
		Pair p = scores.get(0);
		Individual I = parents.get((int)p.getIndex());
		MergingProcess proc = (MergingProcess)I.Processes.get(I.Processes.size()-1) ;
		
		Element root = doc.getRootElement();
		Element NodeLayout = new Element("layout");
		root.addContent(NodeLayout);
		
		Element XmlNode = new Element("image");
		NodeLayout.addContent(XmlNode);
		XmlNode.setText(this.IdImage);
		
		XmlNode = new Element("confidence");
		NodeLayout.addContent(XmlNode);
		XmlNode.setText(""+I.score);
		
		Enumeration<RegionLight> en = proc.RM.Regions.elements();
		int countpart=0;
		while(en.hasMoreElements() )
		{
			RegionLight r = en.nextElement();
			// Regions labelled BG get no part element.
			if(!r.RegionLabel.equals("BG"))
			{
				Element NodePart = new Element("part");
				NodeLayout.addContent(NodePart);
				
				Element Nodeclass = new Element("class");
				NodePart.addContent(Nodeclass);
				Nodeclass.setText(""+r.RegionLabel);
				
				Element Nodebnb = new Element("bndbox");
				NodePart.addContent(Nodebnb);
				
				Element NodeXmin = new Element("xmin");
				Nodebnb.addContent(NodeXmin);
				NodeXmin.setText(""+r.getBoundingBox().getMinX());
				
				Element NodeYmin = new Element("ymin");
				Nodebnb.addContent(NodeYmin);
				NodeYmin.setText(""+r.getBoundingBox().getMinY());
				
				
				Element NodeXmax = new Element("xmax");
				Nodebnb.addContent(NodeXmax);
				NodeXmax.setText(""+r.getBoundingBox().getMaxX());
				
				Element NodeYmax = new Element("ymax");
				Nodebnb.addContent(NodeYmax);
				NodeYmax.setText(""+r.getBoundingBox().getMaxY());
				countpart++;
			}
		}
		
		XmlNode = new Element("object");
		NodeLayout.addContent(XmlNode);
		XmlNode.setText("1");
		
	}
	
}
