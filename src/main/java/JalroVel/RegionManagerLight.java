package JalroVel;

import FennoRen.HandlingImage;

import IxviNo.ArffMaker;
import IxviNo.WekaCluster;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import rom.ImageProcessingPkg.PixelLight;
import rom.Pair;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;
import rom.Tools;

/**
 * Keeps regions keyed by the decimal string of their Id, beside a region adjacency graph and a
 * spatial graph whose node ids equal those region Ids.
 */
public class RegionManagerLight {

    public Hashtable<String, RegionLight> Regions;
    public RomGraphNominal RAG;//Region adjacency graph RomGraph
    public RomGraphNominal SpatialGraph;
    public int Width = 0;
    public int Height = 0;

    /**
     * Starts with no regions; Width and Height set the size of every image drawn later.
     */
    public RegionManagerLight(int Width, int Height) {
        Regions = new Hashtable<String, RegionLight>();
        RAG = new RomGraphNominal(false);
        SpatialGraph = new RomGraphNominal(false);
        this.Width = Width;
        this.Height = Height;

    }

    /**
     * Builds regions, and for a three-band source their graph nodes, straight from the images.
     * Edges come only from BuildAdjacencyGraph or the spatial graph builders.
     */
    public RegionManagerLight(PlanarImage LabelImage,PlanarImage imsource) {

        Regions = new Hashtable<String, RegionLight>();
        RAG = new RomGraphNominal(false);
        SpatialGraph = new RomGraphNominal(false);


        this.Width = LabelImage.getWidth();
        this.Height = LabelImage.getHeight();
        MakeNodesAndRegions(LabelImage,imsource);
    }

    public void AddRegion(RegionLight r) {
        // The new Id is the current count, so ids run 0..n-1 only while every region goes through
        // this overload. If that key is already used, the old region is replaced in the table.
        r.Id = Regions.size();
        Regions.put(r.Id + "", r);
        //I build a new RAG node
        RomNodeNominal N = new RomNodeNominal(Integer.valueOf("" + r.Id).intValue(), r.RegionLabel);
        RAG.AddNode(N);
        // The same node object goes into both graphs.
        SpatialGraph.AddNode(N);
    }

    public void AddRegion(RegionLight r, int id) {
        r.Id = id;
        Regions.put(r.Id + "", r);
        //I build a new RAG node
        RomNodeNominal N = new RomNodeNominal(Integer.valueOf("" + r.Id).intValue(), r.RegionLabel);
        RAG.AddNode(N);
        SpatialGraph.AddNode(N);

    }

    public void AddRegion(RegionLight r, int id, boolean bin) {
        r.Id = id;
        Regions.put(r.Id + "", r);
    }

    public PlanarImage GetSegmentedImageFalseColour() {
        BufferedImage Imoutput = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
        // One Width × Height buffer read row by row by setRGB; regions are drawn in enumeration
        // order, and a pixel no region covers stays 0, which is black.
        int[] pixelgraber = new int[Width * Height];
        Enumeration en = this.Regions.elements();

        while (en.hasMoreElements()) {
            RegionLight r = (RegionLight)en.nextElement();
            r.DrawARegionInABigImageFalseColor(pixelgraber, Width, Height);
        }

        Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width);

