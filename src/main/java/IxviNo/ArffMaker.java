/*
 * Writes a numeric matrix as a Weka ARFF text file, all inside the constructor: a relation line,
 * one numeric attribute per column named by its index, a nominal class attribute, then one
 * comma-separated row per matrix row ending in its label. The three constructors differ only in
 * where labels come from: the row index, a parallel array or a parallel list. If the file cannot
 * be opened, the error is printed and nothing is written.
 */
package IxviNo;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class ArffMaker {

	public static void main(String[] args) {

	}
	
	// each row becomes its own class, labelled by its index
	public ArffMaker(double[][] vals, String out ){
		PrintStream ps;
		try {
			ps = new PrintStream(new DataOutputStream(new FileOutputStream(out)));
			ps.println("@relation DataCluster");
			// The column count comes from row 0 only, so every row needs at least that many
			// values, and an empty matrix fails here. For a 2x3 matrix this prints attributes
			// 0,1,2, then class {0,1}, then rows like "1.5,2.0,3.0,0".
			for(int i=0;i<(vals[0].length );i++){
			ps.println("@attribute "+i+ " numeric");
			}
			ps.print("@attribute class {");
			for(int i=0;i<vals.length;i++){
				if( i<(vals.length-1) ){
				 ps.print(i+",");	
				}
				else ps.println(i+"}");	

			}
			
			ps.println("@data");
			for(int i=0;i<vals.length;i++){
				for(int j=0;j<vals[0].length;j++)
				ps.print(vals[i][j]+",");
				
				ps.println(i);
				}
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		
	}
	public ArffMaker(double[][] vals, String[] classes, String out ){
		PrintStream ps;
		try {
			ps = new PrintStream(new DataOutputStream(new FileOutputStream(out)));
			ps.println("@relation DataClassification");
			for(int i=0;i<(vals[0].length );i++){
			ps.println("@attribute "+i+ " numeric");
			}
			// collect the distinct class names
			Hashtable<String, String> classess= new Hashtable<String, String>();
			for(int i=0;i<classes.length;i++){
				classess.put(classes[i], "");
				}
			ArrayList<String> array= new ArrayList<String>(classess.keySet());
			
			ps.print("@attribute class {");
			for(int i=0;i<array.size();i++){
				if( i<(array.size()-1) ){
				 ps.print(array.get(i)+",");	
				}
				else ps.println(array.get(i)+"}");	

			}
			
			ps.println("@data");
			for(int i=0;i<vals.length;i++){
				for(int j=0;j<vals[0].length;j++)
				ps.print(vals[i][j]+",");
				
				// classes[i] labels row i, so classes needs at least vals.length entries.
				ps.println(classes[i]);
				}
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		
	}
	public ArffMaker(ArrayList<double[]> vals, ArrayList<String> classes, String out ){
		PrintStream ps;
		try {
			ps = new PrintStream(new DataOutputStream(new FileOutputStream(out)));
			ps.println("@relation DataClassification");
			for(int i=0;i<(vals.get(0).length );i++){
			ps.println("@attribute "+i+ " numeric");
			}
			// collect the distinct class names
			Hashtable<String, String> classessType= new Hashtable<String, String>();
			for(int i=0;i<classes.size();i++){
				classessType.put(classes.get(i), "");
				}
			// As above, the header order is the Hashtable's, and classes.get(i) must exist for
			// every row of vals.
			ArrayList<String> array= new ArrayList<String>(classessType.keySet());
			
			ps.print("@attribute class {");
			for(int i=0;i<array.size();i++){
				if( i<(array.size()-1) ){
				 ps.print(array.get(i)+",");	
				}
				else ps.println(array.get(i)+"}");	

			}
			
			ps.println("@data");
			for(int i=0;i<vals.size();i++){
				for(int j=0;j<vals.get(0).length;j++)
				ps.print(vals.get(i)[j]+",");
				
				ps.println(classes.get(i));
				}
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		
	}
	
}
