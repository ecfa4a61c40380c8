/*
 * Runs a genetic search over two scores for sets of prototype graphs, one set per class. It builds
 * learning graphs from every class file and seeds a population where each individual holds random
 * prototypes for every class. Each cycle keeps the better-ranked half of the parents, fills the
 * other half by crossover of rank pairs and by mutation, and scores only that new half. It then
 * swaps the children into the parent table and rebuilds the parents from the non-dominated set
 * plus the best individuals on each score. Parents and Children are Hashtables of Individu, and
 * selection goes by each Individu's Rank field, not by the table key, so a sort must reassign
 * ranks before rank lookups. After the last cycle the non-dominated parents are scored on training
 * and unknown data and written to CSV and plot files, and the rank-0 individual's prototypes are
 * written to disk.
 */
package rom.GraphGeneticAlgorithmPkg;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jdom.JDOMException;
import org.rosuda.JRclient.RSrvException;

import rom.DataSettingPkg.DataSetting;
import rom.DataSettingPkg.FrameDataSettingMaker;
import rom.FileManagment.DirectoryManager;
import rom.GraphClassificationPkg.KnnGraphClassifier;
import rom.RPkg.RTest;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomGraphNominal;
import rom.Tools;

/**
 * Holds the whole run state. Construction does all setup: settings, learning graphs, initial
 * population and operator counts. An instance is therefore ready for Run as soon as it is built.
 */
public class GraphGeneticAlgorithmMultiCriteria {

	/**
	 * PopulationSize is rewritten by OrderBestParents and OrderBestChildren when the non-dominated
	 * set grows, and TypeOfMutation is pruned in init to the enabled mutation types.
	 */
	private GraphGeneticAlgorithmSetting Setting;
	/**
	 * Several end-of-run methods rewrite its tables in place, so any later reader sees the changed
	 * content.
	 */
	private DataSetting DataInfo;
	/**
	 * Keyed 0..n-1 by insertion order through AddAnIndividuInParentsPopulation; rank and id
	 * lookups scan the entries linearly.
	 */
	private Hashtable Parents;
	private Hashtable Children;
	private String Output = ".\\Output\\Classes\\";
	/**
	 * Resource directory handed to the 2D display and to the image export of prototypes.
	 */
	private String Ressource = ".\\Ressource";
	/**
	 * Children made by crossover each cycle; kept even because each crossover yields a pair.
	 */
	private int NbCrossOver;
	private int NbMutation;
	/**
	 * One graph per class database file, keyed by the graph's file name; MakeFitness scores
	 * individuals against this table.
	 */
	private Hashtable LearningGraph;
	/**
	 * Ids drawn from this counter are distinct within a run, both for learning graphs and for
	 * prototypes.
	 */
	private int GraphCounter;
	private int IndividuCounter;
	/**
	 * Size of the last non-dominated set, set by the Order methods and read only by the cycle log
	 * in Run.
	 */
	private int NbDominant;
	/**
	 * Fitness names in the key enumeration order of Setting.TypeOfFitness. Run and the dominance
	 * tests read indexes 0 and 1, so at least two fitness types must be configured.
	 */
	private String ScoreNames[];
	
	/**
	 * Interactive setup: writes the default algorithm settings, then blocks until the data-setting
	 * frame is filled in. This must happen before init, which reads DataInfo.
	 */
	public GraphGeneticAlgorithmMultiCriteria() throws RomException, IOException {
		Setting = new GraphGeneticAlgorithmSetting();
		Setting.WriteXmlSetting(".\\AlgoSetting\\AlgoSetting.xml");
		FillUpDataSetting();
		init();
	}	
	
	/**
	 * Non-interactive setup from two XML files; copies of both loaded settings are written back
	 * out before init builds the population.
	 */
	public GraphGeneticAlgorithmMultiCriteria(String AlgoSettingFileName,String XmlDataSettingFile) throws JDOMException, IOException, RomException {
		Setting=new GraphGeneticAlgorithmSetting(AlgoSettingFileName);
		Setting.WriteXmlSetting(".\\AlgoSetting\\CopyAlgoSetting.xml");
		DataInfo=new DataSetting(XmlDataSettingFile);
		DataInfo.WriteXmlDataSetting(".\\DataSetting\\CopyDataSetting.xml");
		init();
	}


	/**
	 * Order matters here. Disabled mutation types are pruned before any mutation runs, the
	 * learning graphs and the population are built from DataInfo, and the operator counts depend
	 * on PopulationSize.
	 */
	private void init() throws RomException, IOException {
		GraphCounter=0;
		IndividuCounter=0;
		Parents = new Hashtable();
		Children = new Hashtable();
		LearningGraph=new Hashtable();
		TakeOutUnChosenMutation();
		MakeLearningGraph();
		PopulationInitialisation();
		CalculateCrossOverAndMutationRate();
		ScoreNames = new String[Setting.TypeOfFitness.size()];
		Enumeration en = Setting.TypeOfFitness.keys();
		// The enumeration is read exactly size() times, so each fitness name lands once in key
		// order.
		for (int i = 0; i < Setting.TypeOfFitness.size(); i++) {
			ScoreNames[i] = (String)en.nextElement();
		}
	}

	/**
	 * Splits half the population between crossover and mutation. Example: PopulationSize 20 and
	 * CrossOverRate 0.7 give round(0.7*10)=7, which is odd so it drops to 6, leaving 10-6=4
	 * mutations. Integer division rounds half of an odd PopulationSize down.
	 */
	private void CalculateCrossOverAndMutationRate() throws RomException {
		NbCrossOver=(int) Math.round(Setting.CrossOverRate*(Setting.PopulationSize/2)); 
		if(NbCrossOver%2!=0) NbCrossOver--;
		NbMutation=(Setting.PopulationSize/2)-NbCrossOver;
		if((NbCrossOver+NbMutation)!=(Setting.PopulationSize/2)) throw new RomException("Error (NbCrossOver+NbMutation) != PopulationSize");
	}
	
	/**
	 * Keeps only mutation types whose setting string is a case-insensitive "true". Any other value
	 * is removed, so it is absent from the table later passed to Individu.Mutation.
	 */
	private void TakeOutUnChosenMutation() {
		Enumeration en=Setting.TypeOfMutation.keys();
		while(en.hasMoreElements()) {
			String mut=(String)en.nextElement();
			Boolean val=Boolean.valueOf((String)Setting.TypeOfMutation.get(mut));
			if(val==false) Setting.TypeOfMutation.remove(mut);
		}
	}
	
	
	/**
	 * Each graph takes its class from ClassesDataBaseFiles and has its fingerprint extracted
	 * before it is stored under GetFileName.
	 */
	private void MakeLearningGraph() throws IOException {
			Enumeration en=DataInfo.ClassesDataBaseFiles.keys();
			String classe;
			System.out.println("File to graph, Graphing Class Data");
			while(en.hasMoreElements()) {
				File F=(File)en.nextElement();
				String filesansext=F.getName(); 
				filesansext=filesansext.substring(0,filesansext.lastIndexOf("."));
				classe=(String)DataInfo.ClassesDataBaseFiles.get(F);
				RomGraphNominal g=new RomGraphNominal(GraphCounter++,classe,F.toString());
				g.ExtractFingerPrint();
				System.out.println(F.getName());	
				LearningGraph.put(g.GetFileName(), g);
			}
	}
	
