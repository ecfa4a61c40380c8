/*
 * Represents a set of image pixels held in RPM, together with running statistics that AddPixel
 * updates as each pixel arrives: bounding box limits, per-channel color sums, coordinate sums and
 * an accumulated RGB covariance. The getters turn those sums into a mean color, a centroid, a
 * covariance matrix, a box, an area and a density. The Draw methods paint the pixels into a
 * caller's row-major int buffer, and the image methods render a box-sized mask or color crop
 * through HandlingImage and JAI. The perimeter rates come from a morphological contour of that
 * mask. UpDateRegion rebuilds the statistics from the stored pixels when they no longer match
 * them.
 */
package JalroVel;

import FeatureExtraction.ImageFeatures;

import FennoRen.HandlingImage;

import Jama.Matrix;

import java.awt.Rectangle;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.PlanarImage;

import rom.ImageProcessingPkg.PixelLight;
import rom.ImageProcessingPkg.RomPixelLightManager;
import rom.ImageProcessingPkg.RomPoint;

public class RegionLight {
		int size;
        /**
         * Running per-channel sums over every pixel added; dividing them by the pixel count gives
         * the mean color.
         */
        public double Rsum, Gsum, Bsum;
        /**
         * 3x3 sums of products of channel deviations, with rows and columns ordered red, green,
         * blue; getCovarianceMatrixFromStaticField divides them by the pixel count.
         */
        double[][] CovarianceRGB;
        public RomPixelLightManager RPM;
        /**
         * Running coordinate sums, divided by the pixel count to get the centroid.
         */
        double Xsum, Ysum;
        PixelLight Seed;
        String Shape;
        public String RegionLabel; // the label of the region
        public int Id;
        /**
         * Inclusive bounding box limits; the minimums start at 99999 and the maximums at 0, so the
         * first pixel sets all four.
         */
        int Xmax, Ymax, Xmin, Ymin;

//      Constructors:
        public RegionLight() {
                // An empty region: every sum and the covariance start at zero, and RPM starts with
                // no pixels.
                Seed = null;
                size = 0;
                Xmax=0;Ymax=0;
                Xmin=99999;Ymin=99999;
                Rsum = 0;Gsum=0; Bsum=0;
                CovarianceRGB = new double[3][3];
                RPM = new RomPixelLightManager();
                Xsum = 0;Ysum=0;
                Shape = "";
                //Init CovarianceRGB
                for (int i = 0; i < CovarianceRGB.length; i++) {
                        for (int j = 0; j < CovarianceRGB[i].length; j++) {
                                CovarianceRGB[i][j] = 0;
                        }
                }
        }

// Builds a region from a table whose keys are "x_y" pixel coordinates
public RegionLight(Hashtable reg, String id) {             

                RegionLabel = id;
                Seed = null;
                size = 0;
                Xmax=0;Ymax=0;
                Xmin=99999;Ymin=99999;
                Rsum = 0.0;Gsum=0; Bsum=0;
                CovarianceRGB = new double[3][3];
                RPM = new RomPixelLightManager();
                Xsum = 0;Ysum=0;
                Shape = "";
                //Init CovarianceRGB
                for (int i = 0; i < CovarianceRGB.length; i++) {
                        for (int j = 0; j < CovarianceRGB[i].length; j++) {
                                CovarianceRGB[i][j] = 0.0;
                        }
                }
                // Only the keys are read and the values are ignored. Each key must be two integers
                // joined by an underscore, so "12_40" gives x=12 and y=40; a non-String or
                // malformed key throws. Hashtable enumeration order is unspecified, so the pixel
                // order in RPM is unspecified too.
                Enumeration en=reg.keys();
                while (en.hasMoreElements())
                {
                	String s=(String)en.nextElement();
                	String[] str=s.split("_");
                	int x=Integer.parseInt(str[0]);
                	int y=Integer.parseInt(str[1]);
                	// Every pixel gets the color value 255, so the color statistics reflect that
                	// constant and not image data.
                	PixelLight p=new PixelLight(x,y,255);
                	this.AddPixel(p);
                }
        }

