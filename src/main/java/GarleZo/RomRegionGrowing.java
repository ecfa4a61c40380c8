/*
 * Segments an image by seeded region growing. The constructor takes a Sobel gradient of the
 * source, picks seed pixels from it with PlaceSeeds and orders them with one of the two seed-sort
 * methods; Process then grows one region for each seed that is neither claimed nor near the
 * border. The methods share state through the PixelsId hashtable, keyed "x_y", which records each
 * pixel already claimed by a region or marked as border, and through the Pending field, which
 * ProcessNewElementOfTheRegion fills and Process drains from its end. A candidate joins a region
 * when its colour distance to that region's seed is below the threshold and it is not yet in
 * PixelsId. The constructor must run before Process, and Process before any Draw or Write method,
 * because those read the RegionManager field that Process creates.
 */
package GarleZo;

import FennoRen.HandlingImage;

import JalroVel.Region;
import JalroVel.RegionManager;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import rom.ImageProcessingPkg.ColorSpacePkg.ChangeColorSpace;
import rom.ImageProcessingPkg.FilterPkg.Filter;
import rom.ImageProcessingPkg.RomColor;
import rom.ImageProcessingPkg.RomPixel;
import rom.ImageProcessingPkg.RomPixelManager;
import rom.ImageProcessingPkg.SobelGradient;
import rom.RomExceptionPkg.RomException;
import rom.Tools;

/**
 * The class RomRegionGrowing provides a serie of method in order to do the
 * region growing
 */
public class RomRegionGrowing
{
    
    /**
     * The constructor compares Method against the first two names only; any other value, the third
     * name included, takes the branch that keeps seeds of gray gradient 5 or less from every row.
     */
    public static String SeedInitMethodIntensity="LowIntensity";
    public static String SeedInitMethodGradient="LowGradient";
    public static String SeedInitMethodOnlyLowGradient="OnlyLowGradient";
    /**
     * Seeds and grown pixels closer than this many pixels to an image edge get no neighbour
     * window. It must stay at least equal to neighborhood, or the 3x3 reads would fall outside the
     * raster and getPixel would throw.
     */
    private int border = 5;
    /**
     * Radius of the square window read around a pixel; 1 gives a 3x3 window of nine pixels, centre
     * included.
     */
    private int neighborhood = 1;
    /**
     * Set from the source image in the constructor; they size the RegionManager and the buffers of
     * the Draw methods.
     */
    public int Width = 0;
    public int Height = 0;
    /**
     * Seeds in the order the constructor's sort gave them; Process tries them in that order.
     */
    private RomPixelManager Seeds;
    private PlanarImage ImSource;
    private PlanarImage ImGrad;
    /**
     * Strict upper bound on the colour distance between a candidate pixel and the seed of the
     * region it would join.
     */
    private double homogeneitythreshold;
    /**
     * Null until Process runs, which replaces it with a fresh manager on each call.
     */
    public RegionManager RegionManager;
    // Pixels of the region being grown that wait for their turn, the next one last.
    private Vector Pending = new Vector();
    
