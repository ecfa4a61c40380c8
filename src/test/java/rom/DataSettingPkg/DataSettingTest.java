/*
 * Builds data settings from folders of .g graph files and reads them back through DataSetting. The
 * class of each file comes from its name, and classes are counted and written to XML. Two-folder
 * settings must also yield unknowns and ground truth that survive a write and reread. A
 * median-graph job runs over a setting, and class files are drawn at random without repeats.
 * GraphBaseFixture supplies the graphs: three class-1 chains and two class-2 stars.
 */
package rom.DataSettingPkg;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomGraphNominal;

public class DataSettingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void classOfAFileIsThePatternAndItsNumber() {
		MakeSettingAutomatically m = new MakeSettingAutomatically();
		// The class is the pattern plus the digits that follow it; the part after d is ignored.
		assertEquals("symbol2", m.GetClassFromFileName("symbol2d18.g", "symbol", -1));
		assertEquals("symbol12", m.GetClassFromFileName("symbol12d3.g", "symbol", -1));
		// The pattern matches whatever its case, and the class comes back in lower case.
		assertEquals("symbol1", m.GetClassFromFileName("Symbol1d3.g", "symbol", -1));
		// Text before the pattern is allowed, so prototype file names give their class too.
		assertEquals("symbol2", m.GetClassFromFileName("protosymbol2__7.g", "symbol", -1));
		// Only .g files have a class.
		assertNull(m.GetClassFromFileName("symbol2d18.png", "symbol", -1));
		assertNull(m.GetClassFromFileName("other2d1.g", "symbol", -1));
		// A pattern without digits after it has no class.
		assertNull(m.GetClassFromFileName("symbold1.g", "symbol", -1));
		// With a limit of 2, class 3 is refused.
		assertNull(m.GetClassFromFileName("symbol3d1.g", "symbol", 2));
	}

	/** The thread's mode 2/4 call: dir, pattern, -1, <dir>/setting/datasetting.xml, read back. */
	@Test
	public void settingOfADirectoryCountsClassesAndSkipsOtherFiles() throws Exception {
		File dir = tmp.newFolder("Graphs");
		GraphBaseFixture.Base(dir);
		new File(dir, "setting").mkdirs();
		// A .txt file is skipped even when its text looks like a class.
		GraphBaseFixture.Write(new File(dir, "readme.txt"), "symbol9d1");
		// A .g file inside the setting subfolder is not counted, so the total stays at 5.
		GraphBaseFixture.Write(new File(dir, "setting/symbol3d1.g"), "v  1 A\n");
		String xml = dir + "/setting/datasetting.xml";
		new MakeSettingAutomatically().MakeSettingFromDirectoryAndClassPattern(dir.toString(), "symbol", -1, xml);
		DataSetting DS = new DataSetting(xml);
		assertEquals(2, DS.NumberOfClasses);
		assertEquals(5, DS.ClassesDataBaseFiles.size());
		// Counts are stored as strings.
		assertEquals("3", DS.NumberOfElementByClass.get("symbol1"));
		assertEquals("2", DS.NumberOfElementByClass.get("symbol2"));
		assertTrue(DS.ClassesDataBasePath.contains("symbol2"));
		// This table is keyed by File, so a File is used for the lookup.
		assertEquals("symbol2", DS.ClassesDataBaseFiles.get(new File(dir, "symbol2d1.g")));
		// A single folder produces no unknowns.
		assertEquals(0, DS.UnknownsDataBaseFiles.size());
		assertEquals(2, DS.GetAllFilesFromASpecificClass("symbol2").size());

		// A limit of 1 keeps only symbol1.
		new MakeSettingAutomatically().MakeSettingFromDirectoryAndClassPattern(dir.toString(), "symbol", 1, xml);
		assertEquals(1, new DataSetting(xml).NumberOfClasses);
	}

	/** Mode 4 as the thread runs it: setting of the folder, then per class the graph of least summed distance. */
	@Test
	public void medianGraphJob() throws Exception {
		File dir = tmp.newFolder("Graphs");
		GraphBaseFixture.Base(dir);
		new File(dir + "/setting/").mkdirs();
		new MakeSettingAutomatically().MakeSettingFromDirectoryAndClassPattern(dir.toString(), "symbol", -1, dir + "/setting/datasetting.xml");
		DataSetting DT = new DataSetting(dir + "/setting/datasetting.xml");
		String medout = tmp.getRoot() + "/Output/MedianGraphs/";
		// For each class, the median is the graph with the least sum of distances to every graph
		// of its class, itself included.
		for (Object c : DT.ClassesDataBasePath.values()) {
			RomGraphNominal median = null;
			double best = Double.MAX_VALUE;
			for (Object f1 : DT.GetAllFilesFromASpecificClass((String) c).keySet()) {
				// Each graph is reloaded from its file for every comparison; ids 0 and 1 only tell
				// the two sides apart.
				RomGraphNominal g1 = new RomGraphNominal(0, (String) c, f1.toString());
				double sum = 0;
				for (Object f2 : DT.GetAllFilesFromASpecificClass((String) c).keySet())
					sum += g1.Distance(new RomGraphNominal(1, (String) c, f2.toString()), RomGraphNominal.GraphProbingMethod);
				// Strict less-than keeps the first graph found when sums are equal.
				if (sum < best) {
					best = sum;
					median = g1;
				}
			}
			median.WriteGFormat(medout + median.GetGraphClass() + ".g");
			if (c.equals("symbol1"))
				assertEquals("symbol1d2.g", new File(median.GetFileName()).getName());
		}
		// The MedianGraphs folder is never made here, so the test relies on WriteGFormat creating
		// it.
		assertTrue(new File(medout + "symbol1.g").exists() && new File(medout + "symbol2.g").exists());
	}

	@Test
	public void twoDirectoriesGiveUnknownsAndGroundTruthThatRoundTrip() throws Exception {
		File train = tmp.newFolder("Train"), test = tmp.newFolder("Test");
		GraphBaseFixture.Base(train);
		// The test folder holds a chain of 2 A nodes and a star of 3 D nodes.
		GraphBaseFixture.Class1(test, "symbol1d9.g", 2);
		GraphBaseFixture.Class2(test, "symbol2d9.g", 3);
		String xml = tmp.getRoot() + "/out/DataSetting/TrainingAndTestSetting.xml";
		new MakeSettingAutomatically().MakeSettingFrom2DirectoriesAndClassPattern(train.toString(), test.toString(), "symbol", -1, xml);
		DataSetting DS = new DataSetting(xml);
		// Every file of the second folder becomes an unknown.
		assertEquals(2, DS.UnknownsDataBaseFiles.size());
		// Ground truth maps each test file's path string to the class taken from its name.
		assertEquals("symbol2", DS.GT.GT.get(new File(test, "symbol2d9.g").toString()));
		// getUnknown loads the unknown graphs keyed by path, already carrying their class and
		// fingerprint.
		Hashtable unknown = DS.getUnknown();
		RomGraphNominal g = (RomGraphNominal) unknown.get(new File(test, "symbol1d9.g").toString());
		assertEquals("symbol1", g.GetGraphClass());
		assertTrue(g.FingerPrintExtracted);

		String copy = tmp.getRoot() + "/copy/Copy.xml";
		// Writing into a folder that does not yet exist and reading back must give equal tables
		// for all five fields.
		DS.WriteXmlDataSetting(copy);
		DataSetting DS2 = new DataSetting(copy);
		assertEquals(DS.ClassesDataBaseFiles, DS2.ClassesDataBaseFiles);
		assertEquals(DS.UnknownsDataBaseFiles, DS2.UnknownsDataBaseFiles);
		assertEquals(DS.NumberOfElementByClass, DS2.NumberOfElementByClass);
		assertEquals(DS.ClassesDataBasePath, DS2.ClassesDataBasePath);
		assertEquals(DS.GT.GT, DS2.GT.GT);
	}

	@Test
	public void randomClassFilesAreNeverChosenTwice() throws Exception {
		File dir = tmp.newFolder("Graphs");
		GraphBaseFixture.Base(dir);
		// With no second folder, MakeDataSetting returns the setting directly, without an XML
		// file.
		DataSetting DS = new MakeSettingAutomatically().MakeDataSetting(dir.toString(), null, "symbol", -1);
		// notwice holds the files already drawn; only its keys matter.
		Hashtable notwice = new Hashtable();
		for (int i = 0; i < 3; i++) {
			String f = DS.GetAClassFileAtRandomFromASpecificClass("symbol1", notwice);
			assertFalse(notwice.containsKey(f));
			assertTrue(f.contains("symbol1d"));
			notwice.put(f, "0");
		}
		// After three draws symbol1 has no file left, so a fourth draw must throw RomException.
		try {
			DS.GetAClassFileAtRandomFromASpecificClass("symbol1", notwice);
			fail("no file left");
		} catch (RomException e) {
		}
	}
}
