/*
 * Appends a hint about SVG viewers to the decision log and clears the No box when the SVG box
 * becomes ticked. FrameMain calls it from an item listener, so it runs once per tick, and
 * unticking does nothing.
 */
package PriroMex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SvgHintListener implements ChangeListener
{
	final FrameMain frame;

	SvgHintListener(FrameMain main)
	{
		this.frame = main;
	}

	public void stateChanged(ChangeEvent e)
	{
		System.out.println("stateChanged()");
		if (frame.jCheckBox2.isSelected())
		{
			frame.jTextArea1
					.append("To Visualise the vectoriation results, you need an SVG viewer such as inkscape or adobe viewer for IE");
			frame.jTextArea1.append("\n");
			frame.jTextArea1.append("http://www.inkscape.org/");
			frame.jTextArea1.append("\n");
			frame.jCheckBox1.setSelected(false);

		}
	}
}
