/*
 * Tests the genetic segmentation search on a drawn stick figure. Setup paints the figure, writes a
 * training ARFF of part features under ./Output, and loads the matching reference graph. Each test
 * then runs processing steps on a shrunken, bordered copy of the image: segmentation, merging and
 * red extraction, either as the chain of an Individual or called by hand. The tests expect the
 * merging step to work on the same region map object as the segmentation step. They check the
 * files a GA run writes, how merge, split and red labelling change the regions, and how an
 * Individual mutates, crosses over and reports wrong nodes.
 */
package MiteVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import BelneLor.Process;
import FeatureExtraction.ImageFeatures;
import FennoRen.HandlingImage;
import GaldeFen.MergingProcess;
import GaldeFen.RedExtraction;
import GaldeFen.SegmentationProcess;
import IxviNo.ArffMaker;
import JalroVel.RegionLight;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;

public class GAGraphSemanticTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Part labels, index-aligned with PARTS; the last, BG, pairs with the whole-canvas box, and
	 * the label check later requires every region label to come from this list.
	 */
	static final String[] NAMES = { "head", "handL", "handR", "footL", "footR", "BG" };
	/**
	 * Part boxes in 400x300 image coordinates; the first three are painted as skin ovals and the
	 * next two as brown ovals, and ImageFeatures measures each box under the name at the same
	 * index.
	 */
	static final Rectangle[] PARTS = { new Rectangle(165, 25, 70, 70), new Rectangle(92, 132, 36, 36), new Rectangle(272, 132, 36, 36),
			new Rectangle(135, 258, 50, 24), new Rectangle(215, 258, 50, 24), new Rectangle(0, 0, 400, 300) };
	/** The graph PeltaTec.XmlAnnotation writes for these parts. */
	static final String REFERENCE = "v  5 BG\nv  4 footR\nv  3 footL\nv  2 handR\nv  1 handL\nv  0 head\n"
			+ "d  0 2 disjoint\nd  0 5 overlap\nd  1 3 disjoint\nd  1 5 overlap\nd  2 4 disjoint\nd  2 5 overlap\n"
			+ "d  3 5 overlap\nd  3 4 disjoint\nd  4 5 overlap\nd  4 3 disjoint\nd  5 1 overlap\nd  5 1 during\n"
			+ "d  5 2 overlap\nd  5 2 during\n";

	/**
	 * The drawn figure, written again for each test into the temporary folder and read back by
	 * Prepared.
	 */
	File image;
	/**
	 * Reference graph read from REFERENCE, with its fingerprint extracted in setup; it is passed
	 * to the GA and to fitness.
	 */
	RomGraphNominal G;

	/** A figure: skin head and hands, blue body, grey legs, brown feet on a light background. */
	@Before
	public void Inputs() throws Exception {
		// Drawing order matters: background, then body, arms in the body colour with a 22-pixel
		// stroke, then grey legs, and the ovals last so the head, hands and feet cover the limb
		// ends they overlap.
		BufferedImage im = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(170, 200, 225));
		g.fillRect(0, 0, 400, 300);
		g.setColor(new Color(40, 60, 150));
		g.fillRect(160, 100, 80, 120);
		g.setStroke(new BasicStroke(22));
		g.drawLine(165, 110, 110, 150);
		g.drawLine(235, 110, 290, 150);
		g.setColor(new Color(70, 70, 70));
		g.drawLine(180, 215, 160, 265);
		g.drawLine(220, 215, 240, 265);
		g.setColor(new Color(235, 185, 145));
		for (int i = 0; i < 3; i++)
			g.fillOval(PARTS[i].x, PARTS[i].y, PARTS[i].width, PARTS[i].height);
		g.setColor(new Color(90, 50, 25));
		for (int i = 3; i < 5; i++)
			g.fillOval(PARTS[i].x, PARTS[i].y, PARTS[i].width, PARTS[i].height);
		// JPEG is lossy, so colours read back can differ a little from the values drawn above.
		image = tmp.newFile("Cam03_v3.jpg");
		ImageIO.write(im, "jpg", image);
		// the part features as XmlAnnotation writes them
		ArrayList<double[]> data = new ArrayList<double[]>();
		ArrayList<String> classes = new ArrayList<String>();
		// One feature row per part, measured on the written JPEG inside that part's box and
		// labelled with its name.
		for (int i = 0; i < NAMES.length; i++) {
			data.add(new ImageFeatures(image.getPath(), PARTS[i]).getFeatureVectorDouble());
			classes.add(NAMES[i]);
		}
		// The ARFF goes to a fixed path under the working directory, not the temporary folder, so
		// each setup overwrites the one left by the previous test.
		new File("./Output").mkdirs();
		new ArffMaker(data, classes, "./Output/trainingAll.arff");
		File ref = tmp.newFile("Cam03_v3.xml.g");
		FileWriter w = new FileWriter(ref);
		w.write(REFERENCE);
		// Closing flushes the text before RomGraphNominal reads the file on the next line.
		w.close();
		G = new RomGraphNominal(1, "none", ref.getPath());
		// Runs once per setup, before any test compares a proposal against G.
		G.ExtractFingerPrint();
	}

	/** The image as GAGraphSemantic.main prepares it: a fifth of each side, a black border of 5. */
	PlanarImage Prepared() {
		// Integer division by 5 turns the 400x300 figure into 80x60 before the border of 5 is
		// added.
		PlanarImage pl = new HandlingImage().ReadImage(image.getPath());
		pl = PlanarImage.wrapRenderedImage(new HandlingImage().resize(pl.getAsBufferedImage(), pl.getWidth() / 5, pl.getHeight() / 5));
		return new HandlingImage().addBlackBorderExtra(pl, 5);
	}

	@Test
	public void eachCycleWritesTheBestImagesAndScore() throws Exception {
		// Stale segbest images are deleted first, so the existence checks below reflect this run's
		// output.
		for (int c = 0; c < 2; c++)
			new File("./Output/segbest" + c + ".tif").delete();
		GAGraphSemantic GAGS = new GAGraphSemantic(Prepared(), G, 4, 0, null, 2);
		GAGS.run();
		// The checks expect one pair of best images for each of two cycles, indexes 0 and 1.
		for (int c = 0; c < 2; c++) {
			assertTrue(new File("./Output/segbest" + c + ".tif").exists());
			assertTrue(new File("./Output/segbestsemantic" + c + ".tif").exists());
		}
		// Concatenating a null name into a path gives the text null, hence scorenull.csv here and
		// nullsegSemanticfin.tif below.
		List<String> best = Files.readAllLines(new File("./Output/scorenull.csv").toPath());
		// List.remove with an object drops only the first empty line, if there is one.
		best.remove("");
		assertEquals(3, best.size());
		assertTrue(new File("./Output/nullsegSemanticfin.tif").exists());
	}

	/**
	 * Parameter table holding v under key 0, the form the process constructors take for their
	 * starting parameters.
	 */
	private static Hashtable<Integer, Double> P(double v) {
		Hashtable<Integer, Double> p = new Hashtable<Integer, Double>();
		p.put(0, v);
		return p;
	}

	/**
	 * Wraps one node in a fresh graph, the form Optimize takes for the nodes it should act on.
	 */
	private static RomGraphNominal OneNode(RomNodeNominal n) {
		RomGraphNominal g = new RomGraphNominal(false, 3, "");
		g.AddNode(n);
		return g;
	}

	@Test
	public void theStepsChainMergeSplitAndLabelTheRegions() throws Exception {
		ArrayList<Process> L = new ArrayList<Process>();
		SegmentationProcess SP = new SegmentationProcess(Prepared(), 0, P(0.15));
		MergingProcess MP = new MergingProcess(1, P(1));
		RedExtraction RE = new RedExtraction(2, P(0));
		L.add(SP);
		L.add(MP);
		L.add(RE);
		Individual I = new Individual(0, L);
		I.run(0);
		// After run(0), the merging step is expected to hold the segmentation step's region map
		// itself, not a copy.
		assertSame(SP.RM, MP.RM);
		// every region is a node labelled from the vocabulary, and the next step gets that model
		RomGraphNominal model = MP.GetModel();
		assertEquals(MP.RM.Regions.size(), model.GetNbNodes());
		for (RegionLight r : MP.RM.Regions.values())
			assertTrue(r.RegionLabel, java.util.Arrays.asList(NAMES).contains(r.RegionLabel));
		assertEquals(model.GetNbNodes(), RE.ProposedModel.GetNbNodes());
		// a region is "Red" once its average red is above its threshold (a percentage of 255)
		for (Integer id : new ArrayList<Integer>(RE.Parameters.keySet()))
			RE.Parameters.put(id, 80.0);
		RE.Process();
		// With every threshold at 80 percent the cut-off is 0.8 * 255 = 204, so only regions whose
		// average red exceeds 204 are checked for the Red label.
		for (RegionLight r : MP.RM.Regions.values())
			if (r.getAverageColorFromStaticField().GetRed() > 204)
				assertEquals("Red", RE.ProposedModel.GetNodeFromIdNode(r.Id).GetLabel());
		// The node's threshold starts at 100, the top of the range, and Optimize is then called
		// once with each flag value; the test demands only that the result stays within 0 to 100.
		RomNodeNominal some = RE.ProposedModel.GetNodeFromIndex(0);
		RE.Parameters.put(some.GetIdNode(), 100.0);
		RE.Optimize(false, OneNode(some));
		RE.Optimize(true, OneNode(some));
		double p = RE.Parameters.get(some.GetIdNode());
		assertTrue(p >= 0 && p <= 100);

		// merging a region into its nearest neighbour, splitting one, and a region already gone
		int n = MP.RM.Regions.size();
		// The node is taken before merging; the first Optimize(true) merges its region away, so
		// the second call finds it gone and the count stays at n - 1.
		RomNodeNominal node = MP.GetModel().GetNodeFromIndex(0);
		MP.Optimize(true, OneNode(node));
		assertEquals(n - 1, MP.RM.Regions.size());
		MP.Optimize(true, OneNode(node));
		assertEquals(n - 1, MP.RM.Regions.size());
		// The test checks that the copy gets a distinct region map with the same number of
		// regions, so later changes to MP leave the copy's map alone.
		MergingProcess copy = (MergingProcess) MP.getACopy();
		assertNotSame(MP.RM, copy.RM);
		assertEquals(MP.RM.Regions.size(), copy.RM.Regions.size());
		// Splitting targets the largest region, looked up in RM.RAG by its id; a split may add
		// nothing, so only a floor of n - 1 is required.
		RegionLight big = MP.RM.getRegionTheBiggestSize();
		MP.Optimize(false, OneNode(MP.RM.RAG.GetNodeFromIdNode(big.Id)));
		assertTrue(MP.RM.Regions.size() >= n - 1);

		// fewer regions than part names: the test header still declares every label, "BG" included
		BufferedImage plain = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = plain.createGraphics();
		g.setColor(new Color(170, 200, 225));
		g.fillRect(0, 0, 40, 30);
		// Here Process and SetInput are called by hand rather than through an Individual, with
		// segmentation first and its output then fed to merging.
		SegmentationProcess SP1 = new SegmentationProcess(new HandlingImage().addBlackBorderExtra(PlanarImage.wrapRenderedImage(plain), 5), 0, P(0.15));
		MergingProcess MP1 = new MergingProcess(1, P(1));
		SP1.Process();
		MP1.SetInput(SP1.Output());
		assertTrue(MP1.RM.Regions.size() < NAMES.length);
		RomGraphNominal few = MP1.GetModel();
		for (int i = 0; i < few.GetNbNodes(); i++)
			assertNotNull(few.GetNodeFromIndex(i).GetLabel());
	}

	@Test
	public void anIndividualMutatesCrossesAndNamesItsWrongNodes() throws Exception {
		ArrayList<Process> L = new ArrayList<Process>();
		L.add(new SegmentationProcess(Prepared(), 0, P(0.15)));
		L.add(new MergingProcess(1, P(1)));
		Individual I = new Individual(0, L);
		I.run(0);
		// ReferenceModel is set from a copy of G before fitness is asked for.
		I.ReferenceModel = G.GetACopy();
		double before = I.fitness(G);
		int n = ((MergingProcess) L.get(1)).RM.Regions.size();
		// The copy is taken before mutation, so it keeps the region count n that the mutated chain
		// is compared against.
		Individual copy = I.getACopy();
		I.MutationOne(null);
		// A single mutation may change the region count by at most one.
		assertTrue(Math.abs(((MergingProcess) L.get(1)).RM.Regions.size() - n) <= 1);
		// the copy keeps its own chain
		assertEquals(n, ((MergingProcess) copy.Processes.get(1)).RM.Regions.size());
		assertNotSame(((MergingProcess) L.get(1)).RM, ((MergingProcess) copy.Processes.get(1)).RM);
		assertTrue(before >= 0);
		I.CrossOver(copy);
		assertTrue(I.fitness(G) >= 0);
		// The argument becomes a file-name prefix: ga gives ./Output/gasegfin.tif.
		I.Output("ga");
		assertTrue(new File("./Output/gasegfin.tif").exists());
		assertNotNull(I.ProposedModel);

		// the wrong nodes are the proposed ones whose label no reference node takes
		RomGraphNominal ref = new RomGraphNominal(true, 1);
		// The reference has labels head and BG and the proposal has head, BG and head; exactly one
		// node, labelled head, is expected back.
		ref.AddNode(new RomNodeNominal(1, "head"));
		ref.AddNode(new RomNodeNominal(2, "BG"));
		I.ReferenceModel = ref;
		I.ProposedModel = new RomGraphNominal(true, 1);
		I.ProposedModel.AddNode(new RomNodeNominal(10, "head"));
		I.ProposedModel.AddNode(new RomNodeNominal(11, "BG"));
		I.ProposedModel.AddNode(new RomNodeNominal(12, "head"));
		RomGraphNominal wrong = I.getWrongNodes();
		assertEquals(1, wrong.GetNbNodes());
		assertEquals("head", wrong.GetNodeFromIndex(0).GetLabel());
	}
}