        return PlanarImage.wrapRenderedImage(Imoutput);
    }

    public PlanarImage GetSegmentedImageSemanticColour() {
        BufferedImage Imoutput = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
        int[] pixelgraber = new int[Width * Height];
        Enumeration en = this.Regions.elements();

        while (en.hasMoreElements()) {
            RegionLight r = (RegionLight)en.nextElement();
            r.DrawARegionInABigImageSemanticColor(pixelgraber, Width, Height);
        }

        Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width);

        return PlanarImage.wrapRenderedImage(Imoutput);
    }

    public PlanarImage GetSegmentedImageLabel() {
        BufferedImage Imoutput = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
        int[] pixelgraber = new int[Width * Height];
        Enumeration en = this.Regions.elements();

        while (en.hasMoreElements()) {
            RegionLight r = (RegionLight)en.nextElement();
            r.DrawARegionInABigImageLabel(pixelgraber, Width, Height);
        }

        Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width);

        return PlanarImage.wrapRenderedImage(Imoutput);
    }

   

    public PlanarImage GetSegmentedImageTrueColour() {
        BufferedImage Imoutput = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
        int[] pixelgraber = new int[Width * Height];
        Enumeration en = this.Regions.elements();

        while (en.hasMoreElements()) {
            RegionLight r = (RegionLight)en.nextElement();
            r.DrawARegionInABigImageTrueColor(pixelgraber, Width, Height);
        }

        Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width);

        return PlanarImage.wrapRenderedImage(Imoutput);
    }

    public PlanarImage GetSegmentedBinary() {
        BufferedImage Imoutput = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);
        int[] pixelgraber = new int[Width * Height];
        Enumeration en = this.Regions.elements();

        while (en.hasMoreElements()) {
            RegionLight r = (RegionLight)en.nextElement();
            r.DrawARegionInABigImageBinary(pixelgraber, Width, Height);
        }

        Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width);

        return PlanarImage.wrapRenderedImage(Imoutput);
    }

    public void BuildAdjacencyGraph() {
        // The label image is redrawn from the current regions, so the graph follows merges and
        // splits made since construction. Labels are decoded with getLabelFromPixe's 24-bit
        // packing.
        WritableRaster imlabel = GetSegmentedImageLabel().getAsBufferedImage().getRaster();
        // Only edges are cleared and nodes stay, so a rebuild starts from no links.
        RAG.EdgeSignatures.clear();
        RAG.LstEdge.clear();
        // Passing null makes getPixel allocate a fresh array for each pixel.
        int[] tabnull = null;
        int border = 2;
        int neighborhood = 1;
        for (int x = 0; x < imlabel.getWidth(); x++) {
            for (int y = 0; y < imlabel.getHeight(); y++) {
                // With border 2, the outermost 2 rows and columns are never examined; on a
                // 10-pixel-wide image x runs from 2 to 7. The bounds use the Width and Height
                // fields, not the raster size.
                if ((x - border) >= 0 & (y - border) >= 0 & (x + border) < Width & (y + border < Height)) {
                    int[] tabrgb = imlabel.getPixel(x, y, tabnull);
                    int curlabel = getLabelFromPixe(tabrgb);
                    // The window includes the centre pixel, whose own label is filtered out by the
                    // != test below.
                    int[] labels = getNeighborhood(imlabel, x, y, neighborhood);
                    for (int i = 0; i < labels.length; i++) {
                        if (labels[i] != curlabel) {
                            // The key checked is the ordered pair "curlabel_label"; the same
                            // boundary is met again from the other side as "label_curlabel".
                            if (!RAG.EdgeSignatures.containsKey(curlabel + "_" + labels[i])) {
                                RomEdgeNominal E = new RomEdgeNominal(curlabel, labels[i], "link");
                                RAG.AddEdge(E);

                            }

                        }
                    }
                }
            }
        }
    }

    public void BuildSpatialGraphFromRAG(int k) throws RomException {

        //for each point (x)
        //pick its k-nearest neighbors
        // if a neighbor is not yet linked to x
        // link it to x
        SpatialGraph.LstNode = RAG.LstNode;
        Enumeration en = RAG.LstNode.elements();
        while (en.hasMoreElements()) {
            RomNodeNominal RefNode = (RomNodeNominal)en.nextElement();
            int source = RefNode.GetIdNode();
            // Asks for k + 1 because the reference region is in the distance table too, at
            // distance 0 from its own barycentre, and is then dropped by the target != source test
            // below.
            Hashtable Nodes = getkNearestNodesSpatial(RefNode, k + 1);
            Enumeration en1 = Nodes.keys();
            while (en1.hasMoreElements()) {

                RomNodeNominal NearNode = (RomNodeNominal)en1.nextElement();
                int target = NearNode.GetIdNode();
                // The distance travels as a string in the table and is parsed back here; the edge
                // label stores it as a string again.
                double dist = Double.parseDouble(Nodes.get(NearNode) + "");

                if (target != source) {
                    if (!SpatialGraph.EdgeSignatures.containsKey(source + "_" + target)) {
                        RomEdgeNominal E = new RomEdgeNominal(source, target, dist + "");
                        SpatialGraph.AddEdge(E);
                    }
                }
            }
        }
    }
    
    /**
     * Adds the regions found in the images to those already held, then links each node to its
     * nearest other node: k = 2, as the node itself comes first at distance 0 and is skipped.
     */
    public void BuildSpatialGraph(PlanarImage imlabel,PlanarImage imsource) throws RomException{
    	this.MakeNodesAndRegions(imlabel, imsource);
    	    Enumeration en = RAG.LstNode.elements();
            while (en.hasMoreElements()) {
                RomNodeNominal RefNode = (RomNodeNominal)en.nextElement();
                int source = RefNode.GetIdNode();
                Hashtable Nodes = getkNearestNodesSpatial(RefNode, 2);
                Enumeration en1 = Nodes.keys();
                while (en1.hasMoreElements()) {

                    RomNodeNominal NearNode = (RomNodeNominal)en1.nextElement();
                    int target = NearNode.GetIdNode();
                    double dist = Double.parseDouble(Nodes.get(NearNode) + "");

                    if (target != source) {
                    	if (!SpatialGraph.EdgeSignatures.containsKey(source + "_" + target)) {
                        RomEdgeNominal E = new RomEdgeNominal(source, target, dist + "");
                        SpatialGraph.AddEdge(E);
                    	}
                    }
                }
            }
    	
            
            
            
            
    	
    	
    }

    /**
     * The distance table covers every region, the reference included, in Regions' enumeration
     * order.
     */
    private Hashtable getkNearestNodesSpatial(RomNodeNominal n, int k) throws RomException {

        //for each node in the RAG I build
        //its dual region
        RegionLight RefR = Regions.get(n.GetIdNode() + "");
        //For this region I compute barycentre
        PixelLight Refbarycentre = RefR.getAveragePointFromStaticField();
        //I eval the distance of each barycentre from the spatial referent centre
        //I store the info in tables

        int[] tabindex = new int[Regions.size()];
        double[] tabdist = new double[Regions.size()];
        //for each region stored in the group
        Enumeration en = Regions.elements();
        int i = 0;
        while (en.hasMoreElements()) {
            RegionLight r = (RegionLight)en.nextElement();
            //I compute its barycentre
            PixelLight CurBarycentre = r.getAveragePointFromStaticField();
            //I compute the distance between its barycentre and the referent
            double dist = Refbarycentre.SpatialDistance(CurBarycentre); 
            //I store the information
            int index = r.Id;
            tabindex[i] = index;
            tabdist[i] = dist;
            i++;
        }
        //I get the k nearest neighbors from the referent
        Tools T = new Tools();
        // The loop below takes the first k slots as the nearest, so this call has to leave tabdist
        // ascending with tabindex permuted in step.
        T.sort_vec_modif_param(tabdist, tabindex);
        Hashtable nodes = new Hashtable();
        // When k is equal to or larger than the number of regions, every region is returned: with
        // 5 regions, k = 5 and k = 6 both return up to 5 nodes.
        for (i = 0; i < k && i < tabindex.length; i++) {
            RomNodeNominal curnode = (RomNodeNominal) RAG.LstNode.get(new Integer(tabindex[i]));
            if (curnode != null) {
                nodes.put(curnode, tabdist[i] + "");
            }
        }
        return nodes;
    }

    private void MakeNodesAndRegions(PlanarImage LabelImage,PlanarImage imsource) {
        BufferedImage im = LabelImage.getAsBufferedImage();
        WritableRaster imlabel = im.getRaster();
        Raster imagesource = imsource.getAsBufferedImage().getData();
        // Largest value of a one-band source: 1 for a binary image, 255 for a grey one.
        int max = (1 << imagesource.getSampleModel().getSampleSize(0)) - 1;
        
        
        
        int count=0;
        int[] tabnull = null;
        int border = 2;
        int neighborhood = 1;
        for (int x = 0; x < imlabel.getWidth(); x++) {
            for (int y = 0; y < imlabel.getHeight(); y++) {
                if (((x - border) >= 0 & (y - border) >= 0 & (x + border) < Width & (y + border < Height))) {

                    //get the pixel in int form in order to encode the label in a RGB formal
                    int[] tabrgb = imlabel.getPixel(x, y, tabnull);
                    //I suppose that the image is labeled
                    int curlabel = getLabelFromPixe(tabrgb);
                    // tabrgb now holds the source colour; the label was already taken from the
                    // label raster above.
                    tabrgb=imagesource.getPixel(x, y, tabnull);
                    
                    
                    
                    
                    // A single-band source is taken as binary, and only pixels above 0 are
                    // imported. Their value, scaled to 0..255, is spread over three channels, e.g.
                    // a binary 1 gives 255<<16 | 255<<8 | 255 = 0xFFFFFF.
                    if(tabrgb.length==1){//this is a binary image, so only foreground pixels are imported
                    	if(tabrgb[0]>0){
                    		System.out.println(count);
                    		count++;
                    	if (Regions.containsKey(curlabel + "")) {
                            //update labelled Region
                            RegionLight r = Regions.get(curlabel + "");
                            //the image is binary
                            int color = (tabrgb[0] * 255 / max) << 16 | (tabrgb[0] * 255 / max) << 8 | (tabrgb[0] * 255 / max);
                            PixelLight plight = new PixelLight(x, y, color);
                            r.AddPixel(plight.getPoint());
                            
                        } else {
                            //you must create a new region
                            RegionLight r = new RegionLight();
                            r.Id = curlabel;
                            
                            int color = (tabrgb[0] * 255 / max) << 16 | (tabrgb[0] * 255 / max) << 8 | (tabrgb[0] * 255 / max);
                            PixelLight plight = new PixelLight(x, y, color);
                            r.AddPixel(plight);
                            // The three-argument AddRegion creates no RAG or spatial graph node
                            // for binary-source regions. getkNearestNodesSpatial skips them
                            // because RAG.LstNode gives null for them.
                            this.AddRegion(r, r.Id, true);
                        }
                        }
                    }
                     
                    
                    
                    
                    
                    
                    //I must create or add pixel to a region with label 0 I choose the first label in the neighborhood
                    if(tabrgb.length==3){
                    if (curlabel == 0) {
                        int[] tab = getNeighborhoodFutur(imlabel, x, y, 3);
                        int j = 0;
                        
                        // The "first" non-zero label is first in Hashtable key order, not the
                        // nearest or top-left pixel. Which neighbouring label wins among several
                        // is not fixed by position.
                        for (j = 0; j < tab.length && tab[j] == 0; j++);
                        if (tab.length > j) {
                            curlabel = tab[j];
                            PixelLight pp = new PixelLight(x, y, curlabel);
                            tab = new int[3];
                            tab[0] = pp.GetRed();
                            tab[1] = pp.GetGreen();
                            tab[2] = pp.GetBlue();
                           
                            
                            // The chosen label is stored back into the label raster, so later
                            // windows that cover this pixel read that label instead of 0.
                            imlabel.setPixel(x, y, tab);
                            
                        } else {
                            tab = getNeighborhood(imlabel, x, y, 3);
                            
                            
                            for (j = 0; j < tab.length && tab[j] == 0; j++);
                            // When the whole ±3 window is 0 as well, the pixel stays in region 0.
                            curlabel = 0;
                            if (tab.length > j) {
                                curlabel = tab[j];
                                PixelLight pp = new PixelLight(x, y, curlabel);
                                tab = new int[3];
                                tab[0] = pp.GetRed();
                                tab[1] = pp.GetGreen();
                                tab[2] = pp.GetBlue();
                                imlabel.setPixel(x, y, tab);
                            }
                        }

                    }
                    //encode the label in a RGB formal
                    if (Regions.containsKey(curlabel + "")) {
                        //update labelled Region
                        RegionLight r = Regions.get(curlabel + "");
                        // Packs the source colour 8 bits per channel, which holds only while each
                        // band is 0..255.
                        int color = (tabrgb[0] << 16) | (tabrgb[1] << 8) | tabrgb[2];
                        PixelLight plight = new PixelLight(x, y, color);
                        r.AddPixel(plight);
                       
                        
                        
                    } else {
                        //you must create a new region
                        RegionLight r = new RegionLight();
                        r.Id = curlabel;
                        
                        int color = (tabrgb[0] << 16) | (tabrgb[1] << 8) | tabrgb[2];
                        PixelLight plight = new PixelLight(x, y, color);
                        r.AddPixel(plight);
                        this.AddRegion(r, r.Id);
                        
                    }}
                }
            }
        }
    }

    /**
     * Needs at least three bands. The label is the 24-bit value R<<16 | G<<8 | B, e.g. (0, 1, 2)
     * gives 258.
     */
    public int getLabelFromPixe(int[] tabrgb) {
        int red = tabrgb[0];
        int green = tabrgb[1];
        int blue = tabrgb[2];
        int curlabel = red << 16 | green << 8 | blue;
        return curlabel;
    }

    /**
     * Returns each distinct label in the (2n+1)×(2n+1) window around (x, y), clipped to the image,
     * centre included; n = 1 covers at most 9 pixels. Order follows Hashtable keys, not position.
     */
    public int[] getNeighborhood(WritableRaster imlabel, int x, int y, int neighborhood) {
        Hashtable Neighborhood = new Hashtable();
        int[] tabnull = null;
        for (int m = x - neighborhood; m <= x + neighborhood; m++) {
            for (int n = y - neighborhood; n <= y + neighborhood; n++) {
                if ((m >= 0 & n >= 0 & m < imlabel.getWidth() & n < imlabel.getHeight())) {
                    
                    
                    if (!(m == x & n == y)) {
                        //get the pixel in int form in order to encode the label in a RGB formal
                        int[] tabrgb = imlabel.getPixel(m, n, tabnull);
                        //I suppose that the image is labeled

                        int label = getLabelFromPixe(tabrgb);
                        // String keys keep a label seen several times only once.
                        Neighborhood.put(label + "", "");
                    } else {
                        //get the pixel in int form in order to encode the label in a RGB formal
                        int[] tabrgb = imlabel.getPixel(m, n, tabnull);
                        //I suppose that the image is labeled

                        int label = getLabelFromPixe(tabrgb);
                        Neighborhood.put(label + "", "");
                    }
                }
            }
        }
        int[] labels = new int[Neighborhood.size()];
        Enumeration en = Neighborhood.keys();
        for (int i = 0; i < labels.length; i++) {
            labels[i] = Integer.parseInt(en.nextElement() + "");
        }
        return labels;
    }

    public void MergeRegionInRAG(int size, double colorthreshold) throws RomException {

        Enumeration en = Regions.elements();
        int nbregionavant=Regions.size();
        int nbregionapres=Regions.size();
        while (en.hasMoreElements()) {
            RegionLight r = (RegionLight)en.nextElement();
           
            //I select regions smaller than the given size
            if (r.getSize() < size) {
                RomNodeNominal CurNode = RAG.GetNodeFromIdNode(r.Id);
                nbregionavant=Regions.size();
                //try to fuse the current region
                MergeAdjacentRegion(RAG, CurNode, r, colorthreshold);
                
                nbregionapres=Regions.size();
                if(nbregionavant!=nbregionapres){
                    // Restarting after a merge keeps the removed region from being visited, and
                    // regions already checked are checked again against their new neighbours. Each
                    // merge removes one region, so the loop ends after a full pass with no merge.
                    en = Regions.elements();
                 //I reinit the enumeration
                }
            }
        }

    }

    public void MergeRegionInSpatialGraph(int size, double colorthreshold) throws RomException {

        Enumeration en = Regions.elements();
        int count = 0;
        int nbregionavant=Regions.size();
        int nbregionapres=Regions.size();
        while (en.hasMoreElements()) {
            
             RegionLight r = (RegionLight)en.nextElement();
             System.out.println(count + " on "+ Regions.size());
             count++;
            //I select regions smaller than the given size
            
            if (r.getSize() < size) {
                RomNodeNominal CurNode = SpatialGraph.GetNodeFromIdNode(r.Id);
                nbregionavant=Regions.size();
                //try to fuse the current region
                MergeAdjacentRegion(SpatialGraph, CurNode, r, colorthreshold);
                
                nbregionapres=Regions.size();
                if(nbregionavant!=nbregionapres){
                    // Same restart rule as in MergeRegionInRAG: it ends after a pass with no
                    // merge.
                    en = Regions.elements();
                 //I reinit the enumeration
                }
                
            }
        }

    }
    public void MergeAdjacentRegionV2(RomGraphNominal G,RomNodeNominal CurNode, RegionLight CurRegion, double colorproximitythreshold) throws RomException {

        PixelLight RefColour = CurRegion.getAverageColorFromStaticField(); //get the current color

        Hashtable AdjaEdges = G.GetAllEdgeAdjacentFromNode(CurNode);

        int index[] = new int[AdjaEdges.size()];
        double dist[] = new double[AdjaEdges.size()];

        Enumeration en = AdjaEdges.elements();
        int i = 0;
        while (en.hasMoreElements()) {
            RomEdgeNominal E = (RomEdgeNominal)en.nextElement();
            //get the corresponding region connected to the source
            RomNodeNominal NodeSource = (RomNodeNominal)G.LstNode.get(Integer.valueOf(E.GetIdSource() + ""));
            if (NodeSource != null) {
                if ((NodeSource.GetIdNode() != CurNode.GetIdNode())) {
                    RegionLight RAdja = Regions.get(NodeSource.GetIdNode() + "");
                    PixelLight CR = RAdja.getAverageColorFromStaticField();
                    double d = RefColour.ColorDistance(CR); //I compute the color distance
                    index[i] = RAdja.Id;
                    dist[i] = d;
                    i++;
                }
            }
            RomNodeNominal NodeTarget = (RomNodeNominal)G.LstNode.get(Integer.valueOf(E.GetIdTarget() + ""));
            if (NodeTarget != null) {
                if ((NodeTarget.GetIdNode() != CurNode.GetIdNode())) {
                    RegionLight RAdja = Regions.get(NodeTarget.GetIdNode() + "");
                    PixelLight CR = RAdja.getAverageColorFromStaticField();
                    double d = RefColour.ColorDistance(CR);
                    index[i] = RAdja.Id;
                    dist[i] = d;
                    i++;
                }
            }

        }

        // Unfilled slots get distance 9999999 and index -1, so they sort after every real
        // neighbour; -1 at the front means no neighbour was found.
        for (int j = i; j < index.length; j++) {
            dist[j] = 9999999;
            index[j] = -1;
        }

        Tools T = new Tools();
        T.sort_vec_modif_param(dist, index);
//get the nearest color
        if ((index.length > 0) && index[0] != -1) {
            RegionLight SelectedRegion = Regions.get(index[0] + "");

            if (SelectedRegion == null) {
                System.out.println(index[0] + "   ijdsiofjsdijfl   " + CurNode.GetIdNode());
                T.ReadConsole();
            }
            //merge only if the colours are close enough
            PixelLight PR = SelectedRegion.getAverageColorFromStaticField();
            double dif = RefColour.ColorDistance(PR);
            if (SelectedRegion.Id != CurRegion.Id) {
                if (dif < colorproximitythreshold) {
                    MergeRegion1inRegion2(G, CurRegion, SelectedRegion);
                }
            }
        }
    }

    public void MergeAdjacentRegion(RomGraphNominal G, RomNodeNominal CurNode, RegionLight CurRegion, double colorproximitythreshold) throws RomException {

        PixelLight RefColour = CurRegion.getAverageColorFromStaticField(); //get the current color

        Hashtable AdjaEdges = G.GetAllEdgeAdjacentFromNode(CurNode);

        // Each neighbour is kept as (region Id, colour distance). After the ascending sort, only
        // the first pair is tried against the threshold.
        ArrayList<Pair> L = new ArrayList<Pair>();
        Enumeration en = AdjaEdges.elements();
        while (en.hasMoreElements()) {
            RomEdgeNominal E = (RomEdgeNominal)en.nextElement();
            //get the corresponding region connected to the source
            RomNodeNominal NodeSource = (RomNodeNominal)G.LstNode.get(Integer.valueOf(E.GetIdSource() + ""));
            if (NodeSource != null) {
                if ((NodeSource.GetIdNode() != CurNode.GetIdNode())) {
                    RegionLight RAdja = Regions.get(NodeSource.GetIdNode() + "");
                    PixelLight CR = RAdja.getAverageColorFromStaticField();
                    double d = RefColour.ColorDistance(CR); //I compute the color distance
                    Pair p = new Pair(RAdja.Id,d);
                    L.add(p);
                }
            }
            RomNodeNominal NodeTarget = (RomNodeNominal)G.LstNode.get(Integer.valueOf(E.GetIdTarget() + ""));
            if (NodeTarget != null) {
                if ((NodeTarget.GetIdNode() != CurNode.GetIdNode())) {
                    RegionLight RAdja = Regions.get(NodeTarget.GetIdNode() + "");
                    PixelLight CR = RAdja.getAverageColorFromStaticField();
                    double d = RefColour.ColorDistance(CR);
                    Pair p = new Pair(RAdja.Id,d);
                    L.add(p);
                }
            }

        }
        Tools T = new Tools();
        
        T.AscendingSortPair(L);
//get the nearest color
        if ((L.size() > 0) && (L.get(0).getIndex() != -1)) {
            RegionLight SelectedRegion = Regions.get((int)L.get(0).getIndex() + "");

            if (SelectedRegion == null) {
                System.out.println(L.get(0).getIndex() + "   ijdsiofjsdijfl   " + CurNode.GetIdNode());
                T.ReadConsole();
            }
            //merge only if the colours are close enough
            PixelLight PR = SelectedRegion.getAverageColorFromStaticField();
            double dif = RefColour.ColorDistance(PR);
            if (SelectedRegion.Id != CurRegion.Id) {
                // The test is strict, so a distance equal to the threshold does not merge.
                if (dif < colorproximitythreshold) {
                    MergeRegion1inRegion2(G, CurRegion, SelectedRegion);
                }
            }
        }
    }

    private void DeleteRegion(RomGraphNominal Graph, RegionLight R1) throws RomException {

        RomNodeNominal N1 = Graph.GetNodeFromIdNode(R1.Id);
        Graph.DeleteNode(N1.GetIdNode());
        Regions.remove(R1.Id + "");

    }

    /**
     * R2 absorbs R1's pixels. Every edge touching R1's node is then re-pointed to R2's node before
     * R1's node and region are removed, so R1's neighbours become R2's. An edge that joined R1 and
     * R2 ends up with R2 at both ends.
     */
    public void MergeRegion1inRegion2(RomGraphNominal Graph, RegionLight R1, RegionLight R2) throws RomException {
        if (R1.Id != R2.Id) {
            RomNodeNominal N1 = Graph.GetNodeFromIdNode(R1.Id);
            RomNodeNominal N2 = Graph.GetNodeFromIdNode(R2.Id);
            R2.MergeRegion(R1);
            //repair the graph link
            Hashtable EdgeAdjacent = Graph.GetAllEdgeAdjacentFromNode(N1);
            Enumeration en1 = EdgeAdjacent.elements();

            while (en1.hasMoreElements()) {

                RomEdgeNominal E = (RomEdgeNominal)en1.nextElement();
                if (E.GetIdSource() == N1.GetIdNode()) {
                    E.SetIdSource(N2.GetIdNode());
                }
                if (E.GetIdTarget() == N1.GetIdNode()) {
                    E.SetIdTarget(N2.GetIdNode());
                }

            }
        }
        DeleteRegion(Graph, R1);
        
    }

    /*----------------------------------------------------------
    WRITING DATA TO DISK
    ----------------------------------------------------------*/

    public void WriteSegmentedImageFalseColour(String output) {
        PlanarImage imout = this.GetSegmentedImageFalseColour();
        new HandlingImage().WriteImage(imout, output);
        System.out.println("Written : " + output);
    }

    public void WriteSegmentedImageTrueColour(String output) {
        PlanarImage imout = this.GetSegmentedImageTrueColour();
        new HandlingImage().WriteImage(imout, output);
        System.out.println("Written : " + output);
    }

    public void WriteSegmentedImageLabel(String output) {
        PlanarImage imout = this.GetSegmentedImageLabel();
        new HandlingImage().WriteImage(imout, output);
        System.out.println("Written : " + output);
    }

    /**
     * Sort is keyed by size as a string, so of several regions with the same size only the last
     * one enumerated stays in it. With no region at all, Sorting is empty and get(-1) throws.
     */
    public void KeepTheBiggestRegion() throws RomException {
        //I will sort the region according to its size
        Hashtable Sort = new Hashtable();
        Enumeration en = Regions.elements();
        while (en.hasMoreElements()) {
            RegionLight r = (RegionLight)en.nextElement();
            Sort.put(r.getSize() + "", r);
        }
        //sizes are sorted as numbers, not as strings
        Vector Sorting = new Vector();
        for (Object key : Sort.keySet()) {
            Sorting.add(Integer.valueOf(key + ""));
        }
        Collections.sort(Sorting);
        int bigsize = Integer.parseInt(Sorting.get(Sorting.size() - 1) + "");
        System.out.println(bigsize);
        //get the biggest region
        RegionLight BiggestRegion = (RegionLight)Sort.get(bigsize + "");
        en = Regions.elements();
        while (en.hasMoreElements()) {
            RegionLight r = (RegionLight)en.nextElement();
            if (r.Id != BiggestRegion.Id) {
                Regions.remove(r.Id + "");
                // Its nodes go too, so no graph keeps a node without a region.
                if (RAG.LstNode.containsKey(r.Id)) RAG.DeleteNode(r.Id);
                if (SpatialGraph.LstNode.containsKey(r.Id)) SpatialGraph.DeleteNode(r.Id);
                // Restarting after each removal ends once the biggest region is the only one left.
                en=Regions.elements();
            }

        }



    }
    /**
     * Returns 0 when there are no regions.
     */
    public int getBiggestRegionSize(){
        int max=0;
        Enumeration en = Regions.elements();
        while (en.hasMoreElements()) {
         RegionLight r = (RegionLight)en.nextElement();
         if(r.getSize()>max){
             max=r.getSize();
         }
        }
        return max;
    }
    public void DeleteWhiteRegions() throws RomException {
        Enumeration en = Regions.elements();
        while (en.hasMoreElements()) {
         RegionLight r = (RegionLight)en.nextElement();
         PixelLight p=r.getAverageColorFromStaticField();
         // Only an average colour of exactly 255 on all three channels removes the region.
         if(p.GetRed()==255 && p.GetBlue()==255 && p.GetGreen()==255){
             Regions.remove(r.Id+"");
             if (RAG.LstNode.containsKey(r.Id)) RAG.DeleteNode(r.Id);
             if (SpatialGraph.LstNode.containsKey(r.Id)) SpatialGraph.DeleteNode(r.Id);
             en=Regions.elements();
         }
        }
    }
    public void DeleteSmallBlackRegions(int Threshold) {
        Enumeration en = Regions.elements();
        while (en.hasMoreElements()) {
         RegionLight r = (RegionLight)en.nextElement();
         PixelLight p=r.getAverageColorFromStaticField();
         //I remove the small black Areas
         if(p.GetRed()==0 && p.GetBlue()==0 && p.GetGreen()==0 && r.getSize()<Threshold){
             //I just recolour the region in white
             r.Bsum=255;
             r.Gsum=255;
             r.Rsum=255;
         }
        }
        
        
        
        
    }
    public void DeleteSmallWhiteRegions(int Threshold) {
        Enumeration en = Regions.elements();
        while (en.hasMoreElements()) {
         RegionLight r = (RegionLight)en.nextElement();
         PixelLight p=r.getAverageColorFromStaticField();
         //I remove the small white Areas
         if(p.GetRed()==255 && p.GetBlue()==255 && p.GetGreen()==255 && r.getSize()<Threshold){
             //I just recolour the region in black
             r.Bsum=0;
             r.Gsum=0;
             r.Rsum=0;
         }
        }
        
        
        
        
    }
    public void DeleteSmallWhiteRegions() {
        Enumeration en = Regions.elements();
        // Dividing by 1 leaves the threshold equal to the biggest size. Every white region
        // strictly smaller than the biggest is recoloured, and any region of that size is kept.
        int Threshold=this.getBiggestRegionSize()/1;
        while (en.hasMoreElements()) {
         RegionLight r = (RegionLight)en.nextElement();
         PixelLight p=r.getAverageColorFromStaticField();
         //I remove the small white Areas
         if(p.GetRed()==255 && p.GetBlue()==255 && p.GetGreen()==255 && r.getSize()<Threshold){
             //I just recolour the region in black
             r.Bsum=0;
             r.Gsum=0;
             r.Rsum=0;
         }
        }
        
        
        
        
    }
    public Hashtable<String,Rectangle> getRectangles(){
        Hashtable h=new Hashtable();
        Enumeration en = Regions.elements();
        while (en.hasMoreElements()) {
         RegionLight r = (RegionLight)en.nextElement();
         h.put(r.Id+"", r.getBoundingBox());
            
        }
        return h;
    }
    public static void main(String args[]) {
    }
