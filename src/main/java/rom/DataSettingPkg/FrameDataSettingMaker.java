package rom.DataSettingPkg;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Window in which the user defines a data setting: the folder of class (training) graphs, an
 * optional folder of unknown (test) graphs, the class pattern and the number of classes (-1: all
 * found). "OK" builds the setting into DGS and sets Ready; the caller then disposes of the window.
 */
public class FrameDataSettingMaker extends JFrame {
	public volatile boolean Ready = false;
	public DataSetting DGS = null;
	JTextField Training = new JTextField();
	JTextField Test = new JTextField();
	JTextField Pattern = new JTextField("symbol");
	JTextField NbClasses = new JTextField("-1");

	public FrameDataSettingMaker()
	{
		super("Data Setting");
		JPanel p = new JPanel(new GridLayout(5, 3, 4, 4));
		AddRow(p, "Class graphs folder", Training, true);
		AddRow(p, "Unknown graphs folder (optional)", Test, true);
		AddRow(p, "Class pattern", Pattern, false);
		AddRow(p, "Number of classes", NbClasses, false);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String test = Test.getText().trim();
				DGS = new MakeSettingAutomatically().MakeDataSetting(Training.getText().trim(), test.length() == 0 ? null : test,
						Pattern.getText().trim(), Integer.parseInt(NbClasses.getText().trim()));
				Ready = true;
			}
		});
		p.add(new JLabel());
		p.add(ok);
		this.setContentPane(p);
		this.setSize(760, 200);
		this.setVisible(true);
	}

	private void AddRow(JPanel p, String label, final JTextField field, boolean browse)
	{
		p.add(new JLabel(label));
		p.add(field);
		if (!browse)
		{
			p.add(new JLabel());
			return;
		}
		JButton b = new JButton("...");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser FC = new JFileChooser(new java.io.File("."));
				FC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (FC.showOpenDialog(FrameDataSettingMaker.this) == JFileChooser.APPROVE_OPTION)
					field.setText(FC.getSelectedFile().getAbsolutePath());
			}
		});
		p.add(b);
	}
}
