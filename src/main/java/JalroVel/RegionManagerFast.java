/*
 * Turns a label image and its source image into colour regions, then merges, deletes and renders
 * them. The constructor runs MakeNodesAndRegions, which gives each boundary pixel (label 0) a
 * nearby label when the source has three bands. It then groups the source colours into one
 * RegionFast per label in Regions and adds one node per region to both RAG and SpatialGraph.
 * BuilEdgesOfdAdjacencyGraph gives the RAG its colour-distance edges, and BuildSpatialGraphFromRAG
 * adds barycentre-distance edges, before the methods that walk those graphs. Merges record
 * absorbed labels as parent links in Labels, which the pass methods flatten at their end. The
 * image, polygon and SVG outputs then map each pixel's label through Labels with a single lookup
 * to its surviving region.
 */
package JalroVel;

import GardeTro.Contour;
import GardeTro.Freeman;

import FennoRen.HandlingImage;

import ij.ImagePlus;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.jai.PlanarImage;
import javax.swing.JProgressBar;

import rom.ImageProcessingPkg.Binaryzation;
import rom.ImageProcessingPkg.PixelLight;
import rom.Pair;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;
import rom.Tools;

public class RegionManagerFast {

    /**
     * Regions keyed by the decimal string of their label; removing an entry is what takes a region
     * out of every output, which then shows its pixels as white.
     */
    public Hashtable Regions;
    /**
     * Edges added by BuilEdgesOfdAdjacencyGraph carry, as a decimal string, the distance between
     * the two regions' average colours at the time they were built.
     */
    public RomGraphNominal RAG;
    /**
     * After BuildSpatialGraphFromRAG it uses RAG's own node table, and its edges carry barycentre
     * distances as strings.
     */
    public RomGraphNominal SpatialGraph;
    /**
     * Taken from the label image; sizes every output image and bounds the border test in
     * BuilEdgesOfdAdjacencyGraph.
     */
    public int Width = 0;
    public int Height = 0;
    /**
     * Replaced at the end of MakeNodesAndRegions by the image with reassigned boundary pixels.
     */
    public PlanarImage ImLabel;
    public PlanarImage ImSource;
    /**
     * Parent link per label value: a root points to itself, and after each pass method every entry
     * above 0 points straight at its root.
     */
    public int[] Labels;

    /** Creates a new instance of RegionManager */
    public RegionManagerFast(PlanarImage LabelImage, PlanarImage imsource) {
        ImLabel = LabelImage; // Label
        ImSource = imsource; // True Colour Source
        Regions = new Hashtable(); // List Of regions
        RAG = new RomGraphNominal(false); // Region Adjacency Graph
        SpatialGraph = new RomGraphNominal(false); // Spatial graph
        Width = LabelImage.getWidth();
        Height = LabelImage.getHeight();
        // One slot per possible label value, so every label in the image must be below
        // (Width*Height)/2; a 100 x 80 image allows labels 0 to 3999.
        Labels = new int[(Height * Width) / 2];
        // Each label starts as its own root until a merge links it elsewhere.
        for (int i = 0; i < Labels.length; i++) {
            Labels[i] = i;
        }
        // A new instance therefore already holds all regions and graph nodes, but no edges.
        MakeNodesAndRegions();

    }

    /**
     * Collects the distinct labels of ImLabel as strings, then replaces Labels with an array of
     * their count and sets each used label to itself; this stays in range only when the labels are
     * exactly 0 to count - 1, e.g. labels {0,1,2} give a three-slot array.
     */
    private void FindLabels() {
        Hashtable labs = new Hashtable();
        int[] tabnull = null;
        WritableRaster Raster = ImLabel.getAsBufferedImage().getRaster();
        for (int x = 0; x < Raster.getWidth(); x++) {
            for (int y = 0; y < Raster.getHeight(); y++) {
                int tabrgb[] = Raster.getPixel(x, y, tabnull);
                int col = new HandlingImage().getIntColor(tabrgb);
                labs.put("" + col, "");
            }

        }
        Labels = new int[labs.size()]; // Start at zero
        int count = 0;
        Enumeration en = labs.keys();
        while (en.hasMoreElements()) {
            int val = Integer.parseInt(en.nextElement() + "");
            Labels[val] = val; // Fill labels
            count++;
        }
    }