	/**
	 * Busy-waits, with no sleep, on the frame's Ready flag. It then takes the frame's DataSetting,
	 * disposes the frame and saves the setting to DataSetting.xml.
	 */
	public void FillUpDataSetting() {
		FrameDataSettingMaker MysettingMaker=new FrameDataSettingMaker();
		System.out.println("Waiting for setting to be done");
		while(true)
		if(MysettingMaker.Ready) break;
		System.out.println("Setup done");	
		DataInfo=MysettingMaker.DGS;
		MysettingMaker.dispose();
		DataInfo.WriteXmlDataSetting(".\\DataSetting\\DataSetting.xml");
		
	}
	
	/**
	 * Keys each entry by the current size, so keys stay 0..n-1 as long as entries are only added
	 * after a clear. Throws once PopulationSize entries are held.
	 */
	public void AddAnIndividuInParentsPopulation(Individu lambda) throws RomException {
		if(Parents.size()==Setting.PopulationSize) throw new RomException("Error Parents Population full, Individu couldn't be added.");
		Parents.put(Integer.valueOf(""+Parents.size()), lambda);
	}
	
	/**
	 * Same keying and capacity rule as the parent table.
	 */
	public void AddAnIndividuInChilfrenPopulation(Individu lambda) throws RomException {
		if(Children.size()==Setting.PopulationSize) throw new RomException("Error Children Population full, Individu couldn't be added.");
		Children.put(Integer.valueOf(""+Children.size()), lambda);
	}
	
	/**
	 * Builds PopulationSize individuals, each with one KRomGraphNominal of NumberOfPrototype
	 * random graphs for every class path. Their scores are filled in later by FitnessParents, at
	 * the start of Run.
	 */
	public void PopulationInitialisation() throws RomException, IOException {
		System.out.println("Population size :"+Setting.PopulationSize);
		System.out.println("Number Of Classe : "+DataInfo.NumberOfClasses);
		for(int i=0;i<Setting.PopulationSize;i++) {
			Individu lambda=new Individu(Setting.NumberOfPrototype,DataInfo.NumberOfClasses,IndividuCounter++);
			System.out.println("\n\nIndividu #"+i);
				Enumeration en=DataInfo.ClassesDataBasePath.elements();
				while(en.hasMoreElements()) {
				String c=(String)en.nextElement();
				System.out.println("The Classe : "+new File(c).getName());
				KRomGraphNominal KG=MakeRandomKGraphFromASpecificClass(c, Setting.NumberOfPrototype);
				lambda.AddKGraph(KG.Classe, KG);
				}
			AddAnIndividuInParentsPopulation(lambda);
		}
		System.out.println("Population initialized");
	}
	
	
	/**
	 * Draws NbPrototypes files of one class. Each drawn file is recorded in notwice, which every
	 * later draw in this call receives. Each prototype gets a fresh id from GraphCounter and a new
	 * file name before it is added.
	 */
	public KRomGraphNominal MakeRandomKGraphFromASpecificClass(String classe,int NbPrototypes) throws IOException, RomException {
		KRomGraphNominal KG=new KRomGraphNominal(NbPrototypes,classe);
		String gfileformat;
		Hashtable notwice=new Hashtable();
		for(int i=0;i<NbPrototypes;i++) {
		gfileformat=DataInfo.GetAClassFileAtRandomFromASpecificClass(classe,notwice);
		notwice.put(gfileformat, "0");
		System.out.println(gfileformat);
		RomGraphNominal g=new RomGraphNominal(GraphCounter++,classe,gfileformat);
		// A prototype file name is Output\Proto plus the class directory name, "__" and the graph
		// id. Ids from GraphCounter and the separator keep these names distinct.
		g.SetFileName(".\\Output\\Proto"+new File(g.GetGraphClass()).getName()+"__"+g.GetIdGraph()+".g");
		KG.AddRomGraphNominal(g);
		gfileformat=(new File(gfileformat)).getName();
		gfileformat=gfileformat.substring(0,gfileformat.lastIndexOf("."));
		}
	return KG;
	}

	/**
	 * Scores and orders the first generation, then loops over the cycles. Each cycle logs the top
	 * three, breeds children, scores the new half, promotes children to parents and reorders them.
	 * The output steps after the loop read the final Parents, so they must follow the last
	 * OrderBestParents.
	 */
	public void Run() throws RomException {
		String OutProcess = ".\\Output\\Processing.txt";	
		new Tools().MakeDirectoryForFile(OutProcess);
		PrintStream ps = null;
		try {
			// Receives two log lines per cycle, one for each of the first two scores.
			ps = (new PrintStream(new DataOutputStream(new FileOutputStream(OutProcess)))); 
		} catch (FileNotFoundException e) {
			throw new RomException(e.getMessage());
		}
		int cycle=0;
		System.out.println("Now Processing Fitness of the first generation.");
		// Every parent is scored once here. Later cycles score only the new children, so the elite
		// half keeps the scores it already carries.
		FitnessParents(Setting.GraphDistance,ScoreNames);
		OrderBestParents(ScoreNames);
		for(;Setting.NumberOfCycle>cycle;cycle++) {
			System.out.println("Cycle : "+cycle+"     #Dominant:"+NbDominant+"   #Popu Size:"+Setting.PopulationSize);
			// Both calls print the same three ranks, each with a different score.
			DisplayBestScoreFromParents(ScoreNames[0],ps);
			DisplayBestScoreFromParents(ScoreNames[1],ps);
			MakeChildrenPopulationFromParents();
			FitnessOfHalfChildrenPopulation(Setting.GraphDistance,ScoreNames);
			ChildrenBecomeParents();
			OrderBestParents(ScoreNames);
		}
		ps.close();
		// The returned non-dominated copies are rescored on the unknown data next.
		Hashtable domi=WriteDominantScores();
		WriteScoreOnTestDatabase(domi);
		WriteDominantScores(ScoreNames);
		MakeOutEndOfProcess();
	}
	
	
	/**
	 * Writes one line per non-dominated parent to ScoresDominant.txt, second score first and first
	 * score second. It copies that file over both gnuplot coordinate files and opens the 2D
	 * display. A failed copy is printed and the display still runs.
	 */
	private void WriteDominantScores(String[] ScoreNames) throws RomException {
		PrintStream ps = null;
		try {
			ps = (new PrintStream(new DataOutputStream(new FileOutputStream(".\\ScoresDominant.txt"))));
		} catch (FileNotFoundException e1) {
			throw new RomException(e1.getMessage());
		} 
		Hashtable domi=getDominantFromParents(ScoreNames);		
		String data="";
		Enumeration en=domi.elements();
		double reco;
		double rely;
		while(en.hasMoreElements()) {
			Individu lambda=(Individu)en.nextElement();
			reco=((Double)lambda.Score.get(ScoreNames[0])).doubleValue();
			rely=((Double)lambda.Score.get(ScoreNames[1])).doubleValue();
			data=rely+" "+reco;
			ps.println(data);
		}
		ps.close();
		File learningcoord=new File(".\\Ressource\\gnuplot\\learningcoord.txt");
		File protocoord=new File(".\\Ressource\\gnuplot\\protocoord.txt");
		new Tools().WriteStringInTextFile(learningcoord.toString(), "");
		try {
			DirectoryManager.copyFile(new File(".\\ScoresDominant.txt"), protocoord);
			DirectoryManager.copyFile(new File(".\\ScoresDominant.txt"), learningcoord);
		} catch (IOException e) {
			e.printStackTrace();
		}
		new Tools().Display2D(Ressource);
		
	}
	
