/*
 * Places seed pixels on low-gradient positions of an image and colors each with the source pixel
 * under it. It then orders the seeds by mean intensity and writes them to an image file. Only the
 * five-argument constructor does any work, and only when Method matches SeedInitMethod. A Sobel
 * filter gives the gradient, PlaceSeeds samples it, SortSeedsByIntensityLevel recolors and orders
 * the seeds, and DrawSeedsInImage renders them.
 */
package GarleZo;

import FennoRen.HandlingImage;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import psi.ipl.ImageColor;

import rom.ImageProcessingPkg.RomColor;
import rom.ImageProcessingPkg.RomPixel;
import rom.ImageProcessingPkg.RomPixelManager;
import rom.ImageProcessingPkg.SobelGradient;

public class RegionGrowing {

	public static void main(String[] args) {
		
		
	}

	/**
	 * This is the only Method value the five-argument constructor acts on; any other string makes
	 * it do nothing.
	 */
	public static String SeedInitMethod = "GradientAndLowIntensity";
	
	public RegionGrowing(PlanarImage ImSource,double Threshold, RomPixelManager Seeds,String Outputimage)
	{
		
		
		
	}
	
	public RegionGrowing(PlanarImage ImSource,double Threshold,int SubSamplingRate,String Method,String Outputimage)
	{
		if(SeedInitMethod.equals(Method))
		{
			PlanarImage Imgrad = new SobelGradient(2.0).getSobelGradientXY(ImSource);
			RomPixelManager Seeds = PlaceSeeds(Imgrad,255,SubSamplingRate);
			RomPixelManager SeedsSorted = SortSeedsByIntensityLevel(ImSource,Seeds);
			PlanarImage SeedImage = DrawSeedsInImage(ImSource.getWidth(),ImSource.getHeight(),SeedsSorted);
			new HandlingImage().WriteImage(SeedImage, Outputimage);
			
		}
	}
	
	
	/**
	 * Renders the seeds on a black RGB image. Each seed sets the packed int at index y*Width+x, so
	 * red 200, green 10 and blue 0 pack to 0xC80A00. Pixels with no seed stay 0.
	 */
	PlanarImage DrawSeedsInImage(int Width,int Height,RomPixelManager Seeds)
	{
		BufferedImage Imoutput = new BufferedImage(Width,Height,BufferedImage.TYPE_INT_RGB);
		int[] pixelgraber =  new int[Width*Height];
		int index = 0;
		int red, green, blue;
		for(Enumeration en=Seeds.Pixels.elements();en.hasMoreElements();)
		{
			RomPixel p = (RomPixel)en.nextElement();
			index = (p.GetY())*Width+p.GetX();
            red = p.GetRGBPixelColor().getRed();  //Get RGB Color
            green = p.GetRGBPixelColor().getGreen();
            blue = p.GetRGBPixelColor().getBlue();
            pixelgraber[index] = (red<<16) | (green<<8) | blue;
		}
		 Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0,Width);
		 return PlanarImage.wrapRenderedImage(Imoutput);
	}
	
	
	
	/***********************************************************************************
	 * Sort Seeds By Intensity level
	 ***********************************************************************************/
	private RomPixelManager SortSeedsByIntensityLevel(PlanarImage Iminit2,RomPixelManager seeds)
	{	
		int[] tabnull = null;
		WritableRaster raster = Iminit2.getAsBufferedImage().getRaster();
		int x,y;
		int[] tabrgb;
		// Replaces each seed's color with bands 0 to 2 of the source pixel, so the source needs at
		// least three bands. The gray gradient value that PlaceSeeds stored in the red channel is
		// overwritten here.
		for(Enumeration en=seeds.Pixels.elements();en.hasMoreElements();)
		{
			RomPixel p = (RomPixel)en.nextElement();
			x = p.GetX();
			y = p.GetY();
			tabrgb = raster.getPixel(x,y,tabnull);
			RomColor color = new RomColor(tabrgb[0],tabrgb[1],tabrgb[2]);
			p.SetRGBPixelColor(color);		
		}

		RomPixelManager RPM = new RomPixelManager();
		String id;
		int[] tabindex = new int[seeds.Pixels.size()];
		double[]  tabintensity = new double[seeds.Pixels.size()];
		

		String  value;
		RomPixel p;
		Hashtable tabsorting;

		tabsorting = new Hashtable();
		int i = 0;		
		for(Enumeration en = seeds.Pixels.keys();en.hasMoreElements();)
		{
			id = (String)en.nextElement();
			p = (RomPixel)seeds.Pixels.get(id);
			// Integer mean of the three channels, truncated, padded to three digits so the keys
			// sort as numbers, e.g. mean 7 with id 42 gives the key "007 42".
			value = ((p.GetRed()+p.GetGreen()+p.GetBlue())/3)+"";

			while(value.length()<3)
				value = "0"+value;

			value=value+" "+p.GetId();

			// The means are padded to three digits, so sorting these keys as strings puts them in
			// numeric order of mean, and equal means are ordered by the id text. Each id must be a
			// decimal integer, or parseInt below throws NumberFormatException.
			tabsorting.put(value,id);
			tabindex[i]=Integer.parseInt(id);
			tabintensity[i]=(p.GetRed()+p.GetGreen()+p.GetBlue())/3.0;
			i++;

		}

		Vector ForSorting = new Vector(tabsorting.keySet());
		Collections.sort(ForSorting);
		String val;
		String ids;
		for( i=0;i<tabsorting.size();i++)
		{
			val = (String)ForSorting.get(i);
			ids = (String)tabsorting.get(val);
			p = (RomPixel)seeds.Pixels.get(ids);
			RPM.AddPixel(p);
		}

		return RPM;

	}


	private RomPixelManager PlaceSeeds(PlanarImage imgrad2,int thresholdseed,int subSamplingRate)
	{
		RomPixelManager RPM = new RomPixelManager();
		WritableRaster graderWR;
		PlanarImage gradientfusion = new ImageColor().colorToGray(imgrad2);
		graderWR =gradientfusion.getAsBufferedImage().getRaster();
		int x,y;
		int [] tabnull =  null;
		// Every column is visited, but only rows where y is a multiple of subSamplingRate are
		// sampled. With a rate of 4, rows 0, 4 and 8 are sampled; a rate of 0 throws
		// ArithmeticException.
		for(x=0;x<graderWR.getWidth();x++)
			for(y=0;y<graderWR.getHeight();y++)
			{
				if((y%subSamplingRate)==0)
				{
					int[] tabgray = graderWR.getPixel(x, y, tabnull);
					// The constructor passes 255 as thresholdseed, so every sampled pixel of an
					// 8-bit gray gradient passes this test.
					if(tabgray[0]<=thresholdseed)
					{
						RomColor color = new RomColor(tabgray[0],0,0);
						RomPixel p = new RomPixel(x,y,color);
						RPM.AddPixel(p);
					}
				}
			}
		return RPM;
	}
}
