/*
 * Marks regions as "Red" when their average red exceeds a per-region threshold held as a
 * percentage from 0 to 100. SetInput takes the region manager under key "0" and gives each region
 * 0.0; Process turns each percentage p into th = 255 * p / 100 and labels the matching node of
 * ProposedModel, which BuildModel returns as is. The optimize methods move the percentages of the
 * regions named by an error graph by random steps, LessLess upwards so fewer regions pass and
 * PlusPlus downwards so more pass.
 */
package GaldeFen;

import JalroVel.RegionLight;
import JalroVel.RegionManagerLight;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.media.jai.PlanarImage;

import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

public class RedExtraction extends BelneLor.Process
	{
	public RegionManagerLight RM;
	public PlanarImage ImSeg;

	public RedExtraction(int id, Hashtable<Integer, Double> Parameters)
		{
		Id = id;
		SetParameters(Parameters);
		Semantic = "Red";
		}

	@Override
	public void OptimizeLessLess(RomGraphNominal ErrorModel)
		{
		Hashtable<Integer, Double> param = GetParameters();
		ArrayList<RomNodeNominal> nodes = new ArrayList<RomNodeNominal>(
				ErrorModel.LstNode.values());
		// The nextInt bound 101 - p stays positive because p is kept within [0, 100].
		Random ran = new Random();
		for (int i = 0; i < nodes.size(); i++)
			{
			RomNodeNominal node = nodes.get(i);
			RegionLight CurRegion = RM.Regions.get("" + node.GetIdNode());
			// Adds a random step in [0, 100-p]. For example, p=30 becomes 30 to 100, then is
			// clamped to [0,100].
			double parampourcent = (param.get(CurRegion.Id) + ((double) ran
					.nextInt((int) (101 - param.get(CurRegion.Id)))));
			if (parampourcent >= 100)
				parampourcent = 100;
			if (parampourcent <= 0)
				parampourcent = 0;
			param.put(CurRegion.Id, parampourcent);
			}
		}

	@Override
	public void OptimizePlusPlus(RomGraphNominal ErrorModel)
		{
		Hashtable<Integer, Double> param = GetParameters();
		ArrayList<RomNodeNominal> nodes = new ArrayList<RomNodeNominal>(
				ErrorModel.LstNode.values());
		Random ran = new Random();
		for (int i = 0; i < nodes.size(); i++)
			{
			RomNodeNominal node = nodes.get(i);
			RegionLight CurRegion = RM.Regions.get("" + node.GetIdNode());
			// Subtracts a random step drawn from the same range. For example, p=30 gives 30 down
			// to -40, clamped to 0.
			double parampourcent = (param.get(CurRegion.Id) - ((double) ran
					.nextInt((int) (101 - param.get(CurRegion.Id)))));
			if (parampourcent >= 100)
				parampourcent = 100;
			if (parampourcent <= 0)
				parampourcent = 0;
			param.put(CurRegion.Id, parampourcent);
			}
		}

	public Hashtable Output()
		{
		Hashtable out = new Hashtable();
		out.put("0", RM);
		return out;
		}

	/**
	 * For example p = 40 gives th = 102, so a region with average red 120 is labelled. Nodes below
	 * the threshold keep whatever label they had, and every node of ProposedModel needs a region
	 * and a parameter entry.
	 */
	public void Process()
		{
		Hashtable<Integer, Double> param = GetParameters();
		double maxparam = 255;
		ArrayList<RomNodeNominal> nodes = new ArrayList<RomNodeNominal>(
				ProposedModel.LstNode.values());
		for (int i = 0; i < nodes.size(); i++)
			{
			RomNodeNominal node = nodes.get(i);
			RegionLight CurRegion = RM.Regions.get("" + node.GetIdNode());
			double parampourcent = param.get(CurRegion.Id);
			double th = maxparam * parampourcent / 100;
			int red=CurRegion.getAverageColorFromStaticField().GetRed();
			RomNodeNominal N = (RomNodeNominal)ProposedModel.LstNode.get(CurRegion.Id);
			if (red > th)
				{
				N.SetLabel(Semantic);
				}
			}
		}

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
		}

	public RomGraphNominal BuildModel()
		{
		return ProposedModel;
		}

	/**
	 * Copies parameters into a new table and the model and manager through their own copy methods;
	 * ImSeg is not carried over.
	 */
	public RedExtraction getACopy() {
		Hashtable<Integer, Double> newParameters = new Hashtable<Integer, Double> ();
		Enumeration<Integer> en = Parameters.keys();
		while (en.hasMoreElements()) {
			Integer key = en.nextElement();
			Double val = Parameters.get(key);
			newParameters.put(key, val);
		}
	RedExtraction newproc = new RedExtraction(Id, newParameters);
		newproc.ProposedModel =  ProposedModel.GetACopy();
		newproc.RM = RM.getACopy();
		newproc.Semantic = Semantic;
		return newproc;
	}

	public static void main(String args[])
		{
		}

	}
