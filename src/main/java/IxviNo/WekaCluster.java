/*
 * Clusters ARFF data with Weka's EM or k-means and ties each row to its cluster index. Each entry
 * point loads the data through ReadArff, strips the class attribute with NoClass and builds the
 * clusterer on that copy. Depending on the method, the result is written as the class value of a
 * saved ARFF copy, returned as an array of ids, or returned as centroids. The matrix variant first
 * writes its rows to an ARFF with MakeArff and reads them back. The fixed seed 100 makes k-means
 * runs repeatable.
 */
package IxviNo;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;

import rom.Tools;

import weka.clusterers.EM;
import weka.clusterers.SimpleKMeans;
import weka.core.Instances;
import weka.core.converters.ArffSaver;

public class WekaCluster {

	public static void main(String[] args) {
		
	
	}
	
	public int EMCluster(String arfftraining, String OutputArfflabeled) throws Exception{
		
		 //read an arff
		   Instances  newdata = new ReadArff().ArffFileReader(arfftraining);
		    // Prints the row count as progress output.
		    System.out.println(newdata.numInstances());
		    //build an EM clusterer
		    EM clusterer = new EM();
		   
		    // unlabeled and newdata keep the same row order, so index i below refers to the same
		    // row in both.
		    Instances unlabeled = NoClass(newdata);
		    clusterer.buildClusterer(unlabeled);
		    
		    Instances labeled = new Instances(newdata);
		    Hashtable tablab = new Hashtable();
		    for (int i = 0; i < unlabeled.numInstances(); i++) {
		      int clsLabel = clusterer.clusterInstance(unlabeled.instance(i));
		      tablab.put(clsLabel, "");
		      // setClassValue with an int picks that position among the nominal class values, so
		      // the class attribute needs at least as many values as there are clusters. For
		      // example, cluster 3 under class {a,b,c,d} becomes d.
		      labeled.instance(i).setClassValue(clsLabel);
		    }
		    ArffSaver saver = new ArffSaver();
		    
		    saver.setInstances(labeled);
		    saver.setFile(new File(OutputArfflabeled));
		    saver.setDestination(new File(OutputArfflabeled));
		    saver.writeBatch();
		    // This counts the distinct clusters actually assigned, which can be fewer than the
		    // clusterer built. For example, rows falling in clusters 0, 0 and 2 give 2.
		    return tablab.size();
		    }
	
	public int KmeansCluster(String arfftraining, String OutputArfflabeled, int k) throws Exception{
		
		 //read an arff
		   Instances  newdata = new ReadArff().ArffFileReader(arfftraining);
		    System.out.println(newdata.numInstances());
		    //build a Kmeans clusterer
		    
		    SimpleKMeans clusterer = new SimpleKMeans();
		    // k is the requested cluster count, and seed 100 fixes the choice of initial centroids
		    // so reruns match.
		    clusterer.setNumClusters(k);
		    clusterer.setSeed(100);
		   
		    Instances unlabeled = NoClass(newdata);
		    clusterer.buildClusterer(unlabeled);
		   
		    
		    // Reports the cluster count the clusterer actually built.
		    System.out.println("# of clusters: " + clusterer.getNumClusters());
		    
		    
		    Instances labeled = new Instances(newdata);
		    Hashtable tablab = new Hashtable();
		    for (int i = 0; i < unlabeled.numInstances(); i++) {
		      int clsLabel = clusterer.clusterInstance(unlabeled.instance(i));
		      tablab.put(clsLabel, "");
		      labeled.instance(i).setClassValue(clsLabel);
		    }
		    ArffSaver saver = new ArffSaver();
		    
		    saver.setInstances(labeled);
		    saver.setFile(new File(OutputArfflabeled));
		    saver.setDestination(new File(OutputArfflabeled));
		    saver.writeBatch();
		    return tablab.size();
		    }
	public double[] KmeansCluster(String arff, double[][] zms4clustering, int c) throws Exception{
		
		// There is one entry per matrix row, and idcluster[i] holds the cluster of row i as a
		// double.
		double[] idcluster= new double[zms4clustering.length];
		 //write the data to an arff, then read it back
		MakeArff(arff, zms4clustering, c);
		Instances  newdata = new ReadArff().ArffFileReader(arff);
	    SimpleKMeans clusterer = new SimpleKMeans();
	    clusterer.setNumClusters(c);
	    clusterer.setSeed(100);
	   
	    Instances unlabeled = NoClass(newdata);
	    clusterer.buildClusterer(unlabeled);
	   
	    System.out.println("# of clusters: " + clusterer.getNumClusters());
	    Instances labeled = new Instances(newdata);
	   
	    for (int i = 0; i < unlabeled.numInstances(); i++) {
	     int clsLabel = clusterer.clusterInstance(unlabeled.instance(i));
	     idcluster[i]=clsLabel;
	     labeled.instance(i).setClassValue(clsLabel);
	    }
	   
		return idcluster;
	}
	/**
	 * Returns the k-means centroids of the file's rows, each over the feature attributes only.
	 */
	public ArrayList KmeansCluster(String arff, int k) throws Exception{
		SimpleKMeans clusterer = new SimpleKMeans();
		clusterer.setNumClusters(k);
		clusterer.setSeed(100);
		clusterer.buildClusterer(NoClass(new ReadArff().ArffFileReader(arff)));
		ArrayList centroids = new ArrayList();
		// Centroids come back in cluster order, so element i of the list belongs to cluster i.
		for (int i = 0; i < clusterer.getClusterCentroids().numInstances(); i++)
			centroids.add(clusterer.getClusterCentroids().instance(i).toDoubleArray());
		return centroids;
	}
	// Weka 3.6 clusterers refuse a class attribute: they get a copy without it
	private Instances NoClass(Instances data){
		// Only the copy is edited, so the caller's data keeps its class attribute. The data must
		// have a class index set, and that index is read from the original because the copy's has
		// been cleared.
		Instances copy = new Instances(data);
		// The class has to be unset first, because Weka's deleteAttributeAt refuses to remove the
		// current class attribute.
		copy.setClassIndex(-1);
		copy.deleteAttributeAt(data.classIndex());
		return copy;
	}
	// every row gets the placeholder class 0
	private void MakeArff(String arff,double[][] zms4clustering, int c ) throws FileNotFoundException{
		new Tools().MakeDirectoryForFile(arff);
		PrintStream ps = null;
		
			ps = new PrintStream(new DataOutputStream(new FileOutputStream(arff)));
		
		String carac;
		ps.println("@RELATION training");
		// Attributes are named carac0, carac1 and so on, with the count taken from row 0, so every
		// row needs at least that many values.
		for(int i = 0;i<zms4clustering[0].length;i++){
			carac = "carac"+i;
			ps.println("@ATTRIBUTE  "+carac+" NUMERIC");
		}
	
			ps.print("@ATTRIBUTE  class {");
		
		// Prints the values 0..c-1 without a trailing comma; for c = 3 the header reads {0,1,2}.
		for(int i= 0; i< c; i++){
			if(i==c-1)
				ps.print(i);
			else
				ps.print(i+",");
		}
		ps.println("}");
		ps.println("@DATA");
		ps.println();
		for(int i = 0; i< zms4clustering.length; i++){
			for(int j = 0;j<zms4clustering[i].length;j++){
				ps.print(zms4clustering[i][j]+",");
			}
			ps.println(0);
		}
		
		ps.close();
	}

}
