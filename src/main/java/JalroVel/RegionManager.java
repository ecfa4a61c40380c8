package JalroVel;

import FennoRen.HandlingImage;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import rom.ImageProcessingPkg.RomColor;
import rom.ImageProcessingPkg.RomPixel;
import rom.RomExceptionPkg.RomException;
import rom.RomGraphPkg.RomEdgeNominal;
import rom.RomGraphPkg.RomGraphNominal;
import rom.RomGraphPkg.RomNodeNominal;
import rom.Tools;

//Manage the Region of interest
public  class RegionManager {

    public Hashtable Regions=null;
    public RomGraphNominal RAG=null;
    public RomGraphNominal SpatialGraph=null;
    /**
     * Width and Height bound the border tests and size the output images.
     */
    public int Width=0;
    public int Height=0;

	// ---------------------------------------------------------
	// --
	// --		Constructor
	// --
	// ---------------------------------------------------------

    public RegionManager(int Width,int Height)
    {
     this.Regions=new Hashtable();
     this.RAG=new RomGraphNominal(false);
     this.SpatialGraph=new RomGraphNominal(false);
     this.Width=Width;
     this.Height=Height;
    }

    public RegionManager(PlanarImage LabelImage,PlanarImage imsource)
    {
        this.Regions=new Hashtable();
        this.RAG=new RomGraphNominal(false);
        this.SpatialGraph=new RomGraphNominal(false);
        // Width and Height must be set before MakeNodesAndRegions, because its border test reads
        // them.
        Width=LabelImage.getWidth();
        Height=LabelImage.getHeight();
         MakeNodesAndRegions(LabelImage,imsource);
    }


	// ---------------------------------------------------------
	// --
	// --		Function
	// --
	// ---------------------------------------------------------


	/**
	 *
	 * @param r
	 */
     public void AddRegion(Region r)
        {
         // The id is the current number of regions. Regions is keyed by its decimal string, and
         // put replaces any region already stored under that key.
         r.Id=Regions.size();
         Regions.put(""+r.Id,r);
         RomNodeNominal N=new RomNodeNominal(Integer.valueOf(""+r.Id),r.RegionLabel);;
         RAG.AddNode(N);
         // The same node object goes into both graphs.
         SpatialGraph.AddNode(N);
        }

	/**
	 *
	 * @param r
	 * @param id
	 */
    public void AddRegion(Region r,int id)
        {
            // The id is supplied by the caller. MakeNodesAndRegions passes the packed label.
            r.Id=id;
         Regions.put(""+r.Id,r);
         RomNodeNominal N=new RomNodeNominal(Integer.valueOf(""+r.Id),r.RegionLabel);;
         RAG.AddNode(N);
         SpatialGraph.AddNode(N);
        }


