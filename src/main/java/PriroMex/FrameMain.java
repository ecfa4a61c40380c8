/*
 * Builds the fixed-size main window, with learning an image vocabulary on the left half and
 * querying it on the right half. Each component is created lazily by its getter, and
 * getJContentPane calls every getter once, so all fields are set before any listener can fire.
 * Buttons start LearningStageThread, ClassificationStageThread and the SRM thread, each reading
 * the widgets at click time. The package-private fields are shared with the listener classes,
 * which read the query path, checkboxes and opened image and write to the decision-stage text
 * area.
 */
package PriroMex;

import MelbeVio.BlobExtraction;
import MelbeVio.ClassificationStage;

import ij.ImagePlus;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import rom.FileManagment.DirectoryManager;

public class FrameMain extends JFrame
{

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;

	private JProgressBar jProgressBar = null;

	private JSplitPane jSplitPane = null;

	private JButton jButton = null;

	private JLabel jLabel = null;

	/**
	 * Learning-stage image directory; its text is also checked for the admin keyword and is passed
	 * as the directory to the SRM thread.
	 */
	JTextField jTextField = null;

	private JButton jButton1 = null;

	private JLabel jLabel1 = null;

	private JComboBox jComboBox = null;

	private JLabel jLabel2 = null;

	private JTextField jTextField1 = null;

	private JButton jButton2 = null;

	private JScrollPane jScrollPane = null;

	private JTextArea jTextArea = null;

	private JLabel jLabel3 = null;

	/**
	 * Decision-stage directory; its enabled flag, not its text, tells ClassificationStageThread to
	 * index a whole directory.
	 */
	private JTextField jTextField2 = null;

	private JButton jButton11 = null;

	private JLabel jLabel31 = null;

	/**
	 * Single query image path; enabled only in single-file mode, though ImageOpenListener fills it
	 * without changing that flag.
	 */
	JTextField jTextField21 = null;

	private JButton jButton111 = null;

	private JLabel jLabel4 = null;

	private JLabel jLabel41 = null;

	private JLabel jLabel5 = null;

	/**
	 * Yes box for adding the query to the learning base; disabled, so the user cannot click it,
	 * and CheckBoxToggleListener mirrors its state onto jCheckBox1 and jComboBox1.
	 */
	JCheckBox jCheckBox = null;

	private JLabel jLabel6 = null;

	/**
	 * Graph distance method; its selected item is cast to String when a classification starts.
	 */
	JComboBox jComboBox1 = null;

	private JButton jButton21 = null;

	private JScrollPane jScrollPane1 = null;

	/**
	 * Decision-stage log, appended to by ImageOpenListener and SvgHintListener and handed to the
	 * classification and SRM threads.
	 */
	JTextArea jTextArea1 = null;

	private JLabel jLabel7 = null;

	/**
	 * Image opened through Open Image and converted to RGB if needed; null until the first
	 * successful open, and passed as is to the SRM thread.
	 */
	ImagePlus IPl1;

	/**
	 * Full path of that image, set together with IPl1.
	 */
	String Filename1;

	/**
	 * No box, kept opposite to jCheckBox; SvgHintListener also clears it when SVG is ticked.
	 */
	JCheckBox jCheckBox1 = null;

	/**
	 * SVG option, read by the SRM button when it is pressed.
	 */
	JCheckBox jCheckBox2 = null;

	private JButton jButton3 = null;

	private JButton jButton4 = null;

	private JProgressBar getJProgressBar()
	{
		// Both stage threads receive this same bar.
		if (jProgressBar == null)
		{
			jProgressBar = new JProgressBar();
			// Under the null layout these bounds are the final position, a strip along the bottom
			// of the 800-pixel-wide frame.
			jProgressBar.setBounds(new Rectangle(-1, 553, 797, 20));
		}
		return jProgressBar;
	}

	private JSplitPane getJSplitPane()
	{
		if (jSplitPane == null)
		{
			jSplitPane = new JSplitPane();
			// A narrow split pane at x 391 serves as the divider between the learning half and the
			// decision half.
			jSplitPane.setBounds(new Rectangle(391, 1, 11, 486));
		}
		return jSplitPane;
	}

