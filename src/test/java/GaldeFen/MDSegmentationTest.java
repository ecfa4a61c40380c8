/*
 * Tests a tuning loop that runs a chain of segmentation and merging steps on a prepared
 * three-region image and scores what the chain proposes against a reference graph. The helpers
 * build the pieces: Prepared writes the image as PNG, reads it back, mean-filters it and adds a
 * black border. P wraps one value as parameter 0, and Chain links gradient segmentation, merging
 * and colour merging. The tests check the score log in ./score.csv, that each step gets the output
 * and model of the step before, how Optimize moves the threshold, which proposed nodes count as
 * wrong, and when the loop leaves a step. Several steps write files relative to the working
 * directory, so every test shares those paths.
 */
package GaldeFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import FennoRen.HandlingImage;
import JalroVel.RegionManagerLight;
import ZalteNia.SMRSegTest;
import rom.ImageProcessingPkg.FilterPkg.Filter;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

public class MDSegmentationTest {

	/**
	 * JUnit creates a fresh folder for each test and removes it afterwards, so the PNG and the
	 * reference graph file never outlive one test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The image as MDSegmentation.main prepares it: mean filter, then a black border of 6. */
	private PlanarImage Prepared() throws Exception {
		// The PNG round trip sends the test image through HandlingImage.ReadImage, the same reader
		// the program uses for files on disk.
		File f = new File(tmp.getRoot(), "three.png");
		ImageIO.write(SMRSegTest.ThreeRegions(60, 40), "png", f);
		PlanarImage pl = new HandlingImage().ReadImage(f.getPath());
		pl = new Filter(2.0).MakeMeanFilter(pl, 3);
		// addBlackBorderExtra grows every side by the given count, so the border of 6 widens the
		// image by 12 pixels and heightens it by 12.
		return new HandlingImage().addBlackBorderExtra(pl, 6);
	}

	private static Hashtable<Integer, Double> P(double v) {
		// A new table is built on each call, so no two steps share and change the same parameter
		// table.
		Hashtable<Integer, Double> p = new Hashtable<Integer, Double>();
		p.put(0, v);
		return p;
	}

	/** The chain of MDSegmentation.main: GradienSeg, Merging, MergingColor. */
	private ArrayList<BelneLor.Process> Chain() throws Exception {
		// The integer arguments 0, 1 and 2 match each step's place in the list. The starting
		// parameters are 5, 1.0 and 2.0.
		ArrayList<BelneLor.Process> procs = new ArrayList<BelneLor.Process>();
		procs.add(new GradienSeg(Prepared(), 0, P(5)));
		procs.add(new Merging(1, P(1.0)));
		procs.add(new MergingColor(2, P(2.0)));
		return procs;
	}

	/** A reference of the kind MergingColor builds: a big region holding two smaller ones. */
	private RomGraphNominal Reference() throws Exception {
		File g = new File(tmp.getRoot(), "ref.g");
		FileWriter w = new FileWriter(g);
		// Three vertices. Vertex 1 has Contains edges to 2 and 3, and 2 and 3 are linked to each
		// other by position labels in both directions.
		w.write("v  1 4\nv  2 1\nv  3 1\nd  1 2 Contains\nd  1 3 Contains\nd  2 3 Right\nd  2 3 Down\nd  3 2 Left\nd  3 2 Above\n");
		w.close();
		return new RomGraphNominal(1, "none", g.getPath());
	}

