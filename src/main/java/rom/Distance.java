package rom;

import java.util.ArrayList;
import java.util.Vector;

/**
 *
 * This class contains the methods used to compute the distance between
 * two vectors
 */
public class Distance {

    /**
     * 
     * @param v1
     * @param v2
     * @return the conventional Euclidean distance between the two vectors 
     * v1 and v2
     */
     /**
     * v1 and v2 must have the same size
     */
    
     public double DistBetweenVect(double[] v1, double[] v2) {
        
        double result = 0.0;
       
         // Only v1.length is iterated, so v2 must be at least as long as v1. For example, (0,0)
         // and (3,4) give sqrt(9+16) = 5.
         for (int i = 0; i < v1.length; i++) {
            result += (v1[i] - v2[i]) * (v1[i] - v2[i]);
          
        }
       
        result = Math.sqrt(result);
        return result;
    }

     /**
     * 
     * @param v1
     * @param v2
     * @return the Normalized Euclidean distance between the two vectors 
     * v1 and v2
     */
     /**
     * v1 and v2 must have the same size
     */
     
     public double DistBetweenVectNorma(double[] v1, double[] v2) {
        
        double result = 0.0;
        double somme=0.0;
       
         for (int i = 0; i < v1.length; i++) {
            result += (v1[i] - v2[i]) * (v1[i] - v2[i]);
           somme+=(v1[i] +v2[i]) * (v1[i] +v2[i]) ;  
        }
         
       // The squared difference is scaled by the squared sum. For example, (1,0) and (0,1) give
       // sqrt(2/2) = 1. If both vectors are all zeros, somme is 0 and the result is NaN.
       result = Math.sqrt(result/somme);
     
        return result;
    }

    /**
     * Returns the position in centroid of the vector nearest to v1 by Euclidean distance. centroid
     * must not be empty, because the first sorted entry is read.
     */
    public int MostSimilarVector(double[] v1, ArrayList<double[]> centroid) {
        ArrayList<Pair> L = new ArrayList();
        int i;

        for (i = 0; i < centroid.size(); i++) {
            double[] v2 = centroid.get(i);
            double dist = new Distance().DistBetweenVect(v1, v2);
            L.add(new Pair(i, dist));
        }
        // Pair.compareTo orders by distance only, so after the ascending sort the nearest centroid
        // is first.
        new Tools().AscendingSortPair(L);
        Pair p = L.get(0);
        // Pair stores the index as a double, so it is cast back to int here.
        return (int) p.getIndex();

    }

    /**
     * Matches the rows of the smaller matrix greedily with the closest rows
     * of the larger one; rows of the larger matrix left unmatched add their norm.
     */
    public double  DistanceBetweenMat(String file1,String file2){
        
        // Each file must yield at least one row, since the column count is read from row 0.
        double[][] m1 = new Tools().conv_file2mat(file1);
        double[][] m2 = new Tools().conv_file2mat(file2);
        double result=0;
        int nb_l1 = m1.length;
        int  nb_c1= m1[0].length;
        int  nb_l2= m2.length;
        int nb_c2 =m2[0].length;
       
        
        // In this branch m1 has fewer rows than m2. The else branch swaps the roles, and equal row
        // counts also go there.
        if (nb_l1 < nb_l2) {
            double[][] tab_mini = new double[nb_l1][nb_l2];
            int[][] index_tab_mini = new int[nb_l1][nb_l2];
            double[] tab_val = new double[m2.length];
            int[] index_tab = new int[m2.length];
            for (int i = 0; i < m1.length; i++) {
                for (int j = 0; j < m2.length; j++) {
                    tab_val[j] = DistBetweenVect(m1[i], m2[j]);
                    index_tab[j] = j;
                }
                // index_tab travels with tab_val, so each distance keeps the number of the m2 row
                // it was measured against.
                new Tools().sort_vec_modif_param(tab_val, index_tab);
                for (int m = 0; m < nb_l2; m++) {
                    index_tab_mini[i][m] = index_tab[m];
                    tab_mini[i][m] = tab_val[m];

                }

            }
            Vector vec_index = new Vector();
            // Rank by rank, the m-th closest candidates of all m1 rows are sorted, and each m2 row
            // not yet taken is claimed and its distance added, until nb_l1 rows are claimed.
            for (int m = 0; m < nb_l1; m++) {
                
                double[] tmp_val = new double[nb_l1];
                int[] tmp_index = new int[nb_l1];
                for (int i = 0; i < m1.length; i++) {
                    tmp_val[i] = tab_mini[i][m];
                    tmp_index[i] = index_tab_mini[i][m];
                }
                
                new Tools().sort_vec_modif_param(tmp_val, tmp_index);
                
                for (int n = 0; n < nb_l1; n++) {
                    if (vec_index.size() < nb_l1) {
                        if (new Tools().exist_in_vector(vec_index, tmp_index[n]) == -1) {
                            vec_index.add(new Double(tmp_index[n]));
                            result += tmp_val[n];
                        }
                    }
                }
            }
            // Every m2 row never claimed adds its norm, so surplus rows still raise the distance.
            for (int i = 0; i < nb_l2; i++) {
                if (new Tools().exist_in_vector(vec_index, i) == -1) {
                    result += new Tools().norme_of_vec(m2[i]);
                    
                }
            }
                   
        vec_index.clear();
        return result;

        }
        else {
            // Mirror of the first branch with m1 and m2 exchanged.
            double[][] tab_mini = new double[nb_l2][nb_l1];
            int[][] index_tab_mini = new int[nb_l2][nb_l1];
            double[] tab_val = new double[m1.length];
            int[] index_tab = new int[m1.length];
            for (int i = 0; i < m2.length; i++) {
                for (int j = 0; j < m1.length; j++) {
                    tab_val[j] = DistBetweenVect(m2[i], m1[j]);
                    index_tab[j] = j;
                }
                new Tools().sort_vec_modif_param(tab_val, index_tab);
                for (int m = 0; m < nb_l1; m++) {
                    index_tab_mini[i][m] = index_tab[m];
                    tab_mini[i][m] = tab_val[m];

                }

            }
            Vector vec_index = new Vector();
            for (int m = 0; m < nb_l2; m++) {
                
                double[] tmp_val = new double[nb_l2];
                int[] tmp_index = new int[nb_l2];
                for (int i = 0; i < m2.length; i++) {
                    tmp_val[i] = tab_mini[i][m];
                    tmp_index[i] = index_tab_mini[i][m];
                }
                
                new Tools().sort_vec_modif_param(tmp_val, tmp_index);
              
                for (int n = 0; n < nb_l2; n++) {
                    if (vec_index.size() < nb_l2) {
                        if (new Tools().exist_in_vector(vec_index, tmp_index[n]) == -1) {
                            vec_index.add(new Double(tmp_index[n]));
                            result += tmp_val[n];
                        }
                    }
                }
            }
            for (int i = 0; i < nb_l1; i++) {
                if (new Tools().exist_in_vector(vec_index, i) == -1) {
                    result += new Tools().norme_of_vec(m1[i]);
                    
                }
            }
                   
        vec_index.clear();
        return result;

        }
      
    }
}