//Splits off part of a region, grown from its uppermost pixel, into a new region

    public int SplitAdjacentRegion(RomGraphNominal rag, RomNodeNominal n1, RegionLight curRegion, double colorth) {
        
        
        int freeidregion = this.getAFreeIDRegion();

        // Regions of 10 pixels or fewer are left alone and -1 is returned. Otherwise the uppermost
        // pixel seeds the new region, which grows by connectivity over up to ten passes. It stops
        // at half the pixels left after the seed: 41 pixels leave 40 and a cap of 20. Pixels moved
        // in one pass let their neighbours join in the next.
        if(curRegion.getSize()>10){
            //I pick the uppermost pixel
            RegionLight rnew=new RegionLight();
            rnew.Id=freeidregion;
            
            int index_pymin=curRegion.getTheUppestPixel();
            PixelLight pymin=curRegion.RPM.Pixels.get(index_pymin);
            rnew.AddPixel(pymin);
            curRegion.RPM.RemovePixel(index_pymin);
            int size=curRegion.RPM.Pixels.size()/2;


            //I extrapolate the creation of a new region from this first pixel
            for(int j=0;j<10;j++)
                for(int i=0;i<curRegion.RPM.Pixels.size();i++){
                    PixelLight p=curRegion.RPM.Pixels.get(i);
                    if(rnew.RPM.Pixels.size()<size){
                    //I test if this pixel is connected to one of the region pixel
                    if(rnew.IsConnected(p)){
                        //I add the corresponding pixel to the current new region

                        rnew.AddPixel(p.getCopy());
                        //I remove this corresponding pixel into the current region "modele"
                        curRegion.RPM.RemovePixel(i);
                    }}
                }
                //if the new region is not empty
                if(rnew.getSize()>0){
                // The id-taking AddRegion also creates graph nodes for the new region, but no edge
                // links it yet.
                curRegion.UpDateRegion();
                this.AddRegion(rnew, rnew.Id);}
        return freeidregion;
        }
        return -1;
    }

    /**
     * Returns the smallest unused id from 10 upward; ids below 10 are never handed out here.
     */
    private int getAFreeIDRegion() {
        int i=10;
        while(Regions.containsKey(i+"")){
            i++;
        }
        return i;
    }
    public Hashtable<Integer,Integer> ClusterSurfaceCC(String dirout,int k)throws Exception{
        // File.mkdir creates only the last directory level. The ARFF path is dirout + "data.arff",
        // so dirout needs a trailing separator.
        new File(dirout).mkdir();
        ArrayList Regs=new ArrayList(Regions.values());
        double[][] Vals=new double[Regs.size()][1];
        for(int i=0;i<Regs.size();i++){
            Vals[i][0]=((RegionLight)Regs.get(i)).getSurface();
            
        }
        //Creation of the arff file that will be loaded
        new ArffMaker(Vals,dirout+"data.arff");
        //K-means clustering
        ArrayList centroids=new WekaCluster().KmeansCluster(dirout+"data.arff",k);
        //somesorting about the points
        ArrayList CentroidsSorted=new ArrayList();
        for(int i=0;i<centroids.size();i++){
            int index=i;
            double centroid=((double[])centroids.get(i))[0];
            CentroidsSorted.add(new Pair(index,centroid));
        
        }
        // Sorting ascending makes cluster numbers ranks by centroid value: centroids 120, 15, 60
        // become 0 → 15, 1 → 60, 2 → 120.
        new Tools().AscendingSortPair(CentroidsSorted);
        ArrayList PairIDReg_IdCluster=new ArrayList();
        
        for(int i=0;i<Regs.size();i++){
            double surface=((RegionLight)Regs.get(i)).getSurface();
            ArrayList L=new ArrayList();
            //I go through table of centroids and I computed the distance between
            //a current surface and each centroid
            for(int j=0;j<CentroidsSorted.size();j++){
                double c=((Pair)CentroidsSorted.get(j)).getdist();
                double dist=Math.abs(surface-c);
                L.add(new Pair(j,dist));
            }
            //I get the closest pair : the smallest distance
            new Tools().AscendingSortPair(L);
            // Each region gets the rank of its nearest centroid: a surface of 50 is 35, 10 and 70
            // from 15, 60, 120, so it gets 1. The Pair's second slot carries that rank, not a
            // distance.
            PairIDReg_IdCluster.add(new Pair(((RegionLight)Regs.get(i)).Id,((Pair)L.get(0)).getIndex()));
        }
        Hashtable<Integer,Integer>res=new Hashtable();
        //I put all the correspondances
        for(int i=0;i<PairIDReg_IdCluster.size();i++){
                Pair pair=(Pair)PairIDReg_IdCluster.get(i);
                // Result maps region Id to centroid rank.
                res.put(new Integer((int)pair.getIndex()),new Integer((int)pair.getdist()));
        }
        return res;
            
    }
    /**
     * Same steps as ClusterSurfaceCC, clustering on getSize instead of getSurface.
     */
    public Hashtable<Integer,Integer> ClusterSizeCC(String dirout,int k)throws Exception{
        new File(dirout).mkdir();
        ArrayList Regs=new ArrayList(Regions.values());
        double[][] Vals=new double[Regs.size()][1];
        for(int i=0;i<Regs.size();i++){
            Vals[i][0]=((RegionLight)Regs.get(i)).getSize();
            
        }
        //Creation of the arff file that will be loaded
        new ArffMaker(Vals,dirout+"data.arff");
        //K-means clustering
        ArrayList centroids=new WekaCluster().KmeansCluster(dirout+"data.arff",k);
        //somesorting about the points
        ArrayList CentroidsSorted=new ArrayList();
        for(int i=0;i<centroids.size();i++){
            int index=i;
            double centroid=((double[])centroids.get(i))[0];
            CentroidsSorted.add(new Pair(index,centroid));
        
        }
        new Tools().AscendingSortPair(CentroidsSorted);
        ArrayList PairIDReg_IdCluster=new ArrayList();
        
        for(int i=0;i<Regs.size();i++){
            double size=((RegionLight)Regs.get(i)).getSize();
            ArrayList L=new ArrayList();
            //I go through table of centroids and I computed the distance between
            //a current size and each centroid
            for(int j=0;j<CentroidsSorted.size();j++){
                double c=((Pair)CentroidsSorted.get(j)).getdist();
                double dist=Math.abs(size-c);
                L.add(new Pair(j,dist));
            }
            //I get the closest pair : the smallest distance
            new Tools().AscendingSortPair(L);
            PairIDReg_IdCluster.add(new Pair(((RegionLight)Regs.get(i)).Id,((Pair)L.get(0)).getIndex()));
        }
        Hashtable<Integer,Integer>res=new Hashtable();
        //I put all the correspondances
        for(int i=0;i<PairIDReg_IdCluster.size();i++){
                Pair pair=(Pair)PairIDReg_IdCluster.get(i);
                res.put(new Integer((int)pair.getIndex()),new Integer((int)pair.getdist()));
        }
        return res;
            
    }
    public RegionManagerLight getACopy(){
        RegionManagerLight newRM=new RegionManagerLight(Width,Height);
        Enumeration<String> en=this.Regions.keys();
        
        while(en.hasMoreElements()){
            String key=en.nextElement();
            RegionLight value=this.Regions.get(key);
            // Regions are copied one by one under the same keys; the graphs come from GetACopy.
            RegionLight newvalue=value.getACopy();
            newRM.Regions.put(key, newvalue);
        }
        newRM.RAG=this.RAG.GetACopy();
        newRM.SpatialGraph=this.SpatialGraph.GetACopy();
        return newRM;
    }
    /**
     * Ties keep the first region met. When no region has a positive size, the lookup falls back to
     * key "0", which gives null if no region has Id 0.
     */
    public RegionLight getRegionTheBiggestSize(){
        int max=0;
        int idmax=0;
        Enumeration en=Regions.elements();
        while(en.hasMoreElements()){
            RegionLight r=(RegionLight)en.nextElement();
            if(r.getSize()>max){
                max=r.getSize();
                idmax=r.Id;
            
            }
        }
        return Regions.get(idmax+"");
    }
    


