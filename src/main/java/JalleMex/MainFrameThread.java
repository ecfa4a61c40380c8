/*
 * Runs one of four GUI-driven workflows on a worker thread, chosen by the mode value given to the
 * constructor: converting a directory of PNG symbols to graphs, building graph prototypes with a
 * genetic algorithm, classifying a test set of graphs against a training set, or finding one
 * median graph per class. Each workflow clears the shared progress bar and text area, then asks
 * for directories through ChooseImageDir and for parameters through input dialogs. It passes these
 * to library classes that write setting files and outputs, and those classes report progress
 * through the same two components. Exceptions caught around the library calls are printed, and the
 * thread then ends.
 */
package JalleMex;

import IxviNo.WekaClassifier;

import eb.refactor.SymbolToGraph;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.jdom.JDOMException;

import rom.DataSettingPkg.DataSetting;
import rom.DataSettingPkg.MakeSettingAutomatically;
import rom.GraphClassificationPkg.KnnGraphClassifier;
import rom.GraphGeneticAlgorithmPkg.GraphGeneticAlgorithmMonoCriteria;
import rom.GraphGeneticAlgorithmPkg.GraphGeneticAlgorithmSetting;
import rom.Pair;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomGraphNominal;
import rom.Tools;

/**
 * The caller starts this thread, so the long graph work runs away from the thread that created it.
 */
public class MainFrameThread extends Thread {

	private JTextArea jTextArea ;
	private JProgressBar jProgressBar ;
	/**
	 * Selects the workflow: 1 symbols to graphs, 2 genetic algorithm, 3 classification, 4 median
	 * graphs. With any other value, run does nothing.
	 */
	private int mod ;

