// Stands in for org.rosuda.JRclient.Rconnection of the legacy Rserve Java client (JRclient),
// which no registry serves: a connection to a running Rserve through the served client
// org.rosuda.REngine.Rserve.RConnection, with the legacy RSrvException.
package org.rosuda.JRclient;

import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

public class Rconnection {
	private RConnection connection;

	/** Connects to Rserve on localhost, default port. */
	public Rconnection() throws RSrvException {
		try {
			connection = new RConnection();
		} catch (RserveException e) {
			throw new RSrvException(e);
		}
	}

	/** Evaluates R code, its result dropped. */
	public void voidEval(String cmd) throws RSrvException {
		try {
			connection.voidEval(cmd);
		} catch (RserveException e) {
			throw new RSrvException(e);
		}
	}

	public boolean close() {
		return connection.close();
	}
}
