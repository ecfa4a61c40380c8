/*
 * Tests the genetic search for class prototypes. An individual (Individu) holds one
 * KRomGraphNominal per class, scored on fitness criteria and bred by crossover and mutation. The
 * mono-criterion run writes ./Output/Processing.csv and prototype files, which are then reused as
 * the training set of the k-NN classifier. The multi-criteria run writes its processing file and
 * Pareto data. The @Before method builds the five-graph base and its setting, and most tests read
 * it. Several outputs go to fixed paths under ./Output in the working folder, so these tests share
 * those files.
 */
package rom.GraphGeneticAlgorithmPkg;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rom.DataSettingPkg.GraphBaseFixture;
import rom.DataSettingPkg.MakeSettingAutomatically;
import rom.GraphClassificationPkg.KnnGraphClassifier;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomGraphNominal;

public class GraphGeneticAlgorithmTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set for each test in Base.
	 */
	File dir;

	@Before
	public void Base() throws Exception {
		// a debug pause (Tools.ReadConsole) must not wait on the console
		System.setIn(new ByteArrayInputStream("\n\n\n\n\n\n".getBytes()));
		dir = tmp.newFolder("Graphs");
		GraphBaseFixture.Base(dir);
		new File(dir + "/setting/").mkdirs();
		// Every algorithm below reads its data from this setting file.
		new MakeSettingAutomatically().MakeSettingFromDirectoryAndClassPattern(dir.toString(), "symbol", -1, dir + "/setting/datasetting.xml");
	}

	private GraphGeneticAlgorithmMonoCriteria Mono(String criterion, int cycles) throws Exception {
		// The mono run uses 1 prototype per class, a population of 8 and the given number of
		// cycles; the settings go through an XML file because the algorithm reads them from one.
		GraphGeneticAlgorithmSetting GASetting = new GraphGeneticAlgorithmSetting(1, criterion, 8, cycles, 0.5);
		GASetting.WriteXmlSetting(dir + "/setting/GASetting.xml");
		return new GraphGeneticAlgorithmMonoCriteria(dir + "/setting/GASetting.xml", dir + "/setting/datasetting.xml", new JProgressBar(), new JTextArea());
	}

	@Test
	public void settingOfTheWindowAndXmlRoundTrip() throws Exception {
		GraphGeneticAlgorithmSetting S = new GraphGeneticAlgorithmSetting(2, GraphGeneticAlgorithmSetting.MinimizeIntraClassDistance, 30, 5, 0.8);
		String xml = tmp.getRoot() + "/a/b/GASetting.xml";
		// One mutation type is switched off so that the round trip is checked on a changed table.
		S.TypeOfMutation.put("AddEdge", "false");
		S.WriteXmlSetting(xml);
		GraphGeneticAlgorithmSetting R = new GraphGeneticAlgorithmSetting(xml);
		assertEquals(30, R.PopulationSize);
		assertEquals(5, R.NumberOfCycle);
		assertEquals(2, R.NumberOfPrototype);
		// The fifth constructor argument, 0.8, reads back as a crossover rate of 0.2, so the
		// stored rate is not the value passed.
		assertEquals(0.2, R.CrossOverRate, 1e-9);
		assertEquals(S.TypeOfFitness, R.TypeOfFitness);
		assertEquals(S.TypeOfMutation, R.TypeOfMutation);

		// the multi-criteria algorithm takes every criterion, higher-is-better first
		new GraphGeneticAlgorithmSetting().WriteXmlSetting(xml);
		Enumeration en = new GraphGeneticAlgorithmSetting(xml).TypeOfFitness.keys();
		assertEquals(Individu.Maximize1NNRecognitionRate, en.nextElement());
		assertEquals(Individu.MinimizeErrorRate, en.nextElement());
		assertFalse(en.hasMoreElements());
	}

	/** Mode 2 as the thread runs it, then the prototypes as the training set of mode 3. */
	@Test
	public void graphLearningJob() throws Exception {
		GraphGeneticAlgorithmMonoCriteria GA = Mono(GraphGeneticAlgorithmSetting.Maximize1NNRecognitionRate, 3);
		GA.Run();
		// Here and in the 2-cycle test the file holds one line per cycle.
		assertEquals(3, Files.readAllLines(new File("./Output/Processing.csv").toPath()).size());
		String[] protos = new File("./Output/Prototype/").list();
		assertEquals(2, protos.length);
		// Prototype names follow the protosymbol<class>__<number>.g form, which the class pattern
		// still reads.
		assertTrue(protos[0].matches("protosymbol[12]__\\d+\\.g"));

		String xml = tmp.getRoot() + "/TrainingAndTestSetting.xml";
		// The prototypes act as the training folder and the whole base as the test folder.
		new MakeSettingAutomatically().MakeSettingFrom2DirectoriesAndClassPattern("./Output/Prototype", dir.toString(), "symbol", -1, xml);
		new KnnGraphClassifier(xml, tmp.getRoot() + "/classif.html", "GraphProbing", 0);
		String html = new String(Files.readAllBytes(new File(tmp.getRoot() + "/classif.html").toPath()));
		assertTrue(html.contains("Prototypes : 2<br>Graphs classified : 5"));

		// The copy holds all five learning graphs.
		Hashtable copy = GA.getCopyOfLearninGraphs();
		assertEquals(5, copy.size());
		assertTrue(GA.ChekcIfLearningHasChanged(copy));
		RomGraphNominal g = (RomGraphNominal) copy.get(new File(dir, "symbol2d1.g").toString());
		double[] vec = GA.VecDistance(g, copy);
		assertEquals(6, vec.length);
		// vec has 6 entries for 5 graphs, and its first entry is 0 for this graph.
		assertEquals(0, vec[0], 0);
	}

	/** The intra-class criterion breeds too: its individuals know their good prototypes. */
	@Test
	public void intraClassCriterionBreeds() throws Exception {
		Mono(GraphGeneticAlgorithmSetting.MinimizeIntraClassDistance, 2).Run();
		assertEquals(2, Files.readAllLines(new File("./Output/Processing.csv").toPath()).size());
	}

	/** A processing file that cannot be opened stops the run with a RomException. */
	@Test
	public void processingFileThatCannotBeOpened() throws Exception {
		GraphGeneticAlgorithmMonoCriteria GA = Mono(GraphGeneticAlgorithmSetting.Maximize1NNRecognitionRate, 1);
		// A folder named like the file makes opening it for writing fail; finally removes that
		// folder so later runs can write the file again.
		File csv = new File("./Output/Processing.csv");
		csv.delete();
		csv.mkdirs();
		try {
			GA.Run();
			fail("no RomException");
		} catch (RomException e) {
		} finally {
			csv.delete();
		}
	}

	@Test
	public void multiCriteriaJob() throws Exception {
		File test = tmp.newFolder("Test");
		GraphGeneticAlgorithmSetting S = new GraphGeneticAlgorithmSetting();
		// A small population and 2 cycles keep the run short.
		S.PopulationSize = 8;
		S.NumberOfCycle = 2;
		String algo = tmp.getRoot() + "/AlgoSetting.xml", data = tmp.getRoot() + "/DataSetting.xml";
		S.WriteXmlSetting(algo);
		GraphBaseFixture.Class1(test, "symbol1d9.g", 2);
		GraphBaseFixture.Class2(test, "symbol2d9.g", 2);
		new MakeSettingAutomatically().MakeSettingFrom2DirectoriesAndClassPattern(dir.toString(), test.toString(), "symbol", -1, data);
		// Deleting first shows that the file checked below was written by this run.
		new File(".\\Output\\Processing.txt").delete();
		new GraphGeneticAlgorithmMultiCriteria(algo, data).Run();
		assertTrue(new File(".\\Output\\Processing.txt").exists());
		// More than one line means the run wrote data beyond a first line.
		assertTrue(Files.readAllLines(new File(".\\Output\\datapareto\\ontestdata.csv").toPath()).size() > 1);
	}

	/** The next parents keep the lowest error rates, not the highest. */
	@Test
	public void multiCriteriaKeepsTheBestOnEachCriterion() throws Exception {
		GraphGeneticAlgorithmSetting S = new GraphGeneticAlgorithmSetting();
		S.PopulationSize = 8;
		String algo = tmp.getRoot() + "/AlgoSetting.xml";
		S.WriteXmlSetting(algo);
		GraphGeneticAlgorithmMultiCriteria GA = new GraphGeneticAlgorithmMultiCriteria(algo, dir + "/setting/datasetting.xml");
		// Parents is private, so reflection fetches the live table; writing scores into it changes
		// the algorithm's own parents.
		Field f = GA.getClass().getDeclaredField("Parents");
		f.setAccessible(true);
		Hashtable P = (Hashtable) f.get(GA);
		// individual i: recognition i/10, error (7-i)/10, so individual 7 dominates every other
		for (Enumeration en = P.elements(); en.hasMoreElements();) {
			Individu I = (Individu) en.nextElement();
			I.Score.put(Individu.Maximize1NNRecognitionRate, I.IdIndividu / 10.0);
			I.Score.put(Individu.MinimizeErrorRate, (7 - I.IdIndividu) / 10.0);
		}
		// The cast to Object passes the array as the single String[] argument instead of spreading
		// it as varargs.
		Method m = GA.getClass().getDeclaredMethod("OrderBestParents", String[].class);
		m.setAccessible(true);
		m.invoke(GA, (Object) new String[] { Individu.Maximize1NNRecognitionRate, Individu.MinimizeErrorRate });
		for (Enumeration en = P.elements(); en.hasMoreElements();)
			assertTrue((Double) ((Individu) en.nextElement()).Score.get(Individu.MinimizeErrorRate) < 0.4);
	}

	/**
	 * Builds an individual with one graph per class, from the two given base files; graph ids
	 * id*10+c keep graphs of different individuals apart.
	 */
	private Individu Individual(int id, String f1, String f2) throws Exception {
		Individu I = new Individu(1, 2, id);
		String[] f = { f1, f2 };
		for (int c = 0; c < 2; c++) {
			KRomGraphNominal KG = new KRomGraphNominal(1, "symbol" + (c + 1));
			KG.AddRomGraphNominal(new RomGraphNominal(id * 10 + c, KG.Classe, new File(dir, f[c]).toString()));
			I.AddKGraph(KG.Classe, KG);
		}
		return I;
	}

	@Test
	public void crossoverKeepsGoodPrototypesAndMutationChangesEach() throws Exception {
		Hashtable learning = new MakeSettingAutomatically().ExtractAllGraphFromADirectory(dir.toString(), "symbol", -1, null, null);
		String[] both = { Individu.Maximize1NNRecognitionRate, Individu.MinimizeErrorRate };
		Individu A = Individual(1, "symbol1d2.g", "symbol2d1.g");
		Individu B = Individual(2, "symbol1d3.g", "symbol2d2.g");
		// A is scored on both 1-NN criteria and B on the intra-class criterion before they are
		// crossed.
		A.FitnessMaximiseRecognitionRate1NN(learning, "GraphProbing", both);
		B.MakeFitness(learning, "GraphProbing", new Hashtable(), new String[] { Individu.MinimizeIntraClassDistance });
		// copies (as the multi-criteria algorithm keeps its parents) cross like the originals
		Hashtable kids = A.getACopy().CrossOVer(B.getACopy());
		// Each child must keep one graph per class, each with the class of its slot.
		for (int k = 0; k < 2; k++) {
			Individu child = (Individu) kids.get("" + k);
			assertEquals(2, child.KGraphVector.size());
			for (int c = 1; c <= 2; c++) {
				KRomGraphNominal KG = (KRomGraphNominal) child.KGraphVector.get("symbol" + c);
				assertEquals(1, KG.KGraphs.size());
				assertEquals("symbol" + c, KG.GetGraphInKGraphFromIndex(0).GetGraphClass());
			}
		}
		Individu child = (Individu) kids.get("0");
		// Child 0 takes A's symbol1 graph.
		assertEquals(new File(dir, "symbol1d2.g").toString(), ((KRomGraphNominal) child.KGraphVector.get("symbol1")).GetGraphInKGraphFromIndex(0).GetFileName());

		// Only AddNode is enabled, so the mutation adds exactly one node.
		Hashtable add = new Hashtable();
		add.put("AddNode", "true");
		Individu M = A.Mutation(add);
		RomGraphNominal before = ((KRomGraphNominal) A.KGraphVector.get("symbol2")).GetGraphInKGraphFromIndex(0);
		RomGraphNominal after = ((KRomGraphNominal) M.KGraphVector.get("symbol2")).GetGraphInKGraphFromIndex(0);
		// A's own graph keeps its node count, so Mutation leaves the parent unchanged and returns
		// a changed individual.
		assertEquals(before.GetNbNodes() + 1, after.GetNbNodes());
	}

	/** A class without prototypes fails the intra-class fitness instead of scoring 0.0. */
	@Test
	public void intraClassFitnessOfAClassWithoutPrototypes() throws Exception {
		Hashtable learning = new MakeSettingAutomatically().ExtractAllGraphFromADirectory(dir.toString(), "symbol", -1, null, null);
		// The individual has prototypes for symbol1 only, while the learning base also holds
		// symbol2.
		Individu I = new Individu(1, 1, 1);
		KRomGraphNominal KG = new KRomGraphNominal(1, "symbol1");
		KG.AddRomGraphNominal(new RomGraphNominal(10, "symbol1", new File(dir, "symbol1d1.g").toString()));
		I.AddKGraph(KG.Classe, KG);
		try {
			I.MakeFitness(learning, "GraphProbing", new Hashtable(), new String[] { Individu.MinimizeIntraClassDistance });
			fail("no RomException");
		} catch (RomException e) {
			// The failure must leave no partial score behind.
			assertTrue(I.Score.isEmpty());
		}
	}

	@Test
	public void probeArffOfAListOfGraphsHasTheVocabularyOfTheBase() throws Exception {
		File other = tmp.newFolder("Other");
		// The other folder adds a node label Z that the base lacks.
		GraphBaseFixture.Write(new File(other, "x.g"), "v  1 Z\n");
		Hashtable list = new Hashtable();
		list.put(0, new RomGraphNominal(0, "symbol1", new File(dir, "symbol1d1.g").toString()));
		String arff = tmp.getRoot() + "/arff/protos.arff";
		new GraphDataBaseFingerPrintExtraction().WriteProbeARFFForAlistOfGraph(arff, dir.toString(), other.toString(), list,
				Mono(GraphGeneticAlgorithmSetting.Maximize1NNRecognitionRate, 1));
		String a = new String(Files.readAllBytes(new File(arff).toPath()));
		// The vocabulary joins both folders, with Z from the other one and D from the base, and
		// the class list comes from the base.
		assertTrue(a.contains("= Z\n") && a.contains("= D\n") && a.contains("{symbol1,symbol2}"));
		// One graph in the list gives one ARFF instance.
		assertEquals(1, new IxviNo.ReadArff().ArffFileReader(arff).numInstances());
	}

	@Test
	public void prototypesOfAKGraphNeverShareAFileName() throws Exception {
		KRomGraphNominal KG = new KRomGraphNominal(3, "symbol1");
		RomGraphNominal g = new RomGraphNominal(1, "symbol1", new File(dir, "symbol1d1.g").toString());
		KG.AddRomGraphNominal(g);
		// Copies share the file name of the original, so adding them must rename them; the third
		// becomes symbol1d1_2.g.
		KG.AddRomGraphNominal(g.GetACopy());
		KG.AddRomGraphNominal(g.GetACopy());
		assertEquals(3, KG.KGraphs.size());
		assertTrue(KG.GetGraphInKGraphFromIndex(2).GetFileName().endsWith("symbol1d1_2.g"));
		KRomGraphNominal copy = KG.getACopy();
		// getACopy copies each graph object but keeps its file name.
		assertNotSame(KG.GetGraphInKGraphFromIndex(1), copy.GetGraphInKGraphFromIndex(1));
		assertEquals(KG.GetGraphInKGraphFromIndex(1).GetFileName(), copy.GetGraphInKGraphFromIndex(1).GetFileName());
	}
}
