package rom.ImageProcessingPkg;

/** A colour histogram with Bins x Bins x Bins cells over R, G, B values of 0..Levels-1. */
public class _3DColorHistogram {
	public double[][][] Histo;
	int Bins;
	int Levels;
	int Count = 0;

	public _3DColorHistogram(int bins, int levels) {
		Bins = bins;
		Levels = levels;
		Histo = new double[bins][bins][bins];
	}

	private int Cell(int v) {
		int c = v * Bins / Levels;
		return Math.max(0, Math.min(Bins - 1, c));
	}

	public void AddPixel(RomPixel p) {
		Histo[Cell(p.GetRed())][Cell(p.GetGreen())][Cell(p.GetBlue())]++;
		Count++;
	}

	/** Turns the counts into frequencies that sum to 1. */
	public void NormalizeHisto() {
		if (Count == 0)
			return;
		for (int r = 0; r < Bins; r++)
			for (int g = 0; g < Bins; g++)
				for (int b = 0; b < Bins; b++)
					Histo[r][g][b] /= Count;
	}
}
