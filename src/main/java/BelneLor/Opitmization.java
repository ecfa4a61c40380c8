package BelneLor;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;

import rom.RomGraphPkg.RomGraphNominal;

/**
 * Tunes a chain of processes so that the model of the last one comes close to a reference model.
 * The chain starts at CurProcess; Desicion is the direction of the last Optimize call (true:
 * OptimizePlusPlus, false: OptimizeLessLess).
 */
public abstract class Opitmization {

	public RomGraphNominal ReferenceModel;
	public RomGraphNominal ProposedModel;
	public ArrayList<Process> AllProcesses;
	public int NbProcess = 0;
	public int CurProcess = 0;
	public double BestScore = Double.MAX_VALUE;
	public boolean Desicion = true;

	public Opitmization(RomGraphNominal ReferenceModel, ArrayList<Process> AllProcesses) {
		this.ReferenceModel = ReferenceModel;
		this.AllProcesses = AllProcesses;
		NbProcess = AllProcesses.size();
	}

	/** Runs the chain from CurProcess to the last process. */
	public abstract void run();

	/** Scores the model of the last process against ReferenceModel, lower is better. */
	public abstract double CompareModel();

	/** Tunes the processes one at a time. */
	public abstract boolean Loop();

	public abstract void Init(Hashtable<String, Rectangle> Information);
}
