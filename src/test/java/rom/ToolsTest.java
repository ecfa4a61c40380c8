/*
 * Tests helpers in Tools and Distance: sorting one array while carrying a second along, the
 * distance between matrices read from text files, and the plot launch for a resource folder whose
 * name has a space. Write creates a text file in the temporary folder and returns its path.
 */
package rom;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ToolsTest {
	@Test
	public void sortsCarryFractionalValues() {
		double[] keys = { 3, 1, 2 };
		double[] rates = { 0.75, 0.25, 0.5 };
		// The rates must move along with their keys and keep their fractions.
		new Tools().sort_vec_modif_param(keys, rates);
		assertArrayEquals(new double[] { 1, 2, 3 }, keys, 0);
		assertArrayEquals(new double[] { 0.25, 0.5, 0.75 }, rates, 0);
		new Tools().DescendingSort_vec_modif_param(keys, rates);
		assertArrayEquals(new double[] { 3, 2, 1 }, keys, 0);
		assertArrayEquals(new double[] { 0.75, 0.5, 0.25 }, rates, 0);
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String Write(String name, String s) throws Exception {
		File f = tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
		return f.toString();
	}

	/** Each row of the smaller matrix claims one row; the unclaimed (4,4) adds its norm, either way round. */
	@Test
	public void distanceBetweenMatricesOfTwoAndThreeRows() throws Exception {
		String two = Write("two.txt", "1 0\n10 0\n"), three = Write("three.txt", "1 0\n10 0\n4 4\n");
		// Rows (1,0) and (10,0) match exactly, and the unclaimed (4,4) adds sqrt(4*4 + 4*4) =
		// sqrt(32).
		assertEquals(Math.sqrt(32), new Distance().DistanceBetweenMat(two, three), 1e-9);
		assertEquals(Math.sqrt(32), new Distance().DistanceBetweenMat(three, two), 1e-9);
	}

	/** A resource folder with a space: the plot program gets the whole script path. */
	@Test
	public void plotOfAResourceFolderWithASpace() throws Exception {
		File out = new File(tmp.getRoot(), "arg.txt");
		// On Unix the backslashes are plain name characters, so the resource path "/my res" plus
		// the backslashed rest names this very file. The script writes its first argument to
		// arg.txt.
		File plot = new File(Write("my res\\gnuplot\\wgnuplot.exe", "#!/bin/sh\nprintf '%s' \"$1\" > '" + out + "'\n"));
		// The test is skipped unless the shell script can be made executable on a system with '/'
		// as separator.
		org.junit.Assume.assumeTrue(plot.setExecutable(true) && File.separatorChar == '/');
		new Tools().Display2D(tmp.getRoot() + "/my res");
		// The whole script path, space included, must arrive as one argument.
		assertEquals(tmp.getRoot() + "/my res\\gnuplot\\sc.gnu", new String(java.nio.file.Files.readAllBytes(out.toPath())).trim());
	}
}
