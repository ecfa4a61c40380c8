/*
 * Wraps a JFileChooser in a JPanel. The chooser lists only directories, starts in the working
 * directory and shows "Ok" as its approve button.
 */
package rom;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class GuiDirectoryChooser extends JPanel {

    JButton go;
    JFileChooser chooser = new JFileChooser();
    String choosertitle;

    public GuiDirectoryChooser() {
        chooser.setCurrentDirectory(new File("."));
        chooser.setDialogTitle("DirectoryChooser");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText("Ok");

    }

    public JFileChooser GetDirectory() {
        // The chooser is returned whether or not the user approved, so the caller must read and
        // check the selection; a cancel only prints a message.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            System.out.println("No Selection ");
        }

        return chooser;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(200, 200);
    }

}
