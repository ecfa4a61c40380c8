/*
 * Holds an edge's id, source and target node ids, and nominal label. An edge is built either
 * directly, with EdgeId left at 0, or from the element that WriteXmlFormat writes, matching each
 * field to the attribute of the same name. GetACopy duplicates all four fields.
 */
package rom.RomGraphPkg;

import org.jdom.DataConversionException;
import org.jdom.Element;

/** An edge between two node ids, with a nominal label. */
public class RomEdgeNominal {
	/**
	 * The three-argument constructor does not set this, so it stays 0 until SetEdgeId or the XML
	 * constructor sets it.
	 */
	int EdgeId;
	int IdSource;
	int IdTarget;
	String Label;

	public RomEdgeNominal(int idSource, int idTarget, String label) {
		IdSource = idSource;
		IdTarget = idTarget;
		Label = label;
	}

	/** Rebuilds the edge from the element written by WriteXmlFormat. */
	public RomEdgeNominal(Element e) throws DataConversionException {
		// getIntValue throws DataConversionException when an attribute is not an integer, so a bad
		// element stops the rebuild here.
		EdgeId = e.getAttribute("EdgeId").getIntValue();
		IdSource = e.getAttribute("IdSource").getIntValue();
		IdTarget = e.getAttribute("IdTarget").getIntValue();
		Label = e.getAttributeValue("Label");
	}

	public int GetEdgeId() {
		return EdgeId;
	}

	public void SetEdgeId(int id) {
		EdgeId = id;
	}

	public int GetIdSource() {
		return IdSource;
	}

	public void SetIdSource(int id) {
		IdSource = id;
	}

	public int GetIdTarget() {
		return IdTarget;
	}

	public void SetIdTarget(int id) {
		IdTarget = id;
	}

	public String GetLabel() {
		return Label;
	}

	public void SetLabel(String label) {
		Label = label;
	}

	public RomEdgeNominal GetACopy() {
		RomEdgeNominal e = new RomEdgeNominal(IdSource, IdTarget, Label);
		// EdgeId is copied on its own because the constructor does not take it.
		e.EdgeId = EdgeId;
		return e;
	}

	public void WriteXmlFormat(Element parent) {
		Element e = new Element("RomEdgeNominal");
		// The ids are written as decimal text, which getIntValue parses back in the XML
		// constructor.
		e.setAttribute("EdgeId", "" + EdgeId);
		e.setAttribute("IdSource", "" + IdSource);
		e.setAttribute("IdTarget", "" + IdTarget);
		e.setAttribute("Label", Label);
		parent.addContent(e);
	}
}
