/*
 * Finds the frame around an image and crops it away. The constructor binarizes the gradient, adds
 * a white border and smears it with run-length smoothing. It then inverts the result and drops
 * small regions by clustering. Next it walks one row and one column of the cleaned image to find
 * where the frame starts and how thick it is. It fills RecFrame, Thickness and ImageWithoutFrame,
 * which is the source cropped by the same margin on each side.
 */
package GarleZo;

import FennoRen.HandlingImage;

import JalroVel.RegionManagerFastBlackAndWhite;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.PlanarImage;

import rom.RLSAPkg.RomRlsa;

public class FrameRemoval {


	public PlanarImage ImageWithoutFrame;  
	public Rectangle RecFrame;
	private int Width;
	private int Height;
	public int Thickness ;



	public FrameRemoval(PlanarImage imsource) throws Exception
	{
		Width = imsource.getWidth() ; 
		Height = imsource.getHeight();

		RomDiZenzo RDZ = new RomDiZenzo(imsource,1.0);
		PlanarImage binagrad = RDZ.getGradientImageBinaryzed() ; 
		binagrad = new HandlingImage().addWhiteBorder(binagrad, 10);
		RDZ = null;


		RomRlsa RR = new RomRlsa(binagrad,50,50);
		binagrad =  RR.RLSA;

		// removal of long edges affected on borders of the picture
		binagrad = new HandlingImage().InvertBW(binagrad);
		ImageLabel IL = new ImageLabel(binagrad);
		RegionManagerFastBlackAndWhite RMF = new RegionManagerFastBlackAndWhite(IL.ImLabel,binagrad);
		RMF.DeleteSmallSurfaceRegionClustering("FrameRemovaldata.arff",2,1);
		binagrad = RMF.GetSegmentedImageTrueColourBW();


		BufferedImage binabuff = binagrad.getAsBufferedImage();

		WritableRaster bina = binabuff.getRaster();
		int[] tabnull = null;
		int BorderWidth = 0;
		int x = 0;  
		int[] tab ={0}; 
		int[] tab1 = {0};
		int info = 0;
		int y = bina.getHeight()/2+300;

		tab = bina.getPixel(x,y , tabnull);

		// find first x
		while((tab[0]!=info )&&(x<bina.getWidth()))
		{
			tab = bina.getPixel(x,y , tabnull);
			bina.setPixel(x,y, tab1); 
			x++;

		}

		// find second x
		int framex = x; 

		while((tab[0]==info )&&(x<bina.getWidth()))
		{
			tab = bina.getPixel(x,y , tabnull);
			bina.setPixel(x,y, tab1);
			x++;
		}

		// Length of the run of info pixels that starts at framex, taken as the measured frame
		// thickness.
		BorderWidth = x-framex;


		// find y
		y=0;

		x = bina.getWidth()/2-300; 
		tab = bina.getPixel(x,y, tabnull);
		while((tab[0]!=info)&&(y<bina.getHeight()))
		{
			tab = bina.getPixel(x,y, tabnull);
			bina.setPixel(x,y, tab1);
			y++;
		}

		int framey = y;
		System.out.println("Boder Width :"+BorderWidth);
		RecFrame = new Rectangle(framex,framey,Width-framex,Height-framey);

		// A thin measurement gets more padding: a width of 12 becomes 62, while a width of 25
		// becomes 55.
		if(BorderWidth<20)
			BorderWidth = BorderWidth+50;
		else 
			BorderWidth = BorderWidth+30;

		Thickness = BorderWidth;

		int Recx = framex+BorderWidth;

		int Recy = (framey+BorderWidth);

		// The crop is symmetric. With a 2000-pixel width, framex 40 and a padded width of 55, Recx
		// is 95 and RecWidth is 2000 - 190 = 1810.
		int RecWidth = imsource.getWidth()-2*Recx;

		int RecHeight = imsource.getHeight()-2*Recy;

		ImageWithoutFrame =  PlanarImage.wrapRenderedImage((imsource.getAsBufferedImage()).getSubimage(Recx, Recy, RecWidth,RecHeight));
	}

	public static void main(String[] args) throws Exception {

		new HandlingImage().RegisterOperators();		
		String im =  new HandlingImage().ChooseImageGui();
		PlanarImage pl = new HandlingImage().ReadImage(im);
		FrameRemoval FR = new FrameRemoval(pl);	
		new HandlingImage().WriteImage(FR.ImageWithoutFrame, "Toto.tif");
	}

}
