/*
 * Abstract optimizable process holding an id, a Semantic string, parameter and rectangle tables
 * and a proposed graph model; Optimize routes to OptimizePlusPlus when its flag is true and
 * OptimizeLessLess otherwise.
 */
package BelneLor;

import java.awt.Rectangle;
import java.util.Hashtable;

import rom.RomGraphPkg.RomGraphNominal;

public abstract class Process implements Optimizable {
	public int Id = 0;
	public String Semantic;
	public RomGraphNominal ProposedModel;
	public Hashtable<Integer, Double> Parameters = new Hashtable<Integer, Double>();
	public Hashtable<String,Rectangle> Information = new Hashtable<String,Rectangle>();
	public Hashtable<Integer, Double> GetParameters() {
		return Parameters;
	}

	public void SetParameters(Hashtable<Integer, Double> parameters) {
		Parameters = parameters;
	}

	public void Optimize(boolean moreorles,RomGraphNominal ErrorModel) {
		if (moreorles)
			OptimizePlusPlus(ErrorModel);
		else
			OptimizeLessLess(ErrorModel);
	}

	/**
	 * Delegates to BuildModel on every call; ProposedModel, which SetModel assigns, is not read
	 * here.
	 */
	public RomGraphNominal GetModel() {
		return BuildModel();
	}

	public void SetModel(RomGraphNominal g) {
		ProposedModel=g;
	}

}
