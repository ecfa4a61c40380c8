/*
 * Runs a genetic algorithm that searches for a small set of prototype graphs per class, scored by
 * one criterion. Construction loads the settings and the class data, then init() fingerprints
 * every learning graph and fills the parent population with individuals built from randomly drawn
 * class files. Run() scores and ranks the parents, and then, each cycle, keeps the top half,
 * breeds the other half by crossover and mutation, scores only the new children and makes them the
 * next parents. Parents and Children are keyed by insertion index; Rank, assigned by the sort
 * methods, is what every lookup relies on. At the end the rank-0 individual's prototypes are
 * written as .g files.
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

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.jdom.JDOMException;

import rom.DataSettingPkg.DataSetting;
import rom.DataSettingPkg.FrameDataSettingMaker;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomGraphNominal;
import rom.Tools;

public class GraphGeneticAlgorithmMonoCriteria {
	/**
	 * Holds the algorithm parameters; TypeOfMutation is pruned in place by
	 * TakeOutUnChosenMutation, so later readers see only enabled mutations.
	 */
	GraphGeneticAlgorithmSetting Setting;
	private DataSetting DataInfo;
	/**
	 * Integer insertion index to Individu; the key says nothing about quality, which is held in
	 * each Individu's Rank.
	 */
	private Hashtable Parents;	
	/**
	 * Same layout as Parents, rebuilt from scratch each cycle by
	 * MakeChildrenPopulationFromParents.
	 */
	private Hashtable Children;	
	private String Output=".\\Output\\Classes\\";				//Output path 
	private String Ressource=".\\Ressource"; 				//Ressource path

	/**
	 * Number of children made by crossover, within the half of the population that is regenerated
	 * each cycle; kept even.
	 */
	private int NbCrossOver;    			//Nb individu doing CrossOver given by the parents
	/**
	 * Number of children made by mutation; together with NbCrossOver it fills exactly
	 * PopulationSize/2 slots.
	 */
	private int NbMutation;					//Nb individu doing Mutation given by the parents

	/**
	 * File name to fingerprinted RomGraphNominal for every class file; every fitness evaluation
	 * scores against this table.
	 */
	private Hashtable LearningGraph;		// the learning graphs
	
	//internal 
	private int GraphCounter;
	/**
	 * Source of ids for Individu objects built during initialisation; ids are later overwritten
	 * with ranks.
	 */
	private int IndividuCounter;
	/**
	 * Keys of TypeOfFitness whose value is "true", passed to every MakeFitness call.
	 */
	private String[] ScoreNames;
	private JProgressBar jbar;
	private JTextArea jarea;

	
	/** Constructor
	 * @throws RomException 
	 * @throws IOException 
	 */
	public GraphGeneticAlgorithmMonoCriteria() throws RomException, IOException
	{		
		// Starts from default settings, saves them, then blocks in FillUpDataSetting until the
		// data setting frame is completed.
		Setting=new GraphGeneticAlgorithmSetting();
		Setting.WriteXmlSetting(".\\AlgoSetting\\AlgoSetting.xml");
		FillUpDataSetting();
		init();
	}

	/** Constructor
	 * @param AlgoSettingFileName
	 * @param XmlDataSettingFile
	 * @throws JDOMException 
	 * @throws IOException 
	 * @throws RomException 
	 */
	public GraphGeneticAlgorithmMonoCriteria(String AlgoSettingFileName,String XmlDataSettingFile) throws JDOMException, IOException, RomException
	{	
		// Loads both XML settings and writes copies of them under ./Output so each run keeps the
		// settings it used.
		Setting=new GraphGeneticAlgorithmSetting(AlgoSettingFileName);
		Setting.WriteXmlSetting("./Output/AlgoSetting/CopyAlgoSetting.xml");
		DataInfo=new DataSetting(XmlDataSettingFile);
		DataInfo.WriteXmlDataSetting("./Output/DataSetting/CopyDataSetting.xml");
		init();
	}
	
	/**
	 * Same as the two-file constructor, but also keeps a progress bar and text area; either may be
	 * null, and each use is guarded.
	 */
	public GraphGeneticAlgorithmMonoCriteria(String AlgoSettingFileName,String XmlDataSettingFile,JProgressBar bar,JTextArea area) throws JDOMException, IOException, RomException
	{	
		jbar=bar;
		jarea=area;
		Setting=new GraphGeneticAlgorithmSetting(AlgoSettingFileName);
		Setting.WriteXmlSetting("./Output/AlgoSetting/CopyAlgoSetting.xml");
		DataInfo=new DataSetting(XmlDataSettingFile);
		DataInfo.WriteXmlDataSetting("./Output/DataSetting/CopyDataSetting.xml");
		init();
	}
	
	/** Init
	 * @throws RomException 
	 * @throws IOException 
	 */
	private void init() throws RomException, IOException
	{
		// init must run after Setting and DataInfo are set, because every step below reads them.
		GraphCounter=0;
		IndividuCounter=0;		
		Parents=new Hashtable();
		Children=new Hashtable();
		LearningGraph=new Hashtable();		
		// Pruning runs before any mutation so that Individu.Mutation only receives enabled
		// mutation types.
		TakeOutUnChosenMutation();
		MakeLearningGraph();
		if(jbar!=null) jbar.setValue(10);
		PopulationInitialisation();
		if(jbar!=null) jbar.setValue(20);
		// Integer division halves the population first. Example: PopulationSize 10, CrossOverRate
		// 0.5 gives round(2.5)=3; that is odd, so it becomes 2, and NbMutation is 5-2=3. With a
		// rate of 0.7, round(3.5)=4 stays 4 and NbMutation is 1.
		NbCrossOver=(int)Math.round(Setting.CrossOverRate*(Setting.PopulationSize/2)); //round
		// Crossover consumes and produces pairs, so an odd count would leave one child unmatched.
		if(NbCrossOver%2!=0) NbCrossOver--; 	//NbCrossOver is even because the algo for the crossover need couples of individu
		NbMutation=(Setting.PopulationSize/2)-NbCrossOver;
		if((NbCrossOver+NbMutation)!=Setting.PopulationSize/2)
		  throw new RomException("Error (NbCrossOver+NbMutation) != PopulationSize");
		// The number of "true" entries in TypeOfFitness must not exceed NumberOfCriteria, or the
		// store below overruns the array.
		ScoreNames=new String[Setting.NumberOfCriteria];
		Enumeration en=Setting.TypeOfFitness.keys(); 
		int count=0;
		for(int i=0;i<Setting.TypeOfFitness.size();i++)
		{
			 String key=(String)en.nextElement();
			 if(((String)Setting.TypeOfFitness.get(key)).equals("true"))
			 {
			 	this.ScoreNames[count]=key;
			 	count++;
			 }
		}
	}
	
	/** TakeOutUnChosenMutation
	 * 
	 */
	private void TakeOutUnChosenMutation()
	{
		Enumeration en=Setting.TypeOfMutation.keys();
		while(en.hasMoreElements())
		{
			String mut=(String)en.nextElement();
			// Boolean.valueOf yields true only for "true" (any case); every other value, including
			// null, removes the mutation.
			Boolean val=Boolean.valueOf((String)Setting.TypeOfMutation.get(mut));
			if(val==false)
				Setting.TypeOfMutation.remove(mut);
		}
	}

	
	/** MakeLearningGraph
	 * @throws IOException 
	 */
	private void MakeLearningGraph() throws IOException
	{
		Enumeration en=DataInfo.ClassesDataBaseFiles.keys();
		System.out.println("File to graph, Graphing Class Data");
		while(en.hasMoreElements())
		{
			File F=(File)en.nextElement();
			String filesansext=F.getName();
			// Each class file name must contain a dot, otherwise substring(0,-1) throws.
			filesansext=filesansext.substring(0,filesansext.lastIndexOf("."));
			String classe=(String)DataInfo.ClassesDataBaseFiles.get(F);
			// GraphCounter is shared with MakeRandomKGraphFromASpecificClass, so every graph built
			// by this object gets a distinct id.
			RomGraphNominal g=new RomGraphNominal(GraphCounter++,classe,F.toString());
			g.ExtractFingerPrint();
			System.out.println(F.getName());
			// Keyed by the graph's own file name, so two files that resolve to the same name keep
			// only the last one.
			LearningGraph.put(g.GetFileName(),g);
		}
	}

	
	/** FillUpDataSetting
	 * 
	 */
	public void FillUpDataSetting()
	{
		FrameDataSettingMaker MysettingMaker=new FrameDataSettingMaker();
		System.out.println("Waiting for setting to be done");
		while(!MysettingMaker.Ready); //Waiting for setting to be done
		System.out.println("Setup done");
		DataInfo=MysettingMaker.DGS; //Setting done
		MysettingMaker.dispose();
		DataInfo.WriteXmlDataSetting(".\\DataSetting\\DataSetting.xml");
	}

	
	/** AddAnIndividuInParentsPopulation
	 * @param lambda
	 * @throws RomException 
	 */
	public void AddAnIndividuInParentsPopulation(Individu lambda) throws RomException
	{
		// Keys are 0..size-1 in insertion order; once PopulationSize is reached, further adds
		// throw instead of overwriting.
		if(Parents.size()==Setting.PopulationSize)
			throw new RomException("Error Parents Population full, Individu couldn't be added.");
		Parents.put(Integer.valueOf(""+Parents.size()),lambda);
	}

	
	/** AddAnIndividuInChilfrenPopulation
	 * @param lambda
	 * @throws RomException 
	 */
	public void AddAnIndividuInChilfrenPopulation(Individu lambda) throws RomException
	{
		if(Children.size()==Setting.PopulationSize)
			throw new RomException("Error Children Population full, Individu couldn't be added.");
		Children.put(Integer.valueOf(""+Children.size()),lambda);
	}

	
	/** PopulationInitialisation
	 * @throws RomException 
	 * @throws IOException 
	 */
	public void PopulationInitialisation() throws RomException, IOException	
	{
		System.out.println("Population size :"+Setting.PopulationSize);
		System.out.println("Number Of Classe : "+DataInfo.NumberOfClasses);
		for(int i=0;i<Setting.PopulationSize;i++)
		{
			// Each individual gets one KRomGraphNominal per class path, each holding
			// NumberOfPrototype graphs drawn at random.
			Individu lambda=new Individu(Setting.NumberOfPrototype,DataInfo.NumberOfClasses,IndividuCounter++);
			System.out.println("\n\nIndividu #"+i);
			Enumeration en=DataInfo.ClassesDataBasePath.elements();
			while(en.hasMoreElements())
			{
				String Classe=(String)en.nextElement();
				System.out.println("The Classe : "+new File(Classe).getName()); //Displays the name of the classes
				KRomGraphNominal KG=MakeRandomKGraphFromASpecificClass(Classe,Setting.NumberOfPrototype);
				lambda.AddKGraph(KG.Classe,KG);
				// Reset on every class iteration, so the individual always ends with a threshold
				// of 0.
				lambda.RejectThresHold=0;
			}
			AddAnIndividuInParentsPopulation(lambda);
		}
		System.out.println("Population initialized");
	}

	
	/** MakeRandomKGraphFromASpecificClass
	 * @param classe
	 * @param NbPrototypes
	 * @return
	 * @throws IOException
	 * @throws RomException
	 */
	public KRomGraphNominal MakeRandomKGraphFromASpecificClass(String classe,int NbPrototypes) throws IOException, RomException
	{
		KRomGraphNominal KG=new KRomGraphNominal(NbPrototypes,classe);
		// Each picked file is recorded here, and the table is passed back on the next pick for the
		// same group.
		Hashtable notwice=new Hashtable();
		for(int i=0;i<NbPrototypes;i++)
		{	
			String gfileformat=DataInfo.GetAClassFileAtRandomFromASpecificClass(classe,notwice);
			notwice.put(gfileformat,"0");
			System.out.println(gfileformat);
			RomGraphNominal g=new RomGraphNominal(GraphCounter++,classe,gfileformat);
			// Gives the prototype its own output name, built from the class base name and graph
			// id, so it cannot collide with the source file.
			g.SetFileName(".\\Output\\Proto"+new File(g.GetGraphClass()).getName()+"__"+g.GetIdGraph()+".g");
			KG.AddRomGraphNominal(g);
			String filesansext=new File(gfileformat).getName();
			filesansext=filesansext.substring(0,filesansext.lastIndexOf("."));
		}
		return KG;
	}	

	
	/** Run
	 * @throws RomException 
	 */
	public void Run() throws RomException
	{
		String OutProcess="./Output/Processing.csv";
		new Tools().MakeDirectoryForFile(OutProcess);
		PrintStream ps=null;
		try {
			// One CSV row per cycle is appended by DisplayBestScoreFromParents; the stream is
			// closed in the finally block even if a cycle throws.
			ps = new PrintStream(new DataOutputStream(new FileOutputStream(OutProcess)));
		} catch (FileNotFoundException e) {
			throw new RomException(e.getMessage());
		}
		int cycle=0;
		try {
		System.out.println("Now Processing Fitness of the first generation.");
		// The first generation must be scored and ranked before the loop, because selection looks
		// individuals up by Rank.
		FitnessParents(Setting.GraphDistance); //calculating scores fitnesses...
		SortParentsPopulation(); 		//sorting parents population, highest score first 
		System.out.println("First generation evaluated.");

		while(Setting.NumberOfCycle>cycle)
		{
			
			// Percentage of cycles done. Example: cycle 5 of 20 gives 100*0.25 = 25.
			if(jbar!=null) jbar.setValue((int)(100*((double)cycle/(double)Setting.NumberOfCycle)));
			System.out.println("Cycle : "+cycle);
			if(jarea!=null)
			{
				jarea.append("Cycle : "+cycle);
				jarea.append("\n");
			}
			DisplayBestScoreFromParents(ps); 									//display scores just for monitoring
			MakeChildrenPopulationFromParents();					//Make Children by selection, crossover and mutation
			// Children of rank 0..half-1 are the same objects as the best parents and already
			// carry scores, so only the new half is evaluated.
			FitnessOfHalfChildrenPopulation(Setting.GraphDistance);					//calculating scores fitnesses for childs...
			SortChildrenPopulation();							//sorting Children population, highest score first 
			// The ranks assigned by the children's sort carry over, so the next cycle's rank
			// lookups work on the new parents.
			ChildrenBecomeParents();							//copy child in parents for the next cycle
			cycle++;
		}
		} finally {
			ps.close();
		}
		// Reached only when all cycles complete without an exception.
		MakeOutEndOfProcess();
	}

	
	
	/** MakeOutEndOfProcess
	 * @throws RomException
	 */
	private void MakeOutEndOfProcess() throws RomException
	{
		WriteBestIndividu();
	}

	
	/** MakePathFileForR
	 * @param fs
	 * @return
	 */
	private String MakePathFileForR(File fs)
	{
		// Drops the first "./" segment and switches to forward slashes. Example:
		// C:\w\.\Output\a.csv becomes C:/w/ + Output\a.csv, which ends as C:/w/Output/a.csv. The
		// path must contain a dot, or indexOf returns -1 and substring throws.
		String s=fs.getAbsoluteFile().toString();
		String s1=s.substring(s.indexOf("."));
		s=s.substring(0,s.indexOf("."));
		s+=s1.substring(2);
		s=s.replace('\\','/');	
		return s;
	}
	
	
	
	/** ChangeDataInfoForBestIndividu
	 * @param XmlFile
	 * @throws RomException
	 */
	private void ChangeDataInfoForBestIndividu(String XmlFile) throws RomException
	{
		// Replaces the ground truth and unknown set with the best individual's prototypes, each
		// mapped to its class, before both are written back to XML.
		DataInfo.GT.GT.clear();
		DataInfo.UnknownsDataBaseFiles.clear();
		Individu Best=GetIndividuInParentsPopulationFromRank(0);
		Enumeration en5=Best.KGraphVector.elements();
		while(en5.hasMoreElements())
		{
			KRomGraphNominal KG=(KRomGraphNominal)en5.nextElement();
			Enumeration en4=KG.KGraphs.elements();
			while(en4.hasMoreElements())
			{
				RomGraphNominal G=(RomGraphNominal)en4.nextElement();
				DataInfo.GT.GT.put(G.GetFileName(),G.GetGraphClass());
				DataInfo.UnknownsDataBaseFiles.put(new File(G.GetFileName()),G.GetGraphClass());
			}
		}
		DataInfo.GT.WriteXmlGT(".\\DataSetting\\GTBestIndividu.xml");
		DataInfo.XmlFileGt=".\\DataSetting\\GTBestIndividu.xml";
		DataInfo.WriteXmlDataSetting(XmlFile);
	}

	
	/** WriteBestIndividu
	 * @throws RomException
	 */
	private void WriteBestIndividu() throws RomException
	{
		// Empties the prototype folder first so that files from earlier runs do not mix with this
		// result; list is null when the folder is absent.
		File f  =new File("./Output/Prototype/");
		String[] list=f.list();
		if(list!=null)
		for(int i=0;i<list.length;i++)
		{
			File ff=new File("./Output/Prototype/"+list[i]);
			ff.delete();
		}
		Individu Best=GetIndividuInParentsPopulationFromRank(0);
		Enumeration en5=Best.KGraphVector.elements();
		System.out.println("Writting all prototypes");
		while(en5.hasMoreElements())
		{
			KRomGraphNominal KG=(KRomGraphNominal)en5.nextElement();
			Enumeration en4=KG.KGraphs.elements();
			while(en4.hasMoreElements())
			{
				RomGraphNominal G=(RomGraphNominal)en4.nextElement();
				String name="./Output/Prototype/proto"+G.GetGraphClass()+"__"+G.GetIdGraph();
				// The graph's stored file name is updated before writing, so later lookups by file
				// name point at the written copy.
				G.SetFileName(name+".g");
				G.WriteGFormat(name+".g");
			}
		}
	}

	
	/** WriteBestIndividuArff
	 * @throws RomException
	 */
	private void WriteBestIndividuArff() throws RomException
	{
		String arfffilename=".\\Output\\prototypearfffilesymbol.arff";	
		String trainingbaseneame=GetTrainingBaseName();
		System.out.println(trainingbaseneame);
		Hashtable listofprototype=new Hashtable();
		Individu Best=GetIndividuInParentsPopulationFromRank(0);
		Enumeration en5=Best.KGraphVector.elements();
		System.out.println("Writting all arff prototypes");
		while(en5.hasMoreElements())
		{
			KRomGraphNominal KG=(KRomGraphNominal)en5.nextElement();
			Enumeration en4=KG.KGraphs.elements();
			while(en4.hasMoreElements())
			{
				RomGraphNominal G=(RomGraphNominal)en4.nextElement();
				// Sequential Integer keys 0..n-1 hold every prototype of the best individual,
				// across all classes.
				listofprototype.put(Integer.valueOf(""+listofprototype.size()),G);
			}
		}
		try {
			// The training base directory is passed for both base-name arguments.
			new GraphDataBaseFingerPrintExtraction().WriteProbeARFFForAlistOfGraph(arfffilename,trainingbaseneame,trainingbaseneame,listofprototype,this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	
	/** GetTrainingBaseName
	 * @return
	 */
	private String GetTrainingBaseName()
	{
		Enumeration en=DataInfo.ClassesDataBaseFiles.keys();
		// Uses the parent folder of whichever file the enumeration yields first; with no class
		// files this throws NoSuchElementException.
		File filename=(File)en.nextElement();
		return filename.getParent();
	}
	
	
	/** GetTestBaseName
	 * @return
	 */
	private String GetTestBaseName()
	{
		Enumeration en=DataInfo.UnknownsDataBaseFiles.keys();
		if(en.hasMoreElements())
		{
			File classename=(File)en.nextElement();
			// Goes up two levels from the first unknown file, skipping the class folder; returns
			// null when there are no unknowns.
			return new File(classename.getParent()).getParent();
		}
		return null;
	}
	

	/** WriteMatrixDistance
	 * @param FileName
	 * @throws RomException
	 */
	private void WriteMatrixDistance(String FileName) throws RomException
	{		
		new Tools().MakeDirectoryForFile(FileName);
		// Collects all class files first and then the best prototypes, under increasing Integer
		// keys, so the matrix order is learning graphs followed by prototypes.
		Hashtable big=new Hashtable(); 
		int count=0;
		Enumeration en =DataInfo.ClassesDataBasePath.elements();
		while(en.hasMoreElements())
		{		
			String Classe=(String)en.nextElement();
			Hashtable h=DataInfo.GetAllFilesFromASpecificClass(Classe);
			Enumeration en1=h.keys();
			while(en1.hasMoreElements())
			{
				File f=(File)en1.nextElement();
				String classe=(String)h.get(f);
				RomGraphNominal g=new RomGraphNominal(0,classe,f.toString());
				g.ExtractFingerPrint();
				big.put(Integer.valueOf(""+(count++)),g);
			}
		}
		Individu Best=GetIndividuInParentsPopulationFromRank(0);
		Enumeration en5=Best.KGraphVector.elements();
		while(en5.hasMoreElements())
		{
			KRomGraphNominal KG=(KRomGraphNominal)en5.nextElement();
			Enumeration en4=KG.KGraphs.elements();
			while(en4.hasMoreElements())
			{
				RomGraphNominal G=(RomGraphNominal)en4.nextElement();
				G.ExtractFingerPrint();
				big.put(Integer.valueOf(""+(count++)),G);
			}
		}
		PrintStream ps=null;
		try 
		{
			ps = new PrintStream(new DataOutputStream(new FileOutputStream(FileName)));
		    // Sorting the Integer keys restores insertion order, since Hashtable enumeration order
		    // is arbitrary.
		    Vector sorting1=new Vector(big.keySet());
			Collections.sort(sorting1);
			Enumeration en2=sorting1.elements();
			int p=1;
			while(en2.hasMoreElements())
			{
				RomGraphNominal g1=(RomGraphNominal)(big.get(en2.nextElement()));
				String classe=(String)DataInfo.ClassesDataBaseFiles.get(new File(g1.GetFileName()));
				ps.print("# "+p+"  "+g1.GetFileName());
				// The class and its element count are printed only for graphs whose file name is a
				// key of ClassesDataBaseFiles.
				if(classe!=null)
				{
					System.out.println(g1.GetFileName());
					System.out.println(classe);
					String nb=(String)DataInfo.NumberOfElementByClass.get(classe);
					ps.print("     "+classe+"      "+nb);
				}
				ps.println();
				p++;
			}
			en2=sorting1.elements();
			// Writes an n by n matrix in header order. Example: 3 class files and 2 prototypes
			// give 5 header lines and 5 rows of 5 distances.
			while(en2.hasMoreElements())
			{
				RomGraphNominal g1=(RomGraphNominal)(big.get(en2.nextElement()));
				Vector sorting=new Vector(big.keySet());
				Collections.sort(sorting);
				Enumeration en3=sorting.elements();
				while(en3.hasMoreElements())
				{
					RomGraphNominal g2=(RomGraphNominal)(big.get(en3.nextElement()));
					double dist=g1.Distance(g2,Setting.GraphDistance);
					ps.print(dist+" ");
				}
				ps.println();
			}
			ps.close();
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		}
	}	

	
	/** WriteMatrixDistance1
	 * @param FileName
	 * @throws RomException
	 */
	private void WriteMatrixDistance1(String FileName) throws RomException
	{		
		new Tools().MakeDirectoryForFile(FileName);
		PrintStream ps=null;
		// Counts rows written so far; in each row, the column equal to index receives vec[0], the
		// graph's distance to itself.
		int index=0;
		try 
		{
			ps = new PrintStream(new DataOutputStream(new FileOutputStream(FileName)));
			Enumeration en1=LearningGraph.elements();
			while(en1.hasMoreElements())
			{
				RomGraphNominal cur1=(RomGraphNominal)en1.nextElement();
				double[] vec=VecDistance(cur1,LearningGraph);
				// vec has one more entry than there are learning graphs, so each row prints
				// LearningGraph.size() values from it.
				for(int i=0;i<vec.length-1;i++)
				{
					if(i==index)
						ps.print(vec[0]+" ");
					else
						ps.print(vec[i+1]+" ");					 
				}
				// After the learning-graph columns, each row adds the distances to every prototype
				// of the current best individual.
				Individu Best=GetIndividuInParentsPopulationFromRank(0);
				Enumeration en3=Best.KGraphVector.elements();
				while(en3.hasMoreElements())
				{
					KRomGraphNominal KG=(KRomGraphNominal)en3.nextElement();
					Enumeration en4=KG.KGraphs.elements();
					while(en4.hasMoreElements())
					{
						RomGraphNominal G=(RomGraphNominal)en4.nextElement();
						ps.print(cur1.Distance(G,Setting.GraphDistance)+" ");
					}
				}
				ps.println();
				index++;
			}
			// Prototype rows follow the learning-graph rows and use the same layout, so index
			// keeps counting across both blocks.
			Individu Best=GetIndividuInParentsPopulationFromRank(0);
			Enumeration en3=Best.KGraphVector.elements();
			while(en3.hasMoreElements())
			{
				KRomGraphNominal KG=(KRomGraphNominal)en3.nextElement();
				Enumeration en4=KG.KGraphs.elements();
				while(en4.hasMoreElements())
				{
					RomGraphNominal G=(RomGraphNominal)en4.nextElement();
					double[] vec=VecDistance(G,LearningGraph);
					for(int i=0;i<vec.length-1;i++)
					{
						if(i==index)
							ps.print(vec[0]+" ");
						else
							ps.print(vec[i+1]+" ");					 
					}
					Enumeration en5=Best.KGraphVector.elements();
					while(en5.hasMoreElements())
					{
						KRomGraphNominal KG1=(KRomGraphNominal)en5.nextElement();
						Enumeration en6=KG1.KGraphs.elements();
						while(en6.hasMoreElements())
						{
							RomGraphNominal G1=(RomGraphNominal)en6.nextElement();
							ps.print(G.Distance(G1,Setting.GraphDistance)+" ");
						}
					}
					ps.println();
					index++;
				}
			}
			ps.close();
		} catch (FileNotFoundException e) {
		e.printStackTrace();
		}
	}	

	
	/** DisplayBestScoreFromParents
	 * @throws RomException
	 */
    private void DisplayBestScoreFromParents(PrintStream ps) throws RomException
	{
    	Enumeration en=Parents.elements();	
    	// Covers ranks 0..PopulationSize/2-1. The enumeration is never advanced, so the test only
    	// skips output when Parents is empty.
    	for(int i=0;i<NbCrossOver+NbMutation;i++)
    	{
    		if(en.hasMoreElements())
    		{
    			Individu lambda=GetIndividuInParentsPopulationFromRank(i);
    			System.out.print("Individu "+"Id#"+lambda.IdIndividu+"  "+"Score= "+lambda.Score.get(Individu.Maximize1NNRecognitionRate)+";   ");
    			// Each score becomes a ";value" field, and the timestamp closes the row.
    			ps.print(";"+lambda.Score.get(Individu.Maximize1NNRecognitionRate));
    			if(jarea!=null)
    			{
    				jarea.append("Individu "+"Id#"+lambda.IdIndividu+"  "+"Score= "+lambda.Score.get(Individu.Maximize1NNRecognitionRate)+";   ");
    				jarea.append("\n");
    			}
    		}
    	}
    	System.out.print(Calendar.getInstance().getTime().toString());
    	ps.print("  "+Calendar.getInstance().getTime().toString()+";");
    	
    	System.out.println();
    	ps.println();
	}
    
    
    /** VecDistance
     * @param g
     * @param Learning
     * @return
     */
    public double[] VecDistance(RomGraphNominal g,Hashtable Learning)
    {
    	// Slot 0 holds the self-distance; slots 1.. hold distances to the learning graphs, grouped
    	// class by class in the order of NumberOfElementByClass keys.
    	double[] vec=new double[Learning.size()+1];
		vec[0]=g.Distance(g,Setting.GraphDistance);
    	int count=0;
		Enumeration en=DataInfo.NumberOfElementByClass.keys();
		while(en.hasMoreElements())
		{
			String classecur=(String)en.nextElement();
			System.out.println(classecur);
			int NbElementByClass=Integer.parseInt(DataInfo.NumberOfElementByClass.get(classecur)+"");
			// Reset for each class; count is not reset, so the slots keep advancing across
			// classes.
			Hashtable h=new Hashtable();
			Enumeration en1=Learning.elements();
			while(en1.hasMoreElements())
			{
				RomGraphNominal g1=(RomGraphNominal)en1.nextElement();
				if(!h.containsValue(g1))
				{
					if(g1.GetGraphClass().equals(classecur))
					{
						h.put(count+"",g1);
						count++;
						vec[count]=g.Distance(g1,Setting.GraphDistance);
						System.out.print(vec[count]+" ");
					}
				}
			}
			// Blocks for console input after each class, so this method needs an interactive
			// console.
			new Tools().ReadConsole();
			System.out.println();
		}
    	return vec;
    }

    
    /** ChildrenBecomeParents
     * @throws RomException
     */
    private void ChildrenBecomeParents() throws RomException
    {
		// The old parent objects in the top half survive, because the same objects were copied
		// into Children during selection.
		Parents.clear();
    	Enumeration en=Children.keys();
    	while(en.hasMoreElements())
    	{
    		Individu lambda=(Individu)Children.get(en.nextElement());
    		AddAnIndividuInParentsPopulation(lambda);
    	}
    }

    
    /** SortParentsPopulation
     * @throws RomException
     */
	private void SortParentsPopulation() throws RomException
	{
		// Row 0 holds individual ids and row 1 their scores; the sort reorders both rows together,
		// and position i then becomes rank i.
		double[][] VecIndexAndDist=MakeMatrixIdIndividuAndScoreFromParents();	
		AssignRanksToParentsPopulation(VecIndexAndDist);			
	}

	
	/** SortChildrenPopulation
	 * @throws RomException
	 */
	private void SortChildrenPopulation() throws RomException
	{
		double[][] VecIndexAndDist=MakeMatrixIdIndividuAndScoreFromChildren();	
		AssignRanksToChildrenPopulation(VecIndexAndDist);			
	}

	
	/** AssignRanksToParentsPopulation
	 * @param vecIndexAndDist
	 * @throws RomException
	 */
	private void AssignRanksToParentsPopulation(double[][] vecIndexAndDist) throws RomException
	{
		for(int i=0;i<vecIndexAndDist[0].length;i++)
		{
			// Ids are stored as doubles in the matrix and cast back; they must be unique within
			// the population for the lookup to hit the intended individual.
			int CurId=(int)vecIndexAndDist[0][i];
			Individu lambda=GetIndividuFromIdInParentsPopulation(CurId);
			lambda.Rank=i;
		}
	}
	
	/** AssignRanksToChildrenPopulation
	 * @param vecIndexAndDist
	 * @throws RomException
	 */
	private void AssignRanksToChildrenPopulation(double[][] vecIndexAndDist) throws RomException
	{
		for(int i=0;i<vecIndexAndDist[0].length;i++)
		{
			int CurId=(int)vecIndexAndDist[0][i];
			Individu lambda=GetIndividuFromIdInChildrenPopulation(CurId);
			lambda.Rank=i;
		}
	}

	
	/** GetIndividuFromIdInParentsPopulation
	 * @param CurId
	 * @return
	 * @throws RomException
	 */
	private Individu GetIndividuFromIdInParentsPopulation(int CurId) throws RomException
	{
		Enumeration en=Parents.elements();
		while(en.hasMoreElements())
		{
			Individu lambda=(Individu)en.nextElement();
			if(lambda.IdIndividu==CurId)
				return lambda;
		}	
		// Reached when no individual carries the id; the scan returns the first match when ids
		// repeat.
		throw new RomException("Individu not found from Id in Parents Population");
	}
	
	/** GetIndividuFromIdInChildrenPopulation
	 * @param CurId
	 * @return
	 * @throws RomException
	 */
	private Individu GetIndividuFromIdInChildrenPopulation(int CurId) throws RomException
	{
		Enumeration en=Children.elements();
		while(en.hasMoreElements())
		{
			Individu lambda=(Individu)en.nextElement();
			if(lambda.IdIndividu==CurId)
				return lambda;
		}	
		throw new RomException("Individu not found from Id in Children Population");
	}

	/** MakeMatrixIdIndividuAndScoreFromParents
	 * @return
	 */
	private double[][] MakeMatrixIdIndividuAndScoreFromParents()
	{
		double[][]VecIndexAndDist=new double[2][Parents.size()];
		int i=0;
		Enumeration en=Parents.elements();
		while(en.hasMoreElements())
		{
			double CurScore;
			Individu lambda=(Individu)en.nextElement();
			// MakeFitness must already have stored a Double under this key, or the unboxing
			// throws.
			CurScore=(Double)lambda.Score.get(Individu.Maximize1NNRecognitionRate);
			VecIndexAndDist[1][i]=CurScore;
			VecIndexAndDist[0][i]=lambda.IdIndividu;
			i++;
		}
		new Tools().DescendingSort_vec_modif_param(VecIndexAndDist[1],VecIndexAndDist[0]);
		return VecIndexAndDist;
	}
	
	/** MakeMatrixIdIndividuAndScoreFromChildren
	 * @return
	 */
	private double[][] MakeMatrixIdIndividuAndScoreFromChildren()
	{
		double[][]VecIndexAndDist=new double[2][Children.size()];
		int i=0;
		Enumeration en=Children.elements();
		while(en.hasMoreElements())
		{
			double CurScore;
			Individu lambda=(Individu)en.nextElement();
			CurScore=(Double)lambda.Score.get(Individu.Maximize1NNRecognitionRate);
			VecIndexAndDist[1][i]=CurScore;
			VecIndexAndDist[0][i]=lambda.IdIndividu;
			i++;
		}
		new Tools().DescendingSort_vec_modif_param(VecIndexAndDist[1],VecIndexAndDist[0]);
		return VecIndexAndDist;
	}
	

	/** MakeChildrenPopulationFromParents
	 * @throws RomException
	 */
	private void MakeChildrenPopulationFromParents() throws RomException
	{
		Children.clear();
		//Selection
		Individu lambda=null;
		// Population size must be even. Example: 11 gives HalfPopu 5 and 5+5 children, so the size
		// check below throws.
		int HalfPopu=Parents.size()/2;
		for(int i=0;i<HalfPopu;i++)
		{
			lambda=GetIndividuInParentsPopulationFromRank(i);
			// Ids are reset to ranks, which keeps them unique (0..size-1) within Children for the
			// later id lookups.
			lambda.Rank=i;
			lambda.IdIndividu=lambda.Rank;
			AddAnIndividuInChilfrenPopulation(lambda);
		}
		//Crossover
		for(int i=HalfPopu;i<HalfPopu+NbCrossOver;i+=2)	   
		{ 
			// Parents are paired by adjacent ranks; selection above set the same ranks on these
			// objects, so the lookups still find them.
			Individu lambda1=GetIndividuInParentsPopulationFromRank(i-HalfPopu);
			Individu lambda2=GetIndividuInParentsPopulationFromRank(i+1-HalfPopu);
			Hashtable TwoNewChild=lambda1.CrossOVer(lambda2);
			Individu Child1=(Individu)TwoNewChild.get("0");  
			Individu Child2=(Individu)TwoNewChild.get("1");
			Child1.Rank=i;
			Child2.Rank=i+1;
			Child1.IdIndividu=Child1.Rank;
			Child2.IdIndividu=Child2.Rank;
			AddAnIndividuInChilfrenPopulation(Child1);
			AddAnIndividuInChilfrenPopulation(Child2);
		}
		//Mutation	
		for(int i=HalfPopu+NbCrossOver;i<HalfPopu+NbCrossOver+NbMutation;i++) 
		{
			// Mutation takes the parents ranked right after those used for crossover.
			Individu lambda1=GetIndividuInParentsPopulationFromRank(i-HalfPopu);
			Individu Child1=lambda1.Mutation(Setting.TypeOfMutation); 
			Child1.Rank=i;
			Child1.IdIndividu=Child1.Rank;
			AddAnIndividuInChilfrenPopulation(Child1);
		}
		//Error Checking
		if(Children.size()!=Parents.size()){throw new RomException("Error bad construction of children cos, Children Population has not the same size than the parents population\nChildren= "+Children.size()+"  Parents ="+Parents.size());}
	}

	
	/** GetIndividuInParentsPopulationFromRank
	 * @param i
	 * @return
	 * @throws RomException
	 */
	private Individu GetIndividuInParentsPopulationFromRank(int i) throws RomException
	{
		// Linear scan over Parents; it throws if the sort never assigned rank i, for example
		// before the first SortParentsPopulation.
		Enumeration en=Parents.elements();
		while(en.hasMoreElements())
		{
			Individu lambda=(Individu)en.nextElement();
			if(lambda.Rank==i)
				return lambda;
		}
		throw new RomException("Individu not found from Rank in Parents Population :wanted Rank "+i);
	}

	
	/** FitnessParents
	 * @param GraphDistance
	 * @throws RomException 
	 */
	private void FitnessParents(String GraphDistance) throws RomException
	{
		Enumeration en=Parents.elements();
		while(en.hasMoreElements())
		{
			Individu lambda=(Individu)en.nextElement();
			lambda.MakeFitness(LearningGraph, GraphDistance,DataInfo.NumberOfElementByClass,ScoreNames);
		}	
	}
	
	/** FitnessOfHalfChildrenPopulation
	 * @param GraphDistance 
	 * @throws RomException
	 */
	private void FitnessOfHalfChildrenPopulation(String GraphDistance) throws RomException
	{
		Enumeration en=Children.elements();
		int HalfPopu=Children.size()/2;
		while(en.hasMoreElements())
		{
			Individu lambda=(Individu)en.nextElement();
			// Only ranks from half upward are new crossover or mutation children. Example: with 10
			// children, ranks 5 to 9 are scored.
			if(lambda.Rank>=HalfPopu)
				lambda.MakeFitness(LearningGraph, GraphDistance,DataInfo.NumberOfElementByClass,ScoreNames);
		}	
	}
	

	/** getCopyOfLearninGraphs
	 * @return
	 */
	public Hashtable getCopyOfLearninGraphs()
	{
		Hashtable result = new Hashtable();
		Enumeration en=LearningGraph.keys(); 
		while(en.hasMoreElements())
		{
			String fname=(String)en.nextElement();
			RomGraphNominal g = (RomGraphNominal)LearningGraph.get(fname);
			// Same keys as LearningGraph, each mapped to the graph's GetACopy result, for a later
			// comparison by ChekcIfLearningHasChanged.
			result.put(fname,g.GetACopy());
		}	
		return result;
	}
	
	/** ChekcIfLearningHasChanged
	 * @return true if no changed detected
	 */
	public boolean ChekcIfLearningHasChanged(Hashtable old)
	{
		Enumeration en=old.keys(); 
		while(en.hasMoreElements())
		{
			String f1=(String)en.nextElement();
			RomGraphNominal g=(RomGraphNominal)old.get(f1);
			RomGraphNominal g1=(RomGraphNominal)LearningGraph.get(f1);
			// Any non-zero distance between the saved copy and the current graph counts as a
			// change; the method prints both names, waits for console input and returns false.
			// With an empty table it returns true.
			double dist =g.Distance(g1,Setting.GraphDistance);
			if(dist!=0){
				System.out.println(dist);
				System.out.println(g.GetFileName());
				System.out.println(g1.GetFileName());
				new Tools().ReadConsole();
				return false;
			}
		}	
		return true;
	}
	
	/** ChangeDataInfoForBestIndividu1
	 * @param XmlFile
	 * @throws RomException
	 */
	private void ChangeDataInfoForBestIndividu1(String XmlFile) throws RomException
	{
		// Class paths and files are replaced by the best individual's prototypes; a class path
		// maps a class name to itself, and every class count is set to NumberOfPrototype.
		DataInfo.ClassesDataBasePath.clear();
		DataInfo.ClassesDataBaseFiles.clear();
		Individu Best=GetIndividuInParentsPopulationFromRank(0);
		Enumeration en5=Best.KGraphVector.elements();
		while(en5.hasMoreElements())
		{
			KRomGraphNominal KG=(KRomGraphNominal)en5.nextElement();
			Enumeration en4=KG.KGraphs.elements();
			while(en4.hasMoreElements())
			{
				RomGraphNominal G=(RomGraphNominal)en4.nextElement();
				DataInfo.ClassesDataBasePath.put(G.GetGraphClass(), G.GetGraphClass());
				DataInfo.NumberOfElementByClass.put(G.GetGraphClass(),""+this.Setting.NumberOfPrototype);
				DataInfo.ClassesDataBaseFiles.put(new File(G.GetFileName()), G.GetGraphClass());
			}
		}
		// Writes the current ground truth unchanged, unlike ChangeDataInfoForBestIndividu, which
		// rebuilds it first.
		DataInfo.GT.WriteXmlGT(".\\DataSetting\\GTBestIndividu.xml");
		DataInfo.XmlFileGt=".\\DataSetting\\GTBestIndividu.xml";
		DataInfo.WriteXmlDataSetting(XmlFile);
	}
	

}
