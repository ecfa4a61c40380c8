package rom.DataSettingPkg;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

import rom.Tools;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomXmlDocPkg.RomXmlDoc;

/**
 * Data setting of a graph base: the classes, the class (training) files with their class, the
 * number of files per class (as strings), the unknown (test) files with their class, and the path
 * of the ground-truth XML, loaded into GT.
 */
public class DataSetting {
	public int NumberOfClasses = 0;
	public Hashtable ClassesDataBasePath = new Hashtable();		// class -> class label
	public Hashtable ClassesDataBaseFiles = new Hashtable();	// File -> class
	public Hashtable NumberOfElementByClass = new Hashtable();	// class -> "count"
	public Hashtable UnknownsDataBaseFiles = new Hashtable();	// File -> class
	public String XmlFileGt = "";
	public GroundTruth GT = new GroundTruth();

	public DataSetting()
	{
	}

	/** Reads the file written by WriteXmlDataSetting, then the ground truth XmlFileGt names. */
	public DataSetting(String XmlFile) throws JDOMException, IOException
	{
		Element root = new RomXmlDoc().ReadXmlDoc(XmlFile).getRootElement();
		NumberOfClasses = Integer.parseInt(root.getAttributeValue("NumberOfClasses"));
		XmlFileGt = root.getAttributeValue("XmlFileGt");
		Iterator i = root.getChildren("Classe").iterator();
		while (i.hasNext())
		{
			Element e = (Element) i.next();
			ClassesDataBasePath.put(e.getAttributeValue("Key"), e.getAttributeValue("Path"));
		}
		i = root.getChildren("NumberOfElement").iterator();
		while (i.hasNext())
		{
			Element e = (Element) i.next();
			NumberOfElementByClass.put(e.getAttributeValue("Classe"), e.getAttributeValue("Count"));
		}
		ReadFiles(root, "ClassFile", ClassesDataBaseFiles);
		ReadFiles(root, "UnknownFile", UnknownsDataBaseFiles);
		if (XmlFileGt.length() > 0 && new File(XmlFileGt).exists())
			GT = new GroundTruth(XmlFileGt);
	}

	private void ReadFiles(Element root, String name, Hashtable files)
	{
		Iterator i = root.getChildren(name).iterator();
		while (i.hasNext())
		{
			Element e = (Element) i.next();
			files.put(new File(e.getAttributeValue("File")), e.getAttributeValue("Classe"));
		}
	}

	private void WriteFiles(Element root, String name, Hashtable files)
	{
		Enumeration en = files.keys();
		while (en.hasMoreElements())
		{
			File f = (File) en.nextElement();
			Element e = new Element(name);
			e.setAttribute("File", f.toString());
			e.setAttribute("Classe", (String) files.get(f));
			root.addContent(e);
		}
	}

	/** Writes the setting; the parent folders are made. */
	public void WriteXmlDataSetting(String XmlFile)
	{
		RomXmlDoc XmlHandler = new RomXmlDoc();
		Document doc = XmlHandler.CreateXmlDoc("DataSetting");
		Element root = doc.getRootElement();
		root.setAttribute("NumberOfClasses", "" + NumberOfClasses);
		root.setAttribute("XmlFileGt", XmlFileGt == null ? "" : XmlFileGt);
		Enumeration en = ClassesDataBasePath.keys();
		while (en.hasMoreElements())
		{
			Object key = en.nextElement();
			Element e = new Element("Classe");
			e.setAttribute("Key", key.toString());
			e.setAttribute("Path", (String) ClassesDataBasePath.get(key));
			root.addContent(e);
		}
		en = NumberOfElementByClass.keys();
		while (en.hasMoreElements())
		{
			String classe = (String) en.nextElement();
			Element e = new Element("NumberOfElement");
			e.setAttribute("Classe", classe);
			e.setAttribute("Count", "" + NumberOfElementByClass.get(classe));
			root.addContent(e);
		}
		WriteFiles(root, "ClassFile", ClassesDataBaseFiles);
		WriteFiles(root, "UnknownFile", UnknownsDataBaseFiles);
		new Tools().MakeDirectoryForFile(XmlFile);
		XmlHandler.enregistre(XmlFile, doc);
	}

	/** The class files of classe: File -> class. */
	public Hashtable GetAllFilesFromASpecificClass(String classe)
	{
		Hashtable h = new Hashtable();
		Enumeration en = ClassesDataBaseFiles.keys();
		while (en.hasMoreElements())
		{
			File f = (File) en.nextElement();
			if (classe.equals(ClassesDataBaseFiles.get(f)))
				h.put(f, classe);
		}
		return h;
	}

	/** A class file of classe chosen at random among those whose path is not a key of notwice. */
	public String GetAClassFileAtRandomFromASpecificClass(String classe, Hashtable notwice) throws RomException
	{
		Vector free = new Vector();
		Enumeration en = GetAllFilesFromASpecificClass(classe).keys();
		while (en.hasMoreElements())
		{
			String f = en.nextElement().toString();
			if (!notwice.containsKey(f))
				free.add(f);
		}
		if (free.size() == 0)
			throw new RomException("No more file of the class " + classe + " to choose from");
		return (String) free.get(new Random().nextInt(free.size()));
	}

	/** The unknown graphs, read with their fingerprints: file name -> graph of the class GT gives. */
	public Hashtable getUnknown() throws RomException
	{
		Hashtable h = new Hashtable();
		Enumeration en = UnknownsDataBaseFiles.keys();
		int id = 0;
		while (en.hasMoreElements())
		{
			File f = (File) en.nextElement();
			String classe = (String) GT.GT.get(f.toString());
			if (classe == null)
				classe = (String) UnknownsDataBaseFiles.get(f);
			if (!f.exists())
				throw new RomException("Unknown graph file not found : " + f);
			RomGraphNominal g = new RomGraphNominal(id++, classe, f.toString());
			g.ExtractFingerPrint();
			h.put(g.GetFileName(), g);
		}
		return h;
	}
}