    /**
     * Constructor for Simple Coding and use
     * @param ImSource
     * @param Threshold
     * @param Seeds
     * @param Outputimage
     */
    public RomRegionGrowing(PlanarImage ImSource,double Threshold,RomPixelManager Seeds,String Outputimage)
    {
        
    }
    
    
    /**
     * Constructor for Complex Coding and use
     * @param ImSource
     * @param Threshold
     * @param SubSamplingRate
     * @param Method
     */
    public RomRegionGrowing(PlanarImage ImSource,double Threshold,int SubSamplingRate,String Method)
    {
        System.out.println(Method);
        // Each branch sets the same fields and differs only in the PlaceSeeds bounds and the sort
        // used.
        if (RomRegionGrowing.SeedInitMethodIntensity.equals(Method)==true)
        {
            this.Height = ImSource.getHeight();
            this.Width = ImSource.getWidth();
            this.homogeneitythreshold = Threshold;
            this.ImSource = ImSource;
            PlanarImage Imgrad = (new SobelGradient(2.0)).getSobelGradientXY(ImSource);
            this.ImGrad=Imgrad;
            // With 255 as the bound, every pixel of a kept row whose gray gradient is at most 255
            // becomes a seed, so for 8-bit data each sampled pixel is a seed.
            RomPixelManager Seeds = PlaceSeeds(Imgrad,255,SubSamplingRate);
            // Sorting by intensity orders the seeds by the mean source colour, so Process grows
            // regions from the darkest seeds first.
            RomPixelManager SeedsSorted = SortSeedsByIntensityLevel(ImSource,Seeds);
            this.Seeds = SeedsSorted;
        }
        else if (RomRegionGrowing.SeedInitMethodGradient.equals(Method)==true)
        {
            this.Height = ImSource.getHeight();
            this.Width = ImSource.getWidth();
            this.homogeneitythreshold = Threshold;
            this.ImSource = ImSource;
            PlanarImage Imgrad = (new SobelGradient(2.0)).getSobelGradientXY(ImSource);
            this.ImGrad=Imgrad;
            RomPixelManager Seeds = PlaceSeeds(Imgrad,255,SubSamplingRate);
            // Seeds are ordered by gradient level, so regions start from the flattest areas.
            RomPixelManager SeedsSorted = SortSeedsByGradientLevel(ImSource,Seeds);
            this.Seeds = SeedsSorted;
        }
        else
        {
            this.Height = ImSource.getHeight();
            this.Width = ImSource.getWidth();
            this.homogeneitythreshold = Threshold;
            this.ImSource = ImSource;
            PlanarImage Imgrad = (new SobelGradient(2.0)).getSobelGradientXY(ImSource);
            this.ImGrad=Imgrad;
            // The SubSamplingRate argument is ignored here: every row is sampled, but only pixels
            // whose gradient is 5 or less become seeds.
            RomPixelManager Seeds = PlaceSeeds(Imgrad,5,1);
            RomPixelManager SeedsSorted = SortSeedsByGradientLevel(ImSource,Seeds);
            this.Seeds = SeedsSorted;
        }
    }
    
    /**
     * Orders seeds by the mean of the colour they carry on entry, which from PlaceSeeds is the
     * gradient in red with green and blue at zero, and only afterwards gives each seed its source
     * image colour. The keys are therefore built from the gradient, while Process later compares
     * candidates with the source colours.
     */
    private RomPixelManager SortSeedsByGradientLevel(PlanarImage iminit, RomPixelManager seeds)
    {
        int tabnull [] = null;
        WritableRaster raster = iminit.getAsBufferedImage().getRaster();
        Enumeration en = seeds.Pixels.elements();
        RomPixelManager RPM = new RomPixelManager();
        int [] tabindex = new int [seeds.Pixels.size()];
        double [] tabintensity = new double [seeds.Pixels.size()];
        en = seeds.Pixels.keys();
        Hashtable  tabsorting = new Hashtable();
        int i = 0;
        while (en.hasMoreElements())
        {
            String id = (String)en.nextElement();
            RomPixel p = (RomPixel)seeds.Pixels.get(id);
            // Integer mean of the three channels: a seed with gradient 40 gives (40+0+0)/3 = 13,
            // which the padding below turns into "013".
            String value = ""+(p.GetRed()+p.GetGreen()+p.GetBlue())/3;
            // Padded to three digits so the keys sort as numbers. The trailing id keeps keys of
            // equal means apart, so no seed is dropped from the Hashtable.
            while (value.length() < 3) value = "0" + value;
            value=value+" "+p.GetId();
            tabsorting.put(value,id);
            // Seed keys must be numeric strings, or parseInt throws NumberFormatException.
            tabindex[i]=Integer.parseInt(id);
            tabintensity[i]=(double)(p.GetRed()+p.GetGreen()+p.GetBlue())/(double)3;
            i++;
        }
        Vector ForSorting = new Vector(tabsorting.keySet());
        // Sorts the keys as strings, in lexicographic order; equal means fall back to the id text,
        // so "013 12" comes before "013 5".
        Collections.sort(ForSorting);
        // Runs after the keys are built; moving this loop above them would sort by source
        // intensity instead, as SortSeedsByIntensityLevel does.
        en = seeds.Pixels.elements();
        while (en.hasMoreElements())
        {
            RomPixel p = (RomPixel)en.nextElement();
            int x = p.GetX();
            int y = p.GetY();
            // A null array makes getPixel allocate a new one; indices 0 to 2 require a source of
            // at least three bands.
            int[] tabrgb = raster.getPixel(x,y,tabnull);
            RomColor color = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
            p.SetRGBPixelColor(color);
        }
        // Copies the seeds into the new manager in ascending key order.
        for (i=0;i<tabsorting.size();i++)
        {
            
            String val = (String) ForSorting.get(i);
            String ids = (String) tabsorting.get(val);
            RomPixel p = (RomPixel)seeds.Pixels.get(ids);
            RPM.AddPixel(p);
            
        }
        return RPM;
    }
    
