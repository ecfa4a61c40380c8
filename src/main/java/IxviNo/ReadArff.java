package IxviNo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import weka.core.Instances;

/**
 * Reads an ARFF file into Weka Instances whose class is the last attribute, as ArffMaker writes it.
 */
public class ReadArff {

	public Instances ArffFileReader(String arff) throws IOException{
		BufferedReader reader = new BufferedReader(new FileReader(arff));
		Instances data = new Instances(reader);
		reader.close();
		data.setClassIndex(data.numAttributes() - 1);
		return data;
	}
}
