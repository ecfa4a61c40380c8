/*
 * Crops a rectangle from an image and computes three groups of numeric features on that crop:
 * colour, texture and shape. Each constructor crops first, records the full image size, starts all
 * three lists empty, wraps the crop for the extractor classes and then runs extraction, so every
 * getter sees initialised lists. Each group lives in its own public Vector. getFeatureVector joins
 * them in the fixed order colour, texture, shape, and the double[] getters unbox a single group or
 * the joined list. Running one group only, through the featurestype constructor, leaves the other
 * two lists empty, which shortens the joined vector.
 */
package FeatureExtraction;

import FennoRen.HandlingImage;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import org.discovir.imageprocessing.Autocorrelation;
import org.discovir.imageprocessing.AverageRGB;
import org.discovir.imageprocessing.ColorCoherenceVector;
import org.discovir.imageprocessing.ColorMoment;
import org.discovir.imageprocessing.Cooccurence;
import org.discovir.imageprocessing.DiscovirImage;
import org.discovir.imageprocessing.Eccentricity;
import org.discovir.imageprocessing.Edgefrequency;
import org.discovir.imageprocessing.GeometricMoment;
import org.discovir.imageprocessing.GlobalColorHistogram;
import org.discovir.imageprocessing.InvariantMoment;
import org.discovir.imageprocessing.ZernikeMoment;

public class ImageFeatures
{
        /**
         * Wrapped crop that the colour and texture extractors read; each constructor loads it with
         * readImage before extraction starts.
         */
        private DiscovirImage image;
        public ColorMoment CM;
        /**
         * Holds every colour value, not only the moments: colour moments, average RGB, coherence
         * vector and global histogram, in that order.
         */
        public Vector ColourMoment;


        public Edgefrequency EF;
        /**
         * Holds every texture value: edge frequency, then co-occurrence, then autocorrelation.
         */
        public Vector EdgeFrenquencyVector;
        public ZernikeMoment ZM;
        /**
         * Holds every shape value despite its name: eccentricity, the Zernike array, geometric
         * moments and invariant moments, in that order.
         */
        public Vector ZernikeMoment;
        /**
         * The cropped region; shape extraction and getShapeInfo1 read it directly rather than the
         * wrapped copy.
         */
        private BufferedImage bufimage;
        private GeometricMoment GM;
		/**
		 * Width and height of the whole source image before cropping, used only to turn the crop
		 * size into ratios.
		 */
		private int Wbig;
		private int Hbig;

        /**
         * Create a new image features object.
         *
         * @param imagename The image to get features for.
         * @param bnb The region of the image to use.
         */

        public ImageFeatures(String imagename, Rectangle bnb)
        {
			PlanarImage imageJAI = new HandlingImage().ReadImage(imagename);
			// getSubimage throws RasterFormatException when bnb is not fully inside the image, so
			// the rectangle must fit the image's dimensions.
			BufferedImage subim=imageJAI.getAsBufferedImage().getSubimage(bnb.x, bnb.y, (int)bnb.getWidth(), (int)bnb.getHeight());
			this.Wbig=imageJAI.getWidth();
			this.Hbig = imageJAI.getHeight();
			ZernikeMoment = new Vector();
			ColourMoment = new Vector();
			EdgeFrenquencyVector = new Vector();
			bufimage=subim;
			image = new DiscovirImage(subim);
			image.readImage();
			extractfeatures();
        }
        public ImageFeatures(BufferedImage buf, Rectangle bnb)
        {
			BufferedImage subim=buf.getSubimage(bnb.x, bnb.y, (int)bnb.getWidth(), (int)bnb.getHeight());
			ZernikeMoment = new Vector();
			ColourMoment = new Vector();
			EdgeFrenquencyVector = new Vector();
			Wbig=buf.getWidth();
			Hbig=buf.getHeight();
			bufimage=subim;
			image = new DiscovirImage(subim);
			image.readImage();
			extractfeatures();
        }
       public ImageFeatures(BufferedImage buf, Rectangle bnb, int featurestype)
        {
			BufferedImage subim=buf.getSubimage(bnb.x, bnb.y, (int)bnb.getWidth(), (int)bnb.getHeight());
			ZernikeMoment = new Vector();
			ColourMoment = new Vector();
			EdgeFrenquencyVector = new Vector();
			Wbig=buf.getWidth();
			Hbig=buf.getHeight();
			bufimage=subim;
			image = new DiscovirImage(subim);
			image.readImage();
			// Only the group chosen by featurestype is filled; the other two lists keep the empty
			// Vectors created above.
			extractfeatures(featurestype);
        }
        public void extractfeatures()