    /**
     * Scans every pixel column by column (x outer, y inner), reads its label and source sample,
     * and adds the pixel with its packed colour to the region of that label, creating the region
     * and its nodes the first time a label is met.
     */
    public void MakeNodesAndRegions() {
        // Passing null makes each getPixel call return a fresh array, so tabrgb can be reassigned
        // between the label and the source.
        int tabnull[] = null; // to get reference to a RGB array
        BufferedImage image = ImLabel.getAsBufferedImage();
        WritableRaster imlabel = image.getRaster(); //WritableRaster
        Raster imagesource = ImSource.getAsBufferedImage().getData();
        // Largest value of a one-band source: 1 for a binary image, 255 for a grey one.
        int max = (1 << imagesource.getSampleModel().getSampleSize(0)) - 1;
        for (int x = 0; x < ImLabel.getWidth(); x++) { //for each pixel
            for (int y = 0; y < ImLabel.getHeight(); y++) {
                int tabrgb[] = imlabel.getPixel(x, y, tabnull); //get Pixel once for all
                int curlabel = new HandlingImage().getIntColor(tabrgb); //get label
                // From here tabrgb holds the source sample; the label stays in curlabel.
                tabrgb = imagesource.getPixel(x, y, tabnull);
                // Only three-band sources reassign boundary pixels; with a grey source, label-0
                // pixels remain in region 0.
                if (tabrgb.length == 3) { // 3 components

                    if (curlabel == 0) { // If boundary
                        // Forward window: columns x..x+3 and rows y..y+3, 16 pixels with the
                        // centre, clipped to the image. It contains this pixel's own 0, hence the
                        // zero-skipping loop; with Hashtable key order, which non-zero label comes
                        // first is not fixed when several are present.
                        int[] tab = getNeighborhoodFutur(imlabel, x, y, 3); // Get Neighboring
                        int j;
                        for (j = 0; j < tab.length && tab[j] == 0; j++) {
                        } // Find one non boundary neighbor
                        // j below the length means a non-zero label was found before the end.
                        if (tab.length > j) { //if any
                            curlabel = tab[j]; // Attribute
                            // The chosen label is written back into the label raster through
                            // PixelLight's three channels, so later neighbourhood reads and the
                            // outputs see this pixel under that label.
                            PixelLight pp = new PixelLight(x, y, curlabel);

                            tab = new int[3];
                            tab[0] = pp.GetRed();
                            tab[1] = pp.GetGreen();
                            tab[2] = pp.GetBlue();
                            imlabel.setPixel(x, y, tab); // Reattribute a pixel
                        } else {
                            // This falls back to the full 7 x 7 window, which includes pixels
                            // already rewritten. When no non-zero label lies within 3 pixels, the
                            // pixel stays in region 0.
                            tab = getNeighborhood(imlabel, x, y, 3); // If futur not found look in the past
                            for (j = 0; j < tab.length && tab[j] == 0; j++) {
                            } // Find one non boundary neighbor
                            // Reset so that an all-zero window leaves the pixel in region 0.
                            curlabel = 0;
                            if (tab.length > j) {
                                curlabel = tab[j];
                            }
                            PixelLight pp = new PixelLight(x, y, curlabel);

                            tab = new int[3];
                            tab[0] = pp.GetRed();
                            tab[1] = pp.GetGreen();
                            tab[2] = pp.GetBlue();

                            imlabel.setPixel(x, y, tab);
                        }

                    }

                    if (Regions.containsKey(curlabel + "")) { // if region already existing
                        RegionFast r = (RegionFast) Regions.get(curlabel + ""); //get region
                        // Packs the 8-bit source channels as 0xRRGGBB, e.g. (255, 128, 0) gives
                        // 0xFF8000.
                        int color = tabrgb[0] << 16 | tabrgb[1] << 8 | tabrgb[2]; // calculate color

                        PixelLight plight = new PixelLight(x, y, color);
                        r.AddPixel(plight); //Add pixel

                    } else { //else create a new One
                        // First pixel of this label: the region is created here and AddRegion also
                        // adds its node to both graphs.
                        RegionFast r = new RegionFast(curlabel);

                        r.Id = curlabel; // set ID

                        int color = tabrgb[0] << 16 | tabrgb[1] << 8 | tabrgb[2]; // Colour
                        PixelLight plight = new PixelLight(x, y, color); //Create a pixel
                        r.AddPixel(plight); // Add Pixel

                        AddRegion(r, r.Id); //Add region
                    }
                } else {
                    // In case of a GREY IMAGE

                    if (Regions.containsKey(curlabel + "")) { // if region already existing
                        RegionFast r = (RegionFast) Regions.get(curlabel + ""); //get region

                        // The value, scaled to 0..255, is spread over the three channels, as for
                        // the first pixel: binary 1 gives 0xFFFFFF, grey 128 gives 0x808080.
                        int color = 255 * tabrgb[0] / max << 16 | 255 * tabrgb[0] / max << 8 | 255 * tabrgb[0] / max; // calculate color

                        PixelLight plight = new PixelLight(x, y, color);
                        r.AddPixel(plight); //Add pixel

                    } else { //else create a new One
                        RegionFast r = new RegionFast(curlabel);
                        r.Id = curlabel; // set ID

                        int color = 255 * tabrgb[0] / max << 16 | 255 * tabrgb[0] / max << 8 | 255 * tabrgb[0] / max; // Colour
                        PixelLight plight = new PixelLight(x, y, color); //Create a pixel
                        r.AddPixel(plight); // Add Pixel
                        AddRegion(r, r.Id); //Add region

                    }

                }

            }
        }
        // Rewraps the edited buffered image so later reads of ImLabel see the reassigned boundary
        // pixels.
        ImLabel = PlanarImage.wrapRenderedImage(image);

    }

    /**
     * Stores r under id in Regions and adds one node object to both RAG and SpatialGraph, so both
     * graphs start with the same node set; a repeated id replaces the earlier region in Regions.
     */
    public void AddRegion(RegionFast r, int id) {
        r.Id = id;
        Regions.put(r.Id + "", r); // Put in regions
        RomNodeNominal N = new RomNodeNominal(Integer.parseInt(r.Id + ""), r.RegionLabel);
        RAG.AddNode(N);
        SpatialGraph.AddNode(N);
    }

    /**
     * For every pixel at least two pixels from each image edge, compares its label with the labels
     * of its 3 x 3 neighbourhood; for each new pair it adds a RAG edge labelled with the distance
     * between the two average colours, and records that distance in both regions' AdjaRegion.
     */
    public void BuilEdgesOfdAdjacencyGraph() {

        WritableRaster imlabel = ImLabel.getAsBufferedImage().getRaster();
        int tabnull[] = null; // to get reference to a RGB array
        int border = 2;
        int neighborhood = 1;
        for (int x = 0; x < ImLabel.getWidth(); x++) { //for each pixel
            for (int y = 0; y < ImLabel.getHeight(); y++) {

                // On a 10 x 10 image only x and y from 2 to 7 are tested.
                if (x - border >= 0 && y - border >= 0 && x + border < Width && y + border < Height) {
                    int tabrgb[] = imlabel.getPixel(x, y, tabnull); //get Pixel once for all
                    int curlabel = getLabelFromPixe(tabrgb);

                    // The centre's own label is in the result and is skipped by the equality test
                    // below.
                    int[] labels = getNeighborhood(imlabel, x, y, neighborhood);

                    for (int i = 0; i < labels.length; i++) {
                        // Only the signature curlabel_label is looked up, so a pair is skipped
                        // once an edge in that direction exists.
                        if (labels[i] == curlabel || RAG.EdgeSignatures.containsKey(curlabel + "" + "_" + labels[i])) {
                        } else {
                            // Both labels must still be keys of Regions; a label whose region was
                            // removed would give null here, so this runs before merges and
                            // deletions.
                            RegionFast RegRef = (RegionFast) Regions.get(curlabel + "");
                            RegionFast Reg = (RegionFast) Regions.get(labels[i] + "");

                            PixelLight pref = RegRef.getAverageColorFromStaticField();
                            PixelLight p = Reg.getAverageColorFromStaticField();
                            double dist = pref.ColorDistance(p);
                            // The distance is stored as text; MergeAdjacentRegionNoUpdate parses
                            // it back as the merge criterion.
                            RomEdgeNominal E = new RomEdgeNominal(curlabel, labels[i], dist + "");
                            RAG.AddEdge(E);
                            // AdjaRegion keys are Pair(id, distance); MergeSmallRegionToItsClosest
                            // sorts these to pick a neighbour.
                            Reg.AdjaRegion.put(new Pair(RegRef.Id, dist), "");
                            RegRef.AdjaRegion.put(new Pair(Reg.Id, dist), "");
                        }
                    }

                }

            }
        }

    }