	@Test
	public void tunesTheChainAndLogsEveryScore() throws Exception {
		// Deleting these outputs first means the log read below and the existence checks at the
		// end come from this run. File.delete just returns false when a file is missing.
		for (String s : new String[] { "./score.csv", "./Label.tif", "merg.tif", "mergcolor.tif" })
			new File(s).delete();
		MDSegmentation MDS = new MDSegmentation(Reference(), Chain());
		// One run before Loop gives each step an output and a model to start tuning from.
		MDS.run();
		MDS.Loop();

		List<String> lines = Files.readAllLines(new File("./score.csv").toPath());
		assertEquals("score;this.CurProcess;this.BestScore", lines.get(0));
		assertTrue(lines.size() > 4);
		// Each row holds the score, the current step index and the best score so far. best starts
		// at Double.MAX_VALUE, so the first row always passes its check.
		double first = Double.parseDouble(lines.get(1).split(";")[0]), min = first, best = Double.MAX_VALUE;
		int proc = 0;
		for (String l : lines.subList(1, lines.size())) {
			String[] v = l.split(";");
			// the best score logged never gets worse, and the steps are tuned in order
			assertTrue(Double.parseDouble(v[2]) <= best);
			best = Double.parseDouble(v[2]);
			// Step indices never go down from row to row: step 0 is tuned before 1, and 1 before
			// 2.
			assertTrue(Integer.parseInt(v[1]) >= proc);
			proc = Integer.parseInt(v[1]);
			min = Math.min(min, Double.parseDouble(v[0]));
		}
		// The last row names step 2, the last of the three, so Loop reached the end of the chain.
		// BestScore must equal the smallest score logged and be no worse than the first.
		assertEquals(2, proc);
		assertEquals(min, MDS.BestScore, 0);
		assertTrue(MDS.BestScore <= first);
		for (String s : new String[] { "./Label.tif", "merg.tif", "mergcolor.tif" })
			assertTrue(s, new File(s).exists());
	}

	@Test
	public void aLaterStepGetsTheModelAndOutputOfTheStepBefore() throws Exception {
		ArrayList<BelneLor.Process> procs = Chain();
		GradienSeg GS = (GradienSeg) procs.get(0);
		MDSegmentation MDS = new MDSegmentation(Reference(), procs);
		MDS.run();
		// RM is kept here so that later checks can compare object identity after reruns.
		RegionManagerLight RM = GS.RM;
		assertTrue(RM.RAG.LstEdge.size() > 0);
		// assertSame checks identity: both later steps hold the very RegionManagerLight object
		// under key "0", not a copy of it.
		assertSame(RM, procs.get(1).Output().get("0"));
		assertSame(RM, procs.get(2).Output().get("0"));
		// Merging hands on the one-node model of the segmentation
		assertEquals(1, procs.get(2).ProposedModel.GetNbNodes());
		assertEquals(0, procs.get(2).ProposedModel.GetNodeFromIndex(0).GetIdNode());
		// the big region's rectangle meets the ones it holds
		ArrayList<String> labels = new ArrayList<String>();
		for (Object e : procs.get(2).GetModel().LstEdge.values())
			labels.add(((RomEdgeNominal) e).GetLabel());
		assertTrue(labels.contains("Contains") && labels.contains("InterSect"));
		// steps before CurProcess are not run again
		MDS.CurProcess = 1;
		// With CurProcess at 1 the rerun starts at Merging, so GradienSeg keeps its RM. Back at 0
		// it builds a new one, which then reaches step 2.
		MDS.run();
		assertSame(RM, GS.RM);
		MDS.CurProcess = 0;
		MDS.run();
		assertNotSame(RM, GS.RM);
		assertSame(GS.RM, procs.get(2).Output().get("0"));
	}

