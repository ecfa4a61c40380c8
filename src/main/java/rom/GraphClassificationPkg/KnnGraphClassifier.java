package rom.GraphClassificationPkg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import org.jdom.JDOMException;

import rom.Pair;
import rom.Tools;
import rom.DataSettingPkg.DataSetting;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomGraphNominal;

/**
 * k-NN classification of graphs against prototype graphs with a graph distance. A decision is
 * rejected as ambiguous when (d2 - d1) / d2 < threshold, d1 being the distance to the nearest
 * prototype of the decided class and d2 to the nearest of any other class: 0 rejects nothing.
 */
public class KnnGraphClassifier {
	public static String Reject = "Reject";

	public KnnGraphClassifier()
	{
	}

	/**
	 * Classifies every unknown graph of the setting against its class graphs (1-NN), compares
	 * with the ground truth and writes an HTML report with the confusion matrix and the rates.
	 */
	public KnnGraphClassifier(String XmlDataSetting, String HtmlOut, String Distance, double RejectThreshold)
			throws JDOMException, IOException
	{
		DataSetting DS = new DataSetting(XmlDataSetting);
		try
		{
			Hashtable protos = new Hashtable();
			Enumeration en = DS.ClassesDataBaseFiles.keys();
			while (en.hasMoreElements())
			{
				File f = (File) en.nextElement();
				RomGraphNominal g = new RomGraphNominal(protos.size(), (String) DS.ClassesDataBaseFiles.get(f), f.toString());
				g.ExtractFingerPrint();
				protos.put(g.GetFileName(), g);
			}
			Hashtable unknowns = DS.getUnknown();
			Hashtable mat = MakeClassification(protos, unknowns, Distance);
			Hashtable res = MakeRecognitionNumberAndRejet(mat, 1, protos, unknowns, RejectThreshold);
			WriteHtml(HtmlOut, XmlDataSetting, Distance, RejectThreshold, protos, unknowns, mat, res);
		}
		catch (RomException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * The distances from each learning graph to every prototype: learning key -> Vector of
	 * {prototype key, Double distance}, nearest first.
	 */
	public Hashtable MakeClassification(Hashtable Protos, Hashtable Learning, String Distance) throws RomException
	{
		if (Protos.size() == 0)
			throw new RomException("No prototype to classify with");
		Vector keys = new Vector(Protos.keySet());
		Collections.sort(keys);
		Hashtable mat = new Hashtable();
		Enumeration en = Learning.keys();
		while (en.hasMoreElements())
		{
			Object lk = en.nextElement();
			RomGraphNominal g = (RomGraphNominal) Learning.get(lk);
			ArrayList L = new ArrayList();
			for (int i = 0; i < keys.size(); i++)
				L.add(new Pair(i, g.Distance((RomGraphNominal) Protos.get(keys.get(i)), Distance)));
			new Tools().AscendingSortPair(L);
			Vector near = new Vector();
			for (int i = 0; i < L.size(); i++)
			{
				Pair p = (Pair) L.get(i);
				near.add(new Object[] { keys.get((int) p.getIndex()), Double.valueOf(p.getdist()) });
			}
			mat.put(lk, near);
		}
		return mat;
	}

	/**
	 * Decides each learning graph by a vote of its K nearest prototypes (ties go to the nearer
	 * class). Returns "toprate" (Double count of right decisions), "reject" (Double count),
	 * "goodproto" (prototype graph -> Integer count of right decisions it gave), "allproto"
	 * (prototype graph -> class) and "decision" (learning key -> class or Reject).
	 */
	public Hashtable MakeRecognitionNumberAndRejet(Hashtable Mat, int K, Hashtable Protos, Hashtable Learning,
			double RejectThreshold) throws RomException
	{
		double top = 0, reject = 0;
		Hashtable good = new Hashtable(), all = new Hashtable(), decision = new Hashtable();
		Enumeration en = Protos.elements();
		while (en.hasMoreElements())
		{
			RomGraphNominal p = (RomGraphNominal) en.nextElement();
			all.put(p, p.GetGraphClass());
		}
		en = Learning.keys();
		while (en.hasMoreElements())
		{
			Object lk = en.nextElement();
			Vector near = (Vector) Mat.get(lk);
			if (near == null)
				throw new RomException("No distance for the graph " + lk);
			Hashtable votes = new Hashtable();
			String classe = null;
			int best = 0;
			for (int i = 0; i < Math.min(K, near.size()); i++)
			{
				String c = ((RomGraphNominal) Protos.get(((Object[]) near.get(i))[0])).GetGraphClass();
				int v = votes.containsKey(c) ? (Integer) votes.get(c) + 1 : 1;
				votes.put(c, v);
				if (v > best)
				{
					best = v;
					classe = c;
				}
			}
			RomGraphNominal proto = null;
			double d1 = -1, d2 = -1;
			for (int i = 0; i < near.size(); i++)
			{
				Object[] pd = (Object[]) near.get(i);
				RomGraphNominal p = (RomGraphNominal) Protos.get(pd[0]);
				if (proto == null && p.GetGraphClass().equals(classe))
				{
					proto = p;
					d1 = (Double) pd[1];
				}
				if (d2 < 0 && !p.GetGraphClass().equals(classe))
					d2 = (Double) pd[1];
			}
			double margin = d2 > 0 ? (d2 - d1) / d2 : (d2 < 0 ? 1 : 0);
			if (margin < RejectThreshold)
			{
				reject++;
				decision.put(lk, Reject);
				continue;
			}
			decision.put(lk, classe);
			if (classe.equals(((RomGraphNominal) Learning.get(lk)).GetGraphClass()))
			{
				top++;
				good.put(proto, good.containsKey(proto) ? (Integer) good.get(proto) + 1 : 1);
			}
		}
		Hashtable res = new Hashtable();
		res.put("toprate", Double.valueOf(top));
		res.put("reject", Double.valueOf(reject));
		res.put("goodproto", good);
		res.put("allproto", all);
		res.put("decision", decision);
		return res;
	}

	/**
	 * Minus the mean, over the classes, of the mean graph-probing distance from the learning
	 * graphs of a class to their nearest prototype of that class: larger is better, 0 when every
	 * learning graph has an identical prototype of its class.
	 */
	public double MakeDistanceIntraClass(int NbClasses, Hashtable NbElementByClass, Hashtable Learning, Hashtable Protos)
			throws RomException
	{
		Hashtable sums = new Hashtable(), counts = new Hashtable();
		Enumeration en = Learning.elements();
		while (en.hasMoreElements())
		{
			RomGraphNominal g = (RomGraphNominal) en.nextElement();
			double min = -1;
			Enumeration ep = Protos.elements();
			while (ep.hasMoreElements())
			{
				RomGraphNominal p = (RomGraphNominal) ep.nextElement();
				if (p.GetGraphClass().equals(g.GetGraphClass()))
				{
					double d = g.Distance(p, RomGraphNominal.GraphProbingMethod);
					if (min < 0 || d < min)
						min = d;
				}
			}
			if (min < 0)
				throw new RomException("No prototype of the class " + g.GetGraphClass());
			String c = g.GetGraphClass();
			sums.put(c, (sums.containsKey(c) ? (Double) sums.get(c) : 0.0) + min);
			counts.put(c, (counts.containsKey(c) ? (Integer) counts.get(c) : 0) + 1);
		}
		double total = 0;
		en = sums.keys();
		while (en.hasMoreElements())
		{
			String c = (String) en.nextElement();
			Object nb = NbElementByClass.get(c);
			int n = nb == null ? (Integer) counts.get(c) : Integer.parseInt(nb + "");
			total += (Double) sums.get(c) / n;
		}
		return -total / NbClasses;
	}

	private void WriteHtml(String HtmlOut, String Setting, String Distance, double RejectThreshold, Hashtable Protos,
			Hashtable Unknowns, Hashtable Mat, Hashtable Res)
	{
		Hashtable decision = (Hashtable) Res.get("decision");
		TreeSet classes = new TreeSet();
		Enumeration en = Protos.elements();
		while (en.hasMoreElements())
			classes.add(((RomGraphNominal) en.nextElement()).GetGraphClass());
		en = Unknowns.elements();
		while (en.hasMoreElements())
			classes.add(((RomGraphNominal) en.nextElement()).GetGraphClass());
		Vector cl = new Vector(classes);
		int n = Unknowns.size();
		double top = (Double) Res.get("toprate"), rej = (Double) Res.get("reject");
		String s = "<html><head><title>Graph classification</title></head><body>\n";
		s += "<h2>k-NN graph classification (k=1)</h2>\n<p>Setting : " + Setting + "<br>Distance : " + Distance
				+ "<br>Reject threshold : " + RejectThreshold + "<br>Prototypes : " + Protos.size() + "<br>Graphs classified : " + n + "</p>\n";
		s += "<p><b>Recognition rate : " + new Tools().FormatDoubleValue4Decimal(n == 0 ? 0 : top / n) + "</b> (" + (int) top + "/" + n
				+ ")<br>Reject rate : " + new Tools().FormatDoubleValue4Decimal(n == 0 ? 0 : rej / n) + "<br>Error rate : "
				+ new Tools().FormatDoubleValue4Decimal(n == 0 ? 0 : (n - top - rej) / n) + "</p>\n";
		s += "<h3>Confusion matrix (rows : ground truth, columns : decision)</h3>\n<table border=\"1\"><tr><td></td>";
		for (int j = 0; j < cl.size(); j++)
			s += "<th>" + cl.get(j) + "</th>";
		s += "<th>" + Reject + "</th></tr>\n";
		cl.add(Reject);
		for (int i = 0; i < cl.size() - 1; i++)
		{
			s += "<tr><th>" + cl.get(i) + "</th>";
			for (int j = 0; j < cl.size(); j++)
			{
				int count = 0;
				en = Unknowns.keys();
				while (en.hasMoreElements())
				{
					Object k = en.nextElement();
					if (((RomGraphNominal) Unknowns.get(k)).GetGraphClass().equals(cl.get(i)) && decision.get(k).equals(cl.get(j)))
						count++;
				}
				s += "<td>" + count + "</td>";
			}
			s += "</tr>\n";
		}
		s += "</table>\n<h3>Decisions</h3>\n<table border=\"1\"><tr><th>Graph</th><th>Class</th><th>Decision</th><th>Nearest prototype</th><th>Distance</th></tr>\n";
		Vector keys = new Vector(Unknowns.keySet());
		Collections.sort(keys);
		for (int i = 0; i < keys.size(); i++)
		{
			Object k = keys.get(i);
			Object[] first = (Object[]) ((Vector) Mat.get(k)).get(0);
			s += "<tr><td>" + new File(k.toString()).getName() + "</td><td>" + ((RomGraphNominal) Unknowns.get(k)).GetGraphClass()
					+ "</td><td>" + decision.get(k) + "</td><td>" + new File(first[0].toString()).getName() + "</td><td>" + first[1]
					+ "</td></tr>\n";
		}
		s += "</table></body></html>";
		new Tools().WriteStringInTextFile(HtmlOut, s);
		System.out.println("Recognition rate : " + (n == 0 ? 0 : top / n) + "  report : " + HtmlOut);
	}
}
