package rom.DataSettingPkg;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

import rom.Tools;
import rom.RomXmlDocPkg.RomXmlDoc;

/**
 * Ground truth of a graph base: graph file name -> class. Kept in its own XML file, which a
 * DataSetting names by its XmlFileGt path.
 */
public class GroundTruth {
	public Hashtable GT = new Hashtable();

	public GroundTruth()
	{
	}

	/** Reads the file written by WriteXmlGT. */
	public GroundTruth(String XmlFile) throws JDOMException, IOException
	{
		Element root = new RomXmlDoc().ReadXmlDoc(XmlFile).getRootElement();
		Iterator i = root.getChildren("Graph").iterator();
		while (i.hasNext())
		{
			Element e = (Element) i.next();
			GT.put(e.getAttributeValue("File"), e.getAttributeValue("Classe"));
		}
	}

	/** Writes one Graph element (File, Classe) per entry; the parent folders are made. */
	public void WriteXmlGT(String XmlFile)
	{
		RomXmlDoc XmlHandler = new RomXmlDoc();
		Document doc = XmlHandler.CreateXmlDoc("GroundTruth");
		Enumeration en = GT.keys();
		while (en.hasMoreElements())
		{
			String f = (String) en.nextElement();
			Element e = new Element("Graph");
			e.setAttribute("File", f);
			e.setAttribute("Classe", (String) GT.get(f));
			doc.getRootElement().addContent(e);
		}
		new Tools().MakeDirectoryForFile(XmlFile);
		XmlHandler.enregistre(XmlFile, doc);
	}
}