    /**
     * Packs the first three bands as 0xRRGGBB, e.g. (0, 1, 2) gives 258 and (1, 0, 0) gives 65536;
     * the raster needs at least three bands.
     */
    public int getLabelFromPixe(int[] tabrgb) {
        int red = tabrgb[0];
        int green = tabrgb[1];
        int blue = tabrgb[2];
        int curlabel = red << 16 | green << 8 | blue;
        return curlabel;
    }

    /**
     * Returns the distinct labels in the (2n+1) x (2n+1) square around (x, y), centre included and
     * clipped to the raster. With n = 1 inside the image it reads 9 pixels, and a uniform area
     * gives one label. The order follows Hashtable key enumeration, so callers cannot rely on it.
     */
    public int[] getNeighborhood(WritableRaster imlabel, int x, int y, int neighborhood) {
        Hashtable Neighborhood = new Hashtable();
        int tabnull[] = null;
        for (int m = x - neighborhood; m <= x + neighborhood; m++) {
            for (int n = y - neighborhood; n <= y + neighborhood; n++) {
                if (m >= 0 && n >= 0) {
                    if (m < imlabel.getWidth() && n < imlabel.getHeight()) {
                        // Both branches read the pixel the same way, so the centre's label is
                        // always included.
                        if (m != x || n != y) {
                            int tabrgb[] = imlabel.getPixel(m, n, tabnull);
                            int label = getLabelFromPixe(tabrgb);
                            Neighborhood.put(label + "", "");
                        } else {
                            int tabrgb[] = imlabel.getPixel(m, n, tabnull);
                            int label = getLabelFromPixe(tabrgb);

                            Neighborhood.put(label + "", "");
                        }

                    }
                }
            }
        }
        // Keys are strings, so each is parsed back to an int.
        int[] labels = new int[Neighborhood.size()];
        Enumeration en = Neighborhood.keys();
        for (int i = 0; i < labels.length; i++) {
            labels[i] = Integer.parseInt(en.nextElement() + "");
        }
        return labels;
    }

