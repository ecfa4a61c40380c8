/*
 * Opens the main window on the Swing event thread and clicks each content-pane button whose text
 * is More or Credits, in component order. Each click must show a help panel containing the next
 * expected phrase. Every panel is disposed after its check, and the window is disposed at the end.
 */
package Gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import PriroMex.FrameHtmlPanel;

public class FrameMainTest {

	/** needs a display: the four "More" buttons and "Credits" each open their help panel */
	@Test
	public void MoreAndCreditsOpenTheirHelpPanels() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// A one-element array lets the lambda that runs on the event thread hand the new frame
		// back.
		final FrameMain[] fm = new FrameMain[1];
		SwingUtilities.invokeAndWait(() -> fm[0] = new FrameMain());
		String[] expected = { "From binary images of symbols", "A Prototype Based Reduction Scheme", "kNN classification", "Contributors", "Median Graphs computation" };
		int i = 0;
		try {
			for (Component c : fm[0].getContentPane().getComponents()) {
				if (!(c instanceof JButton) || !Arrays.asList("More", "Credits").contains(((JButton) c).getText()))
					continue;
				SwingUtilities.invokeAndWait(() -> ((JButton) c).doClick());
				FrameHtmlPanel panel = PriroMex.FrameMainTest.ShownPanel();
				JEditorPane pane = (JEditorPane) ((JScrollPane) panel.getContentPane()).getViewport().getView();
				String text = pane.getDocument().getText(0, pane.getDocument().getLength());
				assertTrue(text, text.contains(expected[i++]));
				panel.dispose();
			}
		} finally {
			fm[0].dispose();
		}
		// Exactly five matching buttons must have been clicked; with fewer, the loop alone would
		// still pass.
		assertEquals(5, i);
	}
}