    /**
     * Grows regions on the source colours. The 3x3 window around each valid seed gives the first
     * members; each member at an even position of their colour-sorted list is then expanded, and
     * the pixels it queues in Pending are taken one by one until Pending is empty, so one region
     * is finished before the next seed is tried.
     */
    public void Process() throws RomException
    {
        Hashtable PixelsId = new Hashtable();
        RomPixelManager seedsSorted = this.Seeds;
        int[] tabnull = null;
        // Neighbour colours come from a BufferedImage copy of the source, read once here for all
        // seeds.
        WritableRaster raster = this.ImSource.getAsBufferedImage().getRaster();
        
        System.out.println("How many seeds :   "+seedsSorted.Pixels.size());
        RegionManager IRM = new RegionManager(Width,Height);
        this.RegionManager=IRM;
        for (int i=0; i<seedsSorted.Pixels.size();i++)
        {
            // Seeds are looked up by the string keys "0" to size minus one, in that sequence; an
            // earlier seed claims pixels first, and a later seed already in PixelsId is skipped.
            RomPixel p = (RomPixel) seedsSorted.Pixels.get(""+i);
            int x = p.GetX();
            int y = p.GetY();
            String ids = ""+x+"_"+y;
            if (PixelsId.containsKey(ids)==false)
            {
                // A seed within border pixels of an edge is marked and never grows; the mark also
                // keeps that pixel out of every other region.
                if (x-border<0 || y-border<0 || x+border>=raster.getWidth() || y+border>=raster.getHeight())
                {
                    PixelsId.put(ids,"border");
                    
                }
                else
                {
                    // The seed is claimed before its window is read, so the centre of the window
                    // fails the predicate and is not added twice.
                    PixelsId.put(ids,ids);
                    RomPixel pseed = p.GetACopy();
                    pseed.SetPixelLabel(ids);
                    System.out.println("Region  "+ids+"  "+i+" on  "+seedsSorted.Pixels.size());
                    RomPixelManager rpmregion = new RomPixelManager();
                    Region region = new Region(rpmregion,ids);
                    region.AddPixel(pseed);
                    region.setSeed(pseed);
                    IRM.AddRegion(region);
                    RomPixelManager rpmtmp = new RomPixelManager();
                    // Reads the 3x3 window at the seed; the border test above keeps every m and n
                    // inside the raster.
                    for (int m=x-neighborhood; m<=x+neighborhood; m++)
                    {
                        for (int n=y-neighborhood;n<=y+neighborhood;n++)
                        {
                            if (m==x && n==y)
                            {
                                int[] tabrgb = raster.getPixel(m,n,tabnull);
                                RomColor c = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
                                rpmtmp.AddPixel(new RomPixel(m,n,c,ids));
                            }
                            else
                            {
                                int[] tabrgb = raster.getPixel(m,n,tabnull);
                                RomColor c = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
                                rpmtmp.AddPixel(new RomPixel(m,n,c,ids));
                            }
                        }
                    }
                    // In this case ColorReference is the region Average RGB Color
                    RomPixel ColorReference = region.getAverageColorFromStaticField();
                    // Adds the window pixels that pass the predicate and claims them in PixelsId
                    // at once.
                    RomPixelManager newadded = AddPixelsWhichFollowPredicate(PixelsId,ids,region,ColorReference,rpmtmp,this.homogeneitythreshold);
                    RomPixelManager newaddedSorted = SortPixelsByColorFromAReference(ColorReference,newadded);
                    // The index advances by two, so only the pixels at positions 0, 2, 4 and so on
                    // of the sorted list are expanded; those at odd positions stay in the region
                    // without a window of their own.
                    for (int index = 0;index<newaddedSorted.Pixels.size();index++, index++)
                    {
                        RomPixel anewp = (RomPixel)newaddedSorted.Pixels.get(index+"");
                        ProcessNewElementOfTheRegion(IRM,raster,PixelsId,ids,region,anewp,this.homogeneitythreshold);
                        // Pending is taken from its end, so the newest queued pixels are grown
                        // first; the loop empties it before the next pixel or seed, so no pixel
                        // carries over to another region.
                        while (!Pending.isEmpty())
                            ProcessNewElementOfTheRegion(IRM,raster,PixelsId,ids,region,(RomPixel)Pending.remove(Pending.size()-1),this.homogeneitythreshold);
                    }
                }
            }
        }
    }
    