    /**
     * Like getNeighborhood but only over the forward quadrant x..x+n, y..y+n, (n+1)^2 pixels with
     * the centre; at the last pixel of the image it returns just that pixel's label.
     */
    public int[] getNeighborhoodFutur(WritableRaster imlabel, int x, int y, int neighborhood) {
        Hashtable Neighborhood = new Hashtable();
        int tabnull[] = null;
        for (int m = x; m <= x + neighborhood; m++) {
            for (int n = y; n <= y + neighborhood; n++) {
                if (m >= 0 && n >= 0) {
                    if (m < imlabel.getWidth() && n < imlabel.getHeight()) {
                        if (m != x || n != y) {
                            int tabrgb[] = imlabel.getPixel(m, n, tabnull);
                            int label = getLabelFromPixe(tabrgb);
                            Neighborhood.put(label + "", "");
                        } else {
                            int tabrgb[] = imlabel.getPixel(m, n, tabnull);
                            int label = getLabelFromPixe(tabrgb);

                            Neighborhood.put(label + "", "");
                        }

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

    /**
     * Each region with fewer than size pixels, by getSize, is offered to MergeAdjacentRegion on
     * the RAG, which may fold it into its colour-closest live neighbour. The enumeration is not
     * restarted after merges.
     */
    public void MergeRegionInRAG(int size, double colorthreshold) throws RomException {

        Enumeration en = Regions.elements();
        while (en.hasMoreElements()) {
            RegionFast r = (RegionFast) en.nextElement();
            if (r.getSize() < size) {
                RomNodeNominal CurNode = RAG.GetNodeFromIdNode(r.Id);
                MergeAdjacentRegion(RAG, CurNode, r, colorthreshold);
            }
        }

        // Flattening from the top down points every entry above 0 at its root, e.g. Labels[5]=3,
        // Labels[3]=2, Labels[2]=2 gives Labels[5]=2, so the outputs need only one lookup.
        for (int i = Labels.length - 1; i > 0; i--) {
            Labels[i] = reduce(i);
        }


    }

    /**
     * Like MergeRegionInRAG, but the neighbour is chosen by the distance stored on the RAG edge
     * rather than a recomputed one, and it is merged into the small region. After any merge the
     * enumeration starts over, so grown regions are tested again. Each restart follows the removal
     * of at least one region, so the number of restarts is bounded by the number of regions.
     */
    public void MergeRegionInRAGNoUpdate(int size, double colorthreshold) throws RomException {
        Enumeration en = Regions.elements();
        int count = 0;
        int nbregionavant = Regions.size();
        int nbregionapres = Regions.size();
        while (en.hasMoreElements()) {
            RegionFast r = (RegionFast) en.nextElement();
            System.out.println(count + " on " + Regions.size());
            count++;

            if (r.getSize() < size) {
                RomNodeNominal CurNode = RAG.GetNodeFromIdNode(r.Id);
                nbregionavant = Regions.size();
                MergeAdjacentRegionNoUpdate(RAG, CurNode, r, size, colorthreshold);
                nbregionapres = Regions.size();

                // Restart the enumeration when regions were merged
                if (nbregionavant != nbregionapres) {
                    en = Regions.elements();
                }

            }
        }

        for (int i = Labels.length - 1; i > 0; i--) {
            Labels[i] = reduce(i);
        }


    }

    /**
     * Offers every region, whatever its size, to the four-argument MergeAdjacentRegionNoUpdate,
     * which absorbs all neighbours reached through edges below the threshold; the enumeration is
     * not restarted here.
     */
    public void MergeRegionInRAGNoUpdate(double colorthreshold) throws RomException {
        Enumeration en = Regions.elements();
        int count = 0;
        while (en.hasMoreElements()) {
            RegionFast r = (RegionFast) en.nextElement();
            System.out.println(count + " on " + Regions.size());
            count++;
            RomNodeNominal CurNode = RAG.GetNodeFromIdNode(r.Id);
            MergeAdjacentRegionNoUpdate(RAG, CurNode, r, colorthreshold);
        }

        for (int i = Labels.length - 1; i > 0; i--) {
            Labels[i] = reduce(i);
        }


    }

    /**
     * For each RAG node whose region has fewer than size pixels, takes its AdjaRegion pairs after
     * AscendingSortPair and joins the region to the first listed neighbour still in Regions. Only
     * R2's bounding box and Labels change: R1's pixels are not added to R2, and the graph keeps
     * R1's node and edges.
     */
    public void MergeSmallRegionToItsClosest(int size) throws RomException {

        Enumeration en = RAG.LstNode.elements();
        while (en.hasMoreElements()) {
            RomNodeNominal N1 = (RomNodeNominal) en.nextElement();
            int idn1 = N1.GetIdNode();
            RegionFast R1 = (RegionFast) Regions.get(idn1 + "");

            // A node whose region was already removed is passed over.
            if (R1 != null && R1.getSize() < size) {

                ArrayList L = new ArrayList(R1.AdjaRegion.keySet());

                new Tools().AscendingSortPair(L);
                for (int i = 0; i < L.size(); i++) {

                    Pair p = (Pair) L.get(i);
                    int idtmp = (int) p.getIndex();
                    int idr2 = -1;
                    // A pair pointing back at R1 itself leaves idr2 at -1, so that pair is looked
                    // up under the key "-1" and skipped when no such region exists.
                    if (idtmp != idn1) {
                        idr2 = idtmp;
                    }

                    RegionFast R2 = (RegionFast) Regions.get(idr2 + "");
                    if (R2 != null) {
                        if (R1.Xmin < R2.Xmin) {
                            R2.Xmin = R1.Xmin;
                        }
                        if (R1.Ymin < R2.Ymin) {
                            R2.Ymin = R1.Ymin;
                        }
                        if (R1.Xmax > R2.Xmax) {
                            R2.Xmax = R1.Xmax;
                        }
                        if (R1.Ymax > R2.Ymax) {
                            R2.Ymax = R1.Ymax;
                        }
                        // Points R1 straight at R2's id; the flattening below resolves R2's own
                        // root.
                        Labels[R1.Id] = R2.Id;
                        R2.AdjaRegion.remove(R1.Id + "");
                        Regions.remove(R1.Id + "");
                        // Ends the scan after the first merge.
                        i = L.size();

                    }
                }

            }
        }

        for (int i = Labels.length - 1; i > 0; i--) {
            Labels[i] = reduce(i);
        }


    }

    /**
     * Recomputes the average-colour distance from CurRegion to each live neighbour across the
     * edges of G at CurNode and takes the closest. If that distance is below the threshold,
     * CurRegion is merged into the neighbour, which removes CurRegion and its node. For example,
     * with a threshold of 30 and neighbours at 12 and 40, it merges into the one at 12; with a
     * nearest neighbour at 45, nothing happens.
     */
    public void MergeAdjacentRegion(RomGraphNominal G, RomNodeNominal CurNode, RegionFast CurRegion, double colorproximitythreshold) throws RomException {
        PixelLight RefColour = CurRegion.getAverageColorFromStaticField();

        Hashtable AdjaEdges = G.GetAllEdgeAdjacentFromNode(CurNode);

        int[] index = new int[AdjaEdges.size()];
        double[] dist = new double[AdjaEdges.size()];

        Enumeration en = AdjaEdges.elements();
        // Candidates fill the arrays from slot 0, and i counts them.
        int i = 0;
        while (en.hasMoreElements()) {
            RomEdgeNominal E = (RomEdgeNominal) en.nextElement();

            RomNodeNominal NodeSource = (RomNodeNominal) G.LstNode.get(Integer.valueOf(E.GetIdSource()));
            if (NodeSource == null) {
                System.out.println("Error Node Source" + NodeSource);
                System.out.println("ids " + E.GetIdSource());
                System.out.println("idt " + E.GetIdTarget());
                System.out.println("idt " + G.GetNbNodes());
            }
            // An end with no node, or whose region was already removed, is passed over.
            if (NodeSource != null) {
                // An end counts only if it is not CurNode and still has a region.
                if (NodeSource.GetIdNode() != CurNode.GetIdNode() && Regions.containsKey(NodeSource.GetIdNode() + "")) {
                    RegionFast RAdja = (RegionFast) Regions.get(NodeSource.GetIdNode() + "");

                    PixelLight CR = RAdja.getAverageColorFromStaticField();
                    double d = RefColour.ColorDistance(CR);
                    index[i] = RAdja.Id;
                    dist[i] = d;
                    i++;
                }

            }

            RomNodeNominal NodeTarget = (RomNodeNominal) G.LstNode.get(Integer.valueOf(E.GetIdTarget()));
            if (NodeTarget == null) {
                System.out.println("Error Node Target");

                System.out.println("ids " + E.GetIdSource());
                System.out.println("idt " + E.GetIdTarget());
                System.out.println("idt " + G.GetNbNodes());

            }
            if (NodeTarget != null) {
                if (NodeTarget.GetIdNode() != CurNode.GetIdNode() && Regions.containsKey(NodeTarget.GetIdNode() + "")) {

                    RegionFast RAdja = (RegionFast) Regions.get(NodeTarget.GetIdNode() + "");
                    PixelLight CR = RAdja.getAverageColorFromStaticField();
                    double d = RefColour.ColorDistance(CR);
                    index[i] = RAdja.Id;
                    dist[i] = d;
                    i++;

                }
            }

        }

        // Unused slots get index -1 and a far distance; the code takes index[0] after
        // sort_vec_modif_param as the nearest, and -1 there as no live neighbour.
        for (int j = i; j < index.length; j++) {
            dist[j] = 9999999; // Fill unused slots with a large distance
            index[j] = -1;
        }

        new Tools().sort_vec_modif_param(dist, index);
        // An empty edge table leaves index empty and nothing is merged.
        if (index.length > 0) {
            if (index[0] != -1) {

                RegionFast SelectedRegion = (RegionFast) Regions.get(index[0] + "");


                if (SelectedRegion == null) {
                    System.out.println(index[0] + "   ijdsiofjsdijfl   " + CurNode.GetIdNode());
                    new Tools().ReadConsole();
                }


                PixelLight PR = SelectedRegion.getAverageColorFromStaticField();
                double dif = RefColour.ColorDistance(PR);
                // Needed because MergeRegion1inRegion2 deletes its first region even when both ids
                // are equal.
                if (SelectedRegion.Id != CurRegion.Id) {
                    if (dif < colorproximitythreshold) {
                        MergeRegion1inRegion2(G, CurRegion, SelectedRegion);
                    }
                }
            }
        }
    }

    /**
     * Merges into CurRegion the neighbour at the other end of the first edge after
     * AscendingSortPair, judged by the distance stored as the edge label when
     * BuilEdgesOfdAdjacencyGraph ran, and only if it is below the threshold.
     */
    public void MergeAdjacentRegionNoUpdate(RomGraphNominal G, RomNodeNominal CurNode, RegionFast CurRegion, double SizeThreshold, double colorproximitythreshold) throws RomException {
        Hashtable Edges = G.GetAllEdgeAdjacentFromNode(CurNode);

        Enumeration en = Edges.elements();

        ArrayList L = new ArrayList();

        while (en.hasMoreElements()) {
            RomEdgeNominal E = (RomEdgeNominal) en.nextElement();

            // The edge label must be a number string, as RAG and SpatialGraph edges are.
            double dist = Double.parseDouble(E.GetLabel());
            L.add(new Pair(E.GetEdgeId(), dist));
        }

        // Merge along the closest edge only
        new Tools().AscendingSortPair(L);
        if (L.size() > 0) {
            Pair p = (Pair) L.get(0);
            if (p.getdist() < colorproximitythreshold) {
                RomEdgeNominal E = G.GetEdgeFromIdEdge((int) p.getIndex());
                int ids = E.GetIdSource();
                // Both ends are tested, so the edge's direction does not matter; an edge whose two
                // ends are both CurNode merges nothing.
                if (ids != CurNode.GetIdNode()) {
                    RegionFast Regs = (RegionFast) Regions.get(ids + "");
                    MergeRegion1inRegion2(G, Regs, CurRegion);
                }
                int idt = E.GetIdTarget();
                if (idt != CurNode.GetIdNode()) {
                    RegionFast Regs = (RegionFast) Regions.get(idt + "");
                    MergeRegion1inRegion2(G, Regs, CurRegion);

                }
            }

        }

    }

    /**
     * Absorbs into CurRegion every neighbour whose stored edge distance is below the threshold,
     * and their neighbours too. After each merge, the absorbed node's edges point at CurNode, so
     * the edge table is fetched again and the scan restarts. With A–B at 10, B–C at 15 and a
     * threshold of 20, starting from A absorbs B, then C through B's redirected edge. Stored
     * distances stay the pairwise ones, not those of the grown region.
     */
    public void MergeAdjacentRegionNoUpdate(RomGraphNominal G, RomNodeNominal CurNode, RegionFast CurRegion, double colorproximitythreshold) throws RomException {
        Hashtable Edges = G.GetAllEdgeAdjacentFromNode(CurNode);

        Enumeration en = Edges.elements();

        while (en.hasMoreElements()) {
            RomEdgeNominal E = (RomEdgeNominal) en.nextElement();

            double dist = Double.parseDouble(E.GetLabel());

            if (dist < colorproximitythreshold) {

                int ids = E.GetIdSource();
                if (ids != CurNode.GetIdNode()) {
                    RegionFast Regs = (RegionFast) Regions.get(ids + "");
                    MergeRegion1inRegion2(G, Regs, CurRegion);
                    Edges = G.GetAllEdgeAdjacentFromNode(CurNode);
                    en = Edges.elements();
                }
                int idt = E.GetIdTarget();
                if (idt != CurNode.GetIdNode()) {
                    RegionFast Regs = (RegionFast) Regions.get(idt + "");
                    MergeRegion1inRegion2(G, Regs, CurRegion);
                    Edges = G.GetAllEdgeAdjacentFromNode(CurNode);
                    en = Edges.elements();
                }

            }

        }

    }

    /**
     * Removes R1's node from the given graph and R1 from Regions. Labels is left as it is, so
     * pixels of that label find no region and render as 0xFFFFFF, white, in the segmented images.
     */
    public void DeleteRegion(RomGraphNominal Graph, RegionFast R1) throws RomException {
        RomNodeNominal N1 = Graph.GetNodeFromIdNode(R1.Id);

        Graph.DeleteNode(N1.GetIdNode());
        Regions.remove(R1.Id + "");

    }

    /**
     * Folds R1 into R2. It widens R2's bounding box, lets RegionFast.MergeRegion combine their
     * data and links R1's label to R2's root. It then moves every edge end at N1 over to N2 and
     * deletes R1 from the graph and from Regions.
     */
    public void MergeRegion1inRegion2(RomGraphNominal Graph, RegionFast R1, RegionFast R2) throws RomException {
        if (R1.Id != R2.Id) {

            RomNodeNominal N1 = Graph.GetNodeFromIdNode(R1.Id);
            RomNodeNominal N2 = Graph.GetNodeFromIdNode(R2.Id);

            // Update the bounding box of R2
            if (R1.Xmin < R2.Xmin) {
                R2.Xmin = R1.Xmin;
            }
            if (R1.Ymin < R2.Ymin) {
                R2.Ymin = R1.Ymin;
            }
            if (R1.Xmax > R2.Xmax) {
                R2.Xmax = R1.Xmax;
            }
            if (R1.Ymax > R2.Ymax) {
                R2.Ymax = R1.Ymax;
            }

            R2.MergeRegion(R1);

            // Point the label of R1 to the root label of R2
            int i = R2.Id;

            // Walks to R2's root, e.g. R2.Id=7, Labels[7]=4, Labels[4]=4 gives Labels[R1.Id]=4.
            while (!(Labels[i] == i)) {
                i = Labels[i];
            }
            Labels[R1.Id] = i;

            // Edges are redirected before N1 is deleted; their labels are unchanged, so a moved
            // edge still carries the distance measured for R1.
            Hashtable EdgeAdjacent = Graph.GetAllEdgeAdjacentFromNode(N1);
            Enumeration en1 = EdgeAdjacent.elements();

            while (en1.hasMoreElements()) { // Redirect every edge of N1 to N2
                RomEdgeNominal E = (RomEdgeNominal) en1.nextElement();

                if (E.GetIdSource() == N1.GetIdNode()) {
                    E.SetIdSource(N2.GetIdNode());
                }
                if (E.GetIdTarget() == N1.GetIdNode()) {
                    E.SetIdTarget(N2.GetIdNode());
                }
            }
        }
        // Runs even when both ids are equal, which would delete that region; the merge methods
        // here test the ids first.
        DeleteRegion(Graph, R1);

    }

    /**
     * Joins the label trees of a and b with the smaller label on top. For example, with
     * Labels[5]=5, associate(5, 3) swaps to (3, 5) and sets Labels[5]=3. If b already has another
     * parent, that parent is associated with a, and b's link is lowered to a when it is larger.
     */
    private void associate(int a, int b) {
        if (a > b) {
            associate(b, a);
            return;
        }
        if (a == b) {
            return;
        }
        if (Labels[b] == a) {
            return;
        }
        if (Labels[b] == b) {
            Labels[b] = a;
        } else {
            associate(Labels[b], a);
            if (Labels[b] > a) {
                Labels[b] = a;
            }
        }
    }

    /**
     * Follows parent links to the self-pointing root; the recursion depth equals the chain length.
     */
    private int reduce(int a) {
        if (Labels[a] == a) {
            return a;
        } else {
            return reduce(Labels[a]);
        }
    }

    /**
     * Renders the false colour segmentation and saves it at the given path through
     * HandlingImage.WriteImage.
     */
    public void WriteSegmentedImageFalseColour(String output) {


        PlanarImage imout = GetSegmentedImageFalseColour();
        new HandlingImage().WriteImage(imout, output);
        System.out.println("Written : " + output);

    }

    public void WriteSegmentedImageTrueColour(String output) {


        PlanarImage imout = GetSegmentedImageTrueColour();
        new HandlingImage().WriteImage(imout, output);
        System.out.println("Written : " + output);

    }

    public void WriteSegmentedImageLabel(String output) {


        PlanarImage imout = GetSegmentedImageLabel();
        new HandlingImage().WriteImage(imout, output);
        System.out.println("Written : " + output);

    }

    /**
     * Writes each pixel's root label as its RGB value, or 0xFFFFFF when that label has no region.
     * Labels is read once per pixel, so the result depends on the flattening done by the pass
     * methods.
     */
    public PlanarImage GetSegmentedImageLabel() {
        BufferedImage Imoutput = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB); /// create buffredImage output
        int[] pixelgraber = new int[Width * Height];
        int[] tabnull = null;

        Raster imlabel = ImLabel.getAsBufferedImage().getData();
        for (int x = 0; x < ImLabel.getWidth(); x++) {
            for (int y = 0; y < ImLabel.getHeight(); y++) {
                int tabrgb[] = imlabel.getPixel(x, y, tabnull);
                int curlabel = new HandlingImage().getIntColor(tabrgb); //get label
                // setRGB reads pixelgraber row by row with scan width Width, so this index must be
                // the row-major position of (x, y).
                int index = new HandlingImage().getIndex(x, y, Width); //get index

                int RegionLabel = Labels[curlabel];

                RegionFast r = (RegionFast) Regions.get(RegionLabel + "");
                if (r != null) {

                    pixelgraber[index] = RegionLabel;
                } else {
                    pixelgraber[index] = 16777215;

                }

            }

        }

        Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width); // Not change this but change argument in background color if needed

        return PlanarImage.wrapRenderedImage(Imoutput);



    }

    /**
     * Makes SpatialGraph share RAG's node table itself, then links every node to its k nearest
     * regions by barycentre distance, labelling each edge with that distance. It asks for k + 1
     * because the node's own region, at distance 0, normally ranks among them and is dropped by
     * the target != source test.
     */
    public void BuildSpatialGraphFromRAG(int k) throws RomException {

        SpatialGraph.LstNode = RAG.LstNode;

        Enumeration en = RAG.LstNode.elements();
        while (en.hasMoreElements()) { //FOR EACH NODE
            RomNodeNominal RefNode = (RomNodeNominal) en.nextElement();
            int source = RefNode.GetIdNode();
            Hashtable Nodes = getkNearestNodesSpatial(RefNode, k + 1);
            Enumeration en1 = Nodes.keys();
            while (en1.hasMoreElements()) {
                RomNodeNominal NearNode = (RomNodeNominal) en1.nextElement();

                int target = NearNode.GetIdNode();
                double dist = Double.parseDouble(Nodes.get(NearNode) + "");
                if (target != source) {
                    // Only source_target is tested, so a pair met in both directions can be added
                    // each way.
                    if (!SpatialGraph.EdgeSignatures.containsKey(source + "_" + target)) {
                        RomEdgeNominal E = new RomEdgeNominal(source, target, dist + "");
                        SpatialGraph.AddEdge(E);
                    }
                }
            }
        }
    }

    /**
     * Same steps as BuildSpatialGraphFromRAG.
     */
    public void BuildSpatialGraphFromRAGEdgeClosest(int k) throws RomException {

        SpatialGraph.LstNode = RAG.LstNode;

        Enumeration en = RAG.LstNode.elements();
        while (en.hasMoreElements()) { //FOR EACH NODE
            RomNodeNominal RefNode = (RomNodeNominal) en.nextElement();
            int source = RefNode.GetIdNode();
            Hashtable Nodes = getkNearestNodesSpatial(RefNode, k + 1);
            Enumeration en1 = Nodes.keys();
            while (en1.hasMoreElements()) {
                RomNodeNominal NearNode = (RomNodeNominal) en1.nextElement();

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
     * Measures the distance from n's region barycentre to every region's, sorts with
     * sort_vec_modif_param and maps the RAG nodes of the first k entries to their distance as
     * text. The node passed must still have a region, and each region must still have a RAG node.
     */
    private Hashtable getkNearestNodesSpatial(RomNodeNominal n, int k) throws RomException {
        RegionFast RefR = (RegionFast) Regions.get(n.GetIdNode() + "");
        PixelLight Refbarycentre = RefR.getAveragePointFromStaticField();
        int[] tabindex = new int[Regions.size()];
        double[] tabdist = new double[Regions.size()];
        Enumeration en = Regions.elements();
        int i = 0;
        while (en.hasMoreElements()) {
            //Cur node region
            RegionFast r = (RegionFast) en.nextElement();

            //Get and Compare Average Point
            PixelLight CurBarycentre = r.getAveragePointFromStaticField();
            double dist = Refbarycentre.SpatialDistance(CurBarycentre);

            int index = r.Id;
            tabindex[i] = index;
            tabdist[i] = dist;
            i++;
        }
        new Tools().sort_vec_modif_param(tabdist, tabindex);
        Hashtable nodes = new Hashtable();
        // At most k nodes, and every region when k is not below their number.
        for (i = 0; i < k && i < tabindex.length; i++) {
            RomNodeNominal curnode = RAG.GetNodeFromIdNode(tabindex[i]);
            nodes.put(curnode, tabdist[i] + "");
        }




        return nodes;
    }

    /**
     * Paints each pixel with the average colour of its root region, or white when that label has
     * no region.
     */
    public PlanarImage GetSegmentedImageTrueColour() {

        BufferedImage Imoutput = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB); /// create buffredImage output
        int[] pixelgraber = new int[Width * Height];
        int[] tabnull = null;

        Raster imlabel = ImLabel.getAsBufferedImage().getData();
        for (int x = 0; x < ImLabel.getWidth(); x++) {
            for (int y = 0; y < ImLabel.getHeight(); y++) {
                int tabrgb[] = imlabel.getPixel(x, y, tabnull);
                int curlabel = new HandlingImage().getIntColor(tabrgb); //get label
                int index = new HandlingImage().getIndex(x, y, Width); //get index

                int RegionLabel = Labels[curlabel];

                RegionFast r = (RegionFast) Regions.get(RegionLabel + "");
                if (r != null) {

                    PixelLight pmean = r.getAverageColorFromStaticField();
                    pixelgraber[index] = pmean.GetIntColor();
                } else {

                    pixelgraber[index] = 16777215;
                }

            }

        }

        Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width); // Not change this but change argument in background color if needed

        return PlanarImage.wrapRenderedImage(Imoutput);

    }

    public PlanarImage GetSegmentedImageFalseColour() {

        // One colour per label slot; root labels index it directly.
        int[] labelColors = new int[Labels.length];
        boolean acceptColor = false;
        for (int i = 0; i < labelColors.length; i++) {

            acceptColor = false;
            // Draw random colours until one is not too dark
            while (!acceptColor) {
                // tmp * 16777215 stays below 0xFFFFFF, so the colour fits 24 bits.
                double tmp = Math.random();
                labelColors[i] = (int) (tmp * 16777215);

                // A draw is rejected only when blue < 200, green < 64 and red < 64 all hold:
                // 0x303030 is redrawn, 0x2010C8 is kept because its blue is 200.
                if ((labelColors[i] & 0xff) < 200) {
                    if ((labelColors[i] & 0xff00) >> 8 < 64) {
                        if ((labelColors[i] & 0xff0000) >> 16 < 64) {
                            acceptColor = false;
                        } else {
                            acceptColor = true;
                        }
                    } else {
                        acceptColor = true;
                    }
                } else {
                    acceptColor = true;
                }
            }
            // Label 0 is forced to black; the other colours change on each call since they come
            // from Math.random.
            if (i == 0) {
                labelColors[i] = 0; //Set the background to zero : black
            }
        }


        BufferedImage Imoutput = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB); /// create buffredImage output
        int[] pixelgraber = new int[Width * Height];
        int[] tabnull = null;

        Raster imlabel = ImLabel.getAsBufferedImage().getData();
        for (int x = 0; x < ImLabel.getWidth(); x++) {
            for (int y = 0; y < ImLabel.getHeight(); y++) {
                int tabrgb[] = imlabel.getPixel(x, y, tabnull);
                int curlabel = new HandlingImage().getIntColor(tabrgb); //get label
                int index = new HandlingImage().getIndex(x, y, Width); //get index

                int RegionLabel = Labels[curlabel];

                RegionFast r = (RegionFast) Regions.get(RegionLabel + "");
                if (r != null) { //It happen that a label don't count a region
                    pixelgraber[index] = labelColors[RegionLabel]; //Set colour of a region     
                } else {

                    pixelgraber[index] = 16777215;
                }

            }

        }

        Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width); // Not change this but change argument in background color if needed

        return PlanarImage.wrapRenderedImage(Imoutput);

    }

    /**
     * Like MergeRegionInRAGNoUpdate, but over SpatialGraph with MergeAdjacentRegion. A small
     * region is merged, by recomputed colour distance, into one of its k nearest regions by
     * barycentre, which need not touch it. BuildSpatialGraphFromRAG must have run first.
     */
    public void MergeRegionInSpatialGraph(int size, double colorthreshold) throws RomException {

        Enumeration en = Regions.elements();
        int count = 0;
        int nbregionavant = Regions.size();
        int nbregionapres = Regions.size();
        while (en.hasMoreElements()) {
            RegionFast r = (RegionFast) en.nextElement();
            System.out.println(count + " on " + Regions.size());
            count++;
            if (r.getSize() < size) {
                RomNodeNominal CurNode = SpatialGraph.GetNodeFromIdNode(r.Id);
                nbregionavant = Regions.size();
                MergeAdjacentRegion(SpatialGraph, CurNode, r, colorthreshold);
                nbregionapres = Regions.size();

                // Restart the enumeration when regions were merged
                if (nbregionavant != nbregionapres) {
                    en = Regions.elements();
                }

            }

        }
        for (int i = Labels.length - 1; i > 0; i--) {
            Labels[i] = reduce(i);
        }


    }

    public static void main(String[] args) {

    }

    /**
     * Deletes from RAG and Regions each region whose getSurface is below the threshold; its pixels
     * then render white.
     */
    public void DeleteSmallSurfaceRegion(double SurfaceThreshold) throws RomException {
        Enumeration en = Regions.elements();
        int count = 0;

        while (en.hasMoreElements()) {
            RegionFast r = (RegionFast) en.nextElement();
            System.out.println(count + " on " + Regions.size());
            count++;
            if (r.getSurface() < SurfaceThreshold) {
                DeleteRegion(RAG, r);
            }

        }
        for (int i = Labels.length - 1; i > 0; i--) {
            Labels[i] = reduce(i);
        }
    }

    /**
     * Deletes from RAG and Regions each region whose getSize is below the threshold; its pixels
     * then render white.
     */
    public void DeleteFewPointsRegion(double PointsThreshold) throws RomException {
        Enumeration en = Regions.elements();
        int count = 0;

        while (en.hasMoreElements()) {
            RegionFast r = (RegionFast) en.nextElement();
            System.out.println(count + " on " + Regions.size());
            count++;
            if (r.getSize() < PointsThreshold) {
                DeleteRegion(RAG, r);
            }

        }
        for (int i = Labels.length - 1; i > 0; i--) {
            Labels[i] = reduce(i);
        }
    }

    /**
     * The black and white image is passed through Binaryzation before it is written.
     */
    public void WriteSegmentedImageBlackWhite(String output) {


        PlanarImage imout = GetSegmentedImageBlackWhite();
        new HandlingImage().WriteImage(new Binaryzation().Binaryzation(imout), output);
        System.out.println("Written : " + output);

    }

    /**
     * Region 0 and labels with no region become white, all others black.
     */
    private PlanarImage GetSegmentedImageBlackWhite() {
        BufferedImage Imoutput = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB); /// create buffredImage output
        int[] pixelgraber = new int[Width * Height];
        int[] tabnull = null;

        Raster imlabel = ImLabel.getAsBufferedImage().getData();
        for (int x = 0; x < ImLabel.getWidth(); x++) {
            for (int y = 0; y < ImLabel.getHeight(); y++) {
                int tabrgb[] = imlabel.getPixel(x, y, tabnull);
                int curlabel = new HandlingImage().getIntColor(tabrgb); //get label
                int index = new HandlingImage().getIndex(x, y, Width); //get index

                int RegionLabel = Labels[curlabel];

                RegionFast r = (RegionFast) Regions.get(RegionLabel + "");
                if (r != null && r.Id != 0) { //It happen that a label don't count a region
                    pixelgraber[index] = 0; //Regions in black
                } else {

                    pixelgraber[index] = 16777215;
                }

            }

        }

        Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width); // Not change this but change argument in background color if needed

        return PlanarImage.wrapRenderedImage(Imoutput);
    }

