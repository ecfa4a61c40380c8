package CyneTor;

/**
 * Greedy snake driven step by step by ActiveContours. The contour starts on an oval, and each
 * moveSnake moves every point to the lowest energy of its window (RomSnake). It keeps its points
 * evenly spaced (NO_SHRINK): with SHRINK they keep sliding along the edge and never settle.
 */
public class Snake extends RomSnake
{

	/**
	 * @param imageValues grey levels 0..255 indexed [x][y]
	 */
	public Snake(int[][] imageValues, int width, int height)
	{
		super(imageValues, width, height);
		setCurveBehavior(NO_SHRINK);
	}

	/**
	 * Puts a new contour on the ellipse inscribed in the rectangle, one point about every spacing
	 * pixels.
	 * @return true if the ellipse gets more than 4 points (else the contour stays empty).
	 */
	public boolean getContourFromOval(int initX, int initY, int Width, int Height, double spacing)
	{
		double xAxis = Width/2.0, yAxis = Height/2.0;
		double perim = 2.0*Math.PI*Math.sqrt((xAxis*xAxis+yAxis*yAxis)/2.0);
		int numContourPts = (int)Math.round(perim/spacing);
		contour = new Contour();
		if (numContourPts <= 4)
			return false;
		double angleStep = 2*Math.PI/numContourPts;
		for (int k = 0; k < numContourPts; k++) {
			contour.addPointAtEnd((int)Math.round(initX + xAxis + xAxis*Math.cos(k*angleStep)),
					(int)Math.round(initY + yAxis + yAxis*Math.sin(k*angleStep)));
		}
		return true;
	}
}
