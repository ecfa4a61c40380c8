// Stand-in for com.touchgraph.graphlayout.TGException of the TouchGraph GraphLayout library (not
// served by any registry): the checked error of the graph panel.
package com.touchgraph.graphlayout;

public class TGException extends Exception {

	public TGException(String message) {
		super(message);
	}
}