        /**
         * Adds p to RPM and folds it into the box, the sums and the covariance; RPM grows before
         * the sums, so the mean used below already counts p.
         */
        public void AddPixel(PixelLight p) {
                if (p.GetX() < Xmin) {
                        Xmin = p.GetX();
                }
                if (p.GetX() > Xmax) {
                        Xmax = p.GetX();
                }
                if (p.GetY() > Ymax) {
                        Ymax = p.GetY();
                }
                if (p.GetY() < Ymin) {
                        Ymin = p.GetY();
                }
                RPM.AddPixel(p);
                Rsum += p.GetRed();
                Gsum += p.GetGreen();
                Bsum += p.GetBlue();
                Xsum += p.GetX();
                Ysum += p.GetY();

                // Changes for the Covariance matrix.
                PixelLight avgcolor = getAverageColorFromStaticField();
                //Red
                CovarianceRGB[0][0] += (p.GetRed() - avgcolor.GetRed())
                                                * (p.GetRed() - avgcolor.GetRed());
                // Each term uses the mean as it stands after this pixel, not the region's final
                // mean, and earlier terms are never revised: with red values 10 then 30, the first
                // adds (10-10)²=0 and the second adds (30-20)²=100 to [0][0]. Mirrored entries
                // such as [0][1] and [1][0] receive the same product, so the matrix stays
                // symmetric.
                CovarianceRGB[0][1] += (p.GetRed() - avgcolor.GetRed())
                                                * (p.GetGreen() - avgcolor.GetGreen());
                CovarianceRGB[0][2] += (p.GetRed() - avgcolor.GetRed())
                                                * (p.GetBlue() - avgcolor.GetBlue());
                //Green
                CovarianceRGB[1][0] += (p.GetGreen() - avgcolor.GetGreen())
                                                * (p.GetRed() - avgcolor.GetRed());
                CovarianceRGB[1][1] += (p.GetGreen() - avgcolor.GetGreen())
                                                * (p.GetGreen() - avgcolor.GetGreen());
                CovarianceRGB[1][2] += (p.GetGreen() - avgcolor.GetGreen())
                                                * (p.GetBlue() - avgcolor.GetBlue());
                //Blue
                CovarianceRGB[2][0] += (p.GetBlue() - avgcolor.GetBlue())
                                                * (p.GetRed() - avgcolor.GetRed());
                CovarianceRGB[2][1] += (p.GetBlue() - avgcolor.GetBlue())
                                                * (p.GetGreen() - avgcolor.GetGreen());
                CovarianceRGB[2][2] += (p.GetBlue() - avgcolor.GetBlue())
                                                * (p.GetBlue() - avgcolor.GetBlue());
        }
        
        // Recomputes the statistics for a pixel already stored in the region
        public void UpDatePixel(PixelLight p) {
            // Unlike AddPixel, this does not touch RPM; UpDateRegion calls it for pixels already
            // stored, after zeroing the sums.
            if (p.GetX() < Xmin) {
                Xmin = p.GetX();
            }
            if (p.GetX() > Xmax) {
                Xmax = p.GetX();
            }
            if (p.GetY() > Ymax) {
                Ymax = p.GetY();
            }
            if (p.GetY() < Ymin) {
                Ymin = p.GetY();
            }
            Rsum += p.GetRed();
            Gsum += p.GetGreen();
            Bsum += p.GetBlue();
            Xsum += p.GetX();
            Ysum += p.GetY();

            // Changes for the Covariance matrix.
            PixelLight avgcolor = getAverageColorFromStaticField();
            //Red
            CovarianceRGB[0][0] += (p.GetRed() - avgcolor.GetRed())
                                            * (p.GetRed() - avgcolor.GetRed());
            // RPM already holds every pixel here, so the mean divides the partial sums by the full
            // count; with two pixels of red 10 and 30, the first call sees mean round(10/2)=5 and
            // the second sees round(40/2)=20.
            CovarianceRGB[0][1] += (p.GetRed() - avgcolor.GetRed())
                                            * (p.GetGreen() - avgcolor.GetGreen());
            CovarianceRGB[0][2] += (p.GetRed() - avgcolor.GetRed())
                                            * (p.GetBlue() - avgcolor.GetBlue());
            //Green
            CovarianceRGB[1][0] += (p.GetGreen() - avgcolor.GetGreen())
                                            * (p.GetRed() - avgcolor.GetRed());
            CovarianceRGB[1][1] += (p.GetGreen() - avgcolor.GetGreen())
                                            * (p.GetGreen() - avgcolor.GetGreen());
            CovarianceRGB[1][2] += (p.GetGreen() - avgcolor.GetGreen())
                                            * (p.GetBlue() - avgcolor.GetBlue());
            //Blue
            CovarianceRGB[2][0] += (p.GetBlue() - avgcolor.GetBlue())
                                            * (p.GetRed() - avgcolor.GetRed());
            CovarianceRGB[2][1] += (p.GetBlue() - avgcolor.GetBlue())
                                            * (p.GetGreen() - avgcolor.GetGreen());
            CovarianceRGB[2][2] += (p.GetBlue() - avgcolor.GetBlue())
                                            * (p.GetBlue() - avgcolor.GetBlue());
    }
        
