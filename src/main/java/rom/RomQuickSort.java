package rom;

/** Sorts keys in ascending order and applies the same moves to the ids. */
public class RomQuickSort {
	String[] Ids;
	double[] Keys;

	public RomQuickSort(String[] ids, double[] keys) {
		Ids = ids;
		Keys = keys;
	}

	/** Sorts between first and last, both included. */
	public void algorithmeTri(int first, int last) {
		if (first >= last)
			return;
		double pivot = Keys[(first + last) / 2];
		int i = first, j = last;
		while (i <= j) {
			while (Keys[i] < pivot)
				i++;
			while (Keys[j] > pivot)
				j--;
			if (i <= j) {
				double k = Keys[i];
				Keys[i] = Keys[j];
				Keys[j] = k;
				String s = Ids[i];
				Ids[i] = Ids[j];
				Ids[j] = s;
				i++;
				j--;
			}
		}
		algorithmeTri(first, j);
		algorithmeTri(i, last);
	}
}
