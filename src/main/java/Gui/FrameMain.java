/*
 * Builds a fixed-size Swing window whose controls either start background work through
 * MainFrameThread or open help text in a FrameHtmlPanel. Each component is created lazily by its
 * getter, which builds it on the first call and returns the same instance after that.
 * getJContentPane gathers every component, and each constructor reaches it through initialize. The
 * four action buttons pass the shared jProgressBar and jTextArea to the thread, together with a
 * mode number from 1 to 4. Two static helpers open a file or directory chooser and return an
 * absolute path, or null when nothing is chosen.
 */
package Gui;

import JalleMex.MainFrameThread;
import PriroMex.FrameHtmlPanel;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

public class FrameMain extends JFrame {

	/**
	 * Each component field stays null until its getter runs, and the null test in every getter
	 * means repeated calls reuse one instance instead of building duplicates.
	 */
	private JPanel jContentPane = null;
	private JButton jButton = null;
	private JButton jButton1 = null;
	private JButton jButton2 = null;
	private JButton jButton3 = null;
	private JButton jButton4 = null;
	private JButton jButton5 = null;
	private JScrollPane jScrollPane = null;
	private JTextArea jTextArea = null;
	private JButton jButton6 = null;
	private JProgressBar jProgressBar = null;
	private JSplitPane jSplitPane = null;
	/**
	 * jButton7 and jButton1 are placed inside jSplitPane and are never added to the content pane
	 * directly, because a Swing component can have only one parent.
	 */
	private JButton jButton7 = null;
	private JButton jButton8 = null;
	/**
	 * This is the default constructor
	 */
	public FrameMain() throws HeadlessException {
		// Every constructor ends in initialize, which calls setVisible(true), so constructing a
		// FrameMain also shows it on screen.
		super();
		initialize();
	}

	public FrameMain(GraphicsConfiguration gc) {
		super(gc);
		initialize();
	}

	public FrameMain(String title) throws HeadlessException {
		super(title);
		initialize();
	}