        /**
         * Resets the box, the sums and the covariance, then replays each stored pixel through
         * UpDatePixel. The reset must come first, or every pixel would be counted twice. RPM,
         * Seed, Id and RegionLabel are kept.
         */
        public void UpDateRegion()
        {
            size = 0;
            Xmax=0;Ymax=0;
            Xmin=99999;Ymin=99999;
            Rsum = 0;Gsum=0; Bsum=0;
            Xsum = 0;Ysum=0;
            Shape = "";
            //Init CovarianceRGB
            for (int i = 0; i < CovarianceRGB.length; i++) {
                    for (int j = 0; j < CovarianceRGB[i].length; j++) {
                            CovarianceRGB[i][j] = 0;
                    }
            }
        	for(int i=0;i<RPM.Pixels.size();i++)
        	{
        		PixelLight p=RPM.Pixels.get(i);
                UpDatePixel(p);
        	}
        	
        }
        
        /**
         * Stores a coordinate-only pixel with color -1 and adds 255 to each channel sum, so the
         * mean color of such pixels reads as 255 per channel until UpDateRegion recomputes it from
         * the stored colors. The covariance is not updated.
         */
        public void AddPixel(RomPoint p) {
                if (p.GetX() < Xmin) {
                        Xmin = p.GetX();
                }
                if (p.GetX() > Xmax) {
                        Xmax = p.GetX();
                }
                if (p.GetY() > Ymax) {
                        Ymax = p.GetY();
                }
                if (p.GetY() < Ymin) {
                        Ymin = p.GetY();
                }
                PixelLight p1 = new PixelLight(p.GetX(), p.GetY(), -1);// the color is decided later when applying colors
                RPM.AddPixel(p1);
                Rsum += 255;
                Gsum += 255;
                Bsum += 255;
                Xsum += p.GetX();
                Ysum += p.GetY();
        }

        /**
         * Divides each accumulated covariance entry by the number of stored pixels; on an empty
         * region 0/0 yields NaN entries.
         */
        public Matrix getCovarianceMatrixFromStaticField()
        {
                double nbpixel = RPM.Pixels.size();
                Matrix Covariance = new Matrix(CovarianceRGB);
                //Modify the values of the matrix.
                for (int i = 0; i < CovarianceRGB.length; i++) {
                        for (int j = 0; j < CovarianceRGB[i].length; j++) {
                                Covariance.set(i, j, CovarianceRGB[i][j] / nbpixel);
                        }
                }
                return Covariance;
        }

        /**
         * Rounds each channel sum over the pixel count and packs the means as (r<<16)|(g<<8)|b
         * into a pixel at (-1,-1); means 200, 100 and 50 give 0xC86432. With no pixels, 0/0 is
         * NaN, Math.round returns 0, and the color is 0.
         */
        public PixelLight getAverageColorFromStaticField()
        {
                int ravg = (int) Math.round(Rsum / RPM.Pixels.size());
                int gavg = (int) Math.round(Gsum / RPM.Pixels.size());
                int bavg = (int) Math.round(Bsum / RPM.Pixels.size());
                int color = (ravg << 16) | (gavg << 8) | bavg;
                return new PixelLight(-1, -1, color);
        }

