package MelbeVio;

import java.awt.Rectangle;
import java.util.ArrayList;

import rom.Distance;
import rom.Pair;
import rom.Tools;

/**
 * A blob is one extracted region: its id, bounding box, feature vector and assigned word.
 */
public class Blob {

	public int id;
	public Rectangle BoundingBox;
	public double Feature[];
	public String Word;
	public String imagename;
	public static void main(String[] args) {

	}
	/***
	 * Assigns to this blob the index of the nearest centroid as its word.
	 * @param centroid
	 */
	public void MostSimilarWord(ArrayList<double[]> centroid) {
		ArrayList<Pair> L = new ArrayList<Pair>();
		double v1[] = this.Feature;
		for(int i=0;i<centroid.size();i++) {
			double v2[] = centroid.get(i);
			double dist = new Distance().DistBetweenVect(v1, v2);
			Pair p = new Pair(i,dist);
			L.add(p);
		}
		new Tools().AscendingSortPair(L);
		// Throws when centroid is empty; otherwise the first pair after sorting gives the word.
		Pair p = L.get(0);
		// The word is the centroid's list index as text, e.g. "4".
		this.Word = ""+p.getIndex();
	}

}