/**
 * Looks only right of and below the pixel: a block of (n+1)×(n+1) pixels including the pixel
 * itself, so n = 3 gives 16 pixels. In the x-outer, y-inner scan of MakeNodesAndRegions, none of
 * these except the centre has been visited yet. The labels found are therefore the ones read from
 * the label image, not ones filled in during the scan.
 */
public int[] getNeighborhoodFutur(WritableRaster imlabel,int x,int y,int neighborhood){
    Hashtable Neighborhood=new Hashtable();
    int[] tabnull=null;
    for(int m=x;m<=x+neighborhood;m++)
        for(int n=y;n<=y+neighborhood;n++){
        if(m>=0 & n>=0 & m<imlabel.getWidth() & n<imlabel.getHeight()){
            if(!(m==x & n==y)){
              //get the pixel in int form in order to encode the label in a RGB formal
              int[] tabrgb=imlabel.getPixel(m, n, tabnull); 
              //I suppose that the image is labeled
        
                int label=getLabelFromPixe(tabrgb);
                Neighborhood.put(label+"","");
            }
            else{
                //get the pixel in int form in order to encode the label in a RGB formal
                int[] tabrgb=imlabel.getPixel(m, n, tabnull);
                //I suppose that the image is labeled

                int label=getLabelFromPixe(tabrgb);
                Neighborhood.put(label+"","");
            }
        }
        
    }
    int[] labels=new int[Neighborhood.size()];
    Enumeration en=Neighborhood.keys();
    for(int i=0;i<labels.length;i++)
        labels[i]=Integer.parseInt(en.nextElement()+"");
    return labels;
}
}