        /**
         * Centroid rounded to the nearest integer: sums of 30 and 45 over 4 pixels give
         * (round(7.5), round(11.25)) = (8, 11). The color is fixed white.
         */
        public PixelLight getAveragePointFromStaticField() {
                int x = (int) Math.round(Xsum / RPM.Pixels.size());
                int y = (int) Math.round(Ysum / RPM.Pixels.size());
                int color = 0xffffff;
                return new PixelLight(x, y, color);
        }

        /**
         * Taken from RPM, so it counts pixels added through either AddPixel overload.
         */
        public int getSize() {
                return RPM.Pixels.size();
        }

        public void setSeed(PixelLight p) {
                Seed = p;
        }

        public PixelLight getSeed() {
                return Seed;
        }

        //Return the bounding box of the region
        public Rectangle getBoundingBox() {
            	
                // Width and height count both limits, so Xmin=3 and Xmax=7 give width 5. On an
                // empty region the starting sentinels give a negative width and height.
                Rectangle rec = new Rectangle();
                rec.x = Xmin;
                rec.y = Ymin;
                rec.width = Xmax - Xmin + 1 ;
                rec.height = Ymax - Ymin +1 ;
                return rec;
        }

        //Draw a region in a big image
        public int[] DrawARegionInABigImageFalseColor(int pixelGrabber[], int bigWidth,
                        int bigHeight) {
                // One random value per channel is drawn per call and written to every pixel, so
                // each call paints the region in a new color. Pixels index the buffer row-major as
                // y*bigWidth+x, so every pixel must lie inside it; the array is changed in place
                // and returned.
                int red = new Random().nextInt();
                int green = new Random().nextInt();
                int blue = new Random().nextInt();
                for (int i = 0; i < RPM.Pixels.size(); i++) {
                        PixelLight p = RPM.Pixels.get(i);
                        int index = p.GetY() * bigWidth + p.GetX();
                        pixelGrabber[index] = (red << 16) | (green << 8) | blue;
                }
                return pixelGrabber;
        }

        
        public int[] DrawARegionInABigImageSemanticColor(int pixelGrabber[], int bigWidth,
                int bigHeight) {
        	// Labels not listed stay black, as BG does; the left and right variants take the same
        	// color as hand or foot. A null RegionLabel throws on the first equals.
        	int red=0,green=0,blue=0;
        	
        	//Region label set
        	if (RegionLabel.equals("BG")){
        		red=0;green=0;blue=0;
        	}
        	if (RegionLabel.equals("head")){
        		red=255;green=0;blue=0;
        	}
        	if (RegionLabel.equals("foot")){
        		red=0;green=0;blue=255;
        	}
        	if (RegionLabel.equals("hand")){
        		red=0;green=255;blue=0;
        	}
        	
        	//Left/right limb labels
        	if(RegionLabel.equals("footL")){
        		red=0;green=0;blue=255;
        	}
        	if(RegionLabel.equals("handR")){
        		red=0;green=255;blue=0;
        	}
        	if(RegionLabel.equals("footR")){
        		red=0;green=0;blue=255;
        	}
        	if(RegionLabel.equals("handL")){
        		red=0;green=255;blue=0;
        	}

        	
        	for (int i = 0; i < RPM.Pixels.size(); i++) {
        		PixelLight p = RPM.Pixels.get(i);
        		int index = p.GetY() * bigWidth + p.GetX();
        		pixelGrabber[index] = (red << 16) | (green << 8) | blue;
        	}
        	return pixelGrabber;
        }	
        
        /**
         * Writes the raw Id into each pixel slot instead of a packed color, which yields a label
         * map where a region's pixels hold its Id.
         */
        public int[] DrawARegionInABigImageLabel(int pixelGrabber[], int bigWidth,
                        int bigHeight) {			
        		
                for (int i = 0; i < RPM.Pixels.size(); i++) {
                        PixelLight p = RPM.Pixels.get(i);
                        int index = p.GetY() * bigWidth + p.GetX();
                        pixelGrabber[index] = Id;
                }
                return pixelGrabber;
        }
        
        /**
         * Repeats val in all three channels to give a gray level, so val=128 gives 0x808080; val
         * within 0-255 keeps the channels from overlapping.
         */
        public int[] DrawARegionInABigImageLabel(int pixelGrabber[], int bigWidth,
                int bigHeight, int val) {			
                
				for (int i = 0; i < RPM.Pixels.size(); i++) {
				PixelLight p = RPM.Pixels.get(i);
				int index = p.GetY() * bigWidth + p.GetX();
				pixelGrabber[index] = (val << 16) | (val << 8) | val;

				}
				return pixelGrabber;
        }
        
