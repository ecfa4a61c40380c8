/*
 * Runs an SMRSeg segmentation of the image given at construction and wraps the resulting label
 * image in a RegionManagerLight, which Output publishes under key "0". Parameter 0 sets the
 * segmentation strength: Process passes it times 100, truncated, to SMRSeg, and the optimize
 * methods nudge it by 0.01 within [0.02, 100].
 */
package GaldeFen;

import JalroVel.RegionManagerLight;

import ZalteNia.SMRSeg;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;

import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

public class SegmentationProcess extends BelneLor.Process
	{
	public RegionManagerLight RM = null;
	public PlanarImage Im, ImSegDisplay;

	public SegmentationProcess(PlanarImage im, int id,
			Hashtable<Integer, Double> Parameters)
		{
		Im = im;
		Semantic = "Region";
		Id = id;
		SetParameters(Parameters);

		}

	@Override
	public void OptimizeLessLess(RomGraphNominal ErrorModel)
		{
		Hashtable<Integer, Double> p = GetParameters();
		double force = p.get(0);
		force -= 0.01;
		if (force < 0.02)
			force =0.02;
		p.put(0, new Double(force));
		}

	@Override
	public void OptimizePlusPlus(RomGraphNominal ErrorModel)
		{
		Hashtable<Integer, Double> p = GetParameters();
		double force = p.get(0);
		force += 0.01;
		if (force >= 100)
			force = 100;
		p.put(0, new Double(force));
		}

	@Override
	public void Process()
		{
		Hashtable<Integer, Double> p = GetParameters();
		double colorth = p.get(0);
		// A parameter of 0.5 gives 50 after the cast to int.
		colorth *= 100;
		SMRSeg SMR = null;
		try
			{
			SMR = new SMRSeg(Im, (int) colorth);
			} 
		catch (NullPointerException e)
			{
			e.printStackTrace();
			} 
		catch (IllegalArgumentException e1) 
			{
			e1.printStackTrace();
			} 
		catch (InterruptedException e1)
			{
			e1.printStackTrace();
			}
		// If SMRSeg failed, RM and ImSegDisplay keep their previous values, which are null before
		// the first successful run.
		if (SMR == null)
			return;
		RM = new RegionManagerLight(SMR.ImLabel, Im);
		RM.BuildAdjacencyGraph();
		ImSegDisplay = RM.GetSegmentedImageFalseColour();
		}

	/**
	 * The model is a single node with id 0 and an empty label, whatever the segmentation found.
	 */
	public RomGraphNominal BuildModel()
		{
		ProposedModel = new RomGraphNominal(true, 1);
		RomNodeNominal N = new RomNodeNominal(0, "");
		ProposedModel.AddNode(N);
		return ProposedModel;
		}

	public Hashtable Output()
		{
		Hashtable out = new Hashtable();
		out.put("0", RM);
		return out;
		}

	/**
	 * Input is ignored; the image comes from the constructor.
	 */
	public void SetInput(Hashtable Input)
		{

		}

	/**
	 * The image is shared, not copied. RM and ProposedModel must already be set by Process and
	 * BuildModel, or the copy calls throw NullPointerException.
	 */
	public SegmentationProcess getACopy()
		{
		PlanarImage copyimage = this.Im;
		Hashtable<Integer, Double> newParameters = new Hashtable<Integer, Double> ();
		Enumeration<Integer> en = Parameters.keys();
		while (en.hasMoreElements())
			{
			Integer key = en.nextElement();
			Double val = Parameters.get(key);
			newParameters.put(key, val);
			}
		SegmentationProcess copy = new SegmentationProcess(copyimage, Id,
				newParameters);
		copy.RM = RM.getACopy();
		copy.ProposedModel = ProposedModel.GetACopy();
		copy.Semantic = Semantic;
		return copy;
		}

	// ---------------------------------MAIN------------------------------------------------------------------------------------------------------------------------------------------------------------
	public static void main(String[] args)
		{
		}

	}