	/**
	 * Writes the non-dominated parents' error and recognition rates to ontraningdata.csv and
	 * returns the non-dominated table. Every dominant must carry both the
	 * Individu.Maximize1NNRecognitionRate and Individu.MinimizeErrorRate scores, or unboxing
	 * fails.
	 */
	private Hashtable WriteDominantScores() throws RomException {
		PrintStream ps = null;
		new Tools().MakeDirectoryForFile(".\\Output\\datapareto\\ontraningdata.csv");
		try {
			ps = (new PrintStream(new DataOutputStream(new FileOutputStream(".\\Output\\datapareto\\ontraningdata.csv"))));
			ps.println("errorRate;classification rate");
		} catch (FileNotFoundException e1) {
			throw new RomException(e1.getMessage());
		} 
		Hashtable domi=getDominantFromParents(ScoreNames);		
		Enumeration en=domi.elements();
		double perf;
		double error;
		double vecperf[]=new double[domi.size()];
		double vecreject[]=new double[domi.size()];
		double vecerror[]=new double[domi.size()];
		int i=0;
		while(en.hasMoreElements()) {
			Individu lambda=(Individu)en.nextElement();
			perf=((Double)lambda.Score.get(Individu.Maximize1NNRecognitionRate)).doubleValue();
			error=((Double)lambda.Score.get(Individu.MinimizeErrorRate)).doubleValue();
			vecperf[i]=perf;
			vecerror[i]=error;
			i++;
		}
		// Sorting vecerror reorders vecperf in the same way, so each CSV row keeps one
		// individual's pair.
		new Tools().sort_vec_modif_param(vecerror, vecperf);
		
		// vecreject has the dominant count as its length, the same as the two filled vectors.
		for(int j=0;j<vecreject.length;j++) {
			ps.println(vecerror[j]+";"+vecperf[j]);
		}	
		ps.close();
	return domi;	
	}

	
	/**
	 * Rebuilds Parents as the non-dominated set followed by the best individuals on each of the
	 * two scores. The best lists are copies and may repeat individuals that are already among the
	 * dominants.
	 */
	private void OrderBestParents(String[] ScoreNames) throws RomException {
		Hashtable OrganizedParents=new Hashtable();
		Hashtable domi=getDominantFromParents(ScoreNames);
		NbDominant=domi.size();
		Hashtable bestreco;
		Hashtable bestrely;
		int diffsize;
		int c1;
		int c2;
		// With d dominants and P=PopulationSize, the remaining P-d slots split as
		// c1=round((P-d)/2) for ScoreNames[0] and c2 for ScoreNames[1]. Example: P=20 and d=5 give
		// 8 and 7.
		if((domi.size()*2)<Setting.PopulationSize) {
			diffsize=Setting.PopulationSize-domi.size();
			c1=(int)Math.round(diffsize/(double)2);
			c2=diffsize-c1;
			bestreco=getBestParents(ScoreNames[0],c1);
			bestrely=getBestParents(ScoreNames[1],c2);
		}
		else { 
			// The population grows to twice the dominant count, so all dominants fit and the same
			// number of fill slots remains. Example: d=12 gives P=24 with 6 and 6. The operator
			// counts are recomputed at the end for the new size.
			Setting.PopulationSize=(domi.size()*2);
			diffsize=Setting.PopulationSize-domi.size();
			c1=(int)Math.round(diffsize/(double)2);
			c2=diffsize-c1;
			bestrely=getBestParents(ScoreNames[1],c2);
			bestreco=getBestParents(ScoreNames[0],c1);
		}
		// Dominants get ranks 0..d-1 in Hashtable enumeration order, not by score, so rank 0 is
		// some non-dominated individual. The ScoreNames[0] best follow, then the ScoreNames[1]
		// best.
		Enumeration en=domi.elements();
		Individu lambda;
		while(en.hasMoreElements()) {
			lambda=(Individu)en.nextElement();
			lambda.IdIndividu=OrganizedParents.size();
			lambda.Rank=OrganizedParents.size();
			OrganizedParents.put(Integer.valueOf(""+lambda.IdIndividu), lambda);
		}	
		en=bestreco.elements();
		while(en.hasMoreElements()) {
			lambda=(Individu)en.nextElement();
			lambda.IdIndividu=OrganizedParents.size();
			lambda.Rank=OrganizedParents.size();
			OrganizedParents.put(Integer.valueOf(""+lambda.IdIndividu), lambda);
		}	
		en=bestrely.elements();
		while(en.hasMoreElements()) {
			lambda=(Individu)en.nextElement();
			lambda.IdIndividu=OrganizedParents.size();
			lambda.Rank=OrganizedParents.size();
			OrganizedParents.put(Integer.valueOf(""+lambda.IdIndividu), lambda);
		}
		// Each refilled entry keeps the Rank and IdIndividu set above, whatever key it lands on.
		Parents.clear();
		en=OrganizedParents.elements();
		while(en.hasMoreElements()) {
			lambda=(Individu)en.nextElement();
			AddAnIndividuInParentsPopulation(lambda);			
		}
		if(Parents.size()!=Setting.PopulationSize) throw new RomException("ParentsPopulation size doens't match\nParents"+Parents.size()+"\nPopu Size"+Setting.PopulationSize);
		CalculateCrossOverAndMutationRate();
	}
	
		/**
		 * Re-ranks the live parents by one score, then returns copies of ranks 0..NbBest-1 with
		 * ids and ranks renumbered from 0. The originals keep the new ranks from the sort. An
		 * NbBest above the parent count makes the rank lookup throw.
		 */
		private Hashtable getBestParents(String ScoreName, int NbBest) throws RomException {
			Hashtable best=new Hashtable();
			Individu lambda;
			
			SortParentsPopulation(ScoreName);
			for(int j=0;j<NbBest;j++) {
			lambda=GetIndividuInParentsPopulationFromRank(j).getACopy();
			lambda.IdIndividu=best.size();
			lambda.Rank=best.size();
			best.put(Integer.valueOf(""+lambda.IdIndividu), lambda);
			}
		return best;
	}
	
		/**
		 * Same selection over Children, returning renumbered copies.
		 */
		private Hashtable getBestChildren(String ScoreName, int NbBest) throws RomException {
		Hashtable best=new Hashtable();
		Individu lambda;
		
		SortChildrenPopulation(ScoreName);
		for(int j=0;j<NbBest;j++) {
		lambda=GetIndividuInChildrenPopulationFromRank(j).getACopy();
		lambda.IdIndividu=best.size();
		lambda.Rank=best.size();
		best.put(Integer.valueOf(""+lambda.IdIndividu), lambda);
	
		
		}
	return best;
}
	
	/**
	 * Mirrors OrderBestParents on Children using getDominantFromChildren. It stores each organized
	 * copy directly under its IdIndividu instead of going through the add method.
	 */
	private void OrderBestChildren(String[] ScoreNames) throws RomException {
		Hashtable OrganizedChildren = new Hashtable();
		Hashtable domi = getDominantFromChildren(ScoreNames);
		NbDominant = domi.size();
		Hashtable bestreco;
		Hashtable bestrely;
		int diffsize;
		int c1;
		int c2;
		if ((domi.size() * 2) < Setting.PopulationSize) {
			diffsize = Setting.PopulationSize - domi.size();
			c1 = (int) Math.round(diffsize / (double) 2);
			c2 = diffsize - c1;
			bestreco = getBestChildren(ScoreNames[0], c1);
			bestrely = getBestChildren(ScoreNames[1], c2);
		} else {
			Setting.PopulationSize = (domi.size() * 2);
			diffsize = Setting.PopulationSize - domi.size();
			c1 = (int) Math.round(diffsize / (double) 2);
			c2 = diffsize - c1;
			bestrely = getBestChildren(ScoreNames[1], c2);
			bestreco = getBestChildren(ScoreNames[0], c1);
		}
		Enumeration en = domi.elements();
		Individu lambda;
		while (en.hasMoreElements()) {
			lambda = (Individu) en.nextElement();
			lambda.IdIndividu = OrganizedChildren.size();
			lambda.Rank = OrganizedChildren.size();
			OrganizedChildren.put(Integer.valueOf("" + lambda.IdIndividu), lambda);
		}
		en = bestreco.elements();
		while (en.hasMoreElements()) {
			lambda = (Individu) en.nextElement();
			lambda.IdIndividu = OrganizedChildren.size();
			lambda.Rank = OrganizedChildren.size();
			OrganizedChildren.put(Integer.valueOf("" + lambda.IdIndividu), lambda);
		}
		en = bestrely.elements();
		while (en.hasMoreElements()) {
			lambda = (Individu) en.nextElement();
			lambda.IdIndividu = OrganizedChildren.size();
			lambda.Rank = OrganizedChildren.size();
			OrganizedChildren.put(Integer.valueOf("" + lambda.IdIndividu), lambda);
		}
		Children.clear();
		en = OrganizedChildren.elements();
		while (en.hasMoreElements()) {
			lambda = (Individu) en.nextElement();
			Children.put(Integer.valueOf("" + lambda.IdIndividu), lambda);
		}

		if (Children.size() != Setting.PopulationSize) throw new RomException("ParentsPopulation size doens't match\nParents"+Children.size()+"\nPopu Size"+ Setting.PopulationSize);
		CalculateCrossOverAndMutationRate();
	}
	
		
		/**
		 * End-of-run output consists of writing the rank-0 parent's prototypes.
		 */
		private void MakeOutEndOfProcess() throws RomException {
			WriteBestIndividu();
		}
		
