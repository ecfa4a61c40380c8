/*
 * Classifies query images against stored training graphs and writes an HTML report of the ten
 * closest matches for each query. The constructor does all the work. It loads a visual-word
 * vocabulary, which also sets the extraction method, and loads the training graphs with their
 * source image paths. Then, for each query image, it extracts a blob graph, labels the blobs with
 * words, saves the graph under ./Signature and ranks the training graphs by distance. Top-1, top-5
 * and top-10 hit counts build up in fields across queries and are printed as rates at the end of
 * the report. A class label is the file-name prefix before the first underscore.
 */
package MelbeVio;

import ZenvoTix.GraphMatching;

import FennoRen.HandlingImage;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import rom.Pair;
import rom.RomGraphPkg.RomGraphNominal;
import rom.Tools;

public class ClassificationStage {

	
 
	/**
	 * Value of graphdistancemethod that selects the fingerprint distance in MostSimilarGraph; any
	 * other value selects GraphMatching.
	 */
	public static  String GraphProbingMethod="GraphProbing";
	public static  String ProbingMatchingMethod="GraphMatchingDistance";
	/**
	 * Set from the first vocabulary line by CentroidLoader, which the constructor calls before any
	 * BlobExtraction is built.
	 */
	private String method;

	
	
	public static void main(String[] args) {
		
		
		
		
	}

	   /**
	    * Hit counts at rank 1, within the first 5 and within the first 10; after the query loop
	    * they hold fractions of the processed queries.
	    */
	   private double top=0;
	   private double top5=0;
	   private double top10=0;
	   /**
	    * Maps each training graph to the full source image path read from its .txt file.
	    */
	   private Hashtable<RomGraphNominal, String> graph_imagefile;
	   private String graphdistance;


