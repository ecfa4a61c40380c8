package PeltaTec;

import java.awt.Rectangle;

/**
 * One annotated part of an image: its index in XmlAnnotation.Parts, its name ("head", "hand", ...
 * or "BG" for the whole image), its bounding box and the annotation file it comes from.
 */
public class Part {
	public int ID;
	public String name;
	public Rectangle rec;
	public String FileName;
}