    /**
     * Grows exactly as Process does, but each pixel added after the seed has its colour replaced
     * by the one at the same x and y in OriginalColourImage, which must therefore be at least as
     * large as the source. The seed keeps its source colour, so the region average mixes both
     * sources.
     */
    public void Process(WritableRaster OriginalColourImage) throws RomException
    {
        Hashtable PixelsId = new Hashtable();
        RomPixelManager seedsSorted = this.Seeds;
        int[] tabnull = null;
        WritableRaster raster = this.ImSource.getAsBufferedImage().getRaster();
        
        System.out.println("How many seeds :   "+seedsSorted.Pixels.size());
        RegionManager IRM = new RegionManager(Width,Height);
        this.RegionManager=IRM;
        for (int i=0; i<seedsSorted.Pixels.size();i++)
        {
            RomPixel p = (RomPixel) seedsSorted.Pixels.get(""+i);
            int x = p.GetX();
            int y = p.GetY();
            String ids = ""+x+"_"+y;
            if (PixelsId.containsKey(ids)==false)
            {
                if (x-border<0 || y-border<0 || x+border>=raster.getWidth() || y+border>=raster.getHeight())
                {
                    PixelsId.put(ids,"border");
                }
                else
                {
                    PixelsId.put(ids,ids);
                    RomPixel pseed = p.GetACopy();
                    pseed.SetPixelLabel(ids);
                    System.out.println("Region  "+ids+"  "+i+" on  "+seedsSorted.Pixels.size());
                    RomPixelManager rpmregion = new RomPixelManager();
                    Region region = new Region(rpmregion,ids);
                    region.AddPixel(pseed);
                    region.setSeed(pseed);
                    IRM.AddRegion(region);
                    RomPixelManager rpmtmp = new RomPixelManager();
                    for (int m=x-neighborhood; m<=x+neighborhood; m++)
                    {
                        for (int n=y-neighborhood;n<=y+neighborhood;n++)
                        {
                            if (m==x && n==y)
                            {
                                int[] tabrgb = raster.getPixel(m,n,tabnull);
                                RomColor c = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
                                rpmtmp.AddPixel(new RomPixel(m,n,c,ids));
                            }
                            else
                            {
                                int[] tabrgb = raster.getPixel(m,n,tabnull);
                                RomColor c = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
                                rpmtmp.AddPixel(new RomPixel(m,n,c,ids));
                            }
                        }
                    }
                    
                    // In this case ColorReference is the region Average RGB Color
                    RomPixel ColorReference= region.getAverageColorFromStaticField();
                    // The predicate is tested on the source colour before the replacement, so
                    // growth decisions never see the given raster.
                    RomPixelManager newadded = AddPixelsWhichFollowPredicate(OriginalColourImage,PixelsId,ids,region,ColorReference,rpmtmp,this.homogeneitythreshold);
                    RomPixelManager newaddedSorted = SortPixelsByColorFromAReference(ColorReference,newadded);
                    for (int index = 0;index<newaddedSorted.Pixels.size();index++, index++)
                    {
                        RomPixel anewp = (RomPixel)newaddedSorted.Pixels.get(""+index);
                        ProcessNewElementOfTheRegion(OriginalColourImage,IRM,raster,PixelsId,ids,region,anewp,this.homogeneitythreshold);
                        while (!Pending.isEmpty())
                            ProcessNewElementOfTheRegion(OriginalColourImage,IRM,raster,PixelsId,ids,region,(RomPixel)Pending.remove(Pending.size()-1),this.homogeneitythreshold);
                    }
                }
            }
        }
    }
    