        /**
         * Copies each pixel's own channels, so the output shows the colors stored in RPM.
         */
        public int[] DrawARegionInABigImageTrueColor(int pixelGrabber[], int bigWidth,
                int bigHeight) {			
        		
                for (int i = 0; i < RPM.Pixels.size(); i++) {
                        PixelLight p = RPM.Pixels.get(i);
                        int index = p.GetY() * bigWidth + p.GetX();
                        pixelGrabber[index] = (p.GetRed() << 16) | (p.GetGreen() << 8) | p.GetBlue();
                }
                return pixelGrabber;
        }
        
        /**
         * Fills every pixel with the region's mean color, computed once before the loop.
         */
        public int[] DrawARegionInABigImageBinary(int pixelGrabber[], int bigWidth,
                int bigHeight) {			
        		
                PixelLight pavgcolor=this.getAverageColorFromStaticField();
                int red=pavgcolor.GetRed();
                int green=pavgcolor.GetGreen();
                int blue=pavgcolor.GetBlue();
                for (int i = 0; i < RPM.Pixels.size(); i++) {
                        PixelLight p = RPM.Pixels.get(i);
                        int index = p.GetY() * bigWidth + p.GetX();
                        pixelGrabber[index] = (red << 16) | (green << 8) | blue;
                }
                return pixelGrabber;
        }

        public static void main(String[] args) {

        }

        /**
         * Minimum SpatialDistance over pairs of pixels from the two regions, visiting every
         * SubSampling-th pixel of each list; SubSampling=2 checks indices 0, 2, 4 and so on, which
         * cuts the pairs to about a quarter. SubSampling must be at least 1, since 0 never
         * advances the loops. If either region is empty, the result stays Double.MAX_VALUE.
         */
        public double DistanceSpatialSimpleLinkage(RegionLight pointsR, int SubSampling) {

                double min = Double.MAX_VALUE;
                Vector<PixelLight> v = new Vector<PixelLight>(RPM.Pixels);
                Vector<PixelLight> v1 = new Vector<PixelLight>(pointsR.RPM.Pixels);

                for (int i = 0; i < v.size(); i = i + SubSampling) {
                        PixelLight p = v.get(i);
                        for (int j = 0; j < v1.size(); j = j + SubSampling) {
                                PixelLight p1 = v1.get(j);
                                dist = p.SpatialDistance(p1);
                                if (min > dist) {
                                        min = dist;
                                }
                        }
                }
                return min;
        }

        /**
         * Scratch value holding the last pair distance computed by DistanceSpatialSimpleLinkage.
         */
        private double dist;

        /**
         * Area of the bounding box, not the pixel count: a 5 by 4 box gives 20 however many pixels
         * it holds.
         */
        public int getSurface() {
                Rectangle rect = getBoundingBox();
                return (int) (rect.getWidth() * rect.getHeight());
        }

        /**
         * Adds each of r1's pixel objects through AddPixel, which updates this region's box and
         * statistics; this method does not change r1. MergeRegionWithPixelCopy differs only in
         * passing getCopy() of each pixel.
         */
        public void MergeRegion(RegionLight r1) {
                for (int i = 0; i < r1.RPM.Pixels.size(); i++) {
                        PixelLight p = r1.RPM.Pixels.get(i);
                        AddPixel(p);
                }
        }

        public void MergeRegionWithPixelCopy(RegionLight r1) {
                for (int i = 0; i < r1.RPM.Pixels.size(); i++) {
                        PixelLight p = r1.RPM.Pixels.get(i);
                        AddPixel(p.getCopy());
                }
        }

        /**
         * Fraction of the bounding box covered by pixels: 12 pixels in a 5 by 4 box give 0.6. The
         * zero check returns 0 instead of dividing by a zero area.
         */
        public double getDensity() {
                if (getSurface() == 0)
                        return 0;
                return ((double) getSize()) / ((double) getSurface());
        }

