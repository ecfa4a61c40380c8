// Stands in for org.rosuda.JRclient.RSrvException of the legacy Rserve Java client (JRclient),
// which no registry serves; it carries the errors of the served client org.rosuda.REngine:Rserve.
package org.rosuda.JRclient;

public class RSrvException extends Exception {
	public RSrvException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