    /**
     * Draws each seed at its position in its own colour on a black image of the given size.
     */
    PlanarImage DrawSeedsInImage(int Width,int Height,RomPixelManager Seeds)
    {
        BufferedImage Imoutput = new BufferedImage (Width,Height,BufferedImage.TYPE_INT_RGB);
        int[] pixelgraber = new int [Width*Height];
        Enumeration en = Seeds.Pixels.elements();
        while (en.hasMoreElements())
        {
            RomPixel p= (RomPixel) en.nextElement();
            // Row-major index: x 3 and y 2 in an image 10 wide give 2*10+3 = 23.
            int index = p.GetY()*Width+p.GetX();
            int red = p.GetRGBPixelColor().getRed();
            int green = p.GetRGBPixelColor().getGreen();
            int blue = p.GetRGBPixelColor().getBlue();
            // Packs the channels into one int: (200,100,50) gives 0xC86432. Each channel has to
            // fit in 0 to 255, or its bits spill into the next channel.
            pixelgraber[index]=(red << 16)|(green << 8) | blue;
        }
        Imoutput.setRGB(0,0,Width,Height,pixelgraber,0,Width);
        return PlanarImage.wrapRenderedImage(Imoutput);
    }
    
    /**
     * Draws every region of the RegionManager into one shared pixel buffer in false colour;
     * Process must have run first, or RegionManager is null.
     */
    PlanarImage DrawSegmentedImageFalseColour(String output)
    {
        BufferedImage Imoutput = new BufferedImage (Width,Height,BufferedImage.TYPE_INT_RGB);
        int[] pixelgraber = new int [Width*Height];
        Enumeration en = RegionManager.Regions.elements();
        while (en.hasMoreElements())
        {
            Region r = (Region)en.nextElement();
            r.DrawARegionInABigImageFalseColor(pixelgraber,Width,Height);
        }
        Imoutput.setRGB(0,0,Width,Height,pixelgraber,0,Width);
        return PlanarImage.wrapRenderedImage(Imoutput);
    }
    
    /**
     * Same as the false-colour drawing, but each region is drawn through its true-colour method.
     */
    PlanarImage DrawSegmentedImageTrueColour(String output)
    {
        BufferedImage Imoutput = new BufferedImage (Width,Height,BufferedImage.TYPE_INT_RGB);
        int[] pixelgraber = new int [Width*Height];
        Enumeration en = RegionManager.Regions.elements();
        while (en.hasMoreElements())
        {
            Region r = (Region)en.nextElement();
            r.DrawARegionInABigImageTrueColor(pixelgraber,Width,Height);
        }
        Imoutput.setRGB(0,0,Width,Height,pixelgraber,0,Width);
        return PlanarImage.wrapRenderedImage(Imoutput);
    }
    
    
    
    /**
     * Gives each seed its source image colour first and then sorts by the mean of that colour, so
     * seeds are ordered by source intensity. For a colour (90,120,60) the mean is 270/3 = 90 and
     * the key starts with "090".
     */
    private RomPixelManager SortSeedsByIntensityLevel(PlanarImage iminit, RomPixelManager seeds)
    {
    
        int tabnull [] = null;
        WritableRaster raster = iminit.getAsBufferedImage().getRaster();
        Enumeration en = seeds.Pixels.elements();
        
        while (en.hasMoreElements())
        {
            RomPixel p = (RomPixel)en.nextElement();
            int x = p.GetX();
            int y = p.GetY();
            int[] tabrgb = raster.getPixel(x,y,tabnull);
            RomColor color = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
            p.SetRGBPixelColor(color);
        }
        RomPixelManager RPM = new RomPixelManager();
        int [] tabindex = new int [seeds.Pixels.size()];
        double [] tabintensity = new double [seeds.Pixels.size()];
        en = seeds.Pixels.keys();
        Hashtable  tabsorting = new Hashtable();
        int i = 0;
        while (en.hasMoreElements())
        {
            String id = (String)en.nextElement();
            RomPixel p = (RomPixel)seeds.Pixels.get(id);
            String value = ""+(p.GetRed()+p.GetGreen()+p.GetBlue())/3;
            while (value.length() < 3) value = "0" + value;
            value=value+" "+p.GetId();
            tabsorting.put(value,id);
            tabindex[i]=Integer.parseInt(id);
            tabintensity[i]=(p.GetRed()+p.GetGreen()+p.GetBlue())/(double)3;
            i++;
        }
        Vector ForSorting = new Vector(tabsorting.keySet());
        Collections.sort(ForSorting);
        for (i=0;i<tabsorting.size();i++)
        {
            
            String val = (String) ForSorting.get(i);
            String ids = (String) tabsorting.get(val);
            RomPixel p = (RomPixel)seeds.Pixels.get(ids);
            RPM.AddPixel(p);
        }
        return RPM;
    }
    
