package rom.RomGraphPkg;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/** Distances between graphs with nominal labels. */
public class GraphDistance {
	public GraphDistance() {
	}

	/**
	 * Graph probing: the sum, over the probe keys of both graphs, of the absolute difference of
	 * their counts (Probe0, Probe1In and Probe1Out). The mode "FingerPrinExtracted" means the probe
	 * tables are already filled.
	 */
	public double GraphProbing(RomGraphNominal g1, RomGraphNominal g2, String mode) {
		return ProbeDistance(g1.Probe0, g2.Probe0) + ProbeDistance(g1.Probe1In, g2.Probe1In)
				+ ProbeDistance(g1.Probe1Out, g2.Probe1Out);
	}

	/** Graph probing; the fingerprints that are missing are extracted first. */
	public double GraphProbing(RomGraphNominal g1, RomGraphNominal g2) {
		if (!g1.FingerPrintExtracted)
			g1.ExtractFingerPrint();
		if (!g2.FingerPrintExtracted)
			g2.ExtractFingerPrint();
		return GraphProbing(g1, g2, "FingerPrinExtracted");
	}

	private double ProbeDistance(Hashtable p1, Hashtable p2) {
		HashSet keys = new HashSet(p1.keySet());
		keys.addAll(p2.keySet());
		double d = 0;
		for (Object k : keys)
			d += Math.abs(Count(p1, k) - Count(p2, k));
		return d;
	}

	private int Count(Hashtable p, Object key) {
		Object v = p.get(key);
		return v == null ? 0 : ((Integer) v).intValue();
	}

	/** The list stored in table that is equal to list, or null when there is none. */
	public Vector CheckIfAlreadyExist(Hashtable table, Vector list) {
		Enumeration en = table.elements();
		while (en.hasMoreElements()) {
			Vector v = (Vector) en.nextElement();
			if (v.equals(list))
				return v;
		}
		return null;
	}
}
