/*
 * Labels and reshapes the regions of a segmentation held by a RegionManagerLight. SetInput takes
 * the manager from the input table under key "0", gives each region a parameter of 0.0 and trains
 * an IBk classifier on ./Output/trainingAll.arff. BuildModel cuts a feature vector from each
 * region's bounding rectangle, classifies all of them through a test ARFF file, and builds a graph
 * whose nodes carry the predicted labels and whose edges give spatial relations between nearby
 * rectangles. OptimizeLessLess splits and OptimizePlusPlus merges the regions named by an error
 * graph, keeping the parameter table in step with new and vanished regions.
 */
package GaldeFen;

import FeatureExtraction.ImageFeatures;

import JalroVel.RegionLight;
import JalroVel.RegionManagerLight;

import IxviNo.ArffMaker;
import IxviNo.ReadArff;
import IxviNo.WekaClassifier;

import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;

import rom.Pair;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;
import rom.Tools;

import weka.classifiers.lazy.IBk;
import weka.core.Instance;
import weka.core.Instances;

public class MergingProcess extends BelneLor.Process
	{
	/**
	 * Arrives through SetInput and is handed on by Output under the same key "0"; both optimize
	 * methods change it in place.
	 */
	public RegionManagerLight RM;
	public PlanarImage ImSeg;
	/**
	 * True-colour rendering taken in SetInput; MakeArff computes each region's features from its
	 * rectangle in this image.
	 */
	private PlanarImage ImSource;
	/**
	 * Trained once in SetInput and shared by reference with every copy made by getACopy.
	 */
	private IBk IBk;
	/**
	 * Class values of the training file plus "BG"; MakeArff uses it to fill placeholder labels in
	 * the test file.
	 */
	private ArrayList<String> vocabulary;

	public MergingProcess(int id, Hashtable<Integer, Double> Parameters)
		{
		Id = id;
		SetParameters(Parameters);
		Semantic = "Region";
		}

	/**
	 * For each error node whose region still exists and is in the adjacency graph, asks the
	 * manager to split it with a threshold of 0. A returned id other than -1 is a new region: it
	 * gets a parameter of 0.0 and the adjacency graph is rebuilt at once, so later nodes in the
	 * same pass are checked against the current regions. An exception on one node is printed and
	 * the loop goes on.
	 */
	@Override
	public void OptimizeLessLess(RomGraphNominal ErrorModel)
		{
		Hashtable<Integer, Double> param = GetParameters();
		ArrayList<RomNodeNominal> nodes = new ArrayList<RomNodeNominal>(
				ErrorModel.LstNode.values());
		for (int i = 0; i < nodes.size(); i++)
			{
			RomNodeNominal node = nodes.get(i);
			RegionLight CurRegion = RM.Regions.get("" + node.GetIdNode());
			try
				{
				// verifier si le couple le bon
				if (CurRegion != null
						&& RM.RAG.LstNode.containsKey(new Integer(node
								.GetIdNode()))
						&& RM.Regions.containsKey(CurRegion.Id + ""))
					{
					int newidreg = RM.SplitAdjacentRegion(RM.RAG, node,
							CurRegion, 0);
					if (newidreg != -1)
						{
						param.put(newidreg, 0.0);
						RM.BuildAdjacencyGraph();
						}
					}
				}
			catch (Exception e)
				{
				e.printStackTrace();
				}
			}
		}

	/**
	 * The stored percentage is read and then set to 100, so th is 765 * 100 / 100 = 765 for every
	 * region. When a merge leaves the region absent from the manager, its parameter entry is
	 * dropped.
	 */
	@Override
	public void OptimizePlusPlus(RomGraphNominal ErrorModel)
		{
		Hashtable<Integer, Double> param = GetParameters();
		double maxparam = 255 + 255 + 255;
		ArrayList<RomNodeNominal> nodes = new ArrayList<RomNodeNominal>(
				ErrorModel.LstNode.values());
		for (int i = 0; i < nodes.size(); i++)
			{
			RomNodeNominal node = nodes.get(i);
			RegionLight CurRegion = RM.Regions.get("" + node.GetIdNode());
			if (CurRegion == null)
				continue;
			double parampourcent = param.get(CurRegion.Id);
			parampourcent=100d;
			if (parampourcent >= 100d)
				parampourcent = 100d;
			param.put(CurRegion.Id, parampourcent);
			double th = maxparam * parampourcent / 100;
			try
				{
				// verifier si le couple est le bon
				if (RM.RAG.LstNode.containsKey(new Integer(node.GetIdNode()))
						&& RM.Regions
								.containsKey(CurRegion.Id + ""))
					{
					RM.MergeAdjacentRegion(RM.RAG, node, CurRegion, th);
					if (RM.Regions.get(CurRegion.Id + "") == null)
						param.remove(CurRegion.Id);
					}
				}
			catch (RomException e)
				{
				e.printStackTrace();
				}
			}
		}

	public Hashtable Output()
		{
		Hashtable out = new Hashtable();
		out.put("0", RM);
		return out;
		}

	public void Process()
		{
		ImSeg = RM.GetSegmentedImageFalseColour();
		}

	/**
	 * Must run before BuildModel, which uses RM, ImSource, IBk and vocabulary. Existing parameters
	 * are kept and only regions without one get 0.0. A missing or unreadable training file is
	 * rethrown as UncheckedIOException, while a failure inside buildClassifier is only printed.
	 */
	public void SetInput(Hashtable Input)
		{
		RM = (RegionManagerLight) Input.get("0");
		ArrayList<RegionLight> Regions = new ArrayList<RegionLight>(
				RM.Regions.values());
		for (int i = 0; i < Regions.size(); i++)
			{
			RegionLight reg = Regions.get(i);
			if (!Parameters.containsKey(reg.Id))
				Parameters.put(reg.Id, 0.0);
			}
		ImSource = RM.GetSegmentedImageTrueColour();
		// Train the model
		IBk = new IBk();
		try
			{
			Instances traningarff = new ReadArff()
					.ArffFileReader("./Output/trainingAll.arff");
			Enumeration en = traningarff.classAttribute().enumerateValues();
			vocabulary = new ArrayList<String>();
			while (en.hasMoreElements())
				{
				String s = (String) en.nextElement();
				vocabulary.add(s);
				}
			// "BG" is the fallback label in MakeArff, so it must be a declared value even when the
			// training data never uses it.
			if (!vocabulary.contains("BG"))
				{
				vocabulary.add("BG");
				}
			try
				{
				IBk.buildClassifier(traningarff);
				}
			catch (Exception e)
				{
				e.printStackTrace();
				}
			}
		catch (FileNotFoundException e2)
			{
			throw new UncheckedIOException(e2);
			}
		catch (IOException e2)
			{
			throw new UncheckedIOException(e2);
			}
		}

	/**
	 * Adds a node per region id (keys must parse as integers), then ranks all rectangles, itself
	 * included, by the Manhattan distance between centres and examines the first three. The
	 * rectangle itself sorts at distance 0 and is skipped by the i != index test, so usually two
	 * neighbours get edges. Each examined pair gets "overlap" or "disjoint", plus "equal" or
	 * "during" when the rectangles are identical or one contains the other; two identical
	 * rectangles get "equal", "during" and "overlap".
	 */
	@Override
	public RomGraphNominal BuildGraph(RomGraphNominal g, Hashtable<String,Rectangle> IdReg_Rec)
		{
		ArrayList<String> IdReg = new ArrayList<String>(IdReg_Rec.keySet());
		// The code relies on IdReg and Recs staying aligned by index.
		ArrayList<Rectangle> Recs = new ArrayList<Rectangle>((IdReg_Rec.values()));
		for (int i = 0; i < IdReg.size(); i++)
			{
			String key=IdReg.get(i);
			RomNodeNominal N = new RomNodeNominal(Integer.parseInt(key), Semantic);
			g.AddNode(N);
			}
		
		ArrayList<Pair> L=new ArrayList<Pair>();
		for (int i = 0; i < Recs.size(); i++)
			{
			Rectangle rec1 = Recs.get(i);
			L.clear();
			for (int j = 0; j < Recs.size(); j++)
				{
				Rectangle rec2 = Recs.get(j);
				double x1 = rec1.getCenterX();
				double y1 = rec1.getCenterY();
				double x2 = rec2.getCenterX();
				double y2 = rec2.getCenterY();
				double d1 = Math.abs(x1 - x2);
				double d2 = Math.abs(y1 - y2);
				double d = d1 + d2;
				Pair p = new Pair(j, d);
				L.add(p);
				}
			new Tools().AscendingSortPair(L);
			// only the three closest rectangles are linked
			for (int j = 0; j < L.size() && j < 3; j++)
				{
				Pair p = L.get(j);
				int index=(int) p.getIndex();
				Rectangle rec2 = Recs.get(index);
				if(i!=index)
					{
					if (rec1.equals(rec2))
						{
						String key1=IdReg.get(i);
						String key2=IdReg.get(index);
						int index1=Integer.parseInt(key1);
						int index2=Integer.parseInt(key2);
						RomEdgeNominal E = new RomEdgeNominal(index1,index2,"equal");
						g.AddEdge(E,true);
						}
					if (rec1.contains(rec2))
						{
						String key1=IdReg.get(i);
						String key2=IdReg.get(index);
						int index1=Integer.parseInt(key1);
						int index2=Integer.parseInt(key2);
						RomEdgeNominal E = new RomEdgeNominal(index1,index2,"during");
						g.AddEdge(E,true);
						} 
					if (rec1.intersects(rec2))
						{
						String key1=IdReg.get(i);
						String key2=IdReg.get(index);
						int index1=Integer.parseInt(key1);
						int index2=Integer.parseInt(key2);
						RomEdgeNominal E = new RomEdgeNominal(index1,index2,"overlap");
						g.AddEdge(E,true);
						}
					else
						{
						String key1=IdReg.get(i);
						String key2=IdReg.get(index);
						int index1=Integer.parseInt(key1);
						int index2=Integer.parseInt(key2);
						RomEdgeNominal E = new RomEdgeNominal(index1,index2,"disjoint");
						g.AddEdge(E,true);
						}
					
					}
				
				}
			}
		return g;
		}

	/**
	 * Rebuilds ProposedModel from scratch: it replaces Information with the manager's rectangles,
	 * classifies them, builds the spatial graph, then copies each region's predicted label onto
	 * both its graph node and its RegionLight.
	 */
	public RomGraphNominal BuildModel()
		{
		ProposedModel = new RomGraphNominal(true, 1);
		Information.clear();
		Information = RM.getRectangles();
		Hashtable<String, String> idreg_label=MakeArff(Information, "./Output/test.arff");
		BuildGraph(ProposedModel, Information);
		Enumeration en = RM.Regions.elements();
		while (en.hasMoreElements())
			{
			RegionLight r = (RegionLight) en.nextElement();
			r.getAverageColorFromStaticField();
			RomNodeNominal N=null;
			try
				{
				N = ProposedModel.GetNodeFromIdNode(r.Id);
				}
			catch (RomException e)
				{
				e.printStackTrace();
				}
			String label=idreg_label.get(r.Id+"");
			N.SetLabel(label);
			r.RegionLabel=label;
			}
		if (ProposedModel.LstNode.size() == 0)
			ProposedModel = new RomGraphNominal(true, 1);
		return ProposedModel;
		}
	
	/**
	 * The first key is read only to learn the feature vector length, so idreg_rec must not be
	 * empty. Row order is recorded in index_idreg, and the i-th returned instance is mapped back
	 * to the region of row i. A per-instance failure labels that region "BG"; a failure of the
	 * whole classification is printed and the map is returned as filled so far, possibly empty.
	 */
	public Hashtable<String, String> MakeArff(Hashtable<String,Rectangle> idreg_rec,String outarff)
		{
		Hashtable<Integer,String> index_idreg=new Hashtable<Integer,String>();
		Enumeration<String>en=idreg_rec.keys();
		String r_id=en.nextElement();
		Rectangle rec=idreg_rec.get(r_id);
		ImageFeatures IF=new ImageFeatures(ImSource.getAsBufferedImage(),rec);
		int nbfeatures=IF.getFeatureVector().size();
		double data[][]=new double[idreg_rec.size()][nbfeatures];
		// The entries past the rows only put the whole vocabulary in the test header, so that any
		// predicted label, "BG" included, is a declared value.
		String classes[]=new String[idreg_rec.size()+vocabulary.size()];
		int count=0;
		en=idreg_rec.keys();
		while(en.hasMoreElements())
			{
			r_id=en.nextElement();
			rec=idreg_rec.get(r_id);
			if(rec.height==0)
				{
				System.out.println("erreur");
				new Tools().ReadConsole();
				}
			IF=new ImageFeatures(ImSource.getAsBufferedImage(),rec);
			data[count]=IF.getFeatureVectorDouble();
			// Placeholder labels cycle through the vocabulary: with values A, B, BG and two
			// regions the five entries are A, B, BG, A, B.
			classes[count]=vocabulary.get(count%vocabulary.size());
			index_idreg.put(count, r_id);
			count++;
			}
		for(int i=count;i<classes.length;i++)
			classes[i]=vocabulary.get(i%vocabulary.size());
		new ArffMaker(data, classes, outarff);
		//evaluate
		Hashtable<String,String> idreg_label=new Hashtable<String,String>();
		try
			{
			weka.core.Instances instances=new WekaClassifier().IBk(IBk,1,outarff,0, "BG");
			for(int i=0;i<instances.numInstances();i++)
				{
				Instance instance=instances.instance(i);
				try
					{
					String val = instance.classAttribute().value((int)instance.classValue());
					idreg_label.put(index_idreg.get(i), val);
					}
				catch(Exception e)
					{
					String val="BG";
					idreg_label.put(index_idreg.get(i), val);
					}
				}
			
			return idreg_label;
			}
		catch (Exception e2)
			{
			e2.printStackTrace();
			}
		return idreg_label;
		}



	/**
	 * Copies the parameter entries into a new table and copies the model and region manager
	 * through their own copy methods. ImSource and the classifier are shared, the vocabulary list
	 * is cloned, ImSeg is not carried over, and ProposedModel and RM must already be set.
	 */
	public MergingProcess getACopy() {
		Hashtable<Integer, Double> newParameters = new Hashtable<Integer, Double> ();
		Enumeration<Integer> en = Parameters.keys();
		while (en.hasMoreElements()) {
			Integer key = en.nextElement();
			Double val = Parameters.get(key);
			newParameters.put(key, val);
		}
		MergingProcess newproc = new MergingProcess (Id, newParameters);
		newproc.ProposedModel =  ProposedModel.GetACopy();
		newproc.RM = RM.getACopy();
		newproc.Semantic = Semantic;
		newproc.ImSource=ImSource;
		newproc.IBk=IBk;
		newproc.vocabulary=(ArrayList<String>) vocabulary.clone();
		return newproc;
	}

	public static void main(String args[])
		{
		
		}

	}
