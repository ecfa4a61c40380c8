/*
 * Keeps the two disabled Yes and No boxes opposite, and enables the graph-distance combo box only
 * while the Yes box is ticked; FrameMain registers it on the Yes box.
 */
package PriroMex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CheckBoxToggleListener implements ChangeListener
{
	final FrameMain frame;

	CheckBoxToggleListener(FrameMain main)
	{
		this.frame = main;
	}

	public void stateChanged(ChangeEvent e)
	{
		System.out.println("stateChanged()");
		System.out.println("stateChanged()");
		// A checkbox model also fires change events for press, rollover and arm, so this branch
		// may run several times for one tick; setting the same values again changes nothing.
		if (frame.jCheckBox.isSelected() == false)
		{
			frame.jComboBox1.setEnabled(false);
			frame.jCheckBox1.setSelected(true);
		}
		else
		{
			frame.jComboBox1.setEnabled(true);
			frame.jCheckBox1.setSelected(false);
		}
	}
}