    /**
     * Deletes a region as soon as one of its SpatialGraph edges carries a barycentre distance
     * above the threshold; with a threshold of 50 and edges at 20 and 80, the region goes. The
     * flag stops the edge scan, so DeleteRegion runs at most once per region.
     */
    public void DeleteRegionInSpatialGraph_XY(double Spatialthreshold) throws RomException {
        Enumeration en = Regions.elements();
        int count = 0;

        boolean flag = true;
        while (en.hasMoreElements()) {
            flag = true;
            RegionFast r = (RegionFast) en.nextElement();

            // The region's node must be in SpatialGraph, which holds RAG's nodes after
            // BuildSpatialGraphFromRAG.
            Hashtable ListEdges = SpatialGraph.GetAllEdgeAdjacentFromNode(SpatialGraph.GetNodeFromIdNode(r.Id));

            Enumeration en1 = ListEdges.elements();
            while (flag && en1.hasMoreElements()) {

                RomEdgeNominal E = (RomEdgeNominal) en1.nextElement();

                double distyx = Double.parseDouble(E.GetLabel());
                if (Spatialthreshold < distyx) {
                    DeleteRegion(SpatialGraph, r);
                    flag = false;
                }
            }
            System.out.println(count + " on " + Regions.size());
            count++;
        }

        for (int i = Labels.length - 1; i > 0; i--) {
            Labels[i] = reduce(i);
        }

    }

