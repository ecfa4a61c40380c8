/*
 * Runs the learning stage on its own thread with a directory, blob extraction method and word
 * count taken from the left half of the window.
 */
package PriroMex;

import MelbeVio.LearningStage;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class LearningStageThread extends Thread
{

	private String dir;

	private String method;

	private int kcluster;

	private JTextArea textArea;

	private JProgressBar progressBar;

	public LearningStageThread(String dir, String method, String nbword,
			JTextArea textArea, JProgressBar ProgressBar)

	{
		this.dir = dir;
		this.method = method;
		// Parsed here on the calling thread, so text such as "ten" throws NumberFormatException
		// before the thread starts; the field's default text gives -1.
		this.kcluster = Integer.parseInt(nbword);
		this.textArea = textArea;
		this.progressBar = ProgressBar;
	}

	public void run()
	{
		new LearningStage(dir, method, kcluster,
				textArea, progressBar);
	}


	public static void main(String[] args)
	{
	}
}
