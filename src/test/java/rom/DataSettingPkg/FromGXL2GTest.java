/*
 * Converts a folder of GXL graph files into .g files under ./Output/15/, split between a test
 * folder and a training folder. Each node label is built from the node's x and y attributes and
 * each edge keeps its weight. Output names join "symbol", the number in characters 2 to 5 of the
 * input name, the full input name and ".g". Of the five level-15 inputs, two must land in test and
 * three in training.
 */
package rom.DataSettingPkg;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FromGXL2GTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void everyFourthGraphOfALevelGoesToTest() throws Exception {
		// a folder name with capitals, and a DOCTYPE that must not be fetched
		File dir = tmp.newFolder("GxlGraphs");
		String gxl = "<?xml version=\"1.0\"?>\n<!DOCTYPE gxl SYSTEM \"http://www.gupro.de/GXL/gxl-1.0.dtd\">\n"
				+ "<gxl><graph id=\"g\" edgemode=\"undirected\">\n"
				+ "<node id=\"0\"><attr name=\"x\"><float>300.0</float></attr><attr name=\"y\"><float>50.0</float></attr></node>\n"
				+ "<node id=\"1\"><attr name=\"x\"><float>10</float></attr><attr name=\"y\"><float>500</float></attr></node>\n"
				+ "<edge from=\"0\" to=\"1\"><attr name=\"w\"><float>1.0</float></attr></edge>\n</graph></gxl>\n";
		// The sixth name's level part is x, so it must appear in neither folder under 15.
		String[] names = { "zq091_15.vec.gxl", "zq092_15.vec.gxl", "zq093_15.vec.gxl", "zq094_15.vec.gxl",
				"zq095_15.vec.gxl", "zq096_x.vec.gxl" };
		for (String n : names)
			Files.write(new File(dir, n).toPath(), gxl.getBytes("UTF-8"));
		// ./Output is relative to the working folder rather than the temporary one, so outputs
		// left by earlier runs are deleted first.
		for (String n : names)
			for (String part : new String[] { "test", "training" })
				new File("./Output/15/" + part + "/symbol" + Integer.parseInt(n.substring(2, 5)) + n + ".g").delete();
		new FromGXL2G(dir.getPath() + "/");
		int test = 0, training = 0;
		for (String n : names) {
			String out = "symbol" + Integer.parseInt(n.substring(2, 5)) + n + ".g";
			if (new File("./Output/15/test/" + out).exists())
				test++;
			if (new File("./Output/15/training/" + out).exists()) {
				training++;
				String g = new String(Files.readAllBytes(new File("./Output/15/training/" + out).toPath()), "UTF-8");
				// Training graphs must hold the two node labels shown and the undirected edge 0-1
				// with weight 1.
				assertTrue(g, g.contains("v  0 C_A\n") && g.contains("v  1 A_D\n") && g.contains("u  0 1 1\n"));
			}
		}
		assertEquals(2, test);
		assertEquals(3, training);
	}
}
