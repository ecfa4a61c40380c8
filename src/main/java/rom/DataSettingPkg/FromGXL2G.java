/*
 * Converts a directory of GXL graph files into .g graph files, grouped by the noise level tagged
 * in each file name and split per level into training and test sets. main asks for the directory
 * through a dialog and passes it to the constructor. The constructor loops over the files, builds
 * each graph with GXL2G and writes it out. GXL2G turns each node's two coordinates into a nominal
 * label through MakeNodeLabel and MakeLabel.
 */
package rom.DataSettingPkg;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;
import rom.RomXmlDocPkg.RomXmlDoc;

public class FromGXL2G {

	public static void main(String args[]) throws JDOMException, IOException {
		String message = "Choose the GLX Graph Directory ";
		JOptionPane.showMessageDialog(new JFrame(), message);
		String dir = ChooseImageDir() + "/";
		new FromGXL2G(dir);
	}

	public FromGXL2G(String dir) throws JDOMException, IOException {
		String Output5 = "./Output/5/";
		String Output15 = "./Output/15/";
		String Output25 = "./Output/25/";
		String Output35 = "./Output/35/";
		new File(Output5).mkdirs();
		new File(Output15).mkdirs();
		new File(Output25).mkdirs();
		new File(Output35).mkdirs();

		int count5 = 0;
		int count15 = 0;
		int count25 = 0;
		int count35 = 0;
		// Files are visited in the order listFiles returns, which java.io.File does not specify,
		// so which graphs land in test depends on that order.
		File[] files = new File(dir).listFiles();
		for (int i = 0; i < files.length; i++) {
			String str = files[i].toString().toLowerCase();
			if (!str.endsWith(".gxl"))
				continue;
			String fileName = files[i].getName();
			String symbol = fileName.split("_")[0];
			// The class number is the text from the first '0' of the part before the first
			// underscore: for 'sym007', classe is '007' and idclass is 7. A part with no '0' makes
			// substring throw.
			String classe = symbol.substring(symbol.indexOf("0"));
			int idclass = Integer.parseInt(classe);

			System.out.println(files[i]);
			RomGraphNominal g = GXL2G(files[i].toString());
			// every fourth graph of each noise level goes to the test set
			if (fileName.indexOf("_5.vec") != -1) {
				// Each level has its own counter, bumped only by files of that level, so counts 0,
				// 4, 8 go to test and the rest to training. A name matching no level is parsed but
				// not written.
				if (count5 % 4 != 0) {
					g.WriteGFormat(Output5 + "training/" + "symbol" + idclass + fileName + ".g");
				} else
					g.WriteGFormat(Output5 + "test/" + "symbol" + idclass + fileName + ".g");
				count5++;
			}
			if (fileName.indexOf("_15.vec") != -1) {
				if (count15 % 4 != 0) {
					g.WriteGFormat(Output15 + "training/" + "symbol" + idclass + fileName + ".g");
				} else
					g.WriteGFormat(Output15 + "test/" + "symbol" + idclass + fileName + ".g");
				count15++;
			}
			if (fileName.indexOf("_25.vec") != -1) {
				if (count25 % 4 != 0) {
					g.WriteGFormat(Output25 + "training/" + "symbol" + idclass + fileName + ".g");
				} else
					g.WriteGFormat(Output25 + "test/" + "symbol" + idclass + fileName + ".g");
				count25++;
			}
			if (fileName.indexOf("_35.vec") != -1) {
				if (count35 % 4 != 0) {
					g.WriteGFormat(Output35 + "training/" + "symbol" + idclass + fileName + ".g");
				} else
					g.WriteGFormat(Output35 + "test/" + "symbol" + idclass + fileName + ".g");
				count35++;
			}
		}
	}

	public RomGraphNominal GXL2G(String GXLfile) throws JDOMException, IOException {
		RomGraphNominal g = new RomGraphNominal(false, 1, "0");

		RomXmlDoc GXLDoc = new RomXmlDoc();
		GXLDoc.ReadXmlDoc(GXLfile);

		Document doc = GXLDoc.GetXmlDoc(GXLfile);
		Element Root = doc.getRootElement();
		Element graphdoc = Root.getChild("graph");
		// Nodes are read before edges, from the graph child of the root. Each node's first two
		// child elements must each hold a float child, taken as x and y.
		List nodes = graphdoc.getChildren("node");
		for (int i = 0; i < nodes.size(); i++) {

			Element node = (Element) nodes.get(i);
			int idnode = node.getAttribute("id").getIntValue();
			List en = node.getChildren();
			Element e1 = (Element) en.get(0);
			Element val = e1.getChild("float");
			double x = Double.parseDouble(val.getValue());
			Element e2 = (Element) en.get(1);
			val = e2.getChild("float");
			double y = Double.parseDouble(val.getValue());
			String lab = MakeNodeLabel(x, y);
			RomNodeNominal N = new RomNodeNominal(idnode, lab);
			g.AddNode(N);
		}
		List edges = graphdoc.getChildren("edge");
		for (int i = 0; i < edges.size(); i++) {
			Element edge = (Element) edges.get(i);
			int idsource = edge.getAttribute("from").getIntValue();
			int idtarget = edge.getAttribute("to").getIntValue();
			List en = edge.getChildren();
			Element e1 = (Element) en.get(0);
			Element val = e1.getChild("float");
			double t = Double.parseDouble(val.getValue());
			// Every edge gets the fixed label "1"; only its from and to node ids are kept.
			RomEdgeNominal E = new RomEdgeNominal(idsource, idtarget, "1");
			g.AddEdge(E);
		}

		return g;
	}

	public String MakeNodeLabel(double x, double y) {
		String labx = MakeLabel(x);
		String laby = MakeLabel(y);

		return labx + "_" + laby;
	}

	/**
	 * Maps a coordinate to one of four 128-wide bands: below 128 (negatives included) is A, then
	 * B, then C, and 384 through 512 is D. Values above 512 give an empty label. For x=300, y=50,
	 * MakeNodeLabel returns "C_A".
	 */
	private String MakeLabel(double x) {
		String labx = "";
		if (x < 128)
			labx = "A";
		if (x >= 128 && x < 256)
			labx = "B";
		if (x >= 256 && x < 384)
			labx = "C";
		if (x >= 384 && x <= 512)
			labx = "D";

		return labx;
	}

	public static String ChooseImageDir() {
		JFileChooser FC = new JFileChooser();
		FC.setCurrentDirectory(new File("."));
		FC.setDialogTitle("FileDirectory");
		FC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		if (FC.showOpenDialog(new JFrame()) == JFileChooser.APPROVE_OPTION) {
			return FC.getSelectedFile().getAbsolutePath();

		} else {
			System.out.println("No Selection ");
			// Returns null when the dialog is cancelled. Otherwise it returns the absolute path.
			return null;
		}
	}
}
