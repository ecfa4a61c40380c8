package rom.GraphGeneticAlgorithmPkg;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import rom.DataSettingPkg.MakeSettingAutomatically;
import rom.RomGraphPkg.RomGraphNominal;

/**
 * Writes the graph-probing vectors of a list of graphs as an ARFF file whose attributes are the
 * probes of the graph bases (the .g files of the training and the second base folders, and the
 * learning graphs of the genetic algorithm), so that files made from one base share one header.
 */
public class GraphDataBaseFingerPrintExtraction {

	public GraphDataBaseFingerPrintExtraction()
	{
	}

	public void WriteProbeARFFForAlistOfGraph(String ArffOut, String TrainingBaseDir, String SecondBaseDir, Hashtable Graphs,
			GraphGeneticAlgorithmMonoCriteria GA) throws IOException
	{
		Hashtable base = new Hashtable();
		String[] dirs = { TrainingBaseDir, SecondBaseDir };
		for (int d = 0; d < dirs.length; d++)
		{
			File[] files = dirs[d] == null ? null : new File(dirs[d]).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".g"))
					base.put(files[i].toString(), new RomGraphNominal(i, null, files[i].toString()));
		}
		Hashtable learning = GA == null ? new Hashtable() : GA.getCopyOfLearninGraphs();
		new MakeSettingAutomatically().WriteProbeArffFiles(new String[] { ArffOut }, new Hashtable[] { Graphs },
				new Hashtable[] { base, learning }, true);
	}
}
