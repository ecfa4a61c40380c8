/*
 * Lets the user pick an image with ImageJ's open dialog, shows it, and converts it to 24-bit RGB
 * when its depth differs. The image and its full path are stored in the frame's IPl1 and
 * Filename1, where the SRM button reads them, and the path is logged and copied into the query
 * field.
 */
package PriroMex;

import ij.ImagePlus;
import ij.io.OpenDialog;
import ij.process.ImageConverter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ImageOpenListener implements ActionListener
{
	final FrameMain frame;

	ImageOpenListener(FrameMain main)
	{
		this.frame = main;
	}

	public void actionPerformed(ActionEvent e)
	{
		System.out.println("actionPerformed()");
		System.out.println("actionPerformed()");
		OpenDialog od = new OpenDialog("Open image ...", "");
		// a cancelled dialog keeps the image already open
		if (od.getFileName() == null)
			return;

		frame.IPl1 = new ImagePlus(od.getDirectory() + od.getFileName());
		frame.jTextArea1.append(od.getDirectory() + od.getFileName());
		frame.jTextArea1.append("\n");
		frame.IPl1.show();
		// Example: an 8-bit greyscale image has depth 8, so the user sees the modal message and,
		// once it is dismissed, the image is converted in place.
		if (frame.IPl1.getBitDepth() != 24)
		{

			new JOptionPane();
			JOptionPane
					.showMessageDialog(
							null,
							"The input image must be a 24 bits depth image.\n RGB colour Image Only\n \n Therefore your image will be converted to RGB automatically.");
			new ImageConverter(frame.IPl1).convertToRGB();
		}
		// The query field and Filename1 get the full path.
		frame.jTextField21.setText(od.getDirectory() + od.getFileName());
		frame.Filename1 = od.getDirectory() + od.getFileName();
	}
}
