package rom.DataSettingPkg;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.jdom.JDOMException;

import rom.Tools;
import rom.RomGraphPkg.RomGraphNominal;

/**
 * Builds data settings and graph tables from folders of .g graphs whose names carry their class:
 * with the class pattern "symbol", symbol2d18.g belongs to the class symbol2 (classes start at 1).
 * A class count of -1 means every class found; n > 0 keeps the classes 1..n. Sub-folders, files
 * other than .g and files not named after the pattern are skipped.
 */
public class MakeSettingAutomatically {

	public MakeSettingAutomatically()
	{
	}

	/**
	 * The class of a file name: the pattern followed by the digits after it, wherever it stands
	 * and whatever its case ("symbol2d18.g" and the prototype "protosymbol2__7.g" -> "symbol2"),
	 * or null when the name is not a .g file, lacks the pattern or the class is past nbclass.
	 */
	public String GetClassFromFileName(String name, String pattern, int nbclass)
	{
		Matcher m = Pattern.compile(Pattern.quote(pattern) + "(\\d+)", Pattern.CASE_INSENSITIVE).matcher(name);
		if (!name.toLowerCase().endsWith(".g") || !m.find())
			return null;
		if (nbclass > 0 && Integer.parseInt(m.group(1)) > nbclass)
			return null;
		return pattern + m.group(1);
	}

