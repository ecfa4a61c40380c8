/*
 * Holds one node's features for matching: its id, its label V, and the labels of its incoming and
 * outgoing edges with duplicates kept, which Cost compares between two probes.
 */
package ZenvoTix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class Probe {

	public int IdNode;
	public String V;
	public ArrayList<String> Hin, Hout;

	public Probe() {
		Hin = new ArrayList<String>();
		Hout = new ArrayList<String>();
	}

	// Normalised difference of the in/out edge-label histograms, plus 0.5 when the node labels differ
	public double Cost(Probe b) {
		// Example: Hin [a,a] against [a,b] with both Hout empty gives |2-1|+|0-1| = 2, divided by
		// 0+2 and then by 2, so 0.5; differing labels would make it 1.0.
		double sum = 0;

		Hashtable t = new java.util.Hashtable();
		// The labels of both probes are counted, each once.
		ArrayList<String> all = new ArrayList<String>(Hin);
		all.addAll(b.Hin);
		for (int i = 0; i < all.size(); i++) {
			String s1 = all.get(i);
			if (!t.containsKey(s1)) {
				int v1 = Collections.frequency(Hin, s1);
				int v2 = Collections.frequency(b.Hin, s1);
				sum+= Math.abs(v1 - v2);
				t.put(s1, "");
			} 
		}

		t = new java.util.Hashtable();
		all = new ArrayList<String>(Hout);
		all.addAll(b.Hout);
		for (int i = 0; i < all.size(); i++) {
			String s1 = all.get(i);
			if (!t.containsKey(s1)) {
				int v1 = Collections.frequency(Hout, s1);
				int v2 = Collections.frequency(b.Hout, s1);
				sum+= Math.abs(v1 - v2);
				t.put(s1, "");
			} 
		}
		
		int max1=Math.max(Hout.size(), b.Hout.size());
		int max2=Math.max(Hin.size(), b.Hin.size());
		
		// Skipped when both probes have no edges, which avoids a division by zero.
		if (max1 + max2 > 0)
			sum/=(max1+max2);
		sum/=2;
		
		

		// V must be non-null here.
		if (!this.V.equals(b.V))
			sum+=0.5;
		return sum;
	}

	@Override
	public String toString() {
		// Produces e.g. head_[overlap]_[during]; these strings become the table headers.
		String s = new String(V + "_");
		s += Hin.toString() + "_";
		s += Hout.toString();
		return s;
	}

}
