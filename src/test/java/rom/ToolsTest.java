package rom;

import static org.junit.Assert.*;

import org.junit.Test;

public class ToolsTest {
	@Test
	public void sortsCarryFractionalValues() {
		double[] keys = { 3, 1, 2 };
		double[] rates = { 0.75, 0.25, 0.5 };
		new Tools().sort_vec_modif_param(keys, rates);
		assertArrayEquals(new double[] { 1, 2, 3 }, keys, 0);
		assertArrayEquals(new double[] { 0.25, 0.5, 0.75 }, rates, 0);
		new Tools().DescendingSort_vec_modif_param(keys, rates);
		assertArrayEquals(new double[] { 3, 2, 1 }, keys, 0);
		assertArrayEquals(new double[] { 0.75, 0.5, 0.25 }, rates, 0);
	}
}