    /**
     * Walks the grayscale gradient column by column, so the seeds come out in column order before
     * any sort. The gradient is stored in the red channel for the seed sorts to read.
     */
    private RomPixelManager PlaceSeeds(PlanarImage imgrad,int thresholdseed,int subSamplingRate)
    {
        RomPixelManager RPM = new RomPixelManager();
        
        PlanarImage gradientfusion = (new HandlingImage()).colorToGray(imgrad);
        WritableRaster gradraster = gradientfusion.getAsBufferedImage().getRaster();
        int[] tabnull = null;
        for (int x=0;x<gradraster.getWidth();x++)
        {
            for(int y=0;y<gradraster.getHeight();y++)
            {
                // A rate of 4 keeps rows 0, 4, 8 and so on; a rate of zero makes the modulo throw
                // ArithmeticException.
                if (y%subSamplingRate==0) // Keep only one row out of subSamplingRate
                {
                    int [] tabgray =  gradraster.getPixel(x,y,tabnull);
                    // The first band of the gray image is the gradient level.
                    int gradient = tabgray[0];
                    if (gradient <= thresholdseed)
                    {
                        // The Red stand for the gradient level
                        RomColor color = new RomColor(tabgray[0],0,0);
                        RomPixel p = new RomPixel(x,y,color);
                        RPM.AddPixel(p);
                    }
                }
            }
        }
        return RPM;
    }
    
    public static void main(String args[]) throws RomException
    {
        String im = (new HandlingImage()).ChooseImageGui();
        PlanarImage i = (new HandlingImage()).ReadImage(im);
        // A 3-wide median filter smooths the image before seeds and growth are computed.
        i = (new Filter(2.0)).MakeMedianFilter(i,3);
        // Threshold 200, every row sampled, seeds ordered by source intensity.
        RomRegionGrowing RRG = new RomRegionGrowing(i,200,1,RomRegionGrowing.SeedInitMethodIntensity);
        RRG.Process();
        RRG.RegionManager.WriteSegmentedImageFalseColour("./Seg.tif");
        RRG.RegionManager.WriteSegmentedImageTrueColour("./SegT.tif");
    }
    
    /**
     * Each accepted pixel is claimed in the shared hashtable before the next one is tested, so the
     * overlapping windows of neighbouring members never add the same pixel twice. The returned
     * manager holds only the newly added pixels, for the caller to sort and expand.
     */
    private RomPixelManager AddPixelsWhichFollowPredicate(Hashtable PixelsAlreadyadded, String regionlabel,Region region, RomPixel colorReference, RomPixelManager rpmtmp,double homogeneitythreshold) throws RomException
    {
        RomPixelManager rpmnewadded =  new RomPixelManager();
        Enumeration en = rpmtmp.Pixels.elements();
        while (en.hasMoreElements())
        {
            RomPixel p = (RomPixel) en.nextElement();
            if (CheckIfPixelFollowPredicate(p,region,PixelsAlreadyadded,homogeneitythreshold)==true)
            {
                int x = p.GetX();
                int y = p.GetY();
                String ids = ""+x+"_"+y;
                PixelsAlreadyadded.put(ids,regionlabel);
                p.SetPixelLabel(regionlabel);
                region.AddPixel(p);
                rpmnewadded.AddPixel(p);
            }
        }
        return rpmnewadded;
    }
    
    /**
     * Same as the other overload, but after a pixel passes the predicate on its source colour, the
     * pixel takes its colour from OriginalColourImage before it joins the region.
     */
    private RomPixelManager AddPixelsWhichFollowPredicate(WritableRaster OriginalColourImage,Hashtable PixelsAlreadyadded, String regionlabel,Region region, RomPixel colorReference, RomPixelManager rpmtmp,double homogeneitythreshold) throws RomException
    {
        RomPixelManager rpmnewadded =  new RomPixelManager();
        int[] tabnull = null;
        Enumeration en = rpmtmp.Pixels.elements();
        while (en.hasMoreElements())
        {
            RomPixel p = (RomPixel) en.nextElement();
            if (CheckIfPixelFollowPredicate(p,region,PixelsAlreadyadded,homogeneitythreshold)==true)
            {
                int x = p.GetX();
                int y = p.GetY();
                String ids = ""+x+"_"+y;
                PixelsAlreadyadded.put(ids,regionlabel);
                p.SetPixelLabel(regionlabel);
                int[] tabrgb = OriginalColourImage.getPixel(x,y,tabnull);
                RomColor c = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
                p.SetRGBPixelColor(c);
                region.AddPixel(p);
                rpmnewadded.AddPixel(p);
            }
        }
        return rpmnewadded;
    }
    
