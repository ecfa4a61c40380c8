package BelneLor;

import java.awt.Rectangle;
import java.util.Hashtable;

import rom.RomGraphPkg.RomGraphNominal;

/**
 * A step of a processing chain whose result can be tuned: it runs on the input handed on by the
 * step before it (SetInput, Process), hands its own result on (Output), builds the graph it proposes
 * (BuildModel), and moves its parameters one way or the other (OptimizePlusPlus /
 * OptimizeLessLess) for the nodes of an error graph.
 */
public interface Optimizable {

	public void OptimizePlusPlus(RomGraphNominal ErrorModel);

	public void OptimizeLessLess(RomGraphNominal ErrorModel);

	public RomGraphNominal BuildModel();

	public void Process();

	/**
	 * @param Input the Output() of the step before, key "0" holding its RegionManagerLight
	 */
	public void SetInput(Hashtable Input);

	public Hashtable Output();

	public Process getACopy();

	/**
	 * Adds to g the nodes and edges built from the regions' rectangles; steps that build no such
	 * graph return g unchanged.
	 */
	public default RomGraphNominal BuildGraph(RomGraphNominal g, Hashtable<String, Rectangle> IdReg_Rec) {
		return g;
	}
}
