/*
 * Builds the visual vocabulary and the training signatures from a directory of images. The
 * constructor extracts blob features and a blob graph from each image and writes all the features
 * to ./Features.arff. It clusters them with k-means, first using EM to choose k when kcluster is
 * -1. It then labels the blobs with words, calls BuildNeighbourhoodGraph on each graph, and writes
 * .g files, .g.txt path files and voc.txt under ./Signature, the files ClassificationStage reads
 * back.
 */
package MelbeVio;

import FennoRen.HandlingImage;

import IxviNo.ArffMaker;
import IxviNo.WekaCluster;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import rom.FileManagment.DirectoryManager;
import rom.Tools;

public class LearningStage {


	private String method;
	private String imdir;
	private JProgressBar progressBar;
	/**
	 * Keyed by the graph object, so WriteSignature can recover the full image path of each graph.
	 */
	private Hashtable<BlobGraph, String> graph_imagefile;
	
	
	public LearningStage (String imdir,String method,int kcluster,JTextArea textArea ,JProgressBar progressBar ) {


		this.method=method;
		this.imdir=imdir;
		
		graph_imagefile=new Hashtable<BlobGraph, String>();
		
		
		progressBar.setValue(0);
		this.progressBar=progressBar;
		
		



		textArea.append("Extracting Signature: Features and Graphs");
		textArea.append("\n");

		String[] lstfiles= new File(imdir).list();

		ArrayList<double[]> AllFeatures=new ArrayList<double[]>();
		// Holds one label per feature vector, the vector's index as text, passed to ArffMaker
		// together with the features.
		ArrayList<String> dummy=new ArrayList<String>();

		ArrayList<BlobGraph> BlobGrahBase=new ArrayList<BlobGraph>();
		for (int i = 0; i < lstfiles.length; i++) {
			String s = lstfiles[i];


			if (s.toLowerCase().endsWith(".jpg") || s.toLowerCase().endsWith(".tif") || 
					s.toLowerCase().endsWith(".png")|| s.toLowerCase().endsWith(".bmp")|| 
					s.toLowerCase().endsWith(".jpeg") ) {


				String imname=new File((imdir+"/"+s)).toString();										
				System.out.println(i+"  on  "+lstfiles.length+"   "+s);
				
				// Non-image entries still advance the index, so the bar tracks position in the
				// whole listing.
				double rate=(double)i/(double)lstfiles.length;
				
				progressBar.setValue((int)(rate*100.));



				PlanarImage pl =new HandlingImage().ReadImage(imname);

				BlobExtraction be=new BlobExtraction(pl,method);
				ArrayList<double[]> feature=be.ExtractFeatures();
				BlobGraph bg=be.getBlobGraph();
				
				bg.imname=s;
				
				graph_imagefile.put(bg,imname);
				
				
				AllFeatures.addAll(feature);
				BlobGrahBase.add(bg);
			}

		}

		for (int i = 0; i < AllFeatures.size(); i++) {
			dummy.add(i+"");
		}

		new ArffMaker(AllFeatures, dummy,"./Features.arff");
		

		
		try {





			System.out.println("Custering on the way");
			textArea.append("Custering on the way");
			textArea.append("\n");

			
			int nbcluster=0;
			// A kcluster of -1 asks EM for the cluster count; any other value is used as k
			// directly.
			if (kcluster==-1) {
				
				textArea.append("Finding the number of clusters thanks to an EM algorithm");
				textArea.append("\n");
				textArea.append("It can be very slow... please wait ...");
				textArea.append("\n");

				
				nbcluster=new WekaCluster().EMCluster("./Features.arff","./Voc.arff");
				
			}
			else  nbcluster=kcluster;
		
			
			textArea.append("Nb cluster Found=  "+nbcluster);
			textArea.append("\n");

			
			System.out.println("Nb cluster Found=  "+nbcluster);
						
			
			
			// The returned raw list is used as a list of centroid arrays by LabelBlobWithWord and
			// WriteVoc.
			ArrayList Centroid =  new WekaCluster().KmeansCluster("./Features.arff" ,nbcluster);

			System.out.println("Custering done");
			textArea.append("Custering done");
			textArea.append("\n");


			LabelBlobWithWord(BlobGrahBase,Centroid);
			
			textArea.append("OutPutting Signature (Exporting graphs as images - not necessary but fun however it is time consuming)");
			textArea.append("\n");
			
			
			WriteSignature("./Signature/",BlobGrahBase);
			WriteVoc("./Signature/",Centroid);
			

		} catch (Exception e) {
			e.printStackTrace();
			textArea.append(e.toString());
			textArea.append("\n");

		}


		

	}


	/**
	 * Writes the method name on the first line and then one centroid per line with values joined
	 * by ";"; for example, {0.5, 1.2} becomes "0.5;1.2", the layout CentroidLoader parses.
	 */
	private void WriteVoc( String dir,ArrayList<double[]> centroid) {



		
		PrintStream ps = null;
		 try {
			ps=new PrintStream(new DataOutputStream(new FileOutputStream(dir+"voc.txt")));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		
		ps.println(method);
		for (int i = 0; i < centroid.size(); i++) {
			
			double []val=centroid.get(i);
			
			for (int j = 0; j < val.length; j++) {
				if (j== val.length-1) ps.print(val[j]+"");
				else ps.print(val[j]+";");
			}
			
			ps.println();
			
		}
		
		ps.close();

		
	}






	/**
	 * For cat_01.jpg this writes cat_01.jpg.g and cat_01.jpg.g.txt, which holds the full image
	 * path. mkdir creates only the last directory level of out.
	 */
	private void WriteSignature(String out, ArrayList<BlobGraph> blobGrahBase) {


		
		new File(out).mkdir();

		progressBar.setValue(0);

		


		for (int i = 0; i <blobGrahBase.size(); i++) {
			

			BlobGraph bg=blobGrahBase.get(i);			
			
			bg.g.WriteGFormat(out+bg.imname+".g");
			
			double rate=(double)i/(double)blobGrahBase.size();
			progressBar.setValue((int)(rate*100));
			
			String fullimname=graph_imagefile.get(bg);
			

			new Tools().WriteStringInTextFile(out+bg.imname+".g.txt",fullimname+"\n");

			


		}
		
	}

	/**
	 * Every blob of a graph gets its word from MostSimilarWord before BuildNeighbourhoodGraph runs
	 * on that graph.
	 */
	private void LabelBlobWithWord(ArrayList<BlobGraph> blobGrahBase,ArrayList<double[]> centroid ) {
		
		for (int i = 0; i <blobGrahBase.size(); i++) {
			
			BlobGraph bg=blobGrahBase.get(i);

			
			
			for (int j = 0; j < bg.blobs.size(); j++) {

				Blob b=bg.blobs.get(j);

				b.MostSimilarWord(centroid);

			}
			 
			bg.BuildNeighbourhoodGraph(method);
		}



	}


	public static void main(String[] args) {

		new DirectoryManager().ChooseDirectoryGuiAWT();
		String method=BlobExtraction.segmentation;


	}

}