	/**
	 * Get The Segmented Image in false color
	 * @return
	 */
	public PlanarImage GetSegmentedImageFalseColour()
	{
		   BufferedImage Imoutput=new BufferedImage(Width,Height,BufferedImage.TYPE_INT_RGB);
		   // Row-major buffer of Width*Height. Pixels that no region covers stay 0 (black), and
		   // regions drawn later overwrite earlier ones where they overlap.
		   int[] pixelgraber=new int[Width*Height];

		    Enumeration en=Regions.elements();
		    while (en.hasMoreElements())
		     {
		      Region r=(Region)en.nextElement();
	          r.DrawARegionInABigImageFalseColor(pixelgraber, Width, Height);
	          
		     }
             Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width);
             return PlanarImage.wrapRenderedImage(Imoutput);

	}

	/**
	 * Get The Segmented Image in label
	 * @return
	 */
	public PlanarImage GetSegmentedImageLabel()
	{
		   BufferedImage Imoutput=new BufferedImage(Width,Height,BufferedImage.TYPE_INT_RGB);
		   int[] pixelgraber=new int[Width*Height];

		    Enumeration en=Regions.elements();
		    while (en.hasMoreElements())
		     {
		      Region r=(Region)en.nextElement();
	          r.DrawARegionInABigImageLabel(pixelgraber, Width, Height);
               
		     }
             Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width);
             return PlanarImage.wrapRenderedImage(Imoutput);

	}

	/**
	 * Get The Segmented Image in true colours
	 * @return
	 */
	public PlanarImage GetSegmentedImageTrueColour()
	{
		   BufferedImage Imoutput=new BufferedImage(Width,Height,BufferedImage.TYPE_INT_RGB);
		   int[] pixelgraber=new int[Width*Height];

		    Enumeration en=Regions.elements();
		    while (en.hasMoreElements())
		     {
		      Region r=(Region)en.nextElement();
	          //Draw The region in the imaeg
	          r.DrawARegionInABigImageTrueColor(pixelgraber, Width, Height);
		     }
             Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width);
             return PlanarImage.wrapRenderedImage(Imoutput);

	}

	/**
	 * Build The Adjacency graph from the Label segmentation
	 */
	public void BuildAdjacencyGraph()
	{
		 int curlabel=0;
		 
		 // The label image is rebuilt as TYPE_INT_RGB, which has three bands, so getLabelFromPixe
		 // can read every pixel.
		 WritableRaster imlabel=GetSegmentedImageLabel().getAsBufferedImage().getRaster();

		 int[] tabnull=null;
		 // With a 1-pixel neighbourhood, a border of 2 keeps the 3x3 window inside the image.
		 // Pixels within 2 of any edge are skipped, so a 5x5 image visits only (2,2).
		 int border=2;
		 int neighborhood=1;
		//Browse the Image label
		 for (int x=0;x<imlabel.getWidth();x++)
		 for (int y=0;y<imlabel.getHeight();y++)
		 {
			 //Border test to avoid problem
			 if (x-border>=0 && y-border>=0 && (x+border)<Width && (y+border)<Height)
			 {
				 //Get the Label
    			 int[] tabrgb = imlabel.getPixel(x,y,tabnull);
    			 curlabel=getLabelFromPixe(tabrgb);
    			 //Get The neighborhood
    			 int[] labels=getNeighborhood(imlabel, x, y, neighborhood);
	    	     for (int i=0;i<labels.length;i++)
		    	 {
	    	    	 // Edge signatures are keyed as source + "_" + target, in that order. A
	    	    	 // pixel's own label, labels with no node (pixels of no region) and edges
	    	    	 // already recorded under that key are skipped.
	    	    	 if (labels[i]!=curlabel && RAG.LstNode.containsKey(curlabel) && RAG.LstNode.containsKey(labels[i]) && (!RAG.EdgeSignatures.containsKey(curlabel+"_"+labels[i])))
	    	    	 {
	    	    	     //Make the edge that have to be walkable and remove the doublon
	    	    	     RomEdgeNominal E=new RomEdgeNominal(curlabel,labels[i],"link");;
	    	    	     RAG.AddEdge(E);
	    	    	 }
		    	 }

			 }
		 }
		 
	}

	public void BuildSpatialGraphFromRAG(int k) throws RomException
	{
		 // The spatial graph now shares RAG's node table, so a node added or deleted through
		 // either graph changes both.
		 SpatialGraph.LstNode=RAG.LstNode;
		
		 Enumeration en=RAG.LstNode.elements();
		 while (en.hasMoreElements())
		 {
			 RomNodeNominal RefNode=(RomNodeNominal)en.nextElement();
			 int source=RefNode.GetIdNode();
			 // Asks for k+1 because the reference region is at distance 0 from itself and is then
			 // dropped by the target != source test.
			 Hashtable Nodes=getkNearestNodesSpatial(RefNode, k+1);
			 Enumeration en1=Nodes.keys();
			 while (en1.hasMoreElements())
			 {
				 RomNodeNominal NearNode=(RomNodeNominal)en1.nextElement();
				 int target=NearNode.GetIdNode();
				 // The distance travels as a string in the map and becomes the edge label.
				 double dist=Double.parseDouble(""+Nodes.get(NearNode));
				 if (target!=source && (!SpatialGraph.EdgeSignatures.containsKey(source+"_"+target)))
                 {
	    	       //Make the edge that have to be walkable and remove the doublon
	    	      RomEdgeNominal E=new RomEdgeNominal(source,target,""+dist);;
	    	      SpatialGraph.AddEdge(E);
                 }		 
			 }
		 }
		
	}
	
	public void BuildSpatialGraph(PlanarImage imlabel,PlanarImage imsource) throws RomException
	{
		MakeNodesAndRegions(imlabel,imsource);
		
		 Enumeration en=RAG.LstNode.elements();
		 while (en.hasMoreElements())
		 {
			 RomNodeNominal RefNode=(RomNodeNominal)en.nextElement();
			 int source=RefNode.GetIdNode();
			 
			 // Asks for 2: the region itself comes first at distance 0 and is dropped below.
			 Hashtable Nodes=getkNearestNodesSpatial(RefNode, 2);
			 Enumeration en1=Nodes.keys();
			 while (en1.hasMoreElements())
			 {
				 RomNodeNominal NearNode=(RomNodeNominal)en1.nextElement();
				 int target=NearNode.GetIdNode();
				 double dist=Double.parseDouble(""+Nodes.get(NearNode));
				 if (target!=source && (!SpatialGraph.EdgeSignatures.containsKey(source+"_"+target)))
                 {
	    	       //Make the edge that have to be walkable and remove the doublon
	    	      RomEdgeNominal E=new RomEdgeNominal(source,target,""+dist);;
	    	      SpatialGraph.AddEdge(E);
                 }		 
			 }
		 }
	}
	private Hashtable getkNearestNodesSpatial(RomNodeNominal n,int k) throws RomException
	{
		// The reference region is found by its node id, so node ids and Regions keys must agree.
		Region RefR=(Region)Regions.get(""+n.GetIdNode());
		RomPixel Refbarycentre=RefR.getAveragePointFromStaticField();
		
		int[] tabindex=new int[Regions.size()];
		double[] tabdist=new double[Regions.size()];
		Enumeration en=Regions.elements();
		int i=0;
		while (en.hasMoreElements())
		{
			Region r=(Region)en.nextElement();
	        RomPixel CurBarycentre=r.getAveragePointFromStaticField();
	        double dist=Refbarycentre.SpatialDistance(CurBarycentre);
	        int index=r.Id;
	        tabindex[i]=index;
	        tabdist[i]=dist;
	        i++;
		}
		
		//Sort
		(new Tools()).sort_vec_modif_param(tabdist, tabindex);
		
	    Hashtable nodes=new Hashtable();
	    // When k is not less than the number of regions, every region is returned.
	    for (i=0;i<k && i<tabindex.length;i++)
	    {
	    	// Nodes are looked up in RAG even when building the spatial graph; this relies on the
	    	// shared node table.
	    	RomNodeNominal curnode=RAG.GetNodeFromIdNode(tabindex[i]);
	        nodes.put(curnode,""+tabdist[i]);
	    }
	    
	    return nodes;
	}
	
	private void MakeNodesAndRegions(PlanarImage LabelImage,PlanarImage imsource)
	{
		 int curlabel=0;
		 
		 //Make the Nodes of the Graph toward region
		 Raster imlabel=LabelImage.getAsBufferedImage().getData();
		 Raster imagesource=imsource.getAsBufferedImage().getData();
		 // Largest value of a one-band source: 1 for a binary image, 255 for a grey one.
		 int max=(1<<imagesource.getSampleModel().getSampleSize(0))-1;

		 int[] tabnull=null;
		 int border=2;
		 int neighborhood=1;
		//Browse the Image label
		 for (int x=0;x<imlabel.getWidth();x++)
		 for (int y=0;y<imlabel.getHeight();y++)
		 {
			 //Border test to avoid problem
			 if (x-border>=0 && y-border>=0 && (x+border)<Width && (y+border)<Height)
			 {
				 //Get the Label
    			 int[] tabrgb = imlabel.getPixel(x,y,tabnull);
    			 curlabel=getLabelFromPixe(tabrgb);
    			 //Get The value of the source pixel
    			 tabrgb=imagesource.getPixel(x,y,tabnull);
    			 // A single-band source pixel counts only when it is positive and is scaled to
    			 // 0..255 into grey, so a binary 1 becomes (255,255,255). Zero pixels join no region.
    			 if (tabrgb.length==1 && tabrgb[0]>0)
    			 {
	    			 if (Regions.containsKey(""+curlabel))
	    			 {
	    				 Region r=(Region)Regions.get(""+curlabel);
	    				 //Make The pixel
	    				 RomColor c=null;
	    				 if (tabrgb.length<3)
	        				 c=new RomColor(tabrgb[0]*255/max,tabrgb[0]*255/max,tabrgb[0]*255/max);
	    				 else
	    					 c=new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
	    				 RomPixel p=new RomPixel(x,y,c);;
	    				 r.AddPixel(p);
	    			 }
	    			 else //Region
	    			 {
	    				//I didn't met this label before creat it
	    				 Region r=new Region();r.Id=curlabel;
	    				 RomColor c=null;
	    				 if (tabrgb.length<3)
	        				 c=new RomColor(tabrgb[0]*255/max,tabrgb[0]*255/max,tabrgb[0]*255/max);
	    				 else
	    					 c=new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
	    				 RomPixel p=new RomPixel(x,y,c);;
	    				 r.AddPixel(p);
	    				 AddRegion(r,r.Id);
	    			 }
    			 }
    			 //Get The value of the source pixel
    			 if (tabrgb.length==3)
    			 {
	    			 if (Regions.containsKey(""+curlabel))
	    			 {
	    				 Region r=(Region)Regions.get(""+curlabel);
	    				 //Make The pixel
	    				 RomColor c=null;
	    				 if (tabrgb.length<3)
	        				 c=new RomColor(tabrgb[0]*255,tabrgb[0]*255,tabrgb[0]*255);
	    				 else
	    					 c=new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
	    				 RomPixel p=new RomPixel(x,y,c);;
	    				 r.AddPixel(p);
	    			 }
	    			 else //Region
	    			 {
	    				//I didn't met this label before creat it
	    				 Region r=new Region();r.Id=curlabel;
	    				 RomColor c=null;
	    				 if (tabrgb.length<3)
	        				 c=new RomColor(tabrgb[0]*255,tabrgb[0]*255,tabrgb[0]*255);
	    				 else
	    					 c=new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
	    				 RomPixel p=new RomPixel(x,y,c);;
	    				 r.AddPixel(p);
	    				 AddRegion(r,r.Id);
	    			 }
    			 }
			 }
		 }
	}

    public  int getLabelFromPixe(int[] tabrgb)
	    {
	      int red=tabrgb[0];
	      int green=tabrgb[1];
	      int blue=tabrgb[2];
	      // Packs the first three bands into one 24-bit label, so the raster needs at least three
	      // bands. For example, (1, 2, 3) gives 65536 + 512 + 3 = 66051.
	      int curlabel=red << 16 | green << 8 | blue;
	      return curlabel;
	    }
    
    /**
     * Returns the distinct labels in the (2n+1)x(2n+1) window, including the centre, in Hashtable
     * key order. The caller must keep the window inside the raster.
     */
    public int[] getNeighborhood(WritableRaster imlabel,int x,int y,int neighborhood)
	    {
	     Hashtable Neighborhood=new Hashtable();
	     int[] tabnull=null;

	     for (int m=x-neighborhood;m<=x+neighborhood;m++)
	      for (int n=y-neighborhood;n<=y+neighborhood;n++)
	     {
	      if (m==x && n==y){
	       int[] tabrgb = imlabel.getPixel(m,n,tabnull);
	       int label=getLabelFromPixe(tabrgb);
	       Neighborhood.put(""+label,"");
	      }
	      else{
	          int[] tabrgb = imlabel.getPixel(m,n,tabnull);
	          int label=getLabelFromPixe(tabrgb);
	          Neighborhood.put(""+label,"");
	      }
	     }
	    	
	     int[] labels=new int[Neighborhood.size()];
	     Enumeration en=Neighborhood.keys();
	     for (int i=0;i<labels.length;i++)
	     {
	    	 labels[i]=Integer.parseInt(""+en.nextElement());
 	     }
	    	return labels;
	    }

	
	
	/**
	 * For each region smaller than size, try to merge it
	 * with its nearest adjacent region in colour in the RAG
	 *
	 * @param size
	 * @param colorthreshold
	 * @throws RomException 
	 */
    public void MergeRegionInRAG(int size,double colorthreshold) throws RomException
    {
     Enumeration en=Regions.elements();
     int count=0;
     int nbregionavant=Regions.size();
     int nbregionapres=Regions.size();

     while (en.hasMoreElements())
      
     {
      Region r=(Region)en.nextElement();
      
      System.out.println(count +" on "+Regions.size());count++;
    
    if (r.getSize()<size)
{
         //Get the node
         RomNodeNominal CurNode=RAG.GetNodeFromIdNode(r.Id);

         //I try now to merge
        nbregionavant=Regions.size();
        MergeAdjacentRegion(RAG,CurNode,r,colorthreshold);
        nbregionapres=Regions.size();

        // A merge removes an entry from Regions, so the enumeration is restarted. Each restart
        // follows a drop in the region count, so there are at most as many restarts as regions
        // removed.
        if (nbregionavant!=nbregionapres)
        {en=Regions.elements();}
           }
    
      
     }
    }
	
    
    /**
	 * For each region smaller than size, try to merge it
	 * with its nearest adjacent region in colour in the spatial graph
	 *
	 * @param size
	 * @param colorthreshold
	 * @throws RomException 
	 */
    public void MergeRegionInSpatialGraph(int size,double colorthreshold) throws RomException
    {
     Enumeration en=Regions.elements();
     int count=0;
     int nbregionavant=Regions.size();
     int nbregionapres=Regions.size();

     while (en.hasMoreElements())

     {
      Region r=(Region)en.nextElement();

      System.out.println(count +" on "+Regions.size());count++;

    if (r.getSize()<size)
  {
         //Get the node
         RomNodeNominal CurNode=SpatialGraph.GetNodeFromIdNode(r.Id);

         //I try now to merge
        nbregionavant=Regions.size();
        MergeAdjacentRegion(SpatialGraph,CurNode,r,colorthreshold);
        nbregionapres=Regions.size();

        // Restarted for the same reason as in MergeRegionInRAG.
        if (nbregionavant!=nbregionapres)
        {en=Regions.elements();}
           }


     }
    }
	
	public void MergeAdjacentRegion(RomGraphNominal G,RomNodeNominal CurNode,Region CurRegion,double colorproximitythreshold) throws RomException
	{
	     //Find the nearest node
	     RomNodeNominal NodeSource=null;
	     RomNodeNominal NodeTarget=null;
	     Region RAdja=null;
	     Region SelectedRegion=null;

	     RomPixel PR=null;
	     RomPixel CR=null;
	     RomPixel RefColour=CurRegion.getAverageColorFromStaticField();


	    Hashtable AdjaEdges=G.GetAllEdgeAdjacentFromNode(CurNode);
	    int[] index=new int[AdjaEdges.size()];
	    double[] dist=new double[AdjaEdges.size()];
	    
	    Enumeration en=AdjaEdges.elements();
	    int i=0;
	    while (en.hasMoreElements())
	    {
	    	RomEdgeNominal E=(RomEdgeNominal)en.nextElement();
	    	 NodeSource=(RomNodeNominal)G.LstNode.get(Integer.valueOf(""+E.GetIdSource()));
	                
	           if (NodeSource==null){
	           System.out.println("Error Node Source"+NodeSource);
	           System.out.println("ids "+E.GetIdSource());
	           System.out.println("idt "+E.GetIdTarget());
	           System.out.println("idt "+G.GetNbNodes());
	       }
	       // Either end of an edge may be the current node. Only the end that is not the current
	       // node is taken as a candidate.
	       if (NodeSource!=null && ((NodeSource.GetIdNode()!=CurNode.GetIdNode()))){
	        //Get the adjacent node
	        RAdja=(Region)Regions.get(""+NodeSource.GetIdNode());
	        //Get its colour
	        CR=RAdja.getAverageColorFromStaticField();
	        double d=RefColour.ColorDistance(CR,"Absolute",RomPixel.RGBSpace,"NotNeeded",null);
	        index[i]=RAdja.Id;
	        dist[i]=d;
	        i++;

	     }

	           NodeTarget=(RomNodeNominal)G.LstNode.get(Integer.valueOf(""+E.GetIdTarget()));
	           if (NodeTarget==null){System.out.println("Error Node Target");
	           System.out.println("ids "+E.GetIdSource());
	           System.out.println("idt "+E.GetIdTarget());
	           System.out.println("idt "+G.GetNbNodes());

	       }



	       if (NodeTarget!=null && ((NodeTarget.GetIdNode()!=CurNode.GetIdNode()))){
	        //Get the adjacent node
	        RAdja=(Region)Regions.get(""+NodeTarget.GetIdNode());
	        //Get its colour
	        CR=RAdja.getAverageColorFromStaticField();
	        double d=RefColour.ColorDistance(CR,"Absolute",RomPixel.RGBSpace,"NotNeeded",null);
	        index[i]=RAdja.Id;
	        dist[i]=d;
	        i++;
	     }
	    	
	    }

	    // Slots left unfilled (edge ends on the current node) sort last and -1 marks none found.
	    for (int j=i;j<index.length;j++){dist[j]=9999999;index[j]=-1;}
           //sort the region
	    (new Tools()).sort_vec_modif_param(dist, index);
	    
           //get the nearest
	    if (index.length>0 && index[0]!=-1)
		{
	       //Get the nearest one in colour space
	       SelectedRegion=(Region)Regions.get(""+index[0]);

	       //Get the PR Color
	        PR=SelectedRegion.getAverageColorFromStaticField();
	    double dif=RefColour.ColorDistance(PR,"Absolute",RomPixel.RGBSpace,"NotNeeded",null);

	    //I Check here the proximity in the colour space
	    if (SelectedRegion.Id!=CurRegion.Id && dif<colorproximitythreshold )
	       {
	        MergeRegion1inRegion2(G,CurRegion,SelectedRegion);
	       }
	}
	    else if (index.length==0)
	    {
	           // A region with no adjacent edges in G is removed from G and from Regions.
	           DeleteRegion(G,CurRegion);
	    System.out.println("Error "+CurRegion.Id);
	    }
	}

    private void DeleteRegion(RomGraphNominal Graph,Region R1) throws RomException
    {

     RomNodeNominal N1=Graph.GetNodeFromIdNode(R1.Id);
     // Removes the node only from the given graph. Regions loses the entry in every case.
     Graph.DeleteNode(N1.GetIdNode());
     Regions.remove(""+R1.Id);
    }

    public void MergeRegion1inRegion2(RomGraphNominal Graph,Region R1,Region R2) throws RomException
    {

     if (R1.Id!=R2.Id)
     {
     //Merge region
     RomNodeNominal N1=Graph.GetNodeFromIdNode(R1.Id);
     RomNodeNominal N2=Graph.GetNodeFromIdNode(R2.Id);



     //I Add first the pixel in the already existent node
     Enumeration en=R1.RPM.Pixels.elements();
     while (en.hasMoreElements())
     {
      RomPixel p=(RomPixel)en.nextElement();
      R2.AddPixel(p);
     }

       //Redirect the edges of the node R1 to the node R2
       Hashtable EdgeAdjacent=Graph.GetAllEdgeAdjacentFromNode(N1);

       // Edges are rewritten in place to point at N2 before DeleteRegion removes N1.
       Enumeration en1=EdgeAdjacent.elements();
       while (en1.hasMoreElements())
        {
         RomEdgeNominal E=(RomEdgeNominal)en1.nextElement();
         if (E.GetIdSource()==N1.GetIdNode()){E.SetIdSource(N2.GetIdNode());}
         if (E.GetIdTarget()==N1.GetIdNode()){E.SetIdTarget(N2.GetIdNode());}
        }
     }
     //Remove the old index
   DeleteRegion(Graph,R1);
    }
    /**
     * Write the output in a file
     * @param output
     */
    public void WriteSegmentedImageFalseColour(String output)
    {
    	PlanarImage imout=GetSegmentedImageFalseColour();
    	(new HandlingImage()).WriteImage(imout, output);
        System.out.println("Written : "+output);
    }
    
    
    
    /**
     * Write the output in a file
     * @param output
     */
    public void WriteSegmentedImageTrueColour(String output)
    {
    	PlanarImage imout=GetSegmentedImageTrueColour();
    	(new HandlingImage()).WriteImage(imout, output);
        System.out.println("Written : "+output);
    }
    
    /**
     * Write the output in a file
     * @param output
     */
    public void WriteSegmentedImageLabel(String output)
    {
    	PlanarImage imout=GetSegmentedImageLabel();
    	(new HandlingImage()).WriteImage(imout, output);
        System.out.println("Written : "+output);
    }
    
    /**
     * Just keep the biggest Region
     */
    public void KeepTheBiggestRegion() throws RomException
    {
     //Put all the region in a sorted vector
     Hashtable Sort=new Hashtable();
     Enumeration en=Regions.elements();
     while (en.hasMoreElements())
     {Region r=(Region)en.nextElement();
      // Keyed by size, so of several regions with the same size only the last one enumerated is
      // kept as a candidate.
      Sort.put(r.getSize(),r);
     }
     Vector Sorting=new Vector(Sort.keySet());
     java.util.Collections.sort(Sorting);
     //Get the biggest region
     int bigsize=Integer.parseInt(""+Sorting.get(Sorting.size()-1));
     System.out.println(bigsize);
     Region BiggestRegion=(Region)Sort.get(bigsize);
     //Delete all the others
     en=Regions.elements();
     while (en.hasMoreElements())
     {Region r=(Region)en.nextElement();
      if (r.Id!=BiggestRegion.Id)
      { Regions.remove(""+r.Id);
      // Its nodes go too, so no graph keeps a node without a region.
      if (RAG.LstNode.containsKey(r.Id)) RAG.DeleteNode(r.Id);
      if (SpatialGraph.LstNode.containsKey(r.Id)) SpatialGraph.DeleteNode(r.Id);
      en=Regions.elements();}
     }

    }

    /**
     * Get the previous maximum size met while looking for the biggest region
     */
    public int getBiggestRegionSize()
    {
     int max=0;
     int max_avant=0;
     Enumeration en=Regions.elements();
     while (en.hasMoreElements())
     {
    	 Region r=(Region)en.nextElement();
    	 if (r.getSize()>max)
    	 {
    		 max_avant=max;
    		 max=r.getSize();
    	 }
     }

     // Returns the maximum held just before the last time the maximum rose, which need not be the
     // second largest size. Sizes 10, 40, 30 give 10; sizes 40, 30 give 0, because 30 never
     // exceeds 40.
     return max_avant;
    }

    /**
     * Delete The white regions in the image
     */
    public void DeleteWhiteRegions() throws RomException
    {
     Enumeration en=Regions.elements();
     while (en.hasMoreElements())
     {Region r=(Region)en.nextElement();
      RomPixel p=r.getAverageColorFromStaticField();
      // Only an exact average of 255 on all three channels counts as white.
      if (p.GetRed()==255 && p.GetBlue()==255 && p.GetGreen()==255)
      { Regions.remove(""+r.Id);
      if (RAG.LstNode.containsKey(r.Id)) RAG.DeleteNode(r.Id);
      if (SpatialGraph.LstNode.containsKey(r.Id)) SpatialGraph.DeleteNode(r.Id);
      en=Regions.elements();}

     }
    }
    
    /**
     * Turn the small black regions white
     * @param Threshold 
     *
     */
    public void DeleteSmallBlackRegions(int Threshold)
    {
     Enumeration en=Regions.elements();
     while (en.hasMoreElements())
     {Region r=(Region)en.nextElement();
      RomPixel p=r.getAverageColorFromStaticField();
      if (p.GetRed()==0 && p.GetBlue()==0 && p.GetGreen()==0 && r.getSize()<Threshold)
      { 
    	  // Only the colour sums are overwritten; the pixels stay in the region.
    	  r.Bsum=255;r.Gsum=255;r.Rsum=255;
      }

     }
    }
    
    /**
     * Turn the white regions smaller than Threshold black
     * @param Threshold
     */
    public void DeleteSmallWhiteRegions(int Threshold)
    {
     Enumeration en=Regions.elements();
     while (en.hasMoreElements())
     {Region r=(Region)en.nextElement();
      RomPixel p=r.getAverageColorFromStaticField();
      if (p.GetRed()==255 && p.GetBlue()==255 && p.GetGreen()==255 && r.getSize()<Threshold)
      {    
    	  r.Bsum=0;r.Gsum=0;r.Rsum=0;
      }

     }
    }
    
    /**
     * Turn the small white regions black with a threshold of half of getBiggestRegionSize
     */
    public void DeleteSmallWhiteRegions()
    {
     Enumeration en=Regions.elements();
     // Half of getBiggestRegionSize, rounded down by integer division: a result of 11 gives 5.
     int Threshold=getBiggestRegionSize()/2;
     
     while (en.hasMoreElements())
     {Region r=(Region)en.nextElement();
      RomPixel p=r.getAverageColorFromStaticField();
      if (p.GetRed()==255 && p.GetBlue()==255 && p.GetGreen()==255 && r.getSize()<Threshold)
      {    
    	  r.Bsum=0;r.Gsum=0;r.Rsum=0;
      }

     }
    }



    public static void main(String[] args) {
    }

}