	@Test
	public void optimiseMovesTheThresholdAndTheErrorIsTheUnmatchedProposedNodes() throws Exception {
		GradienSeg GS = new GradienSeg(Prepared(), 0, P(1));
		// One true decision moves parameter 0 from 1 to 2. After three false ones it reads 0.0,
		// and a hand-set 40 gives fewer regions than the value 2 did.
		GS.Optimize(true, new RomGraphNominal(true, 3));
		assertEquals(2.0, GS.GetParameters().get(0), 0);
		GS.Process();
		int fine = GS.RM.Regions.size();
		for (int i = 0; i < 3; i++)
			GS.Optimize(false, new RomGraphNominal(true, 3));
		assertEquals(0.0, GS.GetParameters().get(0), 0);
		GS.GetParameters().put(0, 40.0);
		GS.Process();
		assertTrue(GS.RM.Regions.size() < fine);

		// The reference holds one "a" node and one "b" node. Two proposed "a" nodes are still no
		// more than the reference's 2 nodes, so nothing is wrong. A third node makes 3 > 2, and
		// the single wrong node is one of the two "a" nodes, id 10 or 11.
		RomGraphNominal ref = new RomGraphNominal(true, 1);
		ref.AddNode(new RomNodeNominal(1, "a"));
		ref.AddNode(new RomNodeNominal(2, "b"));
		// An empty chain is enough to call getWrongNodes on a hand-built ProposedModel.
		MDSegmentation MDS = new MDSegmentation(ref, new ArrayList<BelneLor.Process>());
		MDS.ProposedModel = new RomGraphNominal(true, 1);
		MDS.ProposedModel.AddNode(new RomNodeNominal(10, "a"));
		MDS.ProposedModel.AddNode(new RomNodeNominal(11, "a"));
		// no more nodes than the reference: nothing is wrong
		assertEquals(0, MDS.getWrongNodes().GetNbNodes());
		MDS.ProposedModel.AddNode(new RomNodeNominal(12, "b"));
		RomGraphNominal wrong = MDS.getWrongNodes();
		assertEquals(1, wrong.GetNbNodes());
		assertEquals("a", wrong.GetNodeFromIndex(0).GetLabel());
		assertTrue(wrong.GetNodeFromIndex(0).GetIdNode() == 10 || wrong.GetNodeFromIndex(0).GetIdNode() == 11);
	}

	/**
	 * The timeout fails the test if Loop never leaves the step.
	 */
	@Test(timeout = 30000)
	public void aFalseDecisionThatKeepsTheScoreEndsTheStep() throws Exception {
		final RomGraphNominal model = new RomGraphNominal(true, 1);
		// the true decision adds five nodes, the false one changes nothing
		BelneLor.Process grow = new BelneLor.Process() {
			// Each true decision adds five "a" nodes to the shared model, with ids that continue
			// from the current node count.
			public void OptimizePlusPlus(RomGraphNominal E) { for (int i = 0; i < 5; i++) model.AddNode(new RomNodeNominal(model.GetNbNodes(), "a")); }
			public void OptimizeLessLess(RomGraphNominal E) { }
			public RomGraphNominal BuildModel() { return model; }
			public void Process() { }
			public void SetInput(Hashtable I) { }
			public Hashtable Output() { return null; }
			public BelneLor.Process getACopy() { return null; }
		};
		RomGraphNominal ref = new RomGraphNominal(true, 1);
		ref.AddNode(new RomNodeNominal(0, "a"));
		ArrayList<BelneLor.Process> procs = new ArrayList<BelneLor.Process>();
		procs.add(grow);
		MDSegmentation MDS = new MDSegmentation(ref, procs);
		// The reference has one node. Growing the model does not help, and the false decision
		// leaves the score the same, so Loop moves CurProcess past the only step, to 1.
		MDS.Loop();
		assertEquals(1, MDS.CurProcess);
	}

	@Test(expected = UncheckedIOException.class)
	public void theMergingStopsWithoutItsTrainingFile() throws Exception {
		GradienSeg GS = new GradienSeg(Prepared(), 0, P(5));
		GS.Process();
		new File("./Output/trainingAll.arff").delete();
		// SetInput is expected to throw UncheckedIOException once ./Output/trainingAll.arff is
		// gone.
		new MergingProcess(1, P(1)).SetInput(GS.Output());
	}

	@Test
	public void theSegmentationUsesItsTunedParameter() throws Exception {
		// A parameter of 0.01 must give fewer regions than 2.0 on the same prepared image.
		SegmentationProcess coarse = new SegmentationProcess(Prepared(), 0, P(0.01));
		SegmentationProcess fine = new SegmentationProcess(Prepared(), 0, P(2.0));
		coarse.Process();
		fine.Process();
		assertTrue(coarse.RM.Regions.size() < fine.RM.Regions.size());
	}
}