        /**
         * Mask the size of the bounding box, with 0xff at each region pixel and 0 elsewhere.
         * Coordinates are shifted by Xmin and Ymin so the box corner becomes (0,0), which needs
         * the box to be current, as it is after AddPixel or UpDateRegion.
         */
        public int[] getPixelGrabber() {
                int w = (int) getBoundingBox().getWidth();
                int h = (int) getBoundingBox().getHeight();
                int grb[] = new int[w * h];
                for (int i = 0; i < RPM.Pixels.size(); i++) {
                        PixelLight p = RPM.Pixels.get(i);
                        int x = p.GetX() - Xmin;
                        int y = p.GetY() - Ymin;
                        int index = new HandlingImage().getIndex(x, y, w);
                        grb[index] = 0xff;
                }
                return grb;
        }

        /**
         * The same mask as getPixelGrabber, turned into a grayscale image through HandlingImage.
         */
        public PlanarImage getImage() {
                int w = (int) getBoundingBox().getWidth();
                int h = (int) getBoundingBox().getHeight();
                int grb[] = new int[w * h];
                for (int i = 0; i < RPM.Pixels.size(); i++) {
                        PixelLight p = RPM.Pixels.get(i);
                        int x = p.GetX() - Xmin;
                        int y = p.GetY() - Ymin;
                        int index = new HandlingImage().getIndex(x, y, w);
                        grb[index] = 0xff;
                }
                PlanarImage im = new HandlingImage().ArrayToImageGrayScale(grb, w, h);
                return im;
        }
        //get Color Image
        public PlanarImage getImageColour() {
                // Crop of the bounding box holding each pixel's packed color, with 0 wherever the
                // box has no region pixel.
                int w = (int) getBoundingBox().getWidth();
                int h = (int) getBoundingBox().getHeight();
                int grb[] = new int[w * h];
                for (int i = 0; i < RPM.Pixels.size(); i++) {
                        PixelLight p = RPM.Pixels.get(i);
                        int col=p.GetIntColor();
                        int x = p.GetX() - Xmin;
                        int y = p.GetY() - Ymin;
                        int index = new HandlingImage().getIndex(x, y, w);
                        grb[index] = col;
                }
                PlanarImage im = new HandlingImage().ArrayToImageRGB(grb, w, h);
                return im;
        }

        /**
         * Height over width of the bounding box; a box 10 high and 5 wide gives 2.0.
         */
        public double getShapeRate() {
                double d = getBoundingBox().getHeight() / getBoundingBox().getWidth();
                return d; //not normalized
        }

        /**
         * Rectangle.getCenterX is x + width/2, so a box at x=10 with width 4 gives 12/4 = 3.0; the
         * Y version works the same way with height.
         */
        public double getXCenterNormalize() {
                return getBoundingBox().getCenterX()/getBoundingBox().getWidth();
        }

        public double getYCenterNormalize() {
                return getBoundingBox().getCenterY()/getBoundingBox().getHeight();
        }

        /**
         * Builds an outline of the region mask: the mask is padded by addBlackBorderExtra,
         * thresholded at 128, closed with the 7x7 kernel and then dilated with a 3x3 cross.
         */
        public PlanarImage getContourImage() {
                PlanarImage im = getImage();
                im = new HandlingImage().addBlackBorderExtra(im, 10);
                im = new HandlingImage().Binaryzation(im, 128);

                // A 7x7 kernel whose 5x5 center is ones inside a ring of zeros; dilating and then
                // eroding with it is a morphological closing, which fills small gaps and holes in
                // the mask.
                float[] kernelMatrix = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0,
                                0, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1,
                                0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0 };
                KernelJAI kernel = new KernelJAI(7, 7, kernelMatrix);
                ParameterBlock p = new ParameterBlock();
                p.addSource(im);
                p.add(kernel);
                PlanarImage output= JAI.create("dilate", p, null);
                p= new ParameterBlock();
                p.addSource(output);
                p.add(kernel);
                output= JAI.create("erode", p, null);

                im = output;