    /**
     * Bounding box of each remaining region, keyed by its id string.
     */
    public Hashtable<String, Rectangle> getRectangles() {
        Hashtable h = new Hashtable();
        Enumeration en = Regions.elements();
        while (en.hasMoreElements()) {
            RegionFast r = (RegionFast) en.nextElement();
            h.put(r.Id + "", r.getBoundingBox());

        }
        return h;


    }

    /**
     * Edge image of the false colour segmentation
     *
     * */
    public PlanarImage getContourImage() {
        ImagePlus i = new ImagePlus("", GetSegmentedImageFalseColour().getAsBufferedImage()); // Get The color segmented image
        i.getProcessor().findEdges(); //FindEdges
        PlanarImage pl = new HandlingImage().ImagePlusToJAI(i);
        // The edge filter marks colour changes between regions, and the threshold of 2 turns them
        // into a binary contour image.
        pl = new HandlingImage().Binaryzation(pl, 2);  // Binary treshold
        return pl; //return
    }

    /**
     * The contour image is built once and shared by every region's getShape call; the result is
     * keyed by region id.
     */
    public Hashtable<String, Polygon> getPolygones() {
        BufferedImage ImContour = getContourImage().getAsBufferedImage();
        Raster ImLabelBuff = ImLabel.getAsBufferedImage().getData();
        Hashtable h = new Hashtable();
        Enumeration en = Regions.elements();
        while (en.hasMoreElements()) {
            RegionFast r = (RegionFast) en.nextElement();
            // The root label is passed so that getShape can match the label image through Labels.
            int RefLabel = Labels[r.Id];
            h.put(r.Id + "", r.getShape(ImLabelBuff, ImContour, RefLabel, Labels, null));
        }
        return h;
    }

