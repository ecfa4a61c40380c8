package rom.GraphGeneticAlgorithmPkg;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

import rom.Tools;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomXmlDocPkg.RomXmlDoc;

/**
 * Setting of the graph genetic algorithms: population, cycles, prototypes per class, crossover
 * rate (the share of the non-surviving half made by crossover, the rest by mutation), the graph
 * distance, the fitness criteria (name -> "true"/"false") and the mutation types (name ->
 * "true"/"false", names of RomGraphNominal.Mutation). Read from and written to XML.
 */
public class GraphGeneticAlgorithmSetting {
	public static String Maximize1NNRecognitionRate = Individu.Maximize1NNRecognitionRate;
	public static String MinimizeErrorRate = Individu.MinimizeErrorRate;
	public static String MinimizeIntraClassDistance = Individu.MinimizeIntraClassDistance;
	public static String[] Mutations = { "AddNode", "AddEdge", "DeleteEdge", "DeleteNode", "SubstituteLabelNode", "SubstituteLabelEdge" };

	public int PopulationSize = 20;
	public int NumberOfCycle = 10;
	public int NumberOfPrototype = 1;
	public double CrossOverRate = 0.7;
	public int NumberOfCriteria = 2;
	public String GraphDistance = RomGraphNominal.GraphProbingMethod;
	public Hashtable TypeOfFitness = new Hashtable();
	public Hashtable TypeOfMutation = new Hashtable();

	/** Defaults: the two criteria of the multi-criteria algorithm, every mutation. */
	public GraphGeneticAlgorithmSetting()
	{
		TypeOfFitness.put(Maximize1NNRecognitionRate, "true");
		TypeOfFitness.put(MinimizeErrorRate, "true");
		for (int i = 0; i < Mutations.length; i++)
			TypeOfMutation.put(Mutations[i], "true");
	}

	/** One criterion; MutationRate is the share of mutations, so CrossOverRate = 1 - MutationRate. */
	public GraphGeneticAlgorithmSetting(int NbPrototype, String Criterion, int PopSize, int NbCycles, double MutationRate)
	{
		this();
		NumberOfPrototype = NbPrototype;
		PopulationSize = PopSize;
		NumberOfCycle = NbCycles;
		CrossOverRate = 1 - MutationRate;
		NumberOfCriteria = 1;
		TypeOfFitness.clear();
		TypeOfFitness.put(Criterion, "true");
	}

	/** Reads the file written by WriteXmlSetting. */
	public GraphGeneticAlgorithmSetting(String XmlFile) throws JDOMException, IOException
	{
		Element root = new RomXmlDoc().ReadXmlDoc(XmlFile).getRootElement();
		PopulationSize = Integer.parseInt(root.getAttributeValue("PopulationSize"));
		NumberOfCycle = Integer.parseInt(root.getAttributeValue("NumberOfCycle"));
		NumberOfPrototype = Integer.parseInt(root.getAttributeValue("NumberOfPrototype"));
		CrossOverRate = Double.parseDouble(root.getAttributeValue("CrossOverRate"));
		NumberOfCriteria = Integer.parseInt(root.getAttributeValue("NumberOfCriteria"));
		GraphDistance = root.getAttributeValue("GraphDistance");
		Read(root, "Fitness", TypeOfFitness);
		Read(root, "Mutation", TypeOfMutation);
	}

	private void Read(Element root, String name, Hashtable h)
	{
		Iterator i = root.getChildren(name).iterator();
		while (i.hasNext())
		{
			Element e = (Element) i.next();
			h.put(e.getAttributeValue("Name"), e.getAttributeValue("Value"));
		}
	}

	private void Write(Element root, String name, Hashtable h)
	{
		Enumeration en = h.keys();
		while (en.hasMoreElements())
		{
			String key = (String) en.nextElement();
			Element e = new Element(name);
			e.setAttribute("Name", key);
			e.setAttribute("Value", "" + h.get(key));
			root.addContent(e);
		}
	}

	/** Writes the setting; the parent folders are made. */
	public void WriteXmlSetting(String XmlFile)
	{
		RomXmlDoc XmlHandler = new RomXmlDoc();
		Document doc = XmlHandler.CreateXmlDoc("GraphGeneticAlgorithmSetting");
		Element root = doc.getRootElement();
		root.setAttribute("PopulationSize", "" + PopulationSize);
		root.setAttribute("NumberOfCycle", "" + NumberOfCycle);
		root.setAttribute("NumberOfPrototype", "" + NumberOfPrototype);
		root.setAttribute("CrossOverRate", "" + CrossOverRate);
		root.setAttribute("NumberOfCriteria", "" + NumberOfCriteria);
		root.setAttribute("GraphDistance", GraphDistance);
		Write(root, "Fitness", TypeOfFitness);
		Write(root, "Mutation", TypeOfMutation);
		new Tools().MakeDirectoryForFile(XmlFile);
		XmlHandler.enregistre(XmlFile, doc);
	}
}
