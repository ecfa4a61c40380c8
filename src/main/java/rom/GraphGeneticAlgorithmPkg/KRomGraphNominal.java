package rom.GraphGeneticAlgorithmPkg;

import java.util.Vector;

import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomGraphNominal;

/**
 * The K-graph of a class: the prototype graphs of one class of an individual, in the order they
 * were added. Individu keys prototypes by file name, so a graph whose file name is already held
 * here gets a distinct one (a suffix _n before the extension).
 */
public class KRomGraphNominal {
	public String Classe;
	public Vector KGraphs = new Vector();
	int NbPrototypes;

	public KRomGraphNominal(int NbPrototypes, String Classe)
	{
		this.NbPrototypes = NbPrototypes;
		this.Classe = Classe;
	}

	/** Adds the graph itself (no copy). */
	public void AddRomGraphNominal(RomGraphNominal g) throws RomException
	{
		String name = g.GetFileName();
		int dot = name.lastIndexOf('.') > Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) ? name.lastIndexOf('.') : name.length();
		for (int n = 1; HasFileName(name); n++)
			name = g.GetFileName().substring(0, dot) + "_" + n + g.GetFileName().substring(dot);
		g.SetFileName(name);
		KGraphs.add(g);
	}

	private boolean HasFileName(String name)
	{
		for (int i = 0; i < KGraphs.size(); i++)
			if (((RomGraphNominal) KGraphs.get(i)).GetFileName().equals(name))
				return true;
		return false;
	}

	/** The j-th prototype, 0 <= j < the number added. */
	public RomGraphNominal GetGraphInKGraphFromIndex(int j) throws RomException
	{
		if (j < 0 || j >= KGraphs.size())
			throw new RomException("No prototype " + j + " in the KGraph of the class " + Classe);
		return (RomGraphNominal) KGraphs.get(j);
	}

	/** A deep copy: every prototype through GetACopy, in the same order. */
	public KRomGraphNominal getACopy() throws RomException
	{
		KRomGraphNominal copy = new KRomGraphNominal(NbPrototypes, Classe);
		for (int i = 0; i < KGraphs.size(); i++)
			copy.AddRomGraphNominal(((RomGraphNominal) KGraphs.get(i)).GetACopy());
		return copy;
	}
}
