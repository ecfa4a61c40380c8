package rom;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Tools {
	/**
	 * Splits a line on single spaces and parses each token as a double; a token that does not
	 * parse is stored as 9999. Two adjacent spaces give an empty token, so "1.5 x  3" yields [1.5,
	 * 9999, 9999, 3].
	 */
	public double[] conv_str2tab(String s)
	/** Cette méthode récupere les différents données d'une ligne et crée et remplis
	 * un tableau de données */
	{ int index_s=0;
	  int index_e=0;
	  int index_cur=0;
	  Vector values = new Vector();
	  double[] tab;
	  String tmp;
	  
	  // la boucle se termine par l'exception levée en fin de ligne
	  try{ 
		  // The loop has no exit condition: charAt throws once no space remains, and the catch
		  // block handles the last token and builds the result. An empty line therefore gives
		  // [9999].
		  while (true)
		  {
		   index_cur=index_s;
		   while (s.charAt(index_cur)!=' ') {index_cur++;}
		       index_e=index_cur;
		   tmp=new String(s.substring(index_s,index_e));
		      try{ values.add( new Double( tmp ));}
		          catch(Exception ex){ values.add(new Double( 9999 ));}      
		   index_s=index_e+1;
		  }}
	    catch(Exception e)
	      { 
	        tmp=new String(s.substring(index_s,s.length()));
	        try{ values.add( new Double( tmp ));}
	          catch(Exception ex){ values.add(new Double( 9999 ));} 
	        
	        tab=new double[values.size()];
	        for (int i=0;i<values.size();i++){ tab[i]= Double.parseDouble(values.get(i).toString());}
	        return tab;
	      }
	}//Fin de la méthode
	
	/**
	 * Rows keep the length of their own line, so the matrix can be jagged.
	 */
	public double[][] conv_tab_str2mat(String[] s)
	{ double[][] d=new double[s.length][];
	  for (int j=0;j<s.length;j++) 
	  {  double []dd=conv_str2tab(s[j]);
		  d[j]=dd;}
	return d;}
	
      public double[][] conv_file2mat(String s)
      { String[] Tabstr;
        double[][] mat;
        Tabstr=ReadTextFile(s);
        mat=conv_tab_str2mat(Tabstr);
       return mat;
      }
      
      /**
       * If reading fails partway, the lines read so far are still returned. If the file cannot be
       * opened, the result is an empty array.
       */
      public String[] ReadTextFile(String file)
      /**Cette méthode renvoie un tableau de string contenant
       * les données de chaque ligne du fichier*/
      { BufferedReader in;
        String str;
        int nb_line=0;
        Vector vec_file=new Vector();
        try { in = new BufferedReader ( new FileReader ( file) ) ;
               while ( (str=in.readLine( ) ) != null )
               { vec_file.add(new String (str));
            	 nb_line++;
              }
              in.close() ;
        }
        catch ( IOException e )
            { System.out.print( "\nImpossible d'ouvrir le fichier suivant :" +file+"_n") ;
              e.printStackTrace( ) ; }
        String[] tab_file=new String[nb_line];
        for (int i=0;i<tab_file.length;i++){ tab_file[i]=new String(vec_file.get(i).toString() ); }
     return tab_file;}
      
      /**
       * Bubble sort ascending. It works on the arrays passed in, so both mat and index are
       * reordered in place, and the returned array is index itself.
       */
      public int[] sort_mat(double[] mat,int[] index)
      { int flag=0;
        int[] matind_sorted=index;
        int tmp_index;
        double tmp_dist;
        double[] matdist_sorted=mat;
        while (flag==0){flag=1;
        for (int i=0;i<mat.length-1;i++)
        if (matdist_sorted[i]>matdist_sorted[i+1]) 
        	{tmp_index=matind_sorted[i];
        	tmp_dist=matdist_sorted[i];
        	matind_sorted[i]=matind_sorted[i+1];
        	matdist_sorted[i]=matdist_sorted[i+1];
        	matind_sorted[i+1]=tmp_index;
        	matdist_sorted[i+1]=tmp_dist;
        	flag=0;
            }
        }
        
        
        
      return matind_sorted;}
      
      /**
       * Orders the pairs by Pair's natural ordering and writes them back, so both arrays are
       * changed in place and each index stays with its distance.
       */
      public void sort_vec_modif_param(double[] vecdist_sorted ,int[] vecind_sorted)
      {  
    	  ArrayList Pairs = new ArrayList();
    	 Pair ph;
	      for (int i=0;i<vecdist_sorted.length;i++)
	       Pairs.add(new Pair( vecind_sorted[i],vecdist_sorted[i]));     
	      AscendingSortPair(Pairs);
	      
	      
	      for (int i=0;i<vecdist_sorted.length;i++)
	      {ph=(Pair)Pairs.get(i);
	      vecind_sorted[i]=(int)ph.getIndex();
	      vecdist_sorted[i]=ph.getdist();
	       }
      }//Fin de la méthode
 public void AscendingSortPair( ArrayList Pairs ) 
 {Collections.sort(Pairs );}
 
 public void ReverseAscendingSortPair( ArrayList Pairs ) 
 {Collections.sort(Pairs, Collections.reverseOrder() );}
      
      public void  sort_vec_modif_param_BubleSort(double[] vecdist_sorted,int[] vecind_sorted)
      {  
    	  int flag=0;
    	  int tmp_index;
          double tmp_dist ;
          while (flag==0){flag=1;
          for (int i=0;i<vecdist_sorted.length-1;i++)
          	{ if (vecdist_sorted[i]>vecdist_sorted[i+1]) 
          	  {tmp_index=vecind_sorted[i];
  	        	tmp_dist=vecdist_sorted[i];
  	        	vecind_sorted[i]=vecind_sorted[i+1];
  	        	vecdist_sorted[i]=vecdist_sorted[i+1];
  	        	vecind_sorted[i+1]=tmp_index;
  	        	vecdist_sorted[i+1]=tmp_dist;
     	        	flag=0; } }
      	  }
      }//Fin de la méthode
      
      
      public void  sort_vec_modif_param(double[] vecdist_sorted,String[] vecind_sorted)
      { RomQuickSort Ord = new RomQuickSort(vecind_sorted, vecdist_sorted);
		Ord.algorithmeTri(0,vecdist_sorted.length-1);
      }
      
      /**on modifie un vecteur d'indice d'un tri vecdist_sorted
	   * de telle sorte que le vecteur vecind_sorted suit les déplacements d'indé
	   * des élements de vecteur vecdist_sorted suites à l'ordonnisation vraie
	   *@param vecdist_sorted recoit le vecteur à trier 
	   *@param vecind_sorted est le vecteur d'indé de tri*/
	  public void  sort_vec_modif_param(double[] vecdist_sorted,double[] vecind_sorted)
 { int flag=0;
   double tmp_index;
   double tmp_dist ;
   while (flag==0){flag=1;
   for (int i=0;i<vecdist_sorted.length-1;i++)
   	{ if (vecdist_sorted[i]>vecdist_sorted[i+1]) 
   	  {tmp_index=vecind_sorted[i];
	        	tmp_dist=vecdist_sorted[i];
	        	vecind_sorted[i]=vecind_sorted[i+1];
	        	vecdist_sorted[i]=vecdist_sorted[i+1];
	        	vecind_sorted[i+1]=tmp_index;
	        	vecdist_sorted[i+1]=tmp_dist;
  	        	flag=0; } }
	 }}//Fin de la méthode 
	  /**
	   * Same swap scheme as the ascending version, with the comparison reversed so the largest
	   * value comes first.
	   */
	  public void  DescendingSort_vec_modif_param(double[] vecdist_sorted,double[] vecind_sorted)
      { int flag=0;
        double tmp_index;
        double tmp_dist ;
        while (flag==0){flag=1;
        for (int i=0;i<vecdist_sorted.length-1;i++)
        	{ if (vecdist_sorted[i]<vecdist_sorted[i+1]) 
        	  {tmp_index=vecind_sorted[i];
  	        	tmp_dist=vecdist_sorted[i];
  	        	vecind_sorted[i]=vecind_sorted[i+1];
  	        	vecdist_sorted[i]=vecdist_sorted[i+1];
  	        	vecind_sorted[i+1]=tmp_index;
  	        	vecdist_sorted[i+1]=tmp_dist;
  	        	flag=0; } }
    	  }}//Fin de la méthode
      /**
       * Returns 999999999 for an empty array or when every value is larger.
       */
      public double find_min_in_tab(double[] tab)
      {double min=999999999; for (int i=0;i<tab.length;i++){ if (tab[i]<min) min=tab[i]; }
     return min;}//Fin de la méthode
      
      /**
       * Compares through each element's string form parsed as a double, and returns the first
       * match or -1.
       */
      public int exist_in_vector(Vector tab,double maybe)
      { for (int i=0;i<tab.size();i++) {if (Double.parseDouble(tab.get(i).toString())==maybe) return i;}return -1;}
      
      public int exist_in_tab(double[] tab,double maybe)
      { for (int i=0;i<tab.length;i++) {if (tab[i]==maybe) return i;}return -1;}
      
      public double norme_of_vec(double[] ds)
      { double result=0;
    	for (int i=0;i<ds.length;i++)
        {result=result+(ds[i]*ds[i]);}
      return Math.sqrt(result);}
      
      public String ReadConsole()
      /**Cette méthode permet de lire dans la console*/
      { String name_dir=new String();
        DataInputStream os= new DataInputStream(System.in);
       try { name_dir=(os.readLine()).toString();} catch (IOException e) {e.printStackTrace();}
       return name_dir;}
      
      /** on crée les répertoires parents du fichier FileName et on inscrit
       * le string data dans ce fichier*/
      public void WriteStringInTextFile(String FileName,String data)
      {MakeDirectoryForFile(FileName);
       FileOutputStream fos;
       PrintStream ps;
	   try {fos = new FileOutputStream(FileName);
	        ps = new PrintStream(new DataOutputStream( fos ));
	 		ps.println(data);
	 		ps.close();	
	       } catch (FileNotFoundException e){e.printStackTrace();}}
      
      public Integer ConvIntToInteger(int i)
      {String s=Integer.toString(i);
       return Integer.valueOf(s);}
      
      /**Cette méthode crée un ensemble nécessaire de répertoire qui contiendra
       * le fichier file
       * */
      public void MakeDirectoryForFile(String NameOfFile)
      { File myfile = new File(NameOfFile);
        // un fichier sans répertoire parent n'a besoin d'aucun répertoire
        if (myfile.getParent() == null) return;
        //on crée un ensemble de repertoire par l'élement parent
	    File ffile = new File(myfile.getParent());
	    // on crée comme il faut le chemin d'accés de l'emplacement du fichier s'il n'existe pas
       if (!ffile.exists()) ffile.mkdirs();
    }
      /**
       * Blocks until the launched program exits.
       */
      public void ViewXmlFile(String XmlFile)
      {try { Process proc = Runtime.getRuntime().exec(new String[] {"EXPLORER.EXE", XmlFile});//XmlFile est le chemin d'accès du fichier 
      proc.getOutputStream();
      
      try {proc.waitFor();} catch (InterruptedException e) 
      {e.printStackTrace();
	 }
	      } //Fin du Try
	  catch (IOException e) {e.printStackTrace();}}//Fin de La méthode 
      
      
      /**
       * Unlike the viewers, this does not wait for the process to finish.
       */
      public void ExecuteCmd(String CMD)
      {try{Runtime.getRuntime().exec("cmd "+CMD);
          }
      catch(IOException e){e.printStackTrace();}
      
      }//Fin de la méthode
      
      public void OpenWithNotePad(String fileName)
      {try { Process proc = Runtime.getRuntime().exec(new String[] {"NOTEPAD.EXE", fileName});//fileName est le chemin d'accès du fichier 
      proc.getOutputStream();
      
      try {proc.waitFor();} catch (InterruptedException e) {e.printStackTrace();}
      
      }//Fin de Try 
      catch (IOException e) {e.printStackTrace();}
      
      }//Fin de la méthode
      
      /**
       * Blocks until the plot program exits. The path is built with backslashes, so ressource must
       * be a Windows directory.
       */
      public void Display2D(String ressource)
      {try{String[] s={ressource+"\\gnuplot\\wgnuplot.exe",ressource
    	  +"\\gnuplot\\sc.gnu"};System.out.println(s[0]+" "+s[1]);
         try{Process proc = Runtime.getRuntime().exec(s);
             proc.waitFor();}
         catch(InterruptedException e){e.printStackTrace();}
      
      } catch (IOException e) {e.printStackTrace();}
      
      }//Fin de la méthode
      /**
       * Drops the first '.' and the character after it from the absolute path, then turns
       * backslashes into '/'. For a relative "./b.txt" under C:\w this maps "C:\w\.\b.txt" to
       * "C:/w/b.txt". The path must contain a '.' followed by at least one more character.
       */
      public String MakePathFileForR(File fs)
      { String s=fs.getAbsoluteFile().toString(); String s1=s.substring(s.indexOf(".")); 
       s=s.substring(0,s.indexOf(".")); s=s+s1.substring(2); 
      s=s.replace('\\','/');return s;
      }// Fin de fonction
      
      /**
       * Sums |h1-h2| over the union of keys and divides by the total mass of both. For
       * h1={1:2,2:2} and h2={1:1,3:1}, diff=1+2+1=4 and norme=6, giving 0.667. With non-negative
       * values the result lies in [0,1]; two empty tables give 0/0, which is NaN.
       */
      public double DistanceHistogram(Hashtable histo1, Hashtable histo2)
      /** on calcule la distance entre deux hystogramme*/
      {Hashtable Structure=new Hashtable (); Hashtable v1=new Hashtable (); Hashtable v2=new Hashtable ();
	   double val1,val2,val; double diff=0;Double val1_d;Enumeration en;double norme=0;
	   en=histo1.keys();
       while(en.hasMoreElements())
       {Integer key=(Integer)en.nextElement();
    	 if (!Structure.containsKey(key))
    	 { val1_d=(Double)histo1.get(key);
    	   Structure.put(key,"1");
    	   v1.put(key,val1_d);
    	   v2.put(key,Double.valueOf("0"));           
         } // fin de if (!Structure.containsKey(key))
    	 else {val=(Double)v1.get(key); val=val+(Double)histo1.get(key);
    	 v1.put(key,Double.valueOf(val+""));}}//Fin de Boucle while
    	 
    	 // A key already seen in histo1 reaches the else branch with v2 still at 0, so v2 ends up
    	 // holding the histo2 value.
    	 en=histo2.keys();
         while(en.hasMoreElements())
         {Integer key=(Integer)en.nextElement();if (!Structure.containsKey(key))
    	 { val1_d=(Double)histo2.get(key);Structure.put(key,"1");
    	   v2.put(key,val1_d);v1.put(key,Double.valueOf("0"));
           } // fin de if (!Structure.containsKey(key))
    	 else {val=(Double)v2.get(key);val=val+(Double)histo2.get(key);v2.put(key,Double.valueOf(val+""));
    	 }}//Fin de Boucle while
    	 
    	 en=Structure.keys();
    	 while(en.hasMoreElements())
         {Integer key=(Integer)en.nextElement();
          val1=(Double)v1.get(key);val2=(Double)v2.get(key);
          diff=diff+Math.abs(val1-val2);norme=norme+val1+val2;}//Fin de Boucle while
    	 
    	 return (diff/norme);}//FIN de la méthode
      
      /**
       * An empty array returns the sentinel 9999999, and max returns -9999999.
       */
      public int min(int [] tabminrgb)
      {int min=9999999;
       for(int i=0;i<tabminrgb.length;i++)
       { if (min>tabminrgb[i]) {min=tabminrgb[i];}}
      return min;}//Fin de la méthode
      
      public int max(int [] tabminrgb)
      {int max=-9999999;
       for(int i=0;i<tabminrgb.length;i++)
       { if (max<tabminrgb[i]) {max=tabminrgb[i];}}
      return max;}//Fin de la méthode
      
      
      /**
       * The separator is forced to '.' so Double.valueOf can parse the text in any default locale.
       * 3.14159 becomes "3.14", then 3.14.
       */
      public double FormatDoubleValue2Decimal(double val)
      {DecimalFormat df= new  DecimalFormat( "#######.##" );
      DecimalFormatSymbols ff= new DecimalFormatSymbols();
         ff.setDecimalSeparator('.');df.setDecimalFormatSymbols(ff);
         return (Double.valueOf(df.format(val)));
      
      }//Fin de la méthode
      
	  public double FormatDoubleValue3Decimal(double val)
      {DecimalFormat df= new  DecimalFormat( "#######.###" );
      DecimalFormatSymbols ff= new DecimalFormatSymbols();
         ff.setDecimalSeparator('.');df.setDecimalFormatSymbols(ff);
         return (Double.valueOf(df.format(val)));
      
      }//Fin de la méthode
      
              
              public double FormatDoubleValue4Decimal(double val)
	      {DecimalFormat df= new  DecimalFormat( "#######.####" );
	      DecimalFormatSymbols ff= new DecimalFormatSymbols();
	         ff.setDecimalSeparator('.');df.setDecimalFormatSymbols(ff);
	         return (Double.valueOf(df.format(val)));
	      
	      }//Fin de la méthode
	      
      
      
}//fin de classe