	/** The graph files of dir with their class: File -> class, in name order. */
	public Hashtable GetClassFiles(String dir, String pattern, int nbclass)
	{
		Hashtable h = new Hashtable();
		File[] files = new File(dir).listFiles();
		if (files == null)
		{
			System.out.println("No such directory : " + dir);
			return h;
		}
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++)
		{
			String classe = GetClassFromFileName(files[i].getName(), pattern, nbclass);
			if (files[i].isFile() && classe != null)
				h.put(files[i], classe);
		}
		return h;
	}

	/** A setting whose class files are those of trainDir and whose unknowns are those of testDir (may be null). */
	public DataSetting MakeDataSetting(String trainDir, String testDir, String pattern, int nbclass)
	{
		DataSetting DS = new DataSetting();
		DS.ClassesDataBaseFiles = GetClassFiles(trainDir, pattern, nbclass);
		Enumeration en = DS.ClassesDataBaseFiles.elements();
		while (en.hasMoreElements())
		{
			String classe = (String) en.nextElement();
			DS.ClassesDataBasePath.put(classe, classe);
			String nb = (String) DS.NumberOfElementByClass.get(classe);
			DS.NumberOfElementByClass.put(classe, "" + (nb == null ? 1 : Integer.parseInt(nb) + 1));
		}
		DS.NumberOfClasses = DS.ClassesDataBasePath.size();
		if (testDir != null)
		{
			DS.UnknownsDataBaseFiles = GetClassFiles(testDir, pattern, nbclass);
			en = DS.UnknownsDataBaseFiles.keys();
			while (en.hasMoreElements())
			{
				File f = (File) en.nextElement();
				DS.GT.GT.put(f.toString(), DS.UnknownsDataBaseFiles.get(f));
			}
		}
		System.out.println(DS.NumberOfClasses + " classes, " + DS.ClassesDataBaseFiles.size() + " class files, "
				+ DS.UnknownsDataBaseFiles.size() + " unknown files");
		return DS;
	}

	/** Writes the setting of the graphs of dir (all class files, no unknowns) to OutXml. */
	public void MakeSettingFromDirectoryAndClassPattern(String dir, String pattern, int nbclass, String OutXml)
	{
		MakeDataSetting(dir, null, pattern, nbclass).WriteXmlDataSetting(OutXml);
	}

	/**
	 * Writes the setting whose class files are those of trainDir and whose unknowns are those of
	 * testDir; their ground truth (class from the name) goes to OutXml's name ending in GT.xml.
	 */
	public void MakeSettingFrom2DirectoriesAndClassPattern(String trainDir, String testDir, String pattern, int nbclass,
			String OutXml)
	{
		DataSetting DS = MakeDataSetting(trainDir, testDir, pattern, nbclass);
		DS.XmlFileGt = OutXml.substring(0, OutXml.length() - (OutXml.endsWith(".xml") ? 4 : 0)) + "GT.xml";
		DS.GT.WriteXmlGT(DS.XmlFileGt);
		DS.WriteXmlDataSetting(OutXml);
	}

	/** Reads the graphs of dir with their fingerprints: file name -> graph, class from the name. */
	public Hashtable ExtractAllGraphFromADirectory(String dir, String pattern, int nbclass, JProgressBar bar,
			JTextArea area) throws JDOMException, IOException
	{
		Hashtable files = GetClassFiles(dir, pattern, nbclass);
		Vector sorted = new Vector(files.keySet());
		Collections.sort(sorted);
		Hashtable graphs = new Hashtable();
		for (int i = 0; i < sorted.size(); i++)
		{
			File f = (File) sorted.get(i);
			RomGraphNominal g = new RomGraphNominal(i, (String) files.get(f), f.toString());
			g.ExtractFingerPrint();
			graphs.put(g.GetFileName(), g);
			System.out.println(f.getName() + " : " + g.GetGraphClass());
			if (bar != null)
				bar.setValue((int) (100 * ((double) (i + 1) / sorted.size())));
		}
		if (area != null)
			area.append(graphs.size() + " graphs read from " + dir + "\n");
		return graphs;
	}

	/**
	 * Writes the graph-probing vectors of both tables as two ARFF files with the same header: one
	 * numeric attribute per probe of either set (named p0, p1 ..., the probes listed in comments),
	 * then the nominal class of all classes. Verbose prints what was written.
	 */
	public void MakeTwoArffFiles(String TrainArff, String TestArff, Hashtable TrainGraphs, Hashtable TestGraphs,
			boolean Verbose) throws IOException
	{
		WriteProbeArffFiles(new String[] { TrainArff, TestArff }, new Hashtable[] { TrainGraphs, TestGraphs }, new Hashtable[0], Verbose);
	}

	/**
	 * Writes the graphs of Tables[i] to Out[i], all with one header whose probes and classes are
	 * those of every table, Tables and VocabularyOnly (graphs without class add their probes only).
	 */
	public void WriteProbeArffFiles(String[] Out, Hashtable[] Tables, Hashtable[] VocabularyOnly, boolean Verbose)
			throws IOException
	{
		TreeSet probes = new TreeSet();
		TreeSet classes = new TreeSet();
		Vector all = new Vector(Arrays.asList(Tables));
		all.addAll(Arrays.asList(VocabularyOnly));
		for (int t = 0; t < all.size(); t++)
		{
			Enumeration en = ((Hashtable) all.get(t)).elements();
			while (en.hasMoreElements())
			{
				RomGraphNominal g = (RomGraphNominal) en.nextElement();
				if (!g.FingerPrintExtracted)
					g.ExtractFingerPrint();
				probes.addAll(g.Probe0.keySet());
				if (g.GetGraphClass() != null)
					classes.add(g.GetGraphClass());
			}
		}
		Vector vocabulary = new Vector(probes);
		String header = "@relation GraphProbing\n\n";
		for (int i = 0; i < vocabulary.size(); i++)
			header += "% p" + i + " = " + vocabulary.get(i) + "\n";
		for (int i = 0; i < vocabulary.size(); i++)
			header += "@attribute p" + i + " numeric\n";
		Vector cl = new Vector();
		for (Object c : classes)
			cl.add(Quote((String) c));
		header += "@attribute class {" + String.join(",", cl) + "}\n\n@data\n";
		for (int t = 0; t < Out.length; t++)
		{
			new Tools().MakeDirectoryForFile(Out[t]);
			PrintStream ps = new PrintStream(Out[t]);
			ps.print(header);
			Vector keys = new Vector(Tables[t].keySet());
			Collections.sort(keys);
			for (int k = 0; k < keys.size(); k++)
			{
				RomGraphNominal g = (RomGraphNominal) Tables[t].get(keys.get(k));
				String line = "";
				for (int i = 0; i < vocabulary.size(); i++)
				{
					Object n = g.Probe0.get(vocabulary.get(i));
					line += (n == null ? "0" : n.toString()) + ",";
				}
				ps.println(line + Quote(g.GetGraphClass()));
			}
			ps.close();
			if (Verbose)
				System.out.println(Out[t] + " : " + keys.size() + " graphs, " + vocabulary.size() + " probes");
		}
	}

	private String Quote(String s)
	{
		if (s.matches("[A-Za-z0-9_.-]+"))
			return s;
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}
}