	private JButton getJButton()
	{
		if (jButton == null)
		{
			jButton = new JButton();
			jButton.setBounds(new Rectangle(260, 490, 269, 65));
			jButton.setText("Reference");
			jButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					System.out.println("actionPerformed()");
					String txt = "Authors: Alex Martin, Sam Dupont, Lee Bernard";
					txt = txt
							+ "<br><br>Title: A Content Based Image Retrieval Method Using A Graph Representation.";
					String s = "";
					s = "<br><br>Contact : alex.martin@mail.example";
					String abstracte = "<br><br><br> Abstract : Here, we propose an automatic approach to annotating and retrieving images. We assume that regions in an image can be described using a small vocabulary of blobs. Blobs are generated from image features using clustering. Each image sees its blobs structured into a graph, a blob adjacency graph. This representation is used to perform a similarity search into an image set. Hence, the user can express his need by giving a query image, and thereafter receiving as a result all similar images.";
					String ref0 = "<br><br><br> Alex Martin, Chris Petit, H. L. S. A. P. H. E. T. A Graph Classification Approach Using a Multi-objective Genetic Algorithm Application to Symbol Recognition In Graph-Based Representations in Pattern Recognition, 6th IAPR-TC-15 International Workshop GbRPR 2007, Lecture Notes in Computer Science, Francisco Escolano and Mario Vento Eds., Springer, ISBN: 978-3-540-72902-0, 2007, Vol. 4538, pp. 361-370";
					String ref2 = "<br><br><br>Article (Pass1996) Pass, G.; Zabih, R. & Miller, J. Comparing images using color coherence vectors MULTIMEDIA '96: Proceedings of the fourth ACM international conference on Multimedia, ACM, 1996, 65-73";
					String ref1 = "<br><br><br>Article (Stricker1995) Stricker, M. A. & Orengo, M. Niblack, W. & Jain, R. C. (ed.) Similarity of color images Proc. SPIE Vol. 2420, p. 381-392, Storage and Retrieval for Image and Video Databases III, Wayne Niblack; Ramesh C. Jain; Eds., 1995, 2420, 381-392";
					String ref3 = "<br><br><br>Article (Jeon2003) Jeon, J.; Lavrenko, V. & Manmatha, R. Automatic Image Annotation and Retrieval using Cross-Media Relevance Models 2003";

					// The pieces are joined in this order, each starting with HTML line-break
					// tags, so title, contact, abstract and the four references show as separate
					// paragraphs.
					String All = txt + s + abstracte + ref0 + ref1 + ref2
							+ ref3;
					// Each click opens a new FrameHtmlPanel with the citation text.
					new FrameHtmlPanel(All);

				}
			});
		}
		return jButton;
	}

	private JTextField getJTextField()
	{
		if (jTextField == null)
		{
			jTextField = new JTextField();
			jTextField.setBounds(new Rectangle(135, 16, 177, 29));
		}
		return jTextField;
	}

	private JButton getJButton1()
	{
		if (jButton1 == null)
		{
			jButton1 = new JButton();
			jButton1.setBounds(new Rectangle(329, 16, 50, 29));
			jButton1.setText("...");
			jButton1.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					System.out.println("actionPerformed()");
					// this keyword in the directory field unlocks the learning stage
					if (jTextField.getText().equals("toto"))
					{
						jButton2.setEnabled(true);
						jTextArea.append("\n");
						jTextArea.append("Admin Mode=On");
						jTextArea.append("\n");
					}


					// The keyword check above reads the field before the chooser overwrites it, so
					// the keyword must be typed first; once enabled, the learning Run button stays
					// enabled.
					String dir = new DirectoryManager()
							.ChooseDirectoryGuiAWT();
					jTextField.setText(dir);
				}
			});
		}
		return jButton1;
	}

	private JComboBox getJComboBox()
	{
		if (jComboBox == null)
		{
			jComboBox = new JComboBox();
			jComboBox.setBounds(new Rectangle(194, 59, 185, 32));
			// new String makes distinct copies of the BlobExtraction constants, so the selected
			// item equals them but is not the same object; compare it with equals.
			jComboBox.addItem(new String(BlobExtraction.segmentation));
			jComboBox.addItem(new String(BlobExtraction.interestpoints));
			jComboBox.addItem(new String(BlobExtraction.cadastralmap));
		}
		return jComboBox;
	}

	private JTextField getJTextField1()
	{
		if (jTextField1 == null)
		{
			jTextField1 = new JTextField();
			jTextField1.setBounds(new Rectangle(289, 106, 90, 30));
			// Parsed with Integer.parseInt when learning starts; non-numeric text throws
			// NumberFormatException in the click handler and no thread starts.
			jTextField1.setText("-1");
		}
		return jTextField1;
	}

	private JButton getJButton2()
	{
		if (jButton2 == null)
		{
			jButton2 = new JButton();
			jButton2.setBounds(new Rectangle(84, 218, 218, 45));
			// Disabled until the admin keyword is entered through the directory button.
			jButton2.setEnabled(false);
			jButton2.setText("Run");
			jButton2.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					System.out.println("actionPerformed()");
					// Each click builds and starts a separate thread, so the window stays
					// responsive while learning runs.
					LearningStageThread LST = new LearningStageThread(
							jTextField.getText(),
							(String) jComboBox.getSelectedItem(), jTextField1
									.getText(), jTextArea, jProgressBar);
					LST.start();
				}
			});
		}
		return jButton2;
	}

	private JScrollPane getJScrollPane()
	{
		if (jScrollPane == null)
		{
			jScrollPane = new JScrollPane();
			jScrollPane.setBounds(new Rectangle(17, 286, 360, 195));
			jScrollPane.setViewportView(getJTextArea());
		}
		return jScrollPane;
	}

	private JTextArea getJTextArea()
	{
		if (jTextArea == null)
		{
			jTextArea = new JTextArea();
			// Initial log text; the admin branch appends below it.
			jTextArea.setText("Learning Stage DisAble. Admin Mode = Off");
		}
		return jTextArea;
	}

	private JTextField getJTextField2()
	{
		if (jTextField2 == null)
		{
			jTextField2 = new JTextField();
			jTextField2.setBounds(new Rectangle(539, 15, 181, 30));
		}
		return jTextField2;
	}

	private JButton getJButton11()
	{
		if (jButton11 == null)
		{
			jButton11 = new JButton();
			jButton11.setBounds(new Rectangle(735, 16, 46, 27));
			jButton11.setText("...");
			jButton11.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					System.out.println("actionPerformed()");
					String dir = new DirectoryManager()
							.ChooseDirectoryGuiAWT();
					jTextField2.setText(dir);
					// Choosing a directory switches the decision stage to directory mode by
					// disabling the query field.
					jTextField21.setEnabled(false);
					jTextField2.setEnabled(true);
				}
			});
		}
		return jButton11;
	}

	private JTextField getJTextField21()
	{
		if (jTextField21 == null)
		{
			jTextField21 = new JTextField();
			jTextField21.setBounds(new Rectangle(541, 60, 181, 31));
		}
		return jTextField21;
	}

	private JButton getJButton111()
	{
		if (jButton111 == null)
		{
			jButton111 = new JButton();
			jButton111.setBounds(new Rectangle(735, 58, 44, 31));
			jButton111.setText("...");
			jButton111.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					System.out.println("actionPerformed()");
					String file = new DirectoryManager().ChooseFileGuiAWT();
					jTextField21.setText(file);
					// Choosing a file switches to single-file mode, the opposite of the directory
					// button.
					jTextField21.setEnabled(true);
					jTextField2.setEnabled(false);
				}
			});
		}
		return jButton111;
	}

	private JCheckBox getJCheckBox()
	{
		if (jCheckBox == null)
		{
			jCheckBox = new JCheckBox();
			jCheckBox.setBounds(new Rectangle(733, 106, 46, 30));
			// Starts selected, pairing with jCheckBox1, which starts unselected, so the two
			// already agree before the listener ever runs.
			jCheckBox.setEnabled(false);
			jCheckBox.setSelected(true);
			jCheckBox.setText("Yes");
			// Registered after setSelected so the initial state does not fire it; getJCheckBox
			// runs before getJCheckBox1 in getJContentPane, so an earlier event would find
			// jCheckBox1 still null.
			jCheckBox.addChangeListener(new CheckBoxToggleListener(this));
		}
		return jCheckBox;
	}

	private JCheckBox getJCheckBox1()
	{
		if (jCheckBox1 == null)
		{
			jCheckBox1 = new JCheckBox();
			jCheckBox1.setBounds(new Rectangle(685, 106, 46, 30));
			// The opposite of jCheckBox, kept so by CheckBoxToggleListener.
			jCheckBox1.setEnabled(false);
			jCheckBox1.setText("No");
		}
		return jCheckBox1;
	}

	private JButton getJButton3()
	{
		if (jButton3 == null)
		{
			jButton3 = new JButton();
			jButton3.setBounds(new Rectangle(540, 490, 125, 30));
			jButton3.setText("Open Image");
			// Opens, shows and if needed converts the query image, storing it in IPl1 and
			// Filename1.
			jButton3.addActionListener(new ImageOpenListener(this));
		}
		return jButton3;
	}

	private JButton getJButton4()
	{
		if (jButton4 == null)
		{
			jButton4 = new JButton();
			jButton4.setBounds(new Rectangle(670, 490, 120, 30));
			jButton4.setText("SRM Run");
			// Starts the SRM thread with the current image, distance combo and checkbox states.
			jButton4.addActionListener(new SmrRunListener(this));
		}
		return jButton4;
	}

	private JCheckBox getJCheckBox2()
	{
		if (jCheckBox2 == null)
		{
			jCheckBox2 = new JCheckBox();
			jCheckBox2.setBounds(new Rectangle(540, 522, 250, 28));
			jCheckBox2.setText("SVG (vectorisation)");
			// Handed on from item events, so the hint comes once per tick, not at every
			// press, release or rollover of the box.
			final SvgHintListener hint = new SvgHintListener(this);
			jCheckBox2.addItemListener(new java.awt.event.ItemListener()
			{
				public void itemStateChanged(java.awt.event.ItemEvent e)
				{
					hint.stateChanged(new javax.swing.event.ChangeEvent(e.getSource()));
				}
			});
		}
		return jCheckBox2;
	}

	private JComboBox getJComboBox1()
	{
		if (jComboBox1 == null)
		{
			jComboBox1 = new JComboBox();
			jComboBox1.setBounds(new Rectangle(539, 148, 242, 33));
			// These items are the ClassificationStage constants themselves, unlike the blob
			// combo's copies, so the selected item is the very constant object.
			jComboBox1.addItem(ClassificationStage.GraphProbingMethod);
			jComboBox1.addItem(ClassificationStage.ProbingMatchingMethod);
		}
		return jComboBox1;
	}

	private JButton getJButton21()
	{
		if (jButton21 == null)
		{
			jButton21 = new JButton();
			jButton21.setBounds(new Rectangle(491, 216, 219, 49));
			jButton21.setText("Run");
			jButton21.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					System.out.println("actionPerformed()");
					// The constructor runs here on the event thread and reads the fields and combo
					// box now; run later only passes the saved values on.
					ClassificationStageThread CST = new ClassificationStageThread(
							jTextField2,
							jTextField21,
							jCheckBox,
							jComboBox1,
							jTextArea1,
							jProgressBar
					);
					CST.start();

				}
			});
		}
		return jButton21;
	}

	private JScrollPane getJScrollPane1()
	{
		if (jScrollPane1 == null)
		{
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setBounds(new Rectangle(421, 284, 352, 194));
			jScrollPane1.setViewportView(getJTextArea1());
		}
		return jScrollPane1;
	}

	private JTextArea getJTextArea1()
	{
		if (jTextArea1 == null)
		{
			// Decision-stage log, starting empty.
			jTextArea1 = new JTextArea();
		}
		return jTextArea1;
	}

	public static void main(String[] args)
	{
		// Builds and shows the frame on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				FrameMain thisClass = new FrameMain();
				thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);
			}
		});
	}

	public FrameMain()
	{
		super();
		initialize();
	}

	private void initialize()
	{
		// Fixed at 800x600 and not resizable, because every component uses absolute bounds under
		// the null layout.
		this.setSize(new Dimension(800, 600));
		this.setResizable(false);
		this.setContentPane(getJContentPane());
		this
				.setTitle("A Content Based Image Retrieval Method Using A Graph Representation  (Alex Martin )");

		// The window is shown from the constructor, so new FrameMain() alone opens it.
		this.setVisible(true);
	}

	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			// Labels are built inline here; no other code in the class refers to them.
			jLabel7 = new JLabel();
			jLabel7.setBounds(new Rectangle(438, 49, 77, 14));
			jLabel7.setText("         OR");
			jLabel6 = new JLabel();
			jLabel6.setBounds(new Rectangle(420, 149, 105, 29));
			jLabel6.setText("Graph Distance  :  ");
			jLabel5 = new JLabel();
			jLabel5.setBounds(new Rectangle(421, 105, 204, 26));
			jLabel5.setText("Add Image To the Learning base : ");
			jLabel41 = new JLabel();
			jLabel41.setBounds(new Rectangle(403, 0, 390, 14));
			jLabel41.setText("                                                     Decision Stage");
			jLabel4 = new JLabel();
			jLabel4.setBounds(new Rectangle(1, 0, 390, 15));
			jLabel4.setText("                                                     Learning Stage");
			jLabel31 = new JLabel();
			jLabel31.setBounds(new Rectangle(421, 63, 111, 27));
			jLabel31.setText("Image File : (Query)");
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(419, 14, 114, 33));
			jLabel3.setText("Directory To Index : ");
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(16, 106, 198, 31));
			jLabel2.setText("Visual Vocabulary --  Nb words : ");
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(17, 61, 157, 31));
			jLabel1.setText("Blob  Extraction Method : ");
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(15, 17, 112, 26));
			jLabel.setText("Image Directory :");
			jContentPane = new JPanel();
			// With a null layout each component's setBounds alone fixes its place, and add order
			// matters only where bounds overlap.
			jContentPane.setLayout(null);
			// Each getter call here creates its component, so after this method every lazily built
			// field the listeners use is non-null.
			jContentPane.add(getJProgressBar(), null);
			jContentPane.add(getJSplitPane(), null);
			jContentPane.add(getJButton(), null);
			jContentPane.add(jLabel, null);
			jContentPane.add(getJTextField(), null);
			jContentPane.add(getJButton1(), null);
			jContentPane.add(jLabel1, null);
			jContentPane.add(getJComboBox(), null);
			jContentPane.add(jLabel2, null);
			jContentPane.add(getJTextField1(), null);
			jContentPane.add(getJButton2(), null);
			jContentPane.add(getJScrollPane(), null);
			jContentPane.add(jLabel3, null);
			jContentPane.add(getJTextField2(), null);
			jContentPane.add(getJButton11(), null);
			jContentPane.add(jLabel31, null);
			jContentPane.add(getJTextField21(), null);
			jContentPane.add(getJButton111(), null);
			jContentPane.add(jLabel4, null);
			jContentPane.add(jLabel41, null);
			jContentPane.add(jLabel5, null);
			jContentPane.add(getJCheckBox(), null);
			jContentPane.add(jLabel6, null);
			jContentPane.add(getJComboBox1(), null);
			jContentPane.add(getJButton21(), null);
			jContentPane.add(getJScrollPane1(), null);
			jContentPane.add(jLabel7, null);
			jContentPane.add(getJCheckBox1(), null);
			jContentPane.add(getJButton3(), null);
			jContentPane.add(getJButton4(), null);
			jContentPane.add(getJCheckBox2(), null);
		}
		return jContentPane;
	}
}