	/**
	 * imnames are file names relative to imdir, and voc uses the layout LearningStage.WriteVoc
	 * writes. If the report file cannot be created, the constructor returns before doing any work.
	 */
	public ClassificationStage (String imdir,String voc,String learningdir,String[] imnames,JCheckBox checkBox  ,String graphdistancemethod ,JTextArea textArea1 , JProgressBar progressBar ) {




		
		 PrintStream ps = null;
		 
		 new File("./output").mkdir();
		
		 try {
			ps=new PrintStream(new DataOutputStream(new FileOutputStream("./output/classif.html")));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		 
		 HeaderHtml(ps);
		
		 
		 textArea1.append("Loading Vocabulary");
		 textArea1.append("\n");
		 
		 ArrayList<double[]> centroid=this.CentroidLoader(voc);
		 	        textArea1.append("Nb Visual Words: "+centroid.size());
		 	textArea1.append("\n");
	        textArea1.append("Loading Training graphs");
	 	textArea1.append("\n");

		 this.graph_imagefile=LoadTraningGraph1(learningdir);
		 
		 // The index stored in each Pair by MostSimilarGraph points into this list, so the list
		 // must stay unchanged while queries are ranked.
		 ArrayList<RomGraphNominal> Graphs=new ArrayList<RomGraphNominal>(this.graph_imagefile.keySet());
		 this.graphdistance=graphdistancemethod;

		 
		 textArea1.append("Nb Indexed Images : "+Graphs.size());
		 textArea1.append("\n");

   	
		 String []lstfiles= imnames;
		 progressBar.setValue(0);

		 ArrayList<BlobGraph> BlobGrahBase=new ArrayList<BlobGraph>();
			for (int i = 0; i < lstfiles.length; i++) {

				String s = lstfiles[i];
				
				// Any name containing ".g" is skipped, so graph images such as x.jpg.g.jpg are not
				// taken as queries.
				if ( (s.toLowerCase().endsWith(".jpg") || s.toLowerCase().endsWith(".tif") || 
					  s.toLowerCase().endsWith(".png")|| s.toLowerCase().endsWith(".bmp")|| 
					  s.toLowerCase().endsWith(".jpeg")
					)  && s.toLowerCase().indexOf(".g")==-1
				   )  {
					String imname=new File((imdir+"/"+s)).toString();										
					System.out.println(i+"  on  "+lstfiles.length+"   "+s);
					
					
					// The rate uses the index over all names, skipped ones included; for example,
					// index 3 of 12 names sets the bar to 25.
					double rate=(double)i/(double)lstfiles.length;
					progressBar.setValue((int)(rate*100.));
					
					PlanarImage pl =new HandlingImage().ReadImage(imname);

					BlobExtraction be=new BlobExtraction(pl,method);
					be.ExtractFeatures();
					BlobGraph bg=be.getBlobGraph(); //Where the real stuff is done, one just have to obtain the Graph representing the image					
					bg.imname=s;
					BlobGrahBase.add(bg);
					bg.BlobToWord(centroid,method);
					// For a query cat_01.jpg this writes ./Signature/cat_01.jpg.g and
					// ./Signature/cat_01.jpg.g.txt, the same pairing that LoadTraningGraph1 reads.
					String graphfilename=new File(imname+".g").getName();	
					
					bg.g.WriteGFormat("./Signature/"+graphfilename);
										
					 new Tools().WriteStringInTextFile("./Signature/"+graphfilename+".txt",imname+"\n");
					

					// Ranking needs 15 or more indexed graphs, which also ensures L has at least
					// the 10 entries read below.
					if (graph_imagefile.size()>= 15) { // if the database is large enough...
						
						// L has one Pair per training graph, and the code below takes L.get(0) as
						// the best match.
						ArrayList<Pair> L=MostSimilarGraph(bg.g, Graphs);
						
						String imsource=imname;
						
						String []imout=new String[10];
						String imsourcename=new File(imsource).getName();
						
						// For example, cat_01.jpg gives class "cat".
						String classequery=imsourcename.split("_")[0];
						
						// flag becomes 1 at the first matching rank, so each query adds at most
						// one to each counter. For a first match at rank 3, the m==0 branch is
						// skipped and the m<5 branch adds to top5 and top10 only.
						int flag=0;
						for (int m = 0; m < imout.length; m++) { //filling statistical information

							if (m==0) {
								Pair pc=L.get(m);
								int idc=(int)pc.getIndex();
								RomGraphNominal gc=Graphs.get(idc);								
								String fgraphe=new File(gc.GetFileName()).getName();
								String classfound=fgraphe.split("_")[0];
								if (classequery.equals(classfound)) {
									top++;
									top5++;
									top10++;
									flag=1;
								}
							}
							
							if (m<5 && flag==0) {
								Pair pc=L.get(m);
								int idc=(int)pc.getIndex();
								RomGraphNominal gc=Graphs.get(idc);								
								String fgraphe=new File(gc.GetFileName()).getName();
								String classfound=fgraphe.split("_")[0];
								
								if (classequery.equals(classfound)) {
									top5++;
									top10++;
									flag=1;
								}
							}
							
							if (m<10 && flag==0) {
								Pair pc=L.get(m);
								int idc=(int)pc.getIndex();
								RomGraphNominal gc=Graphs.get(idc);								
								String fgraphe=new File(gc.GetFileName()).getName();
								String classfound=fgraphe.split("_")[0];
								
								if (classequery.equals(classfound)) {
									top10++;
									flag=1;
								}
							}
						}
						
						// Maps each of the ten best indices back to its graph and then to its
						// stored image path.
						for (int j = 0; j< L.size() && j<imout.length; j++) {
							Pair p=L.get(j);
							int id=(int)p.getIndex();
							RomGraphNominal g =Graphs.get(id);
							String out=this.graph_imagefile.get(g);
							imout[j]=out;
						}
						WriteHtmlRes(ps,L,imsource,imout);
					}
						
				}
			}
			
			
		 // The denominator counts every processed query, including those that were not ranked
		 // because fewer than 15 graphs were indexed; for example, 8 rank-1 hits over 20 queries
		 // gives 0.4.
		 top=top/BlobGrahBase.size() ;
		 top5=top5/BlobGrahBase.size() ;
		 top10=top10/BlobGrahBase.size() ;
		
		 // Must run after the rates are divided, because it prints them and closes the stream.
		 EndHtml(ps);
		 
		 // With a single query, the report is opened for viewing if a ranking was made; otherwise
		 // a dialog reports too few indexed images.
		 if (imnames.length==1 && graph_imagefile.size()>= 15)	{
			 new Tools().ViewXmlFile( new File("./output/classif.html").getAbsolutePath()) ;
		 	}
		 
		 if (imnames.length==1 && graph_imagefile.size()< 15)	{
			 new JOptionPane();
			JOptionPane.showMessageDialog(null, new String("Not Enough indexed images yet !! ")); 
			 
		 } 
		 

	}
	


	/**
	 * Writes four rows for one query: the images, their graph images (each path plus ".g.jpg"),
	 * the distances with 0 for the query, and the file names. It reads l.get(i) for all ten slots,
	 * so l needs at least ten entries.
	 */
	private void WriteHtmlRes(PrintStream ps, ArrayList<Pair> l,String im, String[] imout) {


		ps.println("<tr>" );

		ps.println("<td bordercolor=\"blue\"><img src=\""+new File(im).getAbsolutePath().toString()+"\" width=\"150\" height=\"150\" > </td>");
		
		for (int i = 0; i < imout.length; i++) {

			ps.println("<td><img src=\""+new File(imout[i]).getAbsolutePath().toString()+"\" width=\"150\" height=\"150\"> </td>");    

		}

		ps.println("</tr>" );
		
		  // graph
		
		ps.println("<tr>" );

		ps.println("<td bordercolor=\"blue\"><img src=\""+new File(im+".g.jpg").getAbsolutePath().toString()+"\" width=\"150\" height=\"150\" > </td>");
		
		for (int i = 0; i < imout.length; i++) {
			String s=imout[i]+".g.jpg";
			ps.println("<td><img src=\""+new File(s).getAbsolutePath().toString()+"\" width=\"150\" height=\"150\" > </td>");    

		}

		ps.println("</tr>" );
		
		
		
		
		ps.println("<tr>" );

		ps.println("<td bordercolor=\"blue\"><p>"+0+"</p>");
		
		for (int i = 0; i < imout.length; i++) {

			ps.println("<td><p>"+l.get(i).getdist()+"</p>");

		}

		ps.println("</tr>" );

		
		
		ps.println("<tr>" );

		ps.println("<td bordercolor=\"blue\"><p>"+new File(im).getName()+"</p>");
		
		for (int i = 0; i < imout.length; i++) {

			ps.println("<td><p>"+new File(imout[i]).getName()+"</p>");

		}

		ps.println("</tr>" );


		


		
		
		
	}

	// first line holds the extraction method, each following line one centroid
	private ArrayList<double[]> CentroidLoader(String vocfile) {



		 String []data=new Tools().ReadTextFile(vocfile);
		 ArrayList<double[]> centroid=new ArrayList<double[]>();
		 
		 // This assignment is what fixes the extraction method used later by BlobExtraction and
		 // BlobToWord.
		 method=data[0];
		 
		 // Lines from index 1 on are centroids; for example, "0.5;1.2;3" becomes {0.5, 1.2, 3.0}.
		 for (int i = 1; i < data.length; i++) {
			String s=data[i];
			String []stab=s.split(";");
			double []res=new double[stab.length];
			
			for (int j = 0; j < res.length; j++) {
				res[j]=Double.parseDouble(stab[j]);
			}
			centroid.add(res);
			
		}
		
		return centroid;
	}

	/**
	 * Opens a bordered table that WriteHtmlRes fills and EndHtml closes.
	 */
	private void HeaderHtml(PrintStream ps) {
	      ps.println("<html>");
          ps.println("<head>");
          ps.println("<title>Graph Classification</title>");
          ps.println("</head>");
          ps.println("<body>");
          ps.println("<table border cellpadding=\"10\">");



    }	

	private void EndHtml(PrintStream ps) {

		ps.println("</table>");
		
		ps.print("Recogntion Rate =   "+top);
		ps.print("Recogntion Rate top5=   "+top5);
		ps.print("Recogntion Rate top10=   "+top10);
		
		
		
		ps.println("<br>");
		
		
		
		
		ps.println("<hr>");

		ps.println("</body>");

		ps.println("</html>");

		
		ps.close();
		
	}	

	/**
	 * Returns one Pair per candidate, holding the candidate's index in graphs and its distance
	 * from g, ordered by Tools.AscendingSortPair. The fingerprint branch extracts fingerprints for
	 * g and each candidate before comparing them. The other branch builds a GraphMatching for each
	 * candidate and reads its dist field.
	 */
	private ArrayList<Pair> MostSimilarGraph(RomGraphNominal g, ArrayList<RomGraphNominal> graphs) {
		if ( graphdistance.equals(GraphProbingMethod)) {
			g.ExtractFingerPrint();
			ArrayList<Pair> L=new ArrayList<Pair>();
			double dist;
		
			for (int i = 0; i < graphs.size(); i++) {
				RomGraphNominal g1=graphs.get(i);
				g1.ExtractFingerPrint();
				dist=g.Distance(g1,  RomGraphNominal.GraphProbingMethod);
				L.add(new Pair(i, dist));  
			}
	
			new Tools().AscendingSortPair(L);
			return L;
		}			
		else {
				ArrayList<Pair> L=new ArrayList<Pair>();
							
				for (int i = 0; i < graphs.size(); i++) {
					RomGraphNominal g1=graphs.get(i);
							
							GraphMatching GM=new GraphMatching(g, g1);
							double dist=GM.dist;
	
							L.add(new Pair(i, dist)); 
						}
						new Tools().AscendingSortPair(L);
						return L;

		}
		
	}



	private ArrayList<RomGraphNominal> LoadTraningGraph(String dir) {

		 
		 String [] lstfiles=new File(dir).list();

		 ArrayList<RomGraphNominal> graphs=new ArrayList<RomGraphNominal>();
				
		 for (int i = 0; i < lstfiles.length; i++) {
		
			String s=lstfiles[i];	
			
			String name=dir+"/"+s;
			if (s.toLowerCase().endsWith(".g")) {
				System.out.println(name);
				
				RomGraphNominal g=new RomGraphNominal(i, "notused",name);
				graphs.add(g);
			}
			
			
		}
		
		
		return graphs;
			
	}
	
	
	

	/**
	 * Does the same scan as LoadTraningGraph, but also pairs each graph with the first line of its
	 * name+".txt" file. File.list returns null when dir is not a directory.
	 */
	private Hashtable<RomGraphNominal,String> LoadTraningGraph1(String dir) {

		 
		 String [] lstfiles=new File(dir).list();

		 Hashtable<RomGraphNominal,String> graphs=new Hashtable<RomGraphNominal,String>();
				
		 for (int i = 0; i < lstfiles.length; i++) {
		
			String s=lstfiles[i];	
			
			String name=dir+"/"+s;
			if (s.toLowerCase().endsWith(".g")) {
				System.out.println(name);
				
		        RomGraphNominal g=new RomGraphNominal(i, "notused",name);
		        
		        // the companion .txt file holds the full path of the source image
		        String[] str = new Tools().ReadTextFile(name+".txt");
		        
				graphs.put(g, str[0]);
			}
			
			
		}
		
		
		return graphs;
			
	}



}