	public FrameMain(String title, GraphicsConfiguration gc) {
		super(title, gc);
		initialize();
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		
		if (jButton == null) {
			jButton = new JButton();
			// The content pane uses a null layout, so an explicit bounds rectangle is the only
			// thing that gives this button a position and a non-zero size.
			jButton.setBounds(new Rectangle(31, 16, 213, 56));
			jButton.setText("Symbol To Graph");
			
			jButton.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
		        System.out.println("actionPerformed()");
					// Mode 1 selects the symbol-to-graph task. The work runs on a new thread so
					// the event dispatch thread stays free. Each click starts another thread, and
					// all of them write to the same progress bar and text area.
					MainFrameThread TH = new MainFrameThread(jProgressBar,jTextArea,1);
					TH.start();
				}
			});
		}
		return jButton;
	}

	
	///////////////////////////////////////////
	//Tool function Choose an image from a directory of from a directory.
	//Returns null if nothing chosen
	public static String ChooseImageGui(){
		// Opens a modal open dialog that starts in the process working directory and accepts only
		// files. Its parent is a new JFrame that is never shown. Approval returns the absolute
		// path; cancel, close or an error returns null.
		JFileChooser  FC  = new JFileChooser();
		    
		FC.setCurrentDirectory(new File("."));

		FC.setDialogTitle("FileChooser");
		FC.setFileSelectionMode(JFileChooser.FILES_ONLY); 
		
		if (FC.showOpenDialog(new JFrame())==JFileChooser.APPROVE_OPTION){
          return FC.getSelectedFile().getAbsolutePath();
        }else{
          System.out.println("No Selection ");        
          return null;
        }
		
		
	}
	
	/////////Returns the chosen directory, or null if nothing chosen
	public static String ChooseImageDir(){
		// Works the same way as ChooseImageGui, but DIRECTORIES_ONLY makes the returned path, if
		// any, a folder rather than a file.
		JFileChooser  FC  = new JFileChooser();
		    
		FC.setCurrentDirectory(new File("."));

		FC.setDialogTitle("FileDirectory");
		FC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		if (FC.showOpenDialog(new JFrame())==JFileChooser.APPROVE_OPTION){
          return FC.getSelectedFile().getAbsolutePath();
        }else{
          System.out.println("No Selection ");        
          return null;
        }
		
		
	}
	
	
	
	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			// No bounds are set here because the split pane lays this button out. The HTML text
			// lets the label wrap onto two centred lines.
			jButton1.setText("<html><center>Graph Learning<br> A Reduction Scheme for Structural Data</html>");
			
			jButton1.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
				       System.out.println("actionPerformed()");

						// Mode 2 starts the graph-learning task with the same shared progress bar
						// and text area.
						MainFrameThread TH = new MainFrameThread(jProgressBar,jTextArea,2);
						TH.start();

					}
					
			});
		}
		return jButton1;
	}

	/**
	 * This method initializes jButton2	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setBounds(new Rectangle(29, 292, 212, 61));
			jButton2.setText("Graph Classification");
			
			
			jButton2.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
				System.out.println("actionPerformed()");
						// Mode 3 starts the classification task.
						MainFrameThread TH = new MainFrameThread(jProgressBar,jTextArea,3);
						TH.start();
				}
			});
			
		}
		return jButton2;
	}

	
	/**
	 * This method initializes jButton3	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton3() {
		if (jButton3 == null) {
			jButton3 = new JButton();
			jButton3.setBounds(new Rectangle(257, 29, 68, 30));
			jButton3.setText("More");
			
			jButton3.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
				System.out.println("actionPerformed()");
					// Builds the help page as an HTML string and opens a new FrameHtmlPanel on
					// every click. The page states the input rule that the class is read from the
					// file name prefix, for example symbol1d3.png is class symbol1, and that
					// numbering starts at 1.
					String s = "<html><head></head><body>";
					s+="<ul><b>From binary images of symbols to nominal graphs:</b><br>";
					s+="<li>Graph representation using <i>Statistical/Structural</i> representation.</li><br>";
					s+="<li>This representation is <i>invariant to the changement of scale and rotation</i>.</li><br>";
					s+="<li>In a first step, considering the symbol binary image, we extract both black and white connected components. These connected components are automatically abeled with a partitional clustering algorithm applied on a set of features called Zernike moments. Using these labeled items, a graph is built. Each connected component represents an attributed vertex in this graph. Then, edges are built using the following rule: two vertices are linked with an undirected and unlabeled edge ifone of the nodes is one of the h nearest neighbors of the other node in the corresponding image. Each edge is labeled using the Allen Algebra.</li><br>";
					s+="</ul><br>";
					
					s+="<ul> <b>Only Binary PNG files are taken into account.</b></ul><br><br>";
					s+="<ul> <b>Each symbol file name must carry the class information</b><br>";
					s+="<li> Ie. symbol1d3.png belongs to the class symbol1 or symbol2d18.png belongs to the class symbol2</li>";
					s+="<li> Classes must start by the class 1 not by the class 0</li></ul>";
					new FrameHtmlPanel(s);
				}
			});
			
		}
		return jButton3;
	}

	/**
	 * This method initializes jButton4	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton4() {
		if (jButton4 == null) {
			jButton4 = new JButton();
			jButton4.setBounds(new Rectangle(218, 209, 67, 30));
			jButton4.setText("More");
			
			jButton4.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
				System.out.println("actionPerformed()");
				// Help page for the learning button. It lists the expected inputs: a directory of
				// training graphs, the number of classes and a class-name pattern used to read the
				// class from each file name.
				String s = "<html><head></head><body>";
				
				s+="<ul><b>A Prototype Based Reduction Scheme for Structural Data Classification : </b><br>";
				s+="<br><li><i>The approach is based on the learning of graph prototypes using a genetic algorithm dedicated to graph and a fast dissimilarity measure called graph probing.</i></li>";
				s+="<br><li>A graph classification approach using genetic algorithm and a fast dissimilarity measure between graphs called graph probing. The approach consists in the learning of a set of synthetic graph prototypes which are used for a 1NN classification step.</li>";
				s+="<br><li>MOREL C., LEROY M, FONTAINE L., DURAND P., MOREAU J., BLANC H. : \" A graph classification approach using a multi-objective genetic algorithm. Application to symbol recognition\"; 6th IAPR -TC-15  Workshop on Graph-based Representations in Pattern Recognition pp 361-371 (2007).</li>";
				s+="<br><li>LEROY M., MOREL C., FONTAINE L., DURAND P., MOREAU J., BLANC H. : \"Graph Classification Using Genetic Algorithm and Graph Probing Application to Symbol Recognition\"; 18th international conference on pattern recognition; pp 296-299 (2006)</li></ul><br><br>";
				
				s+="<ul><b>Input and Output</b><br>";
				s+="<li>Directory : The training set of graphs : </li><br>";
				s+="<li>Number of classes.</li><br>";
				s+="<li>The class pattern : a string to define the class pattern (ie class or symbol or image ....)</li>";
				s+="<li>Ie. class pattern is symbol : symbol1d3.g ; symbol2d18.g</li>";
				s+="<li>Must start by class 1 not by the class 0</li>";
				s+="<li>Classes : symbol1, symbol2, symbol3, symbol4...</li>";
				
				new FrameHtmlPanel(s);
				}
			});
			
		}
		return jButton4;
	}

	/**
	 * This method initializes jButton5	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton5() {
		if (jButton5 == null) {
			jButton5 = new JButton();
			jButton5.setBounds(new Rectangle(255, 308, 73, 30));
			jButton5.setText("More");
			
			jButton5.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
				System.out.println("actionPerformed()");
					// Help page for the classification button. It adds a separate test directory
					// to the inputs described for learning.
					String s = "<html><head></head><body>";
				s+="<ul><b>kNN classification using a fast dissimilarity measure between graphs called graph probing</b></ul><br>";
				
				s+="<ul><b>Input and Output</b><br>";
				s+="<li>Training Directory : The training set of graphs : </li><br>";
				s+="<li>Test Directory : The test set of graphs : </li><br>";
				s+="<li>Number of classes.</li><br>";
				s+="<li>The class pattern : a string to define the class pattern (ie class or symbol or image ....)</li>";
				s+="<li>Ie. class pattern is symbol : symbol1d3.g ; symbol2d18.g</li>";
				s+="<li>Must start by class 1 not by the class 0</li>";
				s+="<li>Classes : symbol1, symbol2, symbol3, symbol4...</li>";

				
				new FrameHtmlPanel(s);
				}
			});
			
			}
		return jButton5;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(346, 15, 536, 330));
			// The text area becomes the scroll pane's viewport view. The same text area instance
			// is handed to every MainFrameThread, so output written there can be scrolled.
			jScrollPane.setViewportView(getJTextArea());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTextArea	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getJTextArea() {
		// No bounds are set because the enclosing scroll pane's viewport sizes the text area.
		if (jTextArea == null) {
			jTextArea = new JTextArea();
		}
		return jTextArea;
	}

	/**
	 * This method initializes jButton6	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton6() {
		if (jButton6 == null) {
			jButton6 = new JButton();
			jButton6.setBounds(new Rectangle(30, 379, 212, 56));
			jButton6.setText("Credits");
			
			jButton6.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
				System.out.println("actionPerformed()");
					// Opens a panel listing the contributors and a contact address, built the same
					// way as the other help pages.
					String s = "<html><head></head><body>";

					s+="<ul><b>Contributors (Alphabetic order)</b><br>";
					s+="<li>Durand Paul</li>";
					s+="<li>Marc Leroy</li>";
					s+="<li>Jean Moreau</li>";
					s+="<li>Luc Fontaine</li>";
					s+="<li>Henri Blanc</li>";
					s+="<li>Claude Morel</li>";
					
					
					s+="</ul><br><ul><b>Contact : </b><br>";
					s+="<li>claude.morel@mail.example</li>";
					
					new FrameHtmlPanel(s);
				}
			});
		}
		return jButton6;
	}

	/**
	 * This method initializes jProgressBar	
	 * 	
	 * @return javax.swing.JProgressBar	
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			// The bar starts at x 30 and is 852 wide, so it ends at 882. That matches the scroll
			// pane's right edge (346 + 536 = 882).
			jProgressBar.setBounds(new Rectangle(30, 448, 852, 30));
		}
		return jProgressBar;
	}

	/**
	 * This method initializes jSplitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			// The split pane holds two task buttons side by side. The divider sits 145 pixels into
			// the 296-pixel width, the right side holds jButton1 and the left holds jButton7.
			// One-touch arrows let the user collapse either side.
			jSplitPane.setBounds(new Rectangle(29, 106, 296, 92));
			jSplitPane.setContinuousLayout(true);
			jSplitPane.setOneTouchExpandable(true);
			jSplitPane.setDividerLocation(145);
			jSplitPane.setRightComponent(getJButton1());
			jSplitPane.setLeftComponent(getJButton7());
		}
		return jSplitPane;
	}

	/**
	 * This method initializes jButton7	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton7() {
		if (jButton7 == null) {
			jButton7 = new JButton();
			jButton7.setText("Median Graphs");
			// A preferred size is set instead of bounds because the split pane, not a null layout,
			// positions this button.
			jButton7.setPreferredSize(new Dimension(200, 26));
			
			jButton7.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
				System.out.println("actionPerformed()");
					
					// Mode 4 starts the median-graph task.
					MainFrameThread TH = new MainFrameThread(jProgressBar,jTextArea,4);
					TH.start();
				}
			});
			
			
		}
		return jButton7;
	}

	/**
	 * This method initializes jButton8	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton8() {
		if (jButton8 == null) {
			jButton8 = new JButton();
			jButton8.setBounds(new Rectangle(73, 210, 67, 32));
			jButton8.setText("More");
			jButton8.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) {    
				System.out.println("actionPerformed()");
					// Unlike the other help pages, this text has no HTML wrapper, so the panel
					// receives it as a plain sentence.
					String s = "Median Graphs computation by finding the element that minimize the Sum of Distances within a given class";
					new FrameHtmlPanel(s);
				}
			});
		}
		return jButton8;
	}

	public static void main(String[] args) {
		// Constructing the frame is enough to show it, because initialize makes it visible. No
		// reference is kept.
		new FrameMain();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// The 912 by 511 size leaves room for the lowest child, the progress bar, whose bottom
		// edge is at 448 + 30 = 478, plus the frame decorations.
		this.setSize(912, 511);
		this.setContentPane(getJContentPane());
		this.setTitle("Symbol Classification Using Graphs and Genetic Algorithm");
		this.setVisible(true);
		this.setResizable(false);
		// Closing the window ends the whole JVM, which also stops any MainFrameThread still
		// running.
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			// With a null layout, every child added below must carry its own bounds, which each
			// getter sets.
			jContentPane.setLayout(null);
			jContentPane.add(getJButton(), null);
			jContentPane.add(getJButton2(), null);
			jContentPane.add(getJButton3(), null);
			jContentPane.add(getJButton4(), null);
			jContentPane.add(getJButton5(), null);
			jContentPane.add(getJScrollPane(), null);
			jContentPane.add(getJButton6(), null);
			jContentPane.add(getJProgressBar(), null);
			// Adding the split pane also builds jButton1 and jButton7 through getJSplitPane, which
			// is why they have no direct add call.
			jContentPane.add(getJSplitPane(), null);
			jContentPane.add(getJButton8(), null);
		}
		return jContentPane;
	}
}
