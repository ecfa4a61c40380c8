/*
 * Holds the blobs of one image and turns them into an undirected RomGraphNominal whose nodes are
 * labelled with each blob's Word. Each builder takes a table from string keys to rectangles; a key
 * is parsed as an int and used both as the node id and as an index into blobs, so keys must be
 * positions in blobs. Words must be set before a graph is built, which BlobToWord does by giving
 * each blob its nearest centroid and then calling BuildNeighbourhoodGraph, which stores the
 * overlap graph of BuildGraph in g. BuildGraph1, BuildGraph2 and BuildWords return their graphs
 * without storing them.
 */
package MelbeVio;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;

import rom.Pair;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;
import rom.Tools;

public class BlobGraph {

	/**
	 * Last graph built by BuildGraph, directly or through BuildNeighbourhoodGraph; null until
	 * then.
	 */
	public RomGraphNominal g;
	/**
	 * Filled by BlobExtraction.ExtractFeatures; positions in this list are the node ids.
	 */
	public ArrayList<Blob> blobs = new ArrayList<Blob>();
	public String imname;
	public int id;
	public static void main(String[] args) {

	}
	/***
	 * Les noeuds voisins pour recuperer les K voisins
	 * @param IdReg_Rec
	 * @param k
	 * @return
	 */
	public RomGraphNominal BuildGraph1(Hashtable<String,Rectangle> IdReg_Rec,int k) {
		// The local g hides the field, so this graph is only returned, not kept.
		RomGraphNominal g = new RomGraphNominal(false,this.id);
		g.Directed = false;
		
		// Position i of IdReg and of Recs is taken as the same table entry; both lists are read
		// from the one table with no change between the two calls.
		ArrayList<String> IdReg = new ArrayList<String>(IdReg_Rec.keySet());
		ArrayList<Rectangle> Recs = new ArrayList<Rectangle>(IdReg_Rec.values());
		
		for(int i=0;i<IdReg.size();i++) {
			String key = IdReg.get(i);
			Blob b = this.blobs.get(Integer.parseInt(key));
			RomNodeNominal N = new RomNodeNominal(Integer.parseInt(key), b.Word);
			g.AddNode(N);
		}
		
		ArrayList<Pair> L = new ArrayList<Pair>();
		// For each rectangle, every rectangle including itself is ranked by the Manhattan distance
		// between centres, e.g. centres (10,10) and (13,6) give 3 + 4 = 7.
		for(int i=0;i<Recs.size();i++) {
			Rectangle rec1 = Recs.get(i);
			L.clear();
			for(int j=0;j<Recs.size();j++) {
				Rectangle rec2 = Recs.get(j);
				
				double x1 = rec1.getCenterX();
				double y1 = rec1.getCenterY();
				
				double x2 = rec2.getCenterX();
				double y2 = rec2.getCenterY();
				
				double d1 = Math.abs(x1-x2);
				double d2 = Math.abs(y1-y2);
				
				double d = d1 + d2;
				Pair p = new Pair(j,d);
				
				L.add(p);
			}
			
			new Tools().AscendingSortPair(L);
			
			// Up to k nearest entries are linked; rectangle i ranks among them at distance 0 and
			// is skipped by the index test, and a k of zero or less adds no edges.
			for(int j=0;j<L.size() && j<k;j++) {
				Pair p = L.get(j);
				int index = (int) p.getIndex();		
				Rectangle rec2 = Recs.get(index);
				
				if(i != index) {
					// The equal, during and overlap tests are independent, so one neighbour pair
					// can get several edges; only the overlap test has an else, which gives
					// disjoint to a non-intersecting pair.
					if(rec1.equals(rec2)) {
						String key  = IdReg.get(i);
						String key2 = IdReg.get(index);
						
						int index1 = Integer.parseInt(key);
						int index2 = Integer.parseInt(key2);
						
						RomEdgeNominal E = new RomEdgeNominal(index1, index2,"equal");
						g.AddEdge(E, true);
					}
					if(rec1.contains(rec2)) {
						String key  = IdReg.get(i);
						String key2 = IdReg.get(index);
						
						int index1 = Integer.parseInt(key);
						int index2 = Integer.parseInt(key2);
						
						RomEdgeNominal E = new RomEdgeNominal(index1, index2,"during");
						g.AddEdge(E, true);
					}
					if(rec1.intersects(rec2)) {
						String key  = IdReg.get(i);
						String key2 = IdReg.get(index);
						
						int index1 = Integer.parseInt(key);
						int index2 = Integer.parseInt(key2);
						
						RomEdgeNominal E = new RomEdgeNominal(index1, index2,"overlap");
						g.AddEdge(E, true);
					}
					else {
						String key  = IdReg.get(i);
						String key2 = IdReg.get(index);
						
						int index1 = Integer.parseInt(key);
						int index2 = Integer.parseInt(key2);
						
						RomEdgeNominal E = new RomEdgeNominal(index1, index2,"disjoint");
						g.AddEdge(E, true);
					}
				}
			}
		}
		
		return g;
		
	}
	/**
	 * Adds only the word-labelled nodes, with no edges.
	 */
	public RomGraphNominal BuildWords(Hashtable<String,Rectangle> IdReg_Rec) {
		RomGraphNominal g = new RomGraphNominal(false,this.id);
		g.Directed = false;
		
		ArrayList<String> IdReg = new ArrayList<String>(IdReg_Rec.keySet());
		
		for(int i=0;i<IdReg.size();i++) {
			String key = IdReg.get(i);
			Blob b = this.blobs.get(Integer.parseInt(key));
			RomNodeNominal N = new RomNodeNominal(Integer.parseInt(key), b.Word);
			g.AddNode(N);
		}		
		return g;
	}
	/***
	 * Les noeuds voisins pour recuperer les K voisins
	 * @param IdReg_Rec
	 * @param k
	 * @return
	 */
	public RomGraphNominal BuildGraph2(Hashtable<String,Rectangle> IdReg_Rec,int k) {
		RomGraphNominal g = new RomGraphNominal(false,this.id);
		g.Directed = false;
		
		ArrayList<String> IdReg = new ArrayList<String>(IdReg_Rec.keySet());
		ArrayList<Rectangle> Recs = new ArrayList<Rectangle>(IdReg_Rec.values());
		
		for(int i=0;i<IdReg.size();i++) {
			String key = IdReg.get(i);
			Blob b = this.blobs.get(Integer.parseInt(key));
			RomNodeNominal N = new RomNodeNominal(Integer.parseInt(key), b.Word);
			g.AddNode(N);
		}
		
		ArrayList<Pair> L = new ArrayList<Pair>();
		for(int i=0;i<Recs.size();i++) {
			Rectangle rec1 = Recs.get(i);
			L.clear();
			for(int j=0;j<Recs.size();j++) {
				Rectangle rec2 = Recs.get(j);
				
				double x1 = rec1.getCenterX();
				double y1 = rec1.getCenterY();
				
				double x2 = rec2.getCenterX();
				double y2 = rec2.getCenterY();
				
				double d1 = Math.abs(x1-x2);
				double d2 = Math.abs(y1-y2);
				
				double d = d1 + d2;
				Pair p = new Pair(j,d);
				
				L.add(p);
			}
			
			new Tools().AscendingSortPair(L);
			
			// Same k-nearest ranking as BuildGraph1, but every kept neighbour gets one edge
			// labelled link, whatever the rectangles' positions.
			for(int j=0;j<L.size() && j<k;j++) {
				Pair p = L.get(j);
				int index = (int) p.getIndex();		
				
				if(i != index) {
					String key  = IdReg.get(i);
					String key2 = IdReg.get(index);
					
					int index1 = Integer.parseInt(key);
					int index2 = Integer.parseInt(key2);
					
					RomEdgeNominal E = new RomEdgeNominal(index1, index2,"link");
					g.AddEdge(E, true);
				}
			}
		}
		
		return g;
		
	}
	/***
	 * Builds the graph linking every pair of overlapping blobs.
	 * @param IdReg_Rec
	 * @return
	 */
	public RomGraphNominal BuildGraph(Hashtable<String,Rectangle> IdReg_Rec) {
		// Unlike the other builders this writes the field g, which the following lines then fill.
		this.g = new RomGraphNominal(false,this.id);
		g.Directed = false;
		
		ArrayList<String> IdReg = new ArrayList<String>(IdReg_Rec.keySet());
		ArrayList<Rectangle> Recs = new ArrayList<Rectangle>(IdReg_Rec.values());
		
		for(int i=0;i<IdReg.size();i++) {
			String key = IdReg.get(i);
			Blob b = this.blobs.get(Integer.parseInt(key));
			RomNodeNominal N = new RomNodeNominal(Integer.parseInt(key), b.Word);
			g.AddNode(N);
		}
		
		for(int i=0;i<Recs.size();i++) {
			Rectangle rec1 = Recs.get(i);
			// All ordered pairs are tested, so each intersecting pair is passed to AddEdge twice,
			// once per direction, and the number of tests grows with the square of the blob count.
			for(int j=0;j<Recs.size();j++) {
				Rectangle rec2 = Recs.get(j);
				int index = j;
				if(i != index) {
					if(rec1.intersects(rec2)) {
						String key  = IdReg.get(i);
						String key2 = IdReg.get(index);
						
						int index1 = Integer.parseInt(key);
						int index2 = Integer.parseInt(key2);
						
						RomEdgeNominal E = new RomEdgeNominal(index1, index2,"overlap");
						g.AddEdge(E, true);
					}
				}
			}
		}
		return g;	
	}
	/**
	 * All three method names lead to BuildGraph; any other name leaves g as it was.
	 */
	public void BuildNeighbourhoodGraph(String method) {
		
		Hashtable<String,Rectangle> IdReg_Rec = new Hashtable<String,Rectangle>();
		for(int i=0;i<this.blobs.size();i++) {
			Blob b = this.blobs.get(i);
			// The builders look blobs up by key as a list position, so the key is the position,
			// not the region id. A null BoundingBox makes Hashtable.put throw.
			IdReg_Rec.put(""+i, b.BoundingBox);
		}
		
		if(method.equals(BlobExtraction.cadastralmap)) {
			this.g = this.BuildGraph(IdReg_Rec);
		}
		if(method.equals(BlobExtraction.segmentation)) {
			this.g = this.BuildGraph(IdReg_Rec);
		}
		if(method.equals(BlobExtraction.interestpoints)) {
			this.g = this.BuildGraph(IdReg_Rec);
		}
	}
	
	
	/**
	 * Adds one node per key, labelled with that blob's Word, to the field g.
	 */
	private void ReLabelNodesOfGraph(RomGraphNominal g2,Hashtable<String,Rectangle> idReg_Rec) {
		ArrayList<String> IdReg = new ArrayList<String>(idReg_Rec.keySet());
		
		for(int i=0;i<IdReg.size();i++) {
			String key = IdReg.get(i);
			Blob b = this.blobs.get(Integer.parseInt(key));
			RomNodeNominal N = new RomNodeNominal(Integer.parseInt(key), b.Word);
			g.AddNode(N);
		}		
	}
	/***
	 * Creation du graphe a partir des mots
	 */
	public void BlobToWord(ArrayList<double[]> centroid,String method) {
		
		// Each blob's Word becomes the index, as a string, of the first centroid after
		// MostSimilarWord's ascending distance sort; an empty centroid list makes L.get(0) throw.
		// Words are set before the graph because node labels are read from them.
		for(int j=0;j<this.blobs.size();j++) {
			Blob b = this.blobs.get(j);
			b.MostSimilarWord(centroid);
		}
		this.BuildNeighbourhoodGraph(method);
	}

}
