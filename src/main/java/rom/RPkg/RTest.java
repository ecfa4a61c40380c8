package rom.RPkg;

import org.rosuda.JRclient.RSrvException;
import org.rosuda.JRclient.Rconnection;

/**
 * Asks R (through a running Rserve) to project graphs given by their distance matrix onto a plane.
 */
public class RTest {

	public RTest()
	{
	}

	/**
	 * Reads the N x N distance matrix of DistMatrixFile (its "#" lines are comments) and the
	 * number n of learning graphs in NbLearningFile, places the N graphs in 2-D by classical
	 * multidimensional scaling, and writes "x y" lines: the first n rows to LearningCoordOut, the
	 * others (the prototypes) to ProtoCoordOut. Paths as R reads them (forward slashes).
	 */
	public void FromNDimensionTo2D(String NbLearningFile, String DistMatrixFile, String LearningCoordOut, String ProtoCoordOut)
			throws RSrvException
	{
		Rconnection c = new Rconnection();
		try
		{
			c.voidEval("n <- scan(" + Quote(NbLearningFile) + ", quiet=TRUE)[1]");
			c.voidEval("d <- as.matrix(read.table(" + Quote(DistMatrixFile) + "))");
			c.voidEval("xy <- cmdscale(as.dist(d), k=2)");
			c.voidEval("write.table(xy[1:n,,drop=FALSE], " + Quote(LearningCoordOut) + ", row.names=FALSE, col.names=FALSE)");
			c.voidEval("write.table(xy[-(1:n),,drop=FALSE], " + Quote(ProtoCoordOut) + ", row.names=FALSE, col.names=FALSE)");
		}
		finally
		{
			c.close();
		}
	}

	private String Quote(String path)
	{
		return "\"" + path.replace("\\", "/").replace("\"", "\\\"") + "\"";
	}
}