	public  MainFrameThread(JProgressBar jProgressBar ,	JTextArea jTextArea , int mod)
	{
		this.jTextArea = jTextArea ;
		this.jProgressBar = jProgressBar ;
		this.mod = mod ;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The four checks are independent, but mod never changes after construction, so at most
		// one branch runs.
		if( this.mod == 1)
		{
			jProgressBar.setValue(0);
			jTextArea.setText("");
			String message = "Choose the directory of symbols : (Symbols in PNG file format only)";
			JOptionPane.showMessageDialog(new JFrame(), message);		
			// The appended slash ends the directory path with a separator before it reaches
			// SymbolToGraph.
			String dir = ChooseImageDir()+"/";
			System.out.println(dir);
			try
			{
				// The constructor call does the whole conversion and reports through the progress
				// bar and text area. The dialog below follows only if it returns without throwing.
				new SymbolToGraph(dir,jProgressBar,jTextArea);
				message = "Graphs are done. Here ./YourDirectory/graphtraining/  and ./YourDirectory/graphtest/";
				JOptionPane.showMessageDialog(new JFrame(), message);		
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		if( this.mod == 2 )
			this.ProcessGA();
		
		if( this.mod == 3 )
			this.ProcessGraphClassification();
		
		if(this.mod == 4)
			this.ProcessMedianGraph();

	}

	/**
	 * For each class, the median is the member with the smallest sum of distances to every member
	 * of its class. For example, with three graphs, self distances 0, d(0,1)=1, d(0,2)=4 and
	 * d(1,2)=2, the sums are 5, 3 and 6, so graph 1 is chosen.
	 */
	private void ProcessMedianGraph() {
		jProgressBar.setValue(0);
		jTextArea.setText("");
		String message = "Choose the Graph Training Set";
		JOptionPane.showMessageDialog(new JFrame(), message);	
		String dir1 = ChooseImageDir();
		String Mess = "Choose the number of classes : ";
		String s = (String)JOptionPane.showInputDialog(
				new JFrame(),
				Mess,
				"# classes",
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				"-1");
		// The default -1 is passed through as typed. A non-numeric or cancelled entry makes new
		// Integer throw NumberFormatException, which is outside the try and ends the thread.
		int nbclass= (new Integer(s)).intValue();
		Mess = "Choose the class pattern : ";
		s= (String)JOptionPane.showInputDialog(
				new JFrame(),
				Mess,
				"Choose the class pattern : (ie symbol1, symbol2, symbol3 --> class pattern = symbol)",
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				"symbol");
		String classpattern = s;
		Hashtable MedianGraphs = new Hashtable();
		String outputsetting = dir1 + "/setting/";
		new File(dir1 + "/setting/").mkdirs();
		// Writes datasetting.xml, which DataSetting reads just below, so this call must come
		// first.
		new MakeSettingAutomatically().MakeSettingFromDirectoryAndClassPattern(dir1, classpattern,nbclass, outputsetting+"datasetting.xml");		
		String DataXmlFile = outputsetting+"datasetting.xml";
		try 
		{
			DataSetting DT = new DataSetting(DataXmlFile);
			jTextArea.append("Reading Graphs and Extracting Signatures");
			jTextArea.append("\n");
			jTextArea.append("Computing Intra-class Median Graphs");
			jTextArea.append("\n");
			for( int i = 0 ; i < DT.NumberOfClasses ; i++)
			{
				// The class name for index i is taken by position in the order of this table's
				// values.
				ArrayList Lst = new ArrayList(DT.ClassesDataBasePath.values());
				String curclass = (String)Lst.get(i);
				System.out.println("curclass : "+curclass);
				ArrayList Graphfiles = new ArrayList(DT.GetAllFilesFromASpecificClass(curclass).keySet());
				ArrayList<RomGraphNominal> Graphs = new ArrayList();
				for( int j = 0 ; j < Graphfiles.size() ; j++)
				{
					// Loading progress per class runs from 0 up to just under 100. For example,
					// j=3 of 4 graphs gives 75.
					jProgressBar.setValue((int)(100*((float)j/(float)Graphfiles.size())));
					File gfile = (File) Graphfiles.get(j);
					RomGraphNominal g = new RomGraphNominal(j,curclass,gfile.toString());
					// Each graph's signature is extracted before the pairwise loop below compares
					// graphs.
					g.ExtractFingerPrint();
					Graphs.add(g);
				}
				
				jProgressBar.setValue(0);
				double SumDist = 0;
				ArrayList<Pair> L = new ArrayList();
				for( int j = 0 ; j < Graphs.size() ; j++)
				{
					RomGraphNominal g1 = Graphs.get(j);
					int id = j; 
					// sum of distances from this graph to every graph of the class
					SumDist = 0;
					// Compares every graph with every graph, itself included, so n graphs cost n*n
					// Distance calls.
					for( int k = 0 ; k < Graphs.size() ; k++ )
					{
						RomGraphNominal g2 = Graphs.get(k);
						
						double dist = g1.Distance(g2,RomGraphNominal.GraphProbingMethod); 
						SumDist = SumDist+dist;
					}
					L.add(new Pair(id,SumDist));
				}
				new Tools().AscendingSortPair(L);
				// After the ascending sort, the first pair has the smallest sum. A class with no
				// graphs makes get(0) throw, and the outer catch prints it and abandons the
				// remaining classes.
				Pair p = L.get(0);
				RomGraphNominal MedianGraph = Graphs.get((int)p.getIndex());				
				// Each median graph is stored with its distance sum. The sum is kept for the
				// report line, and the keys are used for the output files.
				MedianGraphs.put(MedianGraph,p.getdist());
				
				// After each class, the bar shows the fraction of classes done. For example, class
				// i=1 of 4 gives 50.
				jProgressBar.setValue((int)(100*((float)(i+1)/(float)DT.NumberOfClasses)));
				jTextArea.append("MedianGraph :"+new File(MedianGraph.GetFileName()).getName()+"   DistanceIntraClass= "+p.getdist());
				jTextArea.append("\n");
			}
			
			// Hashtable enumeration does not follow insertion order. Each file is named after its
			// graph's class, so the output names do not depend on that order.
			Enumeration en = MedianGraphs.keys();
			// A relative path, resolved against the working directory.
			String medout = "./Output/MedianGraphs/";
			new File(medout).mkdirs();
			while( en.hasMoreElements())
			{
				RomGraphNominal g = (RomGraphNominal)en.nextElement();
				g.WriteDotFormat(medout + g.GetGraphClass()+".dot");
				g.WriteGFormat(medout + g.GetGraphClass()+".g");
			}
			
			message = "The Median graphs  are generated. --> ./Output/MedianGraphs/";
			JOptionPane.showMessageDialog(new JFrame(), message);		
			
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {

	}

	
	public static String ChooseImageGui()
	{
		JFileChooser FC = new JFileChooser();
		FC.setCurrentDirectory(new File("."));
		FC.setDialogTitle("FileChooser");
		FC.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (FC.showOpenDialog(new JFrame()) ==JFileChooser.APPROVE_OPTION)
		{	
			return FC.getSelectedFile().getAbsolutePath();
		}
		else
			System.out.println("No Selection ");
			// The if branch already returns, so this return is reached only when the dialog is not
			// approved, whatever the indentation suggests.
			return null;
	}

	/**
	 * Returns the chosen directory as an absolute path, or null when the dialog is
	 * cancelled.
	 */
	public static String ChooseImageDir()
	{
		JFileChooser FC = new JFileChooser();
		FC.setCurrentDirectory(new File("."));
		FC.setDialogTitle("FileDirectory");
		// Only directories can be picked, so the returned path always names a folder.
		FC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (FC.showOpenDialog(new JFrame()) ==JFileChooser.APPROVE_OPTION)
		{	
			return FC.getSelectedFile().getAbsolutePath();
		}
		else
			System.out.println("No Selection ");
			return null;
	}

	/**
	 * Writes datasetting.xml and then GASetting.xml into the chosen directory's setting folder.
	 * GraphGeneticAlgorithmMonoCriteria reads both files, so the two writes must happen before it
	 * is constructed. Number parsing happens outside the try, so bad input ends the thread with an
	 * uncaught exception.
	 */
	public void ProcessGA() {
		jProgressBar.setValue(0);
		jTextArea.setText("");
		String message = "Choose the Graph Training Set";
		JOptionPane.showMessageDialog(new JFrame(), message);	
		String dir1 = ChooseImageDir();
		String Mess = "Choose the number of classes : ";
		String s = (String)JOptionPane.showInputDialog(
				new JFrame(),
				Mess,
				"# classes",
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				"-1");
		int nbclass= (new Integer(s)).intValue();
		
		Mess = "Choose the class pattern : ";
		s= (String)JOptionPane.showInputDialog(
				new JFrame(),
				Mess,
				"Choose the class pattern : (ie symbol1, symbol2, symbol3 --> class pattern = symbol)",
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				"symbol");
		String classpattern = s;
		String outputsetting = dir1 + "/setting/";
		new File(dir1 + "/setting/").mkdirs();
		new MakeSettingAutomatically().MakeSettingFromDirectoryAndClassPattern(dir1, classpattern,nbclass, outputsetting+"datasetting.xml");
		Mess = "Choose the number of prototypes per class : ";
		s = (String)JOptionPane.showInputDialog(new JFrame(),
				Mess,
				"# prototypes : ",
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				"1");
		int nbproto= (new Integer(s)).intValue();
		Mess = "Choose the Population Size : ";
		s = (String)JOptionPane.showInputDialog(new JFrame(),
				Mess,
				"# Population : ",
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				"500");
		int popusize= (new Integer(s)).intValue();
		Mess = "Choose the Number Of Cycles : ";
		s = (String)JOptionPane.showInputDialog(new JFrame(),
				Mess,
				"# Cycles : ",
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				"100");
		int nbcycles= (new Integer(s)).intValue();
		Mess = "Choose the mutation rate : ";
		s = (String)JOptionPane.showInputDialog(new JFrame(),
				Mess,
				"# rate : ",
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				"0.8");
		// Parsed as a double, so a value such as 0.8 is accepted where the integer prompts above
		// would reject it.
		double mutrate= (new Double(s)).doubleValue();
		// Only these two fitness criteria can be picked in the dialog. A cancel returns null,
		// which is passed on as the criterion.
		String[] strstr = { GraphGeneticAlgorithmSetting.Maximize1NNRecognitionRate, GraphGeneticAlgorithmSetting.MinimizeIntraClassDistance};
		Mess = "Choose the fitness Criterion : ";
		s = (String)JOptionPane.showInputDialog(new JFrame(),
				Mess,
				"Criteria",
				JOptionPane.PLAIN_MESSAGE,
				null,
				strstr,
				GraphGeneticAlgorithmSetting.Maximize1NNRecognitionRate);
		String criteria = s;
		GraphGeneticAlgorithmSetting GASetting  = new GraphGeneticAlgorithmSetting(nbproto,criteria,popusize,nbcycles,mutrate );
		jTextArea.append("Fitness : "+criteria);
		jTextArea.append("\n");
		// The GA setting is saved before the algorithm starts because the algorithm takes file
		// paths, not the setting object.
		GASetting.WriteXmlSetting(outputsetting+"GASetting.xml");
		
		try {
			
			GraphGeneticAlgorithmMonoCriteria GA = new GraphGeneticAlgorithmMonoCriteria(outputsetting+"GASetting.xml", outputsetting+"datasetting.xml",jProgressBar,jTextArea);
			// Runs the whole evolution on this thread and reports through the progress bar and
			// text area. The success dialog follows only if it returns without throwing.
			GA.Run();
			
			message = "The graph prototypes are generated. --> ./Output/prototype/";
			JOptionPane.showMessageDialog(new JFrame(), message);		
			
		} catch (JDOMException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (RomException e1) {
			e1.printStackTrace();
		}
	
	}


	/**
	 * Evaluates the test set twice. First, Weka's IB1 runs on ARFF files built from the extracted
	 * graphs. Then KnnGraphClassifier runs on an XML data setting covering both directories and
	 * writes an HTML report.
	 */
	public void ProcessGraphClassification() {
		jProgressBar.setValue(0);
		jTextArea.setText("");
		String message = "Choose the graph training set. (It can be a prototype set)";
		JOptionPane.showMessageDialog(new JFrame(), message);	
		String training = ChooseImageDir();
		message = "Choose the graph test set.";
		JOptionPane.showMessageDialog(new JFrame(), message);	
		String test = ChooseImageDir();
		String Mess = "Choose the number of classes : ";
		String s = (String)JOptionPane.showInputDialog(
				new JFrame(),
				Mess,
				"# classes",
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				"-1");
		int nbclass= (new Integer(s)).intValue();
		
		Mess = "Choose the class pattern : ";
		s = (String)JOptionPane.showInputDialog(
				new JFrame(),
				Mess,
				"Choose the class pattern : (ie symbol1, symbol2, symbol3 --> class pattern = symbol)",
				JOptionPane.PLAIN_MESSAGE,
				null,
				null,
				"symbol");
		String classpattern = s;
		
		jTextArea.append("Training dir "+training);
		jTextArea.append("\n");
		jTextArea.append("Test dir "+test);
		jTextArea.append("\n");
		try {
			jTextArea.append("Extract Graph from training dir");
			jTextArea.append("\n");
			// The same class pattern and class count are applied to both directories, so the
			// training and test tables use matching class labels.
			Hashtable Training = new MakeSettingAutomatically().ExtractAllGraphFromADirectory(training,classpattern, nbclass,jProgressBar,jTextArea);
			jTextArea.append("Extract Graph from test dir");
			jTextArea.append("\n");
			Hashtable Test = new MakeSettingAutomatically().ExtractAllGraphFromADirectory(test, classpattern,nbclass,jProgressBar,jTextArea);
		
			String arfftraining = "./Output/Arff/training.arff";
			String arfftest =  "./Output/Arff/test.arff";
		
			// Both ARFF files are written before IB1 reads them back below.
			new MakeSettingAutomatically().MakeTwoArffFiles(arfftraining, arfftest, Training, Test, true);
		
			// The inner catch handles any failure in the evaluation stage and leaves the
			// extraction output already shown. The outer catches cover only JDOMException and
			// IOException from extraction and ARFF writing.
			try 
			{
				// IB1 takes the two ARFF paths and returns an Evaluation. Its summary, confusion
				// matrix and per-class details go both to the console and to the text area.
				weka.classifiers.Evaluation eval = new WekaClassifier().IB1(arfftraining, arfftest);
				System.out.println(eval.toSummaryString());
				System.out.println(eval.toMatrixString());
				System.out.println(eval.toClassDetailsString());
				
				jTextArea.append(eval.toSummaryString());
				jTextArea.append("\n");
				jTextArea.append(eval.toMatrixString());
				jTextArea.append("\n");
				jTextArea.append(eval.toClassDetailsString());
				jTextArea.append("\n");
				
				String datasetting = "./Output/DataSetting/TrainingAndTestSetting.xml";
				// The setting file for the graph classifier is generated from the two directories,
				// separately from the ARFF route above.
				new MakeSettingAutomatically().MakeSettingFrom2DirectoriesAndClassPattern(training, test, classpattern,nbclass, datasetting);
				new KnnGraphClassifier(datasetting, "./Output/classif.html","GraphProbing",0);
				// Opens the report that KnnGraphClassifier has just written.
				new Tools().ViewXmlFile(".\\Output\\classif.html");				
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		} catch (JDOMException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	
		
		
		
	}

	

}