    /**
     * Compares with the region's seed, not its running average, so the test for a region stays
     * fixed as it grows.
     */
    private boolean CheckIfPixelFollowPredicate(RomPixel p, Region region, Hashtable pixelsAlreadyadded,double homogeneitythreshold) throws RomException
    {
        int x = p.GetX();
        int y = p.GetY();
        String ids = ""+x+"_"+y;
        RomPixel pseed = region.getSeed();
        double dist = pseed.ColorDistance(p,"Absolute",RomPixel.RGBSpace,ChangeColorSpace.illuminantD65,null);
        // The bound is strict: a distance equal to the threshold rejects the pixel.
        if (dist < homogeneitythreshold && pixelsAlreadyadded.containsKey(ids)==false) return true;
        return false;
    }
    
    /**
     * Expands one region member: outside the border band it reads the member's 3x3 window, adds
     * the pixels that pass the predicate, sorts them by distance to the region average and queues
     * every second one in Pending for Process to take.
     */
    private void ProcessNewElementOfTheRegion(RegionManager irm,WritableRaster raster,Hashtable PixelsId,String ids,Region region,RomPixel anewp,double homogeneitythreshold) throws RomException
    {
        int[] tabnull = null;
        int x = anewp.GetX();
        int y = anewp.GetY();
        // Overwrites the region label this pixel got in PixelsId with "border"; the pixel stays in
        // the region, and the entry still keeps other regions from claiming it.
        if (x-border<0 || y-border<0 || x+border>=raster.getWidth() || y+border>=raster.getHeight())
        {
            String takeoff = ""+x+"_"+y;
            PixelsId.put(takeoff,"border");
        }
        else
        {
            RomPixelManager rpmtmp = new RomPixelManager();
            // Resets the shared field that the seed window in Process also reads, so every later
            // window has radius 1.
            neighborhood=1;
            for (int m=x-neighborhood; m<=x+neighborhood; m++)
            {
                for (int n=y-neighborhood;n<=y+neighborhood;n++)
                {
                    if (m==x && n==y)
                    {
                        int[] tabrgb = raster.getPixel(m,n,tabnull);
                        RomColor c = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
                        rpmtmp.AddPixel(new RomPixel(m,n,c,ids));
                    }
                    else
                    {
                        int[] tabrgb = raster.getPixel(m,n,tabnull);
                        RomColor c = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
                        rpmtmp.AddPixel(new RomPixel(m,n,c,ids));
                    }
                }
            }
            
            // In this case ColorReference is the region Average RGB Color
            RomPixel ColorReference = region.getAverageColorFromStaticField();
            RomPixelManager newadded = AddPixelsWhichFollowPredicate(PixelsId,ids,region,ColorReference,rpmtmp,homogeneitythreshold);
            RomPixelManager newaddedSorted = SortPixelsByColorFromAReference(ColorReference,newadded);
            // top is fixed before the loop, so each insert at that index pushes the earlier ones
            // toward the end. With p0, p2 and p4 queued, Pending ends in p4, p2, p0; taking from
            // the end yields p0, the first of the sorted list, before the others.
            int top = Pending.size();
            for (int index = 0;index<newaddedSorted.Pixels.size();index++, index++)
            {
                RomPixel anewp1 = (RomPixel)newaddedSorted.Pixels.get(""+index);
                
                // Left in Pending rather than grown by a nested call, so the stack depth does not
                // grow with the length of the growth chain; Process takes them in this order.
                Pending.add(top,anewp1);
            }
        }
    }
    