		/**
		 * Rescores each given individual against the unknown graphs with the GraphProbing
		 * distance, overwriting the scores held by that object. It then writes error and
		 * recognition rates, sorted by error, to ontestdata.csv.
		 */
		public void WriteScoreOnTestDatabase(Hashtable domi) throws RomException {
			String output=".\\Output\\datapareto\\ontestdata.csv"; 
			
			PrintStream ps = null;
			new Tools().MakeDirectoryForFile(output);
			try {
				ps = (new PrintStream(new DataOutputStream(new FileOutputStream(output))));
				ps.println("errorRate;classificationrate");
			} catch (FileNotFoundException e) {
				throw new RomException(e.getMessage());
			}
			double vecreject[]=new double[domi.size()];
			double vecperf[]=new double[domi.size()];
			double vecerror[]=new double[domi.size()];
			
			Enumeration en=domi.elements();
			Individu curindv;
			Hashtable unknwown;
			double perf;
			double Reject;
			double error;
			int i=0;
			while(en.hasMoreElements()){
				curindv=(Individu)en.nextElement();
				unknwown=DataInfo.getUnknown();
				curindv.FitnessMaximiseRecognitionRate1NN(unknwown, "GraphProbing",ScoreNames);
				perf=((Double)curindv.Score.get(Individu.Maximize1NNRecognitionRate)).doubleValue();
				error=((Double)curindv.Score.get(Individu.MinimizeErrorRate)).doubleValue();
				System.out.println("reco  "+perf);
				System.out.println("error "+error);
				// Reject is the share that is neither recognized nor in error: a recognition rate
				// of 0.8 and an error rate of 0.05 give 0.15. It is only printed.
				Reject=1-(perf+error);
				System.out.println(" reject "+Reject);
				vecperf[i]=perf;
				vecerror[i]=error;
				i++;
				}
			
			new Tools().sort_vec_modif_param(vecerror, vecperf);
			
			for(int j=0;j<vecreject.length;j++) {
				ps.println(vecerror[j]+";"+vecperf[j]);
			}	
			ps.close();
			
		}
	
