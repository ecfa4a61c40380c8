/*
 * Tests the main window's wiring and the worker threads it starts. The segmentation test runs an
 * SMRThread directly on a two-colour PNG and checks its output files and log lines. The two window
 * tests build FrameMain on the event thread and are skipped when no display is present. The
 * classification test only builds a ClassificationStageThread for a missing and for an empty query
 * folder. Button and ShownPanel find the components and frames that the window tests drive.
 */
package PriroMex;

import static org.junit.Assert.*;

import ij.ImagePlus;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FrameMainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void SrmSegmentationWritesImageAndSvg() throws Exception {
		// White 40x30 with a blue 20x14 rectangle gives two flat areas, hence the expected log
		// line Nb regions: 2.
		BufferedImage b = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = b.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 40, 30);
		g.setColor(Color.BLUE);
		g.fillRect(8, 6, 20, 14);
		File f = new File(tmp.getRoot(), "blue_1.png");
		ImageIO.write(b, "png", f);
		JTextArea log = new JTextArea();
		// as SmrRunListener starts it once an image is opened, with the SVG box ticked
		new SMRThread(new JTextField(), log, new ImagePlus(f.getPath()), new JComboBox(), true, true, f.getPath()).run();
		assertTrue(new File(f.getPath() + ".seg.tif").exists());
		assertTrue(log.getText().contains("Segmentation written: " + f.getPath() + ".seg.tif"));
		assertTrue(log.getText().contains("Nb regions: 2"));
		// Output names add .seg.tif and .svg to the whole input path, extension included.
		String svg = new String(Files.readAllBytes(new File(f.getPath() + ".svg").toPath()));
		assertTrue(svg.contains("<polygon"));
		assertTrue(svg.trim().endsWith("</svg>"));
	}

	/**
	 * Depth-first search by button text; a match inside a child is found again by a second
	 * identical call on the way back up.
	 */
	static JButton Button(Component c, String text) {
		if (c instanceof JButton && text.equals(((JButton) c).getText()))
			return (JButton) c;
		if (c instanceof java.awt.Container)
			for (Component k : ((java.awt.Container) c).getComponents())
				if (Button(k, text) != null)
					return Button(k, text);
		return null;
	}

	/** the panel a click opened: the one FrameHtmlPanel on screen */
	public static FrameHtmlPanel ShownPanel() {
		// Fails on a second visible panel, so every test that opens a panel must dispose it.
		FrameHtmlPanel shown = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof FrameHtmlPanel && f.isVisible()) {
				assertNull(shown);
				shown = (FrameHtmlPanel) f;
			}
		assertNotNull(shown);
		return shown;
	}

	/** needs a display: the window's joins and its Reference panel */
	@Test
	public void WindowJoinsListenersAndOpensReference() throws Exception {
		// Skipped, not failed, on a headless JVM.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final FrameMain[] fm = new FrameMain[1];
		// Built on the event thread; the one-element array carries the frame out of the lambda,
		// which can only capture effectively final variables.
		SwingUtilities.invokeAndWait(() -> fm[0] = new FrameMain());
		FrameMain frame = fm[0];
		try {
			ActionListener[] open = Button(frame, "Open Image").getActionListeners();
			assertTrue(open[0] instanceof ImageOpenListener);
			assertTrue(Button(frame, "SRM Run").getActionListeners()[0] instanceof SmrRunListener);
			// Expected defaults: jCheckBox ticked, jCheckBox1 clear.
			assertTrue(frame.jCheckBox.isSelected() && !frame.jCheckBox1.isSelected());
			SwingUtilities.invokeAndWait(() -> {
				frame.jCheckBox1.setSelected(true);
				frame.jCheckBox2.doClick();
			});
			// the hint comes once and unticks jCheckBox1
			assertEquals(1, frame.jTextArea1.getText().split("inkscape.org").length - 1);
			assertFalse(frame.jCheckBox1.isSelected());
			SwingUtilities.invokeAndWait(() -> Button(frame, "Reference").doClick());
			// Disposing the panel keeps ShownPanel's single-panel check valid for later tests.
			ShownPanel().dispose();
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void QueryDirectoryMissingOrEmptyStillBuildsTheThread() throws Exception {
		// Only construction is checked, once with a folder that does not exist and once with an
		// empty one, with the graph probing method chosen in the combo box.
		JComboBox combo = new JComboBox();
		combo.addItem(MelbeVio.ClassificationStage.GraphProbingMethod);
		for (String dir : new String[] { new File(tmp.getRoot(), "none").getPath(), tmp.newFolder("empty").getPath() })
			assertNotNull(new ClassificationStageThread(new JTextField(dir), new JTextField(), new JCheckBox(), combo, new JTextArea(), new JProgressBar()));
	}

	/** needs a display: a cancelled Open Image dialog leaves the frame as it was */
	@Test
	public void CancelledOpenKeepsTheFrame() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final FrameMain[] fm = new FrameMain[1];
		SwingUtilities.invokeAndWait(() -> fm[0] = new FrameMain());
		FrameMain frame = fm[0];
		// closes every dialog once it shows, the file dialog first, on the event thread that shows it
		AWTEventListener cancel = ev -> {
			// Only dialogs react to WINDOW_OPENED here, so the main frame stays open.
			if (ev.getID() == WindowEvent.WINDOW_OPENED && ev.getSource() instanceof Dialog)
				((Dialog) ev.getSource()).dispose();
		};
		// The listener is global to the toolkit, so it is removed in finally; otherwise it would
		// keep closing dialogs in later tests.
		Toolkit.getDefaultToolkit().addAWTEventListener(cancel, AWTEvent.WINDOW_EVENT_MASK);
		try {
			// as a click on Open Image runs it
			SwingUtilities.invokeAndWait(() -> new ImageOpenListener(frame).actionPerformed(null));
			// A cancelled dialog must leave the image, the file name and the log untouched.
			assertNull(frame.IPl1);
			assertNull(frame.Filename1);
			assertEquals("", frame.jTextArea1.getText());
		} finally {
			Toolkit.getDefaultToolkit().removeAWTEventListener(cancel);
			frame.dispose();
		}
	}
}
