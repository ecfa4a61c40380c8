package rom.FileManagment;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import javax.swing.JFileChooser;

/** Choosing, listing and copying files and directories. */
public class DirectoryManager {
	public DirectoryManager() {
	}

	/** The path of target relative to base (target's own path when it is not under base). */
	public static String getDiffPath(File base, File target) {
		try {
			String b = base.getCanonicalPath();
			String t = target.getCanonicalPath();
			if (t.startsWith(b + File.separator))
				return t.substring(b.length() + 1);
			return t;
		} catch (IOException e) {
			return target.getPath();
		}
	}

	public static String getDiffPath(String baseDir, String path) {
		if (baseDir == null)
			return path;
		return getDiffPath(new File(baseDir), new File(path));
	}

	public static void copyFile(File src, File dst) throws IOException {
		Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** A file dialog; the chosen path, or "" when nothing is chosen. */
	public String ChooseFileGuiAWT() {
		Frame owner = new Frame();
		FileDialog fd = new FileDialog(owner, "Choose a file", FileDialog.LOAD);
		fd.setDirectory(".");
		fd.setVisible(true);
		owner.dispose();
		if (fd.getFile() == null)
			return "";
		return new File(fd.getDirectory(), fd.getFile()).getPath();
	}

	public String ChooseDirectoryGuiAWT() {
		return ChooseDirectoryGui();
	}

	/** A directory chooser; the chosen path, or null when nothing is chosen. */
	public String ChooseDirectoryGui() {
		JFileChooser FC = new JFileChooser(new File("."));
		FC.setDialogTitle("Choose a directory");
		FC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (FC.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			System.out.println("No Selection ");
			return null;
		}
		return FC.getSelectedFile().getAbsolutePath();
	}

	/** The files of the directory, sorted by name. */
	public File[] getDirectoryFiles(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}
}