                // A 3x3 cross kernel: the dilation grows the closed mask by one pixel in the four
                // axis directions, so the subtraction keeps only the ring that growth added.
                float[] kernelMatrix1= new float[3*3];
                kernelMatrix1[0]=0;kernelMatrix1[1]=1;kernelMatrix1[2]=0;
                kernelMatrix1[3]=1;kernelMatrix1[4]=1;kernelMatrix1[5]=1;
                kernelMatrix1[6]=0;kernelMatrix1[7]=1;kernelMatrix1[8]=0;
                KernelJAI kernel1 = new KernelJAI(3, 3, kernelMatrix1);
                ParameterBlock p1 = new ParameterBlock();
                p1.addSource(im);
                p1.add(kernel1);
                PlanarImage output1= JAI.create("dilate", p1, null);

                // contour = dilated image minus the image
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(output1);
                pb.addSource(im);
                output1= JAI.create("subtract",pb);

                im = output1;

                return im;
        }

        /**
         * Contour pixel count over bounding box area; each call rebuilds both terms, including the
         * full morphology in getContourImage.
         */
        public double getPerimetersSurfaceRate() {
                double peri = getPerimeters();
                double sur = getSurface();
                double rate = peri / sur;
                return rate;
        }

        /**
         * Contour pixel count per region pixel; with no pixels, the division by zero gives
         * Infinity or NaN.
         */
        public double getPerimetersNbPointsRate() {
                double peri = getPerimeters();
                double size = getSize();
                double rate = peri / size;
                return rate;
        }

        /**
         * Perimeter measured in pixels of the contour image, counted by getNbPixel for value 1.
         */
        private double getPerimeters() {
                PlanarImage im = getContourImage();
                return new HandlingImage().getNbPixel(im,1);
        }

        /**
         * Builds new pixels with the same coordinates and packed colors and adds them through
         * AddPixel, so the copy's statistics are recomputed and it shares no pixel objects with
         * this region. Id and RegionLabel are copied, but Seed is not.
         */
        public RegionLight getACopy() {
                RegionLight r = new RegionLight();
                r.Id=Id;
                for (int i = 0; i < RPM.Pixels.size(); i++) {
                        PixelLight p = RPM.Pixels.get(i);
                        PixelLight newp = new PixelLight(p.GetX(), p.GetY(),
                                        p.GetIntColor());
                        r.AddPixel(newp);
                }
                r.RegionLabel=RegionLabel;
                return r;
        }

        //check if a point is connected with the region
        public boolean IsConnected(PixelLight p) {
                // Returns true as soon as any stored pixel lies within SpatialDistance 1 of p,
                // which includes p itself being in the region; an empty region gives false. The
                // scan is linear in the pixel count.
                ArrayList<PixelLight> L = new ArrayList<PixelLight>(RPM.Pixels);
                for (int i = 0; i < L.size(); i++) {
                        PixelLight cur = L.get(i);
                        double dist = cur.SpatialDistance(p);
                        if (dist <= 1) {
                                return true;
                        }
                }
                return false;
        }

        /**
         * Renders the color crop and passes the whole image, as one rectangle at (0,0), to
         * ImageFeatures, returning its full feature vector.
         */
        public double[] ExtractFeatures()
        {
                PlanarImage colorimage = this.getImageColour();
                Rectangle rec = new Rectangle(colorimage.getWidth(), colorimage.getHeight());
                ImageFeatures IF=new ImageFeatures(colorimage.getAsBufferedImage(),rec);
                return IF.getFeatureVectorDouble();
        }

        /**
         * Uses the same crop, passes featurestype to ImageFeatures and returns only the color
         * feature vector.
         */
        public double[] ExtractColorFeatures(int featurestype)
        {
                PlanarImage colorimage = this.getImageColour();
                Rectangle rec = new Rectangle(colorimage.getWidth(), colorimage.getHeight());
                ImageFeatures IF=new ImageFeatures(colorimage.getAsBufferedImage(),rec, featurestype);
                return IF.getColourFeatureVectorDouble();
        }

		/**
		 * Returns the index in RPM.Pixels of the pixel with the smallest y, not its coordinate;
		 * because the comparison is strict, ties keep the first pixel found. An empty region
		 * returns 0, which is not a valid index.
		 */
		public int getTheUppestPixel() {
			int ymin=999999;
			int index = 0;
			for(int i=0;i<RPM.Pixels.size();i++)
			{
				PixelLight p=RPM.Pixels.get(i);
				if(p.GetY()<ymin)
				{
					ymin=p.GetY();
					index = i;
				}
			}
			return index;
		}

}