        {
               
			
                // Call order does not affect the joined vector, since each group writes its own
                // field and getFeatureVector fixes the order.
                getColourInfo();
                getTextureInfo();
               getShapeInfo();
        }
        public void extractfeatures(int featurestype)

        {
                // Any value other than 0, 1 or 2 runs no extractor and leaves all three lists
                // empty.
                if(featurestype==0)getColourInfo();
				if(featurestype==1)getTextureInfo();
               if(featurestype==2) getShapeInfo();
        }

		private void getShapeInfo()
		{
			ZM=new ZernikeMoment();
			PlanarImage pl=PlanarImage.wrapRenderedImage(bufimage);
			// A 2-pixel black border is added around the crop before the shape extractors run; the
			// pl from the line above is replaced by this bordered image.
			pl=new HandlingImage().addBlackBorderExtra(PlanarImage.wrapRenderedImage(bufimage),2);
			DiscovirImage pldisco=new DiscovirImage(pl.getAsBufferedImage());
			// Replacing the list rather than appending to it keeps repeated calls from piling up
			// values.
			ZernikeMoment=new Vector();
			Eccentricity Ecc=new Eccentricity();
			ZernikeMoment.addAll(Ecc.getFeatureVector(pldisco));
			// Zernike moments are taken from the same bordered image that pldisco wraps, so all
			// shape values come from one picture.
			double[] zernike=ZM.get6ZernikeMoment(pl.getAsBufferedImage());
			for (int i = 0; i < zernike.length; i++) {
				ZernikeMoment.add(zernike[i]);
				
			}
			GM=new GeometricMoment();
			ZernikeMoment.addAll(GM.getFeatureVector(pldisco));
			InvariantMoment IVM=new InvariantMoment();
			ZernikeMoment.addAll(IVM.getFeatureVector(pldisco));
			
		}
		/**
		 * Same steps as getShapeInfo, but on a caller-given image instead of the crop.
		 */
		private void getShapeInfo(BufferedImage contourimage)
		{
			ZM=new ZernikeMoment();
			PlanarImage pl=PlanarImage.wrapRenderedImage(contourimage);
			pl=new HandlingImage().addBlackBorderExtra(PlanarImage.wrapRenderedImage(contourimage),2);
			DiscovirImage pldisco=new DiscovirImage(pl.getAsBufferedImage());
			ZernikeMoment=new Vector();
			Eccentricity Ecc=new Eccentricity();
			ZernikeMoment.addAll(Ecc.getFeatureVector(pldisco));
			double[] zernike=ZM.get6ZernikeMoment(pl.getAsBufferedImage());
			for (int i = 0; i < zernike.length; i++) {
				ZernikeMoment.add(zernike[i]);
				
			}
			GM=new GeometricMoment();
			ZernikeMoment.addAll(GM.getFeatureVector(pldisco));
			InvariantMoment IVM=new InvariantMoment();
			ZernikeMoment.addAll(IVM.getFeatureVector(pldisco));
			
		}
		/**
		 * Stores 2 features:
		 * width and height of the sub-image, scaled by Wbig and Hbig.
		 */
		private void getShapeInfo1()
		{
			ZernikeMoment = new Vector();
			// Casting both sides to double avoids integer division; for a 200×100 crop of a
			// 400×400 image this stores 0.5 and then 0.25.
			double w=(double)bufimage.getWidth()/(double)Wbig;
			double h=(double)bufimage.getHeight()/(double)Hbig;
			ZernikeMoment.add(w);
			ZernikeMoment.add(h);
		}
		private void getTextureInfo()
		{
			EF = new Edgefrequency();
			// The list becomes the one returned by Edgefrequency, and the other texture values are
			// appended to it.
			EdgeFrenquencyVector = EF.getFeatureVector(image);
			Cooccurence CO = new Cooccurence();
			EdgeFrenquencyVector.addAll(CO.getFeatureVector(image));
			Autocorrelation AC = new Autocorrelation();
			EdgeFrenquencyVector.addAll(AC.getFeatureVector(image));
		}
		private void getTextureInfo(BufferedImage colourimage)
		{
			EF = new Edgefrequency();
			EdgeFrenquencyVector = EF.getFeatureVector(colourimage);
			Cooccurence CO = new Cooccurence();
			EdgeFrenquencyVector.addAll(CO.getFeatureVector(colourimage));
			Autocorrelation AC = new Autocorrelation();
			EdgeFrenquencyVector.addAll(AC.getFeatureVector(colourimage));
		}
        void getColourInfo()
        {
                CM = new ColorMoment();
                ColourMoment = CM.getFeatureVector(image);
                AverageRGB avg=new AverageRGB();
                ColourMoment.addAll(avg.getFeatureVector(image));
                ColorCoherenceVector CCV = new ColorCoherenceVector();
                ColourMoment.addAll(CCV.getFeatureVector(image));
                GlobalColorHistogram GCH = new GlobalColorHistogram();
                ColourMoment.addAll(GCH.getFeatureVector(image));
        }
		 /**
		  * Unlike getColourInfo, this skips AverageRGB, so its list is shorter and its positions
		  * do not line up with the default colour layout.
		  */
		 void getColourInfo(BufferedImage colourimage)
        {
                CM = new ColorMoment();
                ColourMoment = CM.getFeatureVector(colourimage);
                ColorCoherenceVector CCV = new ColorCoherenceVector();
                ColourMoment.addAll(CCV.getFeatureVector(colourimage));
                GlobalColorHistogram GCH = new GlobalColorHistogram();
                ColourMoment.addAll(GCH.getFeatureVector(colourimage));
        }
        public Vector getFeatureVector()
        {
                // A fresh Vector is built on each call, so adding or removing entries in the
                // result leaves the three fields unchanged.
                Vector vec = new Vector();

                         vec.addAll(ColourMoment);
                         vec.addAll(EdgeFrenquencyVector);
                         vec.addAll(ZernikeMoment);
                

                return vec;
        }
        public double[] getFeatureVectorDouble()
        {
                Vector vec = getFeatureVector();
                double[] data = new double[vec.size()];
                for(int i=0; i<data.length; i++)
                {
                        // Each element must be a Double: any other type makes the cast throw
                        // ClassCastException, and a null element throws on unboxing.
                        data[i] = (Double)vec.get(i);
                }
                return data;
        }
         public double[] getColourFeatureVectorDouble()
        {
                // Same unboxing as getFeatureVectorDouble, limited to the colour list; an empty
                // list gives a zero-length array.
                Vector vec = ColourMoment;
                double[] data = new double[vec.size()];
                for(int i=0; i<data.length; i++)
                {
                        data[i] = (Double)vec.get(i);
                }
                return data;
        }
		public double[] getTextureFeatureVectorDouble()
		{
			Vector vec = EdgeFrenquencyVector;
			double[] data = new double[vec.size()];
			for(int i=0; i<data.length; i++)
			{
					data[i] = (Double)vec.get(i);
			}
			return data;
		}
		public double[] getShapeFeatureVectorDouble()
		{
			Vector vec =ZernikeMoment;
			double[] data = new double[vec.size()];
			for(int i=0; i<data.length; i++)
			{
					data[i] = (Double)vec.get(i);
			}
			return data;
		}

    

        /**
         * Test main
         *
         */
        public static void main(String[] args)
        {
			String im=new HandlingImage().ChooseImageGui();
			Rectangle rec=new Rectangle();
			// The 400×400 region from the top-left corner needs a chosen image at least that
			// large, or the crop throws.
			rec.setBounds(0,0,400,400);
			new ImageFeatures(im,rec);
        }

}
