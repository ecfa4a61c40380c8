package rom.DataSettingPkg;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Writes tiny .g graph bases: class 1 graphs of A/B nodes, class 2 graphs of C/D nodes. */
public class GraphBaseFixture {
	/** Class 1: a chain of n A nodes and a B node, edges labelled x. */
	public static void Class1(File dir, String name, int n) throws IOException {
		String s = "";
		for (int i = 1; i <= n; i++)
			s += "v  " + i + " A\n";
		s += "v  " + (n + 1) + " B\n";
		for (int i = 1; i <= n; i++)
			s += "u  " + i + " " + (i + 1) + " x\n";
		Write(new File(dir, name), s);
	}

	/** Class 2: a C node linked to n D nodes, edges labelled y. */
	public static void Class2(File dir, String name, int n) throws IOException {
		String s = "v  1 C\n";
		for (int i = 2; i <= n + 1; i++)
			s += "v  " + i + " D\n";
		for (int i = 2; i <= n + 1; i++)
			s += "u  1 " + i + " y\n";
		Write(new File(dir, name), s);
	}

	public static void Write(File f, String s) throws IOException {
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	/** Two classes: symbol1d1..d3 (chains of 1..3 A) and symbol2d1..d2 (stars of 1..2 D). */
	public static void Base(File dir) throws IOException {
		for (int i = 1; i <= 3; i++)
			Class1(dir, "symbol1d" + i + ".g", i);
		for (int i = 1; i <= 2; i++)
			Class2(dir, "symbol2d" + i + ".g", i);
	}
}