    public void SplitAdjacentRegion(RomGraphNominal rag2, RomNodeNominal n1, RegionFast curRegion, double colorth, Raster imLabelBuff, BufferedImage source) {
    }

    /**
     * Writes one SVG polygon from every second contour point, shifted by xmin and ymin and filled
     * with intcolor as six hex digits.
     */
    private void WriteSVGPolyGone(PrintStream ps, Contour c, int xmin, int ymin, int intcolor) {
        // For example, 0x00FF80 becomes "00ff80".
        String hexa = String.format("%06x", intcolor);
        String line = "<polygon points=\"";
        int subsampling = 2;
        for (int i = 0; i < c.npoints; i += subsampling) {

            Point p = c.getPoint(i);
            // getX and getY return doubles: point (3, 4) with xmin 10 and ymin 20 writes
            // "13.0,24.0 ".
            line += (xmin + p.getX()) + "," + (p.getY() + ymin) + " ";
        }
        String style = "style=\"fill:#" + hexa + ";stroke:red;stroke-width:1\"/>";
        ps.println(line + "\" " + style);

    }

    /**
     * Writes an SVG document with one group per region that has more than 2 pixels and a non-zero
     * id. Each group holds the region's contour, traced by Freeman on its contour image, as a
     * polygon filled with the region's average colour and placed at Xmin + RF.Xmin, Ymin +
     * RF.Ymin. The progress bar shows the share of regions visited.
     */
    public void WriteSVG(PrintStream ps, int Xmin, int Ymin, JProgressBar progressBar) {
        String s = "<?xml version=\"1.0\" standalone=\"no\"?> <!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.0//EN\" \"http://www.w3.org/TR/2001/REC-SVG-20010904/DTD/svg10.dtd\">";
        ps.println(s);
        ps.println("<svg>");
        BufferedImage ImContour = getContourImage().getAsBufferedImage();
        Raster ImLabelBuff = ImLabel.getAsBufferedImage().getData();
        BufferedImage source = null;
        int count = 0;
        progressBar.setValue(0);
        Enumeration en = Regions.elements();
        while (en.hasMoreElements()) {
            RegionFast RF = (RegionFast) en.nextElement();
            System.out.println(count + "   on   " + Regions.size() + "   " + RF.Id);
            //Progress
            count++;
            // For example, 25 regions visited out of 200 sets the bar to 12.
            double rate = (double) count / (double) Regions.size();
            progressBar.setValue((int) ((rate * 100)));
            if (RF.getSize() > 2 && RF.Id != 0) {
                int RefLabel = Labels[RF.Id];
                PlanarImage ImagetteContour = RF.getContourImage(ImLabelBuff, ImContour, RefLabel, Labels, source);
                Freeman CF = new Freeman();
                CF.ComputeFreeman(ImagetteContour, RF.Xmin, RF.Xmin);
                String data;
                // The group id is the region's root label.
                data = "<g id=\"" + RefLabel + "\">";
                ps.println(data);
                WriteSVGPolyGone(ps, CF.polygon, Xmin + RF.Xmin, Ymin + RF.Ymin, RF.getAverageColorFromStaticField().GetIntColor());
                ps.println("</g>");

            }

        }
        ps.println("</svg>");
    }
}
