/*
 * Pairs an index with a distance and orders pairs by ascending distance.
 */
package rom;

public class Pair implements Comparable {
    
    double index,dist;
    
    public Pair(double index, double dist) {
        
        this.index = index;
        this.dist = dist;        
    }
    
    public double getIndex() {
    
        return index;
        
    } 
    
    public double getdist() {
    
        return dist;
        
    }
    
    /**
     * Returns -1 when this distance is smaller, so sorting puts the closest pair first; for
     * example, 2.0 against 5.0 gives -1.
     */
    public int compareTo(Object other) {
        
       double nombre1 = ((Pair) other).getdist();
       double nombre2 = this.getdist();
        
        if    (nombre1>nombre2) return -1;
        else if (nombre1==nombre2) return 0;
        else return 1;
    }
    
    public static void main(String args[]) {
    }
}
