package rom.RomGraphPkg;

import org.jdom.DataConversionException;
import org.jdom.Element;

/** A node with an id and a nominal label. */
public class RomNodeNominal {
	int IdNode;
	String Label;

	public RomNodeNominal(int id, String label) {
		IdNode = id;
		Label = label;
	}

	/** Rebuilds the node from the element written by WriteXmlFormat. */
	public RomNodeNominal(Element e) throws DataConversionException {
		IdNode = e.getAttribute("IdNode").getIntValue();
		Label = e.getAttributeValue("Label");
	}

	public int GetIdNode() {
		return IdNode;
	}

	public void SetIdNode(int id) {
		IdNode = id;
	}

	public String GetLabel() {
		return Label;
	}

	public void SetLabel(String label) {
		Label = label;
	}

	public RomNodeNominal GetACopy() {
		return new RomNodeNominal(IdNode, Label);
	}

	public void WriteXmlFormat(Element parent) {
		Element e = new Element("RomNodeNominal");
		e.setAttribute("IdNode", "" + IdNode);
		e.setAttribute("Label", Label);
		parent.addContent(e);
	}
}