    /**
     * Same expansion as the other overload, but new members get their colour from
     * OriginalColourImage.
     */
    private void ProcessNewElementOfTheRegion(WritableRaster OriginalColourImage,RegionManager irm,WritableRaster raster,Hashtable PixelsId,String ids,Region region,RomPixel anewp,double homogeneitythreshold) throws RomException
    {
        int[] tabnull = null;
        int x = anewp.GetX();
        int y = anewp.GetY();
        if (x-border<0 || y-border<0 || x+border>=raster.getWidth() || y+border>=raster.getHeight())
        {
            String takeoff = ""+x+"_"+y;
            PixelsId.put(takeoff,"border");
        }
        else
        {
            RomPixelManager rpmtmp = new RomPixelManager();
            neighborhood=1;
            for (int m=x-neighborhood; m<=x+neighborhood; m++)
            {
                for (int n=y-neighborhood;n<=y+neighborhood;n++)
                {
                    if (m==x && n==y)
                    {
                        int[] tabrgb = raster.getPixel(m,n,tabnull);
                        RomColor c = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
                        rpmtmp.AddPixel(new RomPixel(m,n,c,ids));
                    }
                    else
                    {
                        int[] tabrgb = raster.getPixel(m,n,tabnull);
                        RomColor c = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
                        rpmtmp.AddPixel(new RomPixel(m,n,c,ids));
                    }
                }
            }
            
            // In this case ColorReference is the region Average RGB Color
            RomPixel ColorReference = region.getAverageColorFromStaticField();
            RomPixelManager newadded = AddPixelsWhichFollowPredicate(OriginalColourImage,PixelsId,ids,region,ColorReference,rpmtmp,homogeneitythreshold);
            RomPixelManager newaddedSorted = SortPixelsByColorFromAReference(ColorReference,newadded);
            int top = Pending.size();
            for (int index = 0;index<newaddedSorted.Pixels.size();index++, index++)
            {
                RomPixel anewp1 = (RomPixel)newaddedSorted.Pixels.get(""+index);
                
                Pending.add(top,anewp1);
            }
        }
    }
    
    /**
     * Measures each pixel's colour distance to the reference and returns the pixels in the order
     * that sort_vec_modif_param leaves the key array in, as it gets the distances and the parsed
     * keys together. Keys must be numeric strings, because they are parsed and later rebuilt with
     * ""+tabindex[i].
     */
    private RomPixelManager SortPixelsByColorFromAReference(RomPixel colorReference, RomPixelManager rpmtmp) throws RomException
    {
        RomPixelManager RPM = new RomPixelManager();
        int [] tabindex = new int [rpmtmp.Pixels.size()];
        double [] tabintensity = new double [rpmtmp.Pixels.size()];
        Enumeration en = rpmtmp.Pixels.keys();
        int i = 0;
        while (en.hasMoreElements())
        {
            String id = (String)en.nextElement();
            RomPixel p = (RomPixel)rpmtmp.Pixels.get(id);
            tabindex[i]=Integer.parseInt(id);
            double dist = colorReference.ColorDistance(p,"Absolute",RomPixel.RGBSpace,ChangeColorSpace.illuminantD65,null);
            tabintensity[i]=dist;
            i++;
        }
        (new Tools()).sort_vec_modif_param(tabintensity,tabindex);
        for (i=0;i<rpmtmp.Pixels.size();i++)
        {
            RomPixel p = (RomPixel)rpmtmp.Pixels.get(""+tabindex[i]);
            RPM.AddPixel(p);
        }
        return RPM;
    }
    
    /**
     * Reads the RegionManager field, which stays null until Process has run.
     */
    public void WriteSegmentedImageFalseColour(String output)
    {
        PlanarImage imout = this.RegionManager.GetSegmentedImageFalseColour();
        (new HandlingImage()).WriteImage(imout,output);
        System.out.println("Written : "+output);
    }
    
    /**
     * Writes the true-colour rendering; Process must have run first.
     */
    public void WriteSegmentedImageTrueColour(String output)
    {
        PlanarImage imout = this.RegionManager.GetSegmentedImageTrueColour();
        (new HandlingImage()).WriteImage(imout,output);
        System.out.println("Written : "+output);
    }
    
    /**
     * Writes the label rendering; Process must have run first.
     */
    public void WriteSegmentedImageLabel(String output)
    {
        PlanarImage imout = this.RegionManager.GetSegmentedImageLabel();
        (new HandlingImage()).WriteImage(imout,output);
        System.out.println("Written : "+output);
    }
}
