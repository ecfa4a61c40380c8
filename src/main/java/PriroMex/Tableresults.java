/*
 * Shows results as a table in an 800x600 Swing window titled "Graph Matching". The constructors
 * that take data fill data and columnNames first and then call initialize. initialize builds the
 * content pane, its scroll pane and the JTable through lazy getters, and each getter creates its
 * component only once. The table therefore shows whatever data and columnNames hold at the moment
 * initialize first runs.
 */
package PriroMex;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class Tableresults extends JFrame {

	private JPanel jContentPane = null;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	/**
	 * Row-major cells passed straight to JTable; in the two-column constructors column 0 holds a
	 * label and column 1 a value.
	 */
	private Object[][] data;
	private String[] columnNames;
	private String[] rowNames;
	
	public Tableresults(Hashtable results) throws HeadlessException {

		// Rows follow the keys in sorted order, so the keys must be mutually comparable, and the
		// enumeration only paces the loop, one pass per entry. For {b=0.2, a=0.5}, row 0 is a, 0.5
		// and row 1 is b, 0.2.
		Vector Sorting=new Vector(results.keySet());
		Collections.sort(Sorting);
		data = new Object[results.size() ][2];
		Enumeration en = results.keys();
		int i=0;
		while (en.hasMoreElements()) {
			en.nextElement();
			data[i][0]=Sorting.get(i);
			// Column 0 holds the key and column 1 holds its value.
			data[i][1] = results.get(data[i][0]);
			i++;
		}
		columnNames = new String[]{
		        "Features", "Confusion Rate"
		    };
		initialize();
		setVisible(true);
	}
	
	public Tableresults(String []colname,String [][]val) throws HeadlessException {
		data=val;
		columnNames=colname;
		// Only the length of colname is kept, and each header becomes a blank string.
		columnNames = new String[colname.length];
		for (int i=0;i<columnNames.length;i++)
		columnNames[i]="  ";
		initialize();
		setVisible(true);
	}
	/**
	 * @param gc
	 */
	public Tableresults(GraphicsConfiguration gc) {
		super(gc);
		initialize();
	}

	/**
	 * @param title
	 * @throws java.awt.HeadlessException
	 */
	public Tableresults(String title) throws HeadlessException {
		super(title);
		initialize();
	}

	/**
	 * @param title
	 * @param gc
	 */
	public Tableresults(String title, GraphicsConfiguration gc) {
		super(title, gc);
		initialize();
	}

	public Tableresults(String[] index, double[] dists) {
		setVisible(true);
		data = new Object[index.length][2];
		for (int i = 0; i < data.length; i++) {
		data[i][1]=dists[i];
		data[i][0]=index[i];
		}
		columnNames = new String[]{
		        "Features", "Confusion Rate"
		    };
		initialize();
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
			
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable() {
		if (jTable == null) {
		
			
			// Built once from data and columnNames, so both must be set before initialize runs;
			// later changes to those fields do not reach the table.
			jTable = new JTable(data, columnNames);
			

		}
		return jTable;
	}

	public static void main(String[] args) {

	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(800, 600);
		this.setContentPane(getJContentPane());
		this.setTitle("Graph Matching");
		this.setVisible(true);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJScrollPane(), BorderLayout.NORTH);

		}
		return jContentPane;
	}

}
