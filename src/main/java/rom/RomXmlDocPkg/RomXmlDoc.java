package rom.RomXmlDocPkg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/** Creates, reads and saves the XML documents of the project (JDOM). */
public class RomXmlDoc {
	public Document CreateXmlDoc(String rootName) {
		return new Document(new Element(rootName));
	}

	/** Saves the document in the file. */
	public void enregistre(String file, Document doc) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
			out.close();
		} catch (IOException e) {
			System.out.println("Can not save " + file + " : " + e);
		}
	}

	public Document ReadXmlDoc(String file) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder(false);
		// a DOCTYPE is not fetched: the documents are read without validation
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return builder.build(new File(file));
	}

	/** Reads the file; prints the error and returns null when it can not be read. */
	public Document GetXmlDoc(String file) {
		try {
			return ReadXmlDoc(file);
		} catch (Exception e) {
			System.out.println("Can not read " + file + " : " + e);
			return null;
		}
	}
}
