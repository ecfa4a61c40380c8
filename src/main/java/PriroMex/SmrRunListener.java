/*
 * Starts an SRMThread on each click, passing the learning directory field, decision log, opened
 * image, distance combo, the Yes and SVG box states and the image path.
 */
package PriroMex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SmrRunListener implements ActionListener
{
	final FrameMain frame;

	SmrRunListener(FrameMain main)
	{
		this.frame = main;
	}

	public void actionPerformed(ActionEvent e)
	{
		System.out.println("actionPerformed()");
		// Box states are read at click time; IPl1 and Filename1 are still null if no image has
		// been opened.
		SMRThread SMRT = new SMRThread(frame.jTextField, frame.jTextArea1,
				frame.IPl1, frame.jComboBox1, frame.jCheckBox.isSelected(),
				frame.jCheckBox2.isSelected(), frame.Filename1);
		SMRT.start();
	}
}