		/**
		 * Flattens every prototype graph of the individual at the given rank into one table keyed
		 * 0..n-1 in enumeration order.
		 */
		private Hashtable getBestindividu(int rank) throws RomException {
			Individu Best=GetIndividuInParentsPopulationFromRank(rank);
			Hashtable gt=new Hashtable();
			KRomGraphNominal KG;
			Enumeration kgEnum=Best.KGraphVector.elements();
			RomGraphNominal G;
			Enumeration graphEnum;
			while(kgEnum.hasMoreElements()) {
				KG=(KRomGraphNominal)kgEnum.nextElement();
				graphEnum=KG.KGraphs.elements();
				while(graphEnum.hasMoreElements()) {
					G=(RomGraphNominal)graphEnum.nextElement();
					gt.put(Integer.valueOf(gt.size()+""), G);	
				}
			}
			return gt; 
		}
		
		
		/**
		 * Longer end-of-run path. It writes the rank-0 prototypes and a distance matrix of class
		 * graphs and prototypes, and has R project the matrix into 2D coordinate files for
		 * display. It then points DataInfo at the prototypes and classifies with a user-chosen
		 * reject threshold, showing the HTML result.
		 */
		private void MakeOutEndOfProcess1() throws RomException {
			WriteBestIndividu();
			String HtmlFile = ".\\classif.html";
			String Distance = Setting.GraphDistance;
			String XmlSett = ".\\DataSetting\\SettingBestIndividu.xml";
			// WriteBestIndividu has just renamed the prototypes, so the matrix and the data
			// setting use the new file names.
			WriteMatrixDistance(".\\Output\\matdist.txt");
			try {
				RTest de=new RTest();
				File nblearning=new File(".\\Output\\nblearning.txt");
				String snblearning=MakePathFileForR(nblearning);
				new Tools().WriteStringInTextFile(snblearning,String.valueOf(LearningGraph.size()));
				File Matdist=new File(".\\Output\\matdist.txt");
				File learningcoord=new File(".\\Ressource\\gnuplot\\learningcoord.txt");
				File protocoord=new File(".\\Ressource\\gnuplot\\protocoord.txt");
				String sMatdist=MakePathFileForR(Matdist);
				String slearningcoord=MakePathFileForR(learningcoord);
				String sprotocoord=MakePathFileForR(protocoord);
				System.out.println(slearningcoord);
				de.FromNDimensionTo2D(snblearning, sMatdist, slearningcoord,sprotocoord);
				slearningcoord = slearningcoord.replace('/', '\\');		
				sprotocoord = sprotocoord.replace('/', '\\');
				new Tools().Display2D(Ressource);
			} catch (RSrvException e1) {
				e1.printStackTrace();
			}
			ChangeDataInfoForBestIndividu(XmlSett);
		    JFrame frame = new JFrame();
		    ChangeDataInfoForBestIndividu(XmlSett);
		    String message = "Reject Threshold ?";
		    String Title = "Choose Threshold";

		    String s = (String) JOptionPane.showInputDialog(frame, message, Title,
		        JOptionPane.WARNING_MESSAGE, null, null, "0.1");
		    // A cancelled or empty dialog leaves the threshold at 0; a non-numeric entry makes
		    // parseDouble throw.
		    double rejectth=0;
		    if ((s != null) && (s.length() > 0)) {
		      rejectth = Double.parseDouble(s);
		    }
			try {
				new KnnGraphClassifier(XmlSett, HtmlFile, Distance, rejectth);
				new Tools().ViewXmlFile(HtmlFile);
			} catch (JDOMException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
  	
		}
		
	/**
	 * Drops the "." segment that a relative path leaves in its absolute form and switches to
	 * forward slashes for R. Example: C:\work\.\Output\matdist.txt becomes
	 * C:/work/Output/matdist.txt. The cut is made at the first dot, so any earlier dot in the
	 * absolute path moves the cut there.
	 */
	private String MakePathFileForR(File fs) {
		String s = fs.getAbsoluteFile().toString();
		String s1 = s.substring(s.indexOf("."));
		s = s.substring(0, s.indexOf("."));
		s = s + s1.substring(2);
		s = s.replace('\\', '/');
		return s;
	}

	/**
	 * Replaces DataInfo's ground truth and unknown file tables with the rank-0 parent's prototypes
	 * and their classes. It saves the ground truth to GTBestIndividu.xml, points DataInfo at that
	 * file and writes the whole setting to XmlFile. DataInfo stays changed afterwards.
	 */
	private void ChangeDataInfoForBestIndividu(String XmlFile) throws RomException {
		DataInfo.GT.GT.clear();
		DataInfo.UnknownsDataBaseFiles.clear();
		Individu Best=GetIndividuInParentsPopulationFromRank(0);
			KRomGraphNominal KG;
			Enumeration kgEnum=Best.KGraphVector.elements();
			RomGraphNominal G;
			Enumeration graphEnum;
			while(kgEnum.hasMoreElements()) {
				KG=(KRomGraphNominal)kgEnum.nextElement();
				graphEnum=KG.KGraphs.elements();
				while(graphEnum.hasMoreElements()) {
					G=(RomGraphNominal)graphEnum.nextElement();
					DataInfo.GT.GT.put(G.GetFileName(), G.GetGraphClass());
					DataInfo.UnknownsDataBaseFiles.put(new File(G.GetFileName()), G.GetGraphClass());
				}
			}
		DataInfo.GT.WriteXmlGT(".\\DataSetting\\GTBestIndividu.xml");
		DataInfo.XmlFileGt=".\\DataSetting\\GTBestIndividu.xml";
		DataInfo.WriteXmlDataSetting(XmlFile);
	}
	
	/**
	 * Gives each prototype of the rank-0 parent a path built from the class directory name and
	 * "proto" plus its graph id, then writes the .g file and a .jpg image. The new name stays set
	 * on the graph objects.
	 */
	private void WriteBestIndividu() throws RomException {
		Individu Best=GetIndividuInParentsPopulationFromRank(0);
			KRomGraphNominal KG;
			Enumeration kgEnum=Best.KGraphVector.elements();
			RomGraphNominal G;
			Enumeration graphEnum;
			while(kgEnum.hasMoreElements()) {
				KG=(KRomGraphNominal)kgEnum.nextElement();
				graphEnum=KG.KGraphs.elements();
				while(graphEnum.hasMoreElements()) {
					G=(RomGraphNominal)graphEnum.nextElement();
					String name=".\\Output\\Prototype\\"+(new File(G.GetGraphClass())).getName()+"\\proto"+G.GetIdGraph();
					G.SetFileName(name+".g");
					G.WriteGFormat(name+".g");
					G.ExportJPG(Ressource, name+".jpg");
				}
			}
	}
	
	/**
	 * Writes a header line for every class database graph and then for every rank-0 prototype,
	 * followed by the square matrix of Setting.GraphDistance distances in the same order. With 30
	 * class files and 6 prototypes, the file has 36 header lines and 36 rows of 36 values.
	 */
	private void WriteMatrixDistance(String FileName) throws RomException {
		(new Tools()).MakeDirectoryForFile(FileName);
		Hashtable big=new Hashtable();
		int count=0;
		Hashtable h;
		RomGraphNominal g;
		File f;
		String classecur;
		Enumeration en=DataInfo.ClassesDataBasePath.elements();
		while(en.hasMoreElements()) {
			classecur=(String)en.nextElement();
			h=DataInfo.GetAllFilesFromASpecificClass(classecur);
			Enumeration enf=h.keys();
			while(enf.hasMoreElements()) {
				f=(File)enf.nextElement();
				classecur=(String)h.get(f);
				g=new RomGraphNominal(0,classecur,f.toString());
				g.ExtractFingerPrint();
				big.put(Integer.valueOf(""+count++),g);
			}
		}
		// Add the learned prototypes
		Individu Best=GetIndividuInParentsPopulationFromRank(0);
		KRomGraphNominal KG;
		Enumeration kgEnum=Best.KGraphVector.elements();
		RomGraphNominal G;
		Enumeration graphEnum;
		while(kgEnum.hasMoreElements()) {
			KG=(KRomGraphNominal)kgEnum.nextElement();
			graphEnum=KG.KGraphs.elements();
			while(graphEnum.hasMoreElements()) {
				G=(RomGraphNominal)graphEnum.nextElement();
				G.ExtractFingerPrint();
				big.put(Integer.valueOf(""+count++),G);
			}
		}
		
	PrintStream ps=null;
	try {
		
		ps = new PrintStream(new DataOutputStream(new FileOutputStream(FileName)));
		Vector sorting1;
		RomGraphNominal g1;
		Enumeration sortedEnum;
		// The keys are Integers 0..n-1, so sorting them restores insertion order and lines up
		// header lines with matrix rows.
		sorting1=new Vector(big.keySet());
		Collections.sort(sorting1);
		sortedEnum=sorting1.elements();
		int p=1;
		String classe;
		String nb;
		while(sortedEnum.hasMoreElements()) {
				g1=(RomGraphNominal)big.get(sortedEnum.nextElement());
				classe=(String)DataInfo.ClassesDataBaseFiles.get(new File(g1.GetFileName()));
				ps.print("# "+p+"  "+g1.GetFileName());
			// A graph whose file is not listed in ClassesDataBaseFiles gets only its number and
			// file name.
			if(classe!=null) {
				System.out.println(g1.GetFileName());
				System.out.println(classe);
				nb=(String)DataInfo.NumberOfElementByClass.get(classe);
				ps.print("     "+classe+"      "+nb);
			}
			ps.println();
			p++;
		}

		sortedEnum=sorting1.elements();
		while(sortedEnum.hasMoreElements()) {
			  g1=(RomGraphNominal)big.get(sortedEnum.nextElement());
			  Vector sorting=new Vector(big.keySet());
			  Collections.sort(sorting);
			  Enumeration innerEnum=sorting.elements();			  
			  while(innerEnum.hasMoreElements()) {
				RomGraphNominal g2=(RomGraphNominal)big.get(innerEnum.nextElement());
				double dist=g1.Distance(g2, Setting.GraphDistance);
				ps.print(dist+" ");
			}
			ps.println();
		  }
		ps.close();
	} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * Prints ranks 0 to 2, or fewer for a smaller population, with the chosen score and the
	 * current time, to both the console and ps. It does not re-sort.
	 */
	private void DisplayBestScoreFromParents(String ChoiceCriteria,PrintStream ps) throws RomException {
		Individu lambda;
		Enumeration en=Parents.elements();
		for(int i=0;i<3;i++) {
			if(!en.hasMoreElements()) break;
			lambda=GetIndividuInParentsPopulationFromRank(i);
			System.out.print("Individu Id#"+lambda.IdIndividu+"  Score= "+lambda.Score.get(ChoiceCriteria)+";    ");
			ps.print("Individu Id#"+lambda.IdIndividu+"  Score= "+lambda.Score.get(ChoiceCriteria)+";    ");
		}
		ps.print("  "+Calendar.getInstance().getTime().toString());
		System.out.print(Calendar.getInstance().getTime().toString());
		System.out.println();
		ps.println();	
	}
	
	/**
	 * Returns the graph's distance to itself at index 0, then its distances to the learning graphs
	 * from index 1 on, grouped by class in the key order of NumberOfElementByClass. It waits for
	 * console input after each class. Learning graphs whose class is not a key leave trailing
	 * zeros.
	 */
	public double[] VecDistance(RomGraphNominal g,Hashtable Learning) {
		double vec[]=new double[Learning.size()+1];
		int count=0;
		vec[0]=g.Distance(g, Setting.GraphDistance);
		RomGraphNominal g1;
		String classecur;
		Hashtable h;
		Enumeration learningEnum;
		Enumeration en=DataInfo.NumberOfElementByClass.keys();
		while(en.hasMoreElements()) {
			classecur=(String)en.nextElement(); 
			System.out.println(classecur);
			Integer.parseInt(DataInfo.NumberOfElementByClass.get(classecur)+"");
			h=new Hashtable();
			learningEnum=Learning.elements();
			while(learningEnum.hasMoreElements()) {
				g1=(RomGraphNominal)learningEnum.nextElement();
				if(!h.containsValue(g1)) {
					if(g1.GetGraphClass().equals(classecur)) {
						h.put(count+"",g1);
						count++;
						vec[count]=g.Distance(g1, Setting.GraphDistance);
						System.out.print(vec[count]+" ");
					}
				}
			}
			(new Tools()).ReadConsole();
			System.out.println();
		}
		return vec;
	}
	
	
	/**
	 * Moves the child references into Parents under fresh 0..n-1 keys, keeping each Rank and
	 * IdIndividu. The add check throws if the children outnumber PopulationSize.
	 */
	private void ChildrenBecomeParents() throws RomException {
		Parents.clear();
		Enumeration en=Children.keys();
		Individu lambda;
		while(en.hasMoreElements()) {
			lambda=(Individu)Children.get(en.nextElement());
			AddAnIndividuInParentsPopulation(lambda);
		}
	}
	
	/**
	 * Reverse move, with the same keying and capacity check.
	 */
	private void ParentsBecomeChildren() throws RomException {
		Children.clear();
		Enumeration en=Parents.keys();
		Individu lambda;
		while(en.hasMoreElements()) {
			lambda=(Individu)Parents.get(en.nextElement());
			AddAnIndividuInChilfrenPopulation(lambda);
		}
	}
	
	/**
	 * After sorting by one criterion, position i in the sorted result becomes the Rank of the
	 * individual holding the i-th id.
	 */
	private void SortParentsPopulation(String ChoiceCriteria) throws RomException {
		double[][] VecIndexAndDist=MakeMatrixIdIndividuAndScoreFromParents(ChoiceCriteria);
		AssignRanksToParentsPopulation(VecIndexAndDist);
	}
	
	private void SortChildrenPopulation(String ChoiceCriteria) throws RomException {
		double[][] VecIndexAndDist=MakeMatrixIdIndividuAndScoreFromChildren(ChoiceCriteria);
		AssignRanksToChildrenPopulation(VecIndexAndDist);
	}
	
 
   /**
    * Ids must be unique. Otherwise the lookup returns the first match, and another individual
    * keeps a stale rank.
    */
   private void AssignRanksToParentsPopulation(double[][] vecIndexAndDist) throws RomException {
	for(int i=0;i<vecIndexAndDist[0].length;i++) {
		int CurId=(int)vecIndexAndDist[0][i];
		Individu lambda=GetIndividuFromIdInParentsPopulation(CurId);
		lambda.Rank=i; 
	}
}
 
    private void AssignRanksToChildrenPopulation(double[][] vecIndexAndDist) throws RomException {
	for(int i=0;i<vecIndexAndDist[0].length;i++) {
		int CurId=(int)vecIndexAndDist[0][i];
		Individu lambda=GetIndividuFromIdInChildrenPopulation(CurId);
		lambda.Rank=i; 
	}
}
	
	/**
	 * Linear search by id; throws RomException when no parent matches.
	 */
	private Individu GetIndividuFromIdInParentsPopulation(int CurId) throws RomException {
		Individu lambda;
		Enumeration en=Parents.elements();
		while(true) {
			if(!en.hasMoreElements()) throw new RomException("Individu not found from Id in Parents Population");
			lambda=(Individu)en.nextElement();
			if(lambda.IdIndividu==CurId) break;
		}
		return lambda;
	}
	
	private Individu GetIndividuFromIdInChildrenPopulation(int CurId) throws RomException {
		Individu lambda;
		Enumeration en=Children.elements();
		while(true) {
			if(!en.hasMoreElements()) throw new RomException("Individu not found from Id in Children Population");
			lambda=(Individu)en.nextElement();
			if(lambda.IdIndividu==CurId) break;
		}
		return lambda;
	}

	
	
	
	/**
	 * Builds a 2 by n matrix, with ids in row 0 and scores in row 1, and sorts both rows by score.
	 * Example: ids 0,1,2 with recognition 0.6,0.9,0.7 become 1,2,0; with error rates 0.2,0.1,0.3
	 * they become 1,0,2.
	 */
	private double[][] MakeMatrixIdIndividuAndScoreFromParents(String ChoiceCriteria) {
		double [][] VecIndexAndDist=new double[2][Parents.size()];
		double CurScore;
		int i=0;
		Individu lambda;
		for(Enumeration en=Parents.elements();en.hasMoreElements();) {
			lambda=(Individu)en.nextElement();
			CurScore=((Double)lambda.Score.get(ChoiceCriteria)).doubleValue();
			VecIndexAndDist[1][i]=CurScore;
			VecIndexAndDist[0][i]=lambda.IdIndividu;
			i++;
		}
		// The error rate is best when lowest, so it is sorted ascending; the other criteria highest first.
		if(ChoiceCriteria.equals(Individu.MinimizeErrorRate)) (new Tools()).sort_vec_modif_param(VecIndexAndDist[1], VecIndexAndDist[0]);
		else (new Tools()).DescendingSort_vec_modif_param(VecIndexAndDist[1], VecIndexAndDist[0]);
		return VecIndexAndDist;
	}
	
	
	
	/**
	 * Same construction over Children.
	 */
	private double[][] MakeMatrixIdIndividuAndScoreFromChildren(String ChoiceCriteria) {
		double [][] VecIndexAndDist=new double[2][Children.size()];
		double CurScore;
		int i=0;
		Individu lambda;
		for(Enumeration en=Children.elements();en.hasMoreElements();) {
			lambda=(Individu)en.nextElement();
			CurScore=((Double)lambda.Score.get(ChoiceCriteria)).doubleValue();
			VecIndexAndDist[1][i]=CurScore;
			VecIndexAndDist[0][i]=lambda.IdIndividu;
			i++;
		}
		// The error rate is best when lowest, so it is sorted ascending; the other criteria highest first.
		if(ChoiceCriteria.equals(Individu.MinimizeErrorRate)) (new Tools()).sort_vec_modif_param(VecIndexAndDist[1], VecIndexAndDist[0]);
		else (new Tools()).DescendingSort_vec_modif_param(VecIndexAndDist[1], VecIndexAndDist[0]);
		return VecIndexAndDist;
	}
	
	/**
	 * Keeps the top half of the parents unchanged as children at ranks 0..H-1, where H is half the
	 * parent count. Crossover turns parent rank pairs (0,1), (2,3) and so on into children from
	 * rank H upward. Mutated copies of parent ranks NbCrossOver..H-1 fill the remaining slots.
	 */
	private void MakeChildrenPopulationFromParents() throws RomException {
		Children.clear();
		int HalfPopu=(int)(Parents.size()/(double)2);
		Individu lambda;
		Individu lambda1; 
		Individu lambda2;
		Hashtable TwoNewChild;
		Individu Child1;
		Individu Child2;
		for(int i=0;i<HalfPopu;i++) {
			// Elite children are the parent objects themselves, so they move on with the scores
			// they already have.
			lambda=GetIndividuInParentsPopulationFromRank(i);
			lambda.Rank=i;
			lambda.IdIndividu=lambda.Rank;
			AddAnIndividuInChilfrenPopulation(lambda);
		}
		//Crossover
		for(int i=HalfPopu;i<HalfPopu+NbCrossOver;i+=2) {
			lambda1=GetIndividuInParentsPopulationFromRank(i-HalfPopu);
			lambda2=GetIndividuInParentsPopulationFromRank(i+1-HalfPopu);
			TwoNewChild=lambda1.CrossOVer(lambda2);
			Child1=(Individu)TwoNewChild.get("0");
			Child2=(Individu)TwoNewChild.get("1");
			Child1.Rank=i;
			Child2.Rank=i+1;
			Child1.IdIndividu=Child1.Rank;
			Child2.IdIndividu=Child2.Rank;
			AddAnIndividuInChilfrenPopulation(Child1);
			AddAnIndividuInChilfrenPopulation(Child2);
		}
		//Mutation
		for(int i=HalfPopu+NbCrossOver;i<HalfPopu+NbCrossOver+NbMutation;i++) {
			lambda1=GetIndividuInParentsPopulationFromRank(i-HalfPopu);
			Child1=lambda1.Mutation(Setting.TypeOfMutation);
			Child1.Rank=i;
			Child1.IdIndividu=Child1.Rank;
			AddAnIndividuInChilfrenPopulation(Child1);
		}
		// The counts match only when Parents holds an even PopulationSize, because
		// NbCrossOver+NbMutation equals PopulationSize/2 rounded down.
		if(Children.size()!=Parents.size()) throw new RomException("Error bad construction of children cos, Children Population has not the same size than the parents population" +
				"\nChildren= "+Children.size()+"  Parents ="+Parents.size());
	}
	
	/**
	 * Returns the first parent whose Rank equals i, scanning all entries; throws when no parent
	 * has that rank.
	 */
	private Individu GetIndividuInParentsPopulationFromRank(int i) throws RomException {
		Individu lambda;
		Enumeration en=Parents.elements();
		while(true) {
			if(!en.hasMoreElements()) throw new RomException("Individu not found from Rank in Parents Population :wanted Rank "+i);
			lambda=(Individu)en.nextElement();
			if(lambda.Rank==i) break;
		}
		return lambda;
	}

	private Individu GetIndividuInChildrenPopulationFromRank(int i) throws RomException {
		Individu lambda;
		Enumeration en=Children.elements();
		while(true) {
			if(!en.hasMoreElements()) throw new RomException("Individu not found from Rank in Parents Population :wanted Rank "+i);
			lambda=(Individu)en.nextElement();
			if(lambda.Rank==i) break;
		}
		return lambda;
	}

	/**
	 * Scores every parent against the learning graphs with the given distance and per-class
	 * counts. Run later reads the results from each Individu's Score under these names.
	 */
	private void FitnessParents(String GraphDistance,String ScoreNames[]) throws RomException {
		Individu lambda; 
		for(Enumeration en=Parents.elements();en.hasMoreElements();) {
			lambda=(Individu)en.nextElement();
			lambda.MakeFitness(LearningGraph,GraphDistance,DataInfo.NumberOfElementByClass,ScoreNames);
		}
	}

	/**
	 * Rescores only children ranked at or above half the child count, which are the crossover and
	 * mutation offspring. With 20 children, ranks 10-19 are scored and ranks 0-9 keep their
	 * earlier scores.
	 */
	private void FitnessOfHalfChildrenPopulation(String GraphDistance,String ScoreNames[]) throws RomException {
		Individu lambda;
		for(Enumeration en=Children.elements();en.hasMoreElements();) {
			lambda=(Individu)en.nextElement();
			if(lambda.Rank>=(int)(Children.size()/(double)2)) {
				lambda.MakeFitness(LearningGraph,GraphDistance,DataInfo.NumberOfElementByClass,ScoreNames);
			}
		}	
	}

	/**
	 * Snapshot of every learning graph, copied with GetACopy under the same key, for comparison by
	 * ChekcIfLearningHasChanged.
	 */
	public Hashtable getCopyOfLearninGraphs() {
		Hashtable result=new Hashtable();
		Enumeration en1=LearningGraph.keys();
		String f1;
		RomGraphNominal g;
		while(en1.hasMoreElements()) {
			f1=(String)en1.nextElement();
			g=(RomGraphNominal)LearningGraph.get(f1);
			result.put(f1,g.GetACopy());
		}
		return result;
	}
	
	
	/**
	 * Returns true only when every snapshot graph is at distance 0 from the current graph under
	 * the same key. At the first nonzero distance it prints the pair, waits for console input and
	 * returns false. Every snapshot key must be present in LearningGraph.
	 */
	public boolean ChekcIfLearningHasChanged(Hashtable old) {
		Enumeration en1=old.keys()	;
		String f1;
		RomGraphNominal g;
		RomGraphNominal g1;
		double dist;
		while(en1.hasMoreElements()) {
			f1=(String)en1.nextElement();
			g=(RomGraphNominal)old.get(f1);
			g1=(RomGraphNominal)LearningGraph.get(f1);
			dist=g.Distance(g1, Setting.GraphDistance);
			if(dist!=0) {
				System.out.println(dist);
				System.out.println(g.GetFileName());
				System.out.println(g1.GetFileName());
				(new Tools()).ReadConsole();
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares each parent only with parents that have exactly the same second score. It keeps a
	 * copy, marking the original IsDominant, when no such parent exists or when its first score is
	 * at least their highest. A second pass then removes kept copies whose first score is no
	 * higher than that of another copy with the same second score.
	 */
	public Hashtable getDominantFromParentsOrginal(String ScoreNames[]) throws RomException {

		Hashtable domi=new Hashtable();
		Enumeration en1=Parents.elements();
		Individu lambda1;
		Individu lambda2;
		Individu lambda3;
		Individu lambda4;
		double perf1,perf2,perf3,perf4;
		double rely1,rely2,rely3,rely4;
		double curx1;
		double curx2;
		double cury1;
		double cury2;
		double tmp;
		while(en1.hasMoreElements()) {
			lambda1=(Individu)en1.nextElement();
			perf1=((Double)lambda1.Score.get(ScoreNames[0])).doubleValue();
			rely1=((Double)lambda1.Score.get(ScoreNames[1])).doubleValue();
			curx1=rely1;
			cury1=perf1;
			Enumeration en2=Parents.elements();
			Vector vec=new Vector();
			while(en2.hasMoreElements()) {
				lambda2=(Individu)en2.nextElement();
				if(lambda2.IdIndividu==lambda1.IdIndividu) continue;
				perf2=((Double)lambda2.Score.get(ScoreNames[0])).doubleValue();
				rely2=((Double)lambda2.Score.get(ScoreNames[1])).doubleValue();
				curx2=rely2;
				cury2=perf2;
				if(curx1==curx2) {
					vec.add(Double.valueOf(cury2+""));
				}
			}
			// Sorting and then reversing puts the highest first score at index 0.
			Collections.sort(vec);
			Collections.reverse(vec);
			if(vec.size()>0) {
				tmp=(Double)vec.get(0);
				if(cury1>=tmp) {
					lambda1.IsDominant=true;
					domi.put(Integer.valueOf(lambda1.IdIndividu+""), lambda1.getACopy());
				}
			}
			else {
				lambda1.IsDominant=true;
				domi.put(Integer.valueOf(lambda1.IdIndividu+""), lambda1.getACopy());
			}
		}// end first while
		Enumeration en3=domi.elements();
		Enumeration en4;
		while(en3.hasMoreElements()) {
			lambda3=(Individu)en3.nextElement();
			perf3=((Double)lambda3.Score.get(ScoreNames[0])).doubleValue();
			rely3=((Double)lambda3.Score.get(ScoreNames[1])).doubleValue();
			en4=domi.elements();
			while(en4.hasMoreElements()) {
				lambda4=(Individu)en4.nextElement();
				if(lambda3.IdIndividu==lambda4.IdIndividu) continue;			
				perf4=((Double)lambda4.Score.get(ScoreNames[0])).doubleValue();
				rely4=((Double)lambda4.Score.get(ScoreNames[1])).doubleValue();
				if(rely4==rely3) {	
					if(perf3>=perf4) domi.remove(Integer.valueOf(lambda4.IdIndividu+""));
				}
			}
		}
	return domi;
	}

	/**
	 * Starts from copies of all parents keyed by IdIndividu. It removes each copy that another
	 * copy matches or beats on both scores: at least as high on ScoreNames[0] and at most as high
	 * on ScoreNames[1]. Example: (0.9, 0.10) removes (0.8, 0.15), but neither of (0.9, 0.10) and
	 * (0.95, 0.20) removes the other. Parents with duplicate ids collapse into one entry.
	 */
	public Hashtable getDominantFromParents(String ScoreNames[]) throws RomException {
		Hashtable domi=new Hashtable();
		Enumeration en1=Parents.elements();
		Individu lambda1;
		Individu lambda3;
		Individu lambda4;
		double perf3,perf4;
		double rely3,rely4;
		while(en1.hasMoreElements()) {
			lambda1=(Individu)en1.nextElement();
			domi.put(Integer.valueOf(lambda1.IdIndividu+""), lambda1.getACopy());
		}
		Enumeration en3=domi.elements();
		Enumeration en4;
		while(en3.hasMoreElements()) {
			lambda3=(Individu)en3.nextElement();
			perf3=((Double)lambda3.Score.get(ScoreNames[0])).doubleValue();
			rely3=((Double)lambda3.Score.get(ScoreNames[1])).doubleValue();
			en4=domi.elements();
			while(en4.hasMoreElements()) {
				lambda4=(Individu)en4.nextElement();
				if(lambda3.IdIndividu==lambda4.IdIndividu) continue;			
				perf4=((Double)lambda4.Score.get(ScoreNames[0])).doubleValue();
				rely4=((Double)lambda4.Score.get(ScoreNames[1])).doubleValue();
				if(rely3<=rely4) {	
					if(perf3>=perf4) {
						domi.remove(Integer.valueOf(lambda4.IdIndividu+""));
						}
				}
			
			}
		}
	return domi;
	}
	
	
/**
 * Like the first pass of getDominantFromParentsOrginal, but a child whose second score is shared
 * must have a strictly higher first score than every sharer. Exact ties on both scores therefore
 * exclude each other, and no second pass runs.
 */
public Hashtable getDominantFromChildren(String ScoreNames[]) throws RomException {
	Hashtable domi=new Hashtable();
		Enumeration en1=Children.elements();
		Individu lambda1;
		Individu lambda2;
		double perf1,perf2;
		double rely1,rely2;
		double curx1;
		double curx2;
		double cury1;
		double cury2;
		double tmp;
		while(en1.hasMoreElements()) {
			lambda1=(Individu)en1.nextElement();
			perf1=((Double)lambda1.Score.get(ScoreNames[0])).doubleValue();
			rely1=((Double)lambda1.Score.get(ScoreNames[1])).doubleValue();
			curx1=rely1;
			cury1=perf1;
			Enumeration en2=Children.elements();
			Vector vec=new Vector();
			while(en2.hasMoreElements()) {
				lambda2=(Individu)en2.nextElement();
				if(lambda2.IdIndividu==lambda1.IdIndividu) continue;
				perf2=((Double)lambda2.Score.get(ScoreNames[0])).doubleValue();
				rely2=((Double)lambda2.Score.get(ScoreNames[1])).doubleValue();
				curx2=rely2;
				cury2=perf2;
				if(curx1==curx2) {
					vec.add(Double.valueOf(cury2+""));
				}
			}
			Collections.sort(vec);
			Collections.reverse(vec);
			if(vec.size()>0) {
				tmp=(Double)vec.get(0);
				if(cury1>tmp) {
					lambda1.IsDominant=true;
					domi.put(Integer.valueOf(lambda1.IdIndividu+""), lambda1.getACopy());
				}
			}
			else {
				lambda1.IsDominant=true;
				domi.put(Integer.valueOf(lambda1.IdIndividu+""), lambda1.getACopy());
			}
		}// end first while
	return domi;
	}

/**
 * Replaces the class path and class file tables with the rank-0 parent's prototypes and sets each
 * class count to NumberOfPrototype. It writes the current ground truth to GTBestIndividu.xml and
 * saves the setting to XmlFile; DataInfo stays changed.
 */
private void ChangeDataInfoForBestIndividu1(String XmlFile) throws RomException {
	DataInfo.ClassesDataBasePath.clear();
	DataInfo.ClassesDataBaseFiles.clear();
	Individu Best=GetIndividuInParentsPopulationFromRank(0);
		KRomGraphNominal KG;
		Enumeration kgEnum=Best.KGraphVector.elements();
		RomGraphNominal G;
		Enumeration graphEnum;
		while(kgEnum.hasMoreElements()) {
			KG=(KRomGraphNominal)kgEnum.nextElement();
			graphEnum=KG.KGraphs.elements();
			while(graphEnum.hasMoreElements()) {
				G=(RomGraphNominal)graphEnum.nextElement();
				DataInfo.ClassesDataBasePath.put(G.GetGraphClass(), G.GetGraphClass());
				DataInfo.NumberOfElementByClass.put(G.GetGraphClass(), Setting.NumberOfPrototype+"");
				DataInfo.ClassesDataBaseFiles.put(new File(G.GetFileName()), G.GetGraphClass());
			}
		}
	DataInfo.GT.WriteXmlGT(".\\DataSetting\\GTBestIndividu.xml");
	DataInfo.XmlFileGt=".\\DataSetting\\GTBestIndividu.xml";
	DataInfo.WriteXmlDataSetting(XmlFile);

}

/**
 * Same rewrite for the given rank, but the setting is saved to savedatasetting.xml first and
 * reloaded afterwards, so DataInfo returns to its earlier content. Returns the chosen individual.
 * If reloading fails, the error is printed and DataInfo keeps the rewritten tables.
 */
private Individu ChangeDataInfoForBestIndividu1(String XmlFile, int rank) throws RomException {
	
	DataInfo.WriteXmlDataSetting(".\\Output\\savedatasetting.xml");


	DataInfo.ClassesDataBasePath.clear();
	DataInfo.ClassesDataBaseFiles.clear();
	Individu Best=GetIndividuInParentsPopulationFromRank(rank);
		KRomGraphNominal KG;
		Enumeration kgEnum=Best.KGraphVector.elements();
		RomGraphNominal G;
		Enumeration graphEnum;
		while(kgEnum.hasMoreElements()) {
			KG=(KRomGraphNominal)kgEnum.nextElement();
			graphEnum=KG.KGraphs.elements();
			while(graphEnum.hasMoreElements()) {
				G=(RomGraphNominal)graphEnum.nextElement();
				DataInfo.ClassesDataBasePath.put(G.GetGraphClass(), G.GetGraphClass());
				DataInfo.NumberOfElementByClass.put(G.GetGraphClass(), Setting.NumberOfPrototype+"");
				DataInfo.ClassesDataBaseFiles.put(new File(G.GetFileName()), G.GetGraphClass());
			}
		}
	DataInfo.GT.WriteXmlGT(".\\DataSetting\\GTBestIndividu.xml");
	DataInfo.XmlFileGt=".\\DataSetting\\GTBestIndividu.xml";
	DataInfo.WriteXmlDataSetting(XmlFile);
// put back the former data
	try {		
		DataInfo=new DataSetting(".\\Output\\savedatasetting.xml");
	} catch (JDOMException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}		
return Best;	
}
}
