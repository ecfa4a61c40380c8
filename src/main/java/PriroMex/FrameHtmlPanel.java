package PriroMex;

import java.awt.Rectangle;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Window that shows an HTML text (a whole page, a fragment with <br> breaks, or plain text).
 * Closing it disposes of the window only, never of the program.
 */
public class FrameHtmlPanel extends JFrame {

	public FrameHtmlPanel(String html)
	{
		super("Information");
		JEditorPane pane = new JEditorPane("text/html", html.indexOf('<') < 0 ? "<html><body>" + html + "</body></html>" : html);
		pane.setEditable(false);
		pane.setCaretPosition(0);
		this.setContentPane(new JScrollPane(pane));
		this.setBounds(new Rectangle(100, 100, 640, 480));
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setVisible(true);
	}
}
