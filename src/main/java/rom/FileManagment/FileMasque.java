/*
 * A Swing file-chooser filter that passes directories and files whose last extension is among
 * those added, compared case-insensitively; the first added extension also names the filter as
 * "*.ext" unless a description is already set.
 */
package rom.FileManagment;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/** A file chooser filter on extensions; directories always pass. */
public class FileMasque extends FileFilter {
	Vector Extensions = new Vector();
	String Description = "";

	public FileMasque() {
	}

	public FileMasque(String ext) {
		addExtension(ext);
	}

	public void addExtension(String ext) {
		// ".g" and "g" are stored alike, in lower case, to match accept.
		if (ext.startsWith("."))
			ext = ext.substring(1);
		Extensions.add(ext.toLowerCase());
		if (Description.length() == 0)
			Description = "*." + ext;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getDescription() {
		return Description;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName();
		// A name without a dot never passes; "a.b.G" is checked on "g" only.
		int dot = name.lastIndexOf('.');
		return dot >= 0 && Extensions.contains(name.substring(dot + 1).toLowerCase());
	}
}
