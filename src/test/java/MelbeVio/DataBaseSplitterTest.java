/*
 * Fills a temporary folder with eight empty jpg files and runs DataBaseSplitter on it. The files
 * must be spread between its test and training subfolders, with two or three going to test and
 * none to both.
 */
package MelbeVio;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataBaseSplitterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ThreeOfFourToTrainingTheFourthToTest() throws Exception {
		File dir = tmp.newFolder("db");
		for (int i = 0; i < 8; i++)
			new File(dir, "cat_" + i + ".jpg").createNewFile();
		new DataBaseSplitter(dir.getPath());
		String[] test = new File(dir, "test").list();
		String[] training = new File(dir, "training").list();
		// the listing also holds test/ and training/, which take positions of their own
		assertEquals(8, test.length + training.length);
		assertTrue(test.length >= 2 && test.length <= 3);
		for (String s : test)
			assertFalse(Arrays.asList(training).contains(s));
	}
}
