/*
 * Gathers a query for the decision stage from the frame's fields on the thread that builds the
 * object, then runs the classification on its own thread. The constructor picks directory mode
 * when the directory field is enabled and single-file mode otherwise. run hands the saved
 * directory, names, checkbox, distance method and output widgets to ClassificationStage.
 */
package PriroMex;

import MelbeVio.ClassificationStage;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ClassificationStageThread extends Thread
{

	private String imdir;

	private String[] imnames;

	private JCheckBox checkBox;

	private String graphdistancemethod;

	private JTextArea textArea1;

	private JProgressBar progressBar;


	public ClassificationStageThread(JTextField textField2,

			JTextField textField21,
			JCheckBox checkBox,
			JComboBox comboBox,
			JTextArea textArea, JProgressBar ProgressBar)

	{
		String[] TabImageNames = null;
		String imageDirectory = null;

		// Both fields start enabled, so directory mode wins until the file chooser button disables
		// the directory field.
		if (textField2.isEnabled() == true)
		{
			imageDirectory = textField2.getText();
			TabImageNames = new File(imageDirectory).list();
			// a missing or empty directory gives no query, and the stage writes an empty report
			if (TabImageNames == null)
				TabImageNames = new String[0];
			System.out.println("directory: " + imageDirectory);
			if (TabImageNames.length > 0)
				System.out.println("file: " + TabImageNames[0]);
		}
		else
		{
			// Example: "/img/q.jpg" gives directory "/img" and names {"q.jpg"}, while a bare
			// "q.jpg" has no parent, so the directory becomes null.
			String imagefileToTest = textField21.getText();
			String fileToTest = new File(imagefileToTest).getName();
			imageDirectory = new File(imagefileToTest).getParent();
			System.out.println(imageDirectory);
			TabImageNames = new String[1];
			TabImageNames[0] = fileToTest;
			System.out.println("directory: " + imageDirectory);
			System.out.println("file: " + TabImageNames[0]);
		}
		this.imdir = imageDirectory;
		this.imnames = TabImageNames;
		this.checkBox = checkBox;
		// Read now, so changing the combo box after the click does not affect this run.
		this.graphdistancemethod = (String) comboBox.getSelectedItem();
		this.textArea1 = textArea;
		this.progressBar = ProgressBar;
	}

	public void run()
	{
		// The vocabulary file and signature folder are resolved against the working directory; the
		// stage object is created and not kept.
		new ClassificationStage(imdir,
				"./Signature/voc.txt", "./Signature/", imnames, checkBox,
				graphdistancemethod, textArea1,
				progressBar);
	}


	public static void main(String[] args)
	{

	}
}
