/*
 * Utility methods for JAI PlanarImage objects: pixel-level copies, borders, binarization,
 * grayscale and HSB conversion, morphology, file and codec output, Swing file choosers and ImageJ
 * interop. The class has no fields, so every method works only on its arguments, and some methods
 * build fresh HandlingImage instances to call siblings. Flat pixel arrays everywhere use row-major
 * order with index y*width+x, and colour pixels are packed as r<<16|g<<8|b so they can go straight
 * into BufferedImage.setRGB on a TYPE_INT_RGB image. Binary rasters are handled as band-0 values
 * of 0 or 1.
 */
package FennoRen;

import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.TIFFEncodeParam;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.OpImage;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import psi.ipl.ImageLine;
import psi.ipl.ImageLineGraph;

import rom.FileManagment.DirectoryManager;
import rom.FileManagment.FileMasque;
import rom.ImageProcessingPkg.Binaryzation;
import rom.ImageProcessingPkg.PixelLight;
import rom.RLSAPkg.BlackOrDescriptor;
import rom.RLSAPkg.CCDescriptor;
import rom.RLSAPkg.ProjectionProfileDescriptor;
import rom.RLSAPkg.RLSADescriptor;
import rom.RLSAPkg.SkeletonDescriptor;

public class HandlingImage {
	
	/**
	 * Calls register on five descriptor classes in turn; it returns nothing and no method in this
	 * class calls it.
	 */
	public void RegisterOperators(){
		BlackOrDescriptor.register();
		SkeletonDescriptor.register();
		CCDescriptor.register();
		RLSADescriptor.register();
		ProjectionProfileDescriptor.register();
	}
	
	/**
	 * Returns a larger copy with an nb-pixel black frame on every side, so the output is (w+2nb)
	 * by (h+2nb). For example, a 10x8 image with nb=2 gives 14x12, and source pixel (0,0) lands at
	 * (2,2), array index 2*14+2=30. Three-band pixels keep their channels, while any other band
	 * count copies band 0 into all three channels as gray. The output is always TYPE_INT_RGB.
	 */
	public PlanarImage addBlackBorderExtra(PlanarImage pl, int nb) {
		BufferedImage im = pl.getAsBufferedImage();
		Raster rast = im.getData();
		int width = im.getWidth();
		int height = im.getHeight();
		width += nb * 2;
		height += nb * 2;
		int[] pixelgraber = new int[width * height];
		// Sets every slot to 0 so the frame left outside the copy loop stays black.
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int index = y * width + x;
				pixelgraber[index] = 0;

			}
		}
		int[] tabnul = null;
		for (int x = nb; x < width-nb; x++) {
			for (int y = nb; y < height-nb; y++) {
				// Shifts output coordinates back by nb to read the matching source pixel, so the
				// loop covers exactly the original width and height.
				int tabrgb[] = rast.getPixel(x-nb, y-nb, tabnul);
				int red = 0;
				int green = 0;
				int blue = 0;
				if (tabrgb.length == 3){
					red = tabrgb[0];
					green = tabrgb[1];
					blue = tabrgb[2];
				} else {
					red = tabrgb[0];
					green = tabrgb[0];
					blue = tabrgb[0];
				}
				int index = y * width + x;
				pixelgraber[index] = (red<<16)|(green<<8)|blue;
			}
		}
		BufferedImage image = new BufferedImage(width, height,BufferedImage.TYPE_INT_RGB);
		// A scansize of width matches the y*width+x layout used to fill the array.
		image.setRGB(0, 0, width, height, pixelgraber, 0, width);
		PlanarImage pl1 = PlanarImage.wrapRenderedImage(image);
		return pl1;
	}
	
	/**
	 * Builds an RGB image where any band-0 value above 0 becomes white and 0 stays black. The
	 * input values do not need to be exactly 0 or 1.
	 */
	public PlanarImage BinToColour(PlanarImage bin){
		int Width = bin.getWidth();
		int Height = bin.getHeight();
		BufferedImage Imoutput = new BufferedImage(Width, Height,BufferedImage.TYPE_INT_RGB);
		WritableRaster binrast = bin.getAsBufferedImage().getRaster();
		int[] pixelgraber = new int[Width * Height];
		int[] tabnul = null;
		for (int x = 0; x < Width; x++) {
			for (int y = 0; y < Height; y++) {
				int tabbin[] = binrast.getPixel(x, y, tabnul);
				
				int index = y * Width + x;
				int val = 0;
				if (tabbin[0] > 0){
					val = 1;
				}
				// Multiplication binds tighter than shift, so val=1 gives (255<<16)|(255<<8)|255,
				// which is white, and val=0 gives black.
				pixelgraber[index] = 255*val << 16 | 255*val << 8 | 255*val;
			}
		}
		Imoutput.setRGB(0, 0, Width, Height, pixelgraber, 0, Width);
		return PlanarImage.wrapRenderedImage(Imoutput);
	}
	
	/**
	 * Runs a three-stage chain on a binary image: skeletonise, chain the skeleton into files named
	 * from the out prefix, then polygonise with the given threshold. The last step reads
	 * out+"skelchain.gom", so it relies on the chaining call before it having used the same
	 * prefix.
	 */
	public void BianryToPolygone(PlanarImage binaryblack, String out, int threshold){
		PlanarImage skel = new ImageLine().skelDibaja(binaryblack);
		new ImageLineGraph().imageChaining(skel, out+"skelchain");
		new ImageLineGraph().wdPolygonisation(out+"skelchain.gom", threshold, out+"polygo");
	}
	
	public PlanarImage InverColour(PlanarImage pl){
		// JAI invert replaces each sample with the data type's maximum minus the sample. For
		// example, 200 in a byte image becomes 55.
		RenderedOp pl1 =  JAI.create("invert", pl);
		return PlanarImage.wrapRenderedImage(pl1);
	}
	
	/**
	 * Encodes the image as BMP into filenamebmp using the codec's default parameters, since the
	 * parameter object is null. If the file cannot be opened or encoding fails, it prints a
	 * message and ends the whole JVM with status 1 instead of throwing. The stream is closed only
	 * after a successful encode.
	 */
	public void bmpFormatConverting(PlanarImage imagesource,String filenamebmp){
		FileOutputStream out = null;
	    try {
	      out = new FileOutputStream(filenamebmp);
	    } catch (IOException ioe) {
	      System.out.println("IOException");
	      System.exit(1);
	    }
	    BMPEncodeParam encodeParam = null;
	    ImageEncoder encoder = ImageCodec.createImageEncoder("BMP", out,
	                                                         encodeParam);
	    try {
	      encoder.encode(imagesource);
	      out.close();
	    } catch (IOException ioe) {
	      System.out.println("IOException");
	      System.exit(1);
	    }
  	}
	
	/**
	 * Same flow as the BMP writer but with the TIFF encoder. A failure to open or encode also
	 * terminates the JVM with status 1.
	 */
	public void tifFormatConverting(PlanarImage imagesource, String filenametiff) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(filenametiff);
		} catch (IOException ioe) {
			System.out.println("IOException.");
			System.exit(1);
		}

		TIFFEncodeParam encodeParam = null;
		ImageEncoder encoder = ImageCodec.createImageEncoder("TIFF", out,
				encodeParam);

		try {
			encoder.encode(imagesource);
			out.close();
		} catch (IOException ioe) {
			System.out.println("IOException");
			System.exit(1);
		}
	}
	
	public String ChooseImageGui(){
		// The dialog starts in the process working directory, and only files, not directories, can
		// be picked.
		JFileChooser FC = new JFileChooser();
		FC.setCurrentDirectory(new File("."));
		FC.setDialogTitle("FileChooser");
		FC.setFileSelectionMode(JFileChooser.FILES_ONLY);
		FileMasque filter = new FileMasque();
		filter.addExtension("tif");
		filter.addExtension("jpeg");
		filter.addExtension("jpg");
		filter.addExtension("bmp");
		filter.addExtension("png");
		filter.setDescription("TIF Uncompressed file format most wanted");
		FC.setFileFilter(filter);
		// showOpenDialog blocks until the user closes the dialog. A new invisible JFrame is
		// created as the parent on each call.
		int value = FC.showOpenDialog(new JFrame());
	
		if (value == JFileChooser.APPROVE_OPTION) {
			// Cancelling prints a message and returns null. The chosen path is returned relative
			// to the working directory.
			String relative = new DirectoryManager().getDiffPath(new File("."),
			FC.getSelectedFile());
			return relative;
		} else {
			System.out.println("No Selection ");
		}
		return null;
	}
	
	/**
	 * Same as ChooseImageGui but without an extension filter. It returns a path relative to the
	 * working directory, or null after printing a message on cancel.
	 */
	public String ChooseFileGui(){
		JFileChooser FC = new JFileChooser();
		FC.setCurrentDirectory(new File("."));
		FC.setDialogTitle("FileChooser");
		FC.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int value = FC.showOpenDialog(new JFrame());
	
		if (value == JFileChooser.APPROVE_OPTION) {
			String relative = new DirectoryManager().getDiffPath(new File("."),
			FC.getSelectedFile());
			return relative;
		} else {
			System.out.println("No Selection ");
		}
		return null;
	}
	
	/**
	 * Collapses a three-band image into one band with a weighted sum. The matrix row holds weights
	 * for bands 0, 1 and 2 plus a constant term of 0. For example, the pixel (100,50,200) gives
	 * 0.114*100+0.587*50+0.299*200=100.55. Any image whose expanded band count is not 3 is
	 * rejected, and palette images are counted after expansion.
	 */
	public PlanarImage colorToGray(PlanarImage img) {

		double[][] matrix = { { 0.114, 0.587, 0.299, 0.0} };

		if (OpImage.getExpandedNumBands(img.getSampleModel(), img
				.getColorModel()) != 3) {
			throw new IllegalArgumentException("Image # bands <> 3");
		}

		ParameterBlock pbMax = new ParameterBlock();
		pbMax.addSource(img);
		// A null ROI with sampling periods 1 and 1 makes extrema scan every pixel of the whole
		// image.
		pbMax.add(null);
		pbMax.add(1);
		pbMax.add(1);

		// Compute the extrema of each band
		RenderedOp opMax = JAI.create("extrema", pbMax);
		// The maximum property holds one value per band, so indices 0 to 2 exist because of the
		// three-band check above.
		double[] maxPix = (double[]) opMax.getProperty("maximum");

		// Bands that are entirely zero get no weight
		if (maxPix[0] == 0.0)
			matrix[0][0] = 0.0;
		if (maxPix[1] == 0.0)
			matrix[0][1] = 0.0;
		if (maxPix[2] == 0.0)
			matrix[0][2] = 0.0;

		ParameterBlock pbBandCombine = new ParameterBlock();
		pbBandCombine.addSource(img);
		pbBandCombine.add(matrix);
		return JAI.create("bandcombine", pbBandCombine, null);

	}
		
	public static void main(String[] args) {
	}
	
	/**
	 * Array must hold at least Width*Height packed RGB values in row-major order, or setRGB
	 * throws.
	 */
	public PlanarImage ArrayToImageRGB(int[] Array,int Width, int Height){
		BufferedImage Imoutput = new BufferedImage(Width, Height,BufferedImage.TYPE_INT_RGB);
		Imoutput.setRGB(0, 0, Width, Height, Array, 0, Width);
		return PlanarImage.wrapRenderedImage(Imoutput);
	}
	
	/**
	 * Spreads each 0–255 gray value into all three channels, for example 200 becomes 0xC8C8C8. The
	 * caller's array is overwritten in place with the packed values.
	 */
	public PlanarImage ArrayToImageGrayScale(int[] Array,int Width, int Height){
		BufferedImage Imoutput = new BufferedImage(Width, Height,BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i<Array.length;i++){
			Array[i] = Array[i] <<16 | Array[i] << 8 | Array[i];
		}
		Imoutput.setRGB(0, 0, Width, Height, Array, 0, Width);
		return PlanarImage.wrapRenderedImage(Imoutput);
	}
	
	/**
	 * Maps 0/1 values to black or white packed pixels, writing back into the caller's array, then
	 * passes the RGB image through Binaryzation.Binaryzation and returns its result.
	 */
	public PlanarImage ArrayToImageBinary(int[] Array,int Width, int Height){
		BufferedImage Imoutput = new BufferedImage(Width, Height,BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i<Array.length;i++){
			Array[i] = 255*Array[i] <<16 | 255*Array[i] << 8 | 255*Array[i];
		}
		Imoutput.setRGB(0, 0, Width, Height, Array, 0, Width);
		return new Binaryzation().Binaryzation(PlanarImage.wrapRenderedImage(Imoutput));
	}
	
	/**
	 * Flattens Matrix[y][x] into y*width+x order, taking the width from row 0, so all rows are
	 * expected to have that length. An empty outer array throws on Matrix[0].
	 */
	public int[] MatrixToArray(int[][] Matrix){
		int[] Array = new int[Matrix.length*Matrix[0].length];
		int x,y,index=0;
		int Width = Matrix[0].length;
		for (y = 0;y<Matrix.length;y++){
			for (x = 0;x<Matrix[0].length;x++){
				index = y*Width+x;
				Array[index] = Matrix[y][x]; 
			}
		}
		return Array;
	}
	
	/**
	 * Inverse of MatrixToArray. For example, with Width=10, index 23 goes to Matrix[2][3].
	 */
	public int[][] ArrayToMatrix(int[] Array, int Width,int Height){
		int[][] Matrix = new int[Height][Width];
		for (int i=0; i<Array.length;i++){
			int x=getXFromIndex(i,Width);
			int y=getYFromIndex(i,Width);
			Matrix[y][x] = Array[i];
		}
		return Matrix;
	}
	
	public int getYFromIndex(int Index,int Width){
		// Integer division gives the row, for example 23/10=2. A Width of 0 throws
		// ArithmeticException.
		return (Index/Width);
	}
	
	public int getXFromIndex(int Index,int Width){
		return (Index % Width);
	}
	
	public int getIndex(int x,int y, int Width){
		return y*Width+x;
	}
	
	/**
	 * The threshold is inclusive: with Threshold=128, 127 maps to 0 and 128 maps to 1. The Width
	 * parameter does not affect the result.
	 */
	public int[] GrayToBinary(int[] Array,int Width, int Threshold){
		int[] Tab = new int[Array.length];
		for (int i=0; i<Array.length;i++){
			if (Array[i]>=Threshold){
				Tab[i] = 1;
			} else {
				Tab[i] = 0;
			}
		}
		return Tab;
	}
	
	/**
	 * Single-band pixels are stored raw. Otherwise the first three bands are packed as RGB and any
	 * further band, such as alpha, is dropped.
	 */
	public int[] ImageToArray(PlanarImage im){
		int width = im.getWidth();
		int height = im.getHeight();
		int[] tab = new int[width*height];
		WritableRaster rast = im.getAsBufferedImage().getRaster();
		int[] tabnull = null;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				
				int[] tabrgb = rast.getPixel(x, y, tabnull);
				
				if (tabrgb.length == 1){
					int index = y*width + x;
					tab[index] = tabrgb[0];
				} else {
					int index = y*width + x;
					tab[index] = tabrgb[0]<<16 | tabrgb[1]<<8 | tabrgb[2];
				}
				
			}
		}
		return tab; 
	}
	
	/**
	 * Writes every array value followed by a space on one line with no newline. A missing
	 * directory or file is reported by a stack trace instead of being thrown.
	 */
	public void WriteImageVectorToTxtFile(String file, PlanarImage image) {
		int[] pixelgrabber = new HandlingImage().ImageToArray(image);
		PrintStream ps;
		try {
			ps = new PrintStream(new DataOutputStream(new FileOutputStream(file)));
			for (int i = 0; i < pixelgrabber.length; i++) {
				ps.print(pixelgrabber[i] + " ");
			}
			ps.close();
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		}
	}

	public void WriteImage(PlanarImage Im, String OutImageName) {
		// The JAI filestore operation always writes TIFF here, whatever extension OutImageName
		// has.
		JAI.create("filestore", Im, OutImageName, "tiff");
	}
	
	public void WriteImagePBM(PlanarImage Im, String OutImageName) {
		JAI.create("filestore", Im, OutImageName, "pbm");
	}

	public PlanarImage ReadImage(String ImageName) {
		// fileload picks the decoder from the file content. The returned RenderedOp is lazy, so
		// read errors may only surface when pixels are first used.
		PlanarImage image = JAI.create("fileload", ImageName);
		return image;
	}

	public PlanarImage InvertColour(PlanarImage pl) {
		PlanarImage pl1 = JAI.create("invert", pl);

		return PlanarImage.wrapRenderedImage(pl1);
	}

	/**
	 * Static, unlike the other dialogs, so it can be called without an instance.
	 */
	public static String SaveImageGui() {
		JFileChooser FC = new JFileChooser();
		FC.setCurrentDirectory(new File("."));
		FC.setDialogTitle("FileChooser");
		FC.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int value = FC.showSaveDialog(new JFrame());
		if (value == JFileChooser.APPROVE_OPTION) {
			// Unlike the open dialogs, this returns an absolute path.
			return FC.getSelectedFile().getAbsolutePath();
		} else {
			System.out.println("No Selection ");
			
		}
		
		return null;
	}

	/**
	 * Converts each pixel of a copy in place to HSB, with each component scaled from 0–1 to 0–255.
	 * For example, pure red (255,0,0) gives H=0, S=1 and B=1, so it is stored as (0,255,255). The
	 * input needs at least three bands. On integer rasters the float values are cast to int when
	 * stored, which truncates them.
	 */
	public PlanarImage FromRgbToHSV(PlanarImage imsource) {
		BufferedImage image = imsource.getAsBufferedImage();
		WritableRaster Raster = image.getRaster();
		int[] tabnull = null;
		for (int x = 0; x < Raster.getWidth(); x++) {
			for (int y = 0; y < Raster.getHeight(); y++) {

				int[] rgb = Raster.getPixel(x, y, tabnull);

				Color col = new Color(rgb[0], rgb[1], rgb[2]);

				float[] hsv = Color.RGBtoHSB(col.getRed(), col.getGreen(), col
						.getBlue(), null);

				hsv[0] = (hsv[0]) * 255;
				hsv[1] = (hsv[1]) * 255;
				hsv[2] = (hsv[2]) * 255;

				Raster.setPixel(x, y, hsv);

			}
		}
		return PlanarImage.wrapRenderedImage(image);
	}

	/**
	 * Same conversion as FromRgbToHSV, but all three bands receive the scaled hue, giving a gray
	 * image of hue. For example, pure green has hue 1/3, which becomes 85, so the stored pixel is
	 * (85,85,85).
	 */
	public PlanarImage FromRgbToHue(PlanarImage imsource) {
		BufferedImage image = imsource.getAsBufferedImage();
		WritableRaster Raster = image.getRaster();
		int[] tabnull = null;
		for (int x = 0; x < Raster.getWidth(); x++) {
			for (int y = 0; y < Raster.getHeight(); y++) {

				int[] rgb = Raster.getPixel(x, y, tabnull);

				Color col = new Color(rgb[0], rgb[1], rgb[2]);

				float[] hsv = Color.RGBtoHSB(col.getRed(), col.getGreen(), col
						.getBlue(), null);

				hsv[0] = (hsv[0]) * 255;
				hsv[1] = (hsv[1]) * 255;
				hsv[2] = (hsv[2]) * 255;
				// The chained assignment copies hue into the saturation and brightness slots.
				hsv[2] = hsv[1] = hsv[0];
				Raster.setPixel(x, y, hsv);

			}
		}
		return PlanarImage.wrapRenderedImage(image);
	}
	
	/**
	 * Packs three bands as RGB. Any other length returns band 0 alone, so a four-band pixel is
	 * reduced to its first band.
	 */
	public int getIntColor(int[] tabrgb){
		if (tabrgb.length == 3){
			return (tabrgb[0]<<16) | (tabrgb[1]<<8) | (tabrgb[2]);
		} else {
			return tabrgb[0]; 
		}
	}
	
	public int getIntColor(int r,int g, int b){
		return (r<<16) | (g<<8) | (b);
	}

	/**
	 * Starts from a copy of Im1 and copies every pixel of Im2 whose band 0 is 0, merging the
	 * 0-valued pixels of both. The loop runs over Im1's size, so Im2 must be at least that large.
	 */
	public PlanarImage AddBinaryImagesZero(PlanarImage Im1, PlanarImage Im2) { 
		BufferedImage Buff1 = Im1.getAsBufferedImage();
		WritableRaster R1 = Buff1.getRaster();
		WritableRaster R2 = Im2.getAsBufferedImage().getRaster();
		int[] tabnull = null;
		for (int x = 0; x < R1.getWidth(); x++) {
			for (int y = 0; y < R1.getHeight(); y++) {
				int[] rgb = R2.getPixel(x, y, tabnull);
				if (rgb[0] == 0) { 
					R1.setPixel(x, y, rgb);
				}
			}
		}
		return PlanarImage.wrapRenderedImage(Buff1);
	}
	
	/**
	 * Same merge as AddBinaryImagesZero, but only Im2 pixels whose band 0 equals 1 are copied into
	 * the copy of Im1.
	 */
	public PlanarImage AddBinaryImagesOne(PlanarImage Im1, PlanarImage Im2) { 
		BufferedImage Buff1 = Im1.getAsBufferedImage();
		WritableRaster R1 = Buff1.getRaster();
		WritableRaster R2 = Im2.getAsBufferedImage().getRaster();
		int[] tabnull = null;
		for (int x = 0; x < R1.getWidth(); x++) {
			for (int y = 0; y < R1.getHeight(); y++) {
				int[] rgb = R2.getPixel(x, y, tabnull);
				if (rgb[0] == 1) { 
					R1.setPixel(x, y, rgb);
				}
			}
		}
		return PlanarImage.wrapRenderedImage(Buff1);
	}
	
	/**
	 * Outputs Im1's band-0 value, except that a pixel that is 0 in both images becomes 1. The
	 * cases are: (0,0) gives 1, (0,1) gives 0, and (1,x) gives 1. The 0/1 result is rebuilt
	 * through ArrayToImageBinary, and Im2 must be at least as large as Im1.
	 */
	public PlanarImage SubstractBinaryImages_ZeroIsInfo(PlanarImage Im1, PlanarImage Im2){
		WritableRaster I1 = Im1.getAsBufferedImage().getRaster();
		WritableRaster I2 = Im2.getAsBufferedImage().getRaster();
		int[] PixelGraber = new int[Im1.getHeight()*Im1.getWidth()];
		int index, v1,v2;
		int[] tabnull = null;
		for (int x=0;x<Im1.getWidth();x++){
			for (int y=0;y<Im1.getHeight();y++){
				v1 = I1.getPixel(x, y, tabnull)[0];
				v2 = I2.getPixel(x, y, tabnull)[0];
				index = new HandlingImage().getIndex(x, y, Im1.getWidth());
				PixelGraber[index] = v1;
				if (v1==0 && v2==0){
					PixelGraber[index] = 1;
				}
			}		
		}
		PlanarImage output = new HandlingImage().ArrayToImageBinary(PixelGraber, Im1.getWidth(), Im1.getHeight());
		return output;
	}
	
	public PlanarImage SubstractBinaryImages_OneIsInfo(PlanarImage Im1, PlanarImage Im2){ 
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(Im1); 
		pb.addSource(Im2); 
		// JAI subtract clamps to the data type's range, so on byte data 1-0 gives 1, 1-1 gives 0
		// and 0-1 clamps to 0.
		PlanarImage output = PlanarImage.wrapRenderedImage(JAI.create("subtract", pb));
		return output;
	}
	
	public PlanarImage Binaryzation(PlanarImage Im, int Threshold){  //Return a binary image : 0 means information, 1 no information
		// colorToGray runs first, so the input must have three bands. JAI binarize then sets 1
		// where the gray value is at least the threshold and 0 elsewhere.
		PlanarImage pl  = colorToGray(Im);
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(pl); //Here we set the source for the operator.
		pb.add(1.0*Threshold); //This is the gray level threshold.
		PlanarImage thresholdedImage = JAI.create("binarize", pb);
		return thresholdedImage;
	}
	
	/**
	 * Applies JAI erode nb times with a 5x5 kernel, then crops 6 pixels from every side. For
	 * example, a 100x80 result becomes 88x68 starting at (6,6). With nb=0 only the crop happens.
	 * Images of 12 pixels or less in either dimension make getSubimage throw.
	 */
	public PlanarImage Dilatation(PlanarImage im, int nb) {
		// 5x5 kernel, 25 coefficients in line
		float kernel5Matrix[] = { 127f, 0f, 0f, 0f, 127f, 0f, 127f, 0f, 127f,0f, 0f, 0f, 127f, 0f,0f, 0f, 127f, 0f, 127f, 0f, 127f, 0f, 0f,0f,127f};
		// The key element is at (3,3) with zero-based indices, one step right and below the kernel
		// centre.
		KernelJAI kern5 = new KernelJAI(5, 5, 3, 3, kernel5Matrix);

		PlanarImage pl = im;

		ParameterBlock p = new ParameterBlock();
		p.addSource(pl);
		p.add(kern5);
		
		for(int i=0; i<nb; i++) {
			pl = PlanarImage.wrapRenderedImage(JAI.create("erode", p, null));
			// Replacing source 0 feeds each pass the previous output. The JAI chain is evaluated
			// only when getAsBufferedImage pulls the pixels.
			p.setSource(pl, 0);
		}
		
		int Recx = 6;
		int Recy = 6;
		int RecWidth = pl.getWidth()-2*Recx;
		int RecHeight = pl.getHeight()-2*Recy;
		BufferedImage buf = pl.getAsBufferedImage().getSubimage(Recx, Recy, RecWidth, RecHeight );
		return PlanarImage.wrapRenderedImage(buf);
	}
	
	/**
	 * Collects the pixels in the half-open window from x-neighborhood to x+neighborhood-1, and
	 * likewise for y, skipping the centre pixel itself. Each entry is a PixelLight holding
	 * coordinates and the getIntColor value, keyed by the string of the table's size at insertion
	 * time ("0", "1", and so on).
	 */
	public Hashtable getNeighborhood(int x,int y, WritableRaster raster, int neighborhood){	
		Hashtable Pixels = new Hashtable();
		int[] tabnull = null;
		for (int m=x-neighborhood;m<x+neighborhood && m<raster.getWidth();m++){
			for (int n=y-neighborhood;n<y+neighborhood && n<raster.getHeight();n++){
				if (m<0 || m>=raster.getWidth()){
					m = 0;
				}
				if (n>=raster.getHeight() || n<0){
					n = 0;
				}
				if (m!=x || n!=y){
				int[] tabrgb = raster.getPixel(m, n,tabnull);
				int label = getIntColor(tabrgb);
				Pixels.put(Pixels.size()+"", new PixelLight(m,n,label));
				}
			}
		}
		return Pixels;
	}
	
	/**
	 * White counterpart of addBlackBorderExtra: the frame is filled with 16777215 (all three
	 * channels at 255) and the original is copied at offset (nb,nb). For example, 10x8 with nb=3
	 * gives 16x14.
	 */
	public PlanarImage addWhiteBorderExtra(PlanarImage pl, int nb) {
		BufferedImage im = pl.getAsBufferedImage();
		Raster rast = im.getData();
		int width = im.getWidth();
		int height = im.getHeight();
		width += nb * 2;
		height += nb * 2;
		int[] pixelgraber = new int[width * height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int index = y * width + x;
				pixelgraber[index] = 16777215;

			}
		}
		int[] tabnul = null;
		for (int x = nb; x < width-nb; x++) {
			for (int y = nb; y < height-nb; y++) {
				int tabrgb[] = rast.getPixel(x-nb, y-nb, tabnul);
				int red = 255;
				int green = 255;
				int blue = 255;
				if (tabrgb.length == 3){
					red = tabrgb[0];
					green = tabrgb[1];
					blue = tabrgb[2];
				} else {
					red = tabrgb[0];
					green = tabrgb[0];
					blue = tabrgb[0];
				}
				int index = y * width + x;
				pixelgraber[index] = (red<<16)|(green<<8)|blue;
			}
		}
		BufferedImage image = new BufferedImage(width, height,BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, width, height, pixelgraber, 0, width);
		PlanarImage pl1 = PlanarImage.wrapRenderedImage(image);
		return pl1;
	}
	
	/**
	 * Replaces band 0 with 1 minus its value on a copy, which swaps 0 and 1 in a binary raster.
	 * Other bands are left unchanged.
	 */
	public PlanarImage InvertBW(PlanarImage pl) {
		BufferedImage im = pl.getAsBufferedImage();
		WritableRaster rast = im.getRaster();
		int width = im.getWidth();
		int height = im.getHeight();
		int[] tabnul = null;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int tabrgb[] = rast.getPixel(x, y, tabnul);
				tabrgb[0] = 1 - tabrgb[0];
				rast.setPixel(x, y, tabrgb);	
			}
		}
		PlanarImage pl1 = PlanarImage.wrapRenderedImage(im);
		return pl1;
	}
	
	
	/**
	 * Paints the outermost nb rows and columns black in place, keeping the image size. This
	 * differs from addBlackBorderExtra, which enlarges the image. For example, with nb=2 on 10x8,
	 * columns 0–1 and 8–9 and rows 0–1 and 6–7 become 0. Corners are painted twice, which has no
	 * effect on the result.
	 */
	public PlanarImage addBlackBorder(PlanarImage pl, int nb) {
		BufferedImage im = pl.getAsBufferedImage();
		int width = im.getWidth();
		int height = im.getHeight();
		//Left
		for (int x=0;x<nb;x++){
			for (int y=0;y<height;y++){
				im.setRGB(x, y, 0);
			}
		}
		//Right
		for (int x=width-nb;x<width;x++){
			for (int y=0;y<height;y++){
				im.setRGB(x, y, 0);
			}
		}
		//Top
		for (int y=0;y<nb;y++){
			for (int x=0;x<width;x++){
				im.setRGB(x, y, 0);
			}
		}
		//Bottom
		for (int y=height-nb;y<height;y++){
			for (int x=0;x<width;x++){
				im.setRGB(x, y, 0);
			}
		}
		PlanarImage pl1 = PlanarImage.wrapRenderedImage(im);
		return pl1;
	}
	
	/**
	 * Same as addBlackBorder but paints the frame with 16777215, so all channels are 255.
	 */
	public PlanarImage addWhiteBorder(PlanarImage pl, int nb) {
		BufferedImage im = pl.getAsBufferedImage();
		int width = im.getWidth();
		int height = im.getHeight();
		//Left
		for (int x=0;x<nb;x++){
			for (int y=0;y<height;y++){
				im.setRGB(x, y,  16777215);
			}
		}
		//Right
		for (int x=width-nb;x<width;x++){
			for (int y=0;y<height;y++){
				im.setRGB(x, y,  16777215);
			}
		}
		//Top
		for (int y=0;y<nb;y++){
			for (int x=0;x<width;x++){
				im.setRGB(x, y,  16777215);
			}
		}
		//Bottom
		for (int y=height-nb;y<height;y++){
			for (int x=0;x<width;x++){
				im.setRGB(x, y,  16777215);
			}
		}
		PlanarImage pl1 = PlanarImage.wrapRenderedImage(im);
		return pl1;
	}
	
	/**
	 * Counts entries equal to 0 in a flat array, such as a binary image from ImageToArray.
	 */
	public int getNbBlackPixel(int[] model){	
		int count=0;
		for (int i=0;i<model.length;i++){
			if (model[i] == 0){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Builds a black RGB image of the original's size, copies original pixels where the mask's
	 * band 0 is 1, then crops to bounds. The loops follow the mask's size, so the mask must not be
	 * larger than the original. The bounds must also lie inside the image, or getSubimage throws.
	 */
	public PlanarImage Mask(PlanarImage BinaryMask, PlanarImage originalImage, Rectangle bounds){
		
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		BufferedImage imrgb = originalImage.getAsBufferedImage();
		WritableRaster RasterRGB = imrgb.getRaster();
		int[] pixelgraber = new int[originalImage.getWidth()*originalImage.getHeight()];
		
		BufferedImage mask = BinaryMask.getAsBufferedImage();
		WritableRaster Rastermask = mask.getRaster();
		int[] tabnull = null;
		
		for (int x=0;x<Rastermask.getWidth();x++){
			for (int y=0;y<Rastermask.getHeight();y++){
				if (Rastermask.getPixel(x, y, tabnull)[0]==1){
					int tabrgb[] = RasterRGB.getPixel(x, y, tabnull);					
					int red = 255;
					int green = 255;
					int blue = 255;
					if (tabrgb.length == 3){
						red = tabrgb[0];
						green = tabrgb[1];
						blue = tabrgb[2];
					} else {
						red = tabrgb[0];
						green = tabrgb[0];
						blue = tabrgb[0];
					}
					int index = y * width + x;
					pixelgraber[index] = (red<<16)|(green<<8)|blue;
				}
			}
		}
		BufferedImage image = new BufferedImage(width, height,BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, width, height, pixelgraber, 0, width);
		BufferedImage sub = image.getSubimage((int)bounds.getX(), (int)bounds.getY(), (int)bounds.getWidth(), (int)bounds.getHeight());
		return PlanarImage.wrapRenderedImage(sub);
	
	}
	
	/**
	 * Counts pixels whose band 0 equals val, but only for images whose pixels do not have exactly
	 * three bands. Three-band pixels never add to the count.
	 */
	public int getNbPixel(PlanarImage pl, int val) {
		BufferedImage im = pl.getAsBufferedImage();
		Raster rast = im.getData();
		int width = im.getWidth();
		int height = im.getHeight();
		int count=0;
		int[] tabnul = null;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int tabrgb[] = rast.getPixel(x, y, tabnul);
				int red = 255;
				int green = 255;
				int blue = 255;
				if (tabrgb.length == 3){
					red = tabrgb[0];
					green = tabrgb[1];
					blue = tabrgb[2];
				} else	if (tabrgb[0] == val){
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * Returns Matrix[row][col] with each entry packed by getIntColor, matching the layout
	 * MatrixToArray expects.
	 */
	public int[][] ImageToMatix(PlanarImage im){
		int col = im.getWidth();
		int row = im.getHeight();
		int[][] Matrix = new int[row][col];
		WritableRaster rast = im.getAsBufferedImage().getRaster();
		int[] tabnull = null;
		for (int r=0;r<row;r++){
			for (int c=0;c<col;c++){
				int[] tabrgb = rast.getPixel(c, r, tabnull);
				int intcolor = new HandlingImage().getIntColor(tabrgb);
				Matrix[r][c] = intcolor;
			}
		}
		return Matrix;
	}
	
	/**
	 * Treats each matrix entry as a packed RGB value, with the width taken from row 0 and the
	 * height from the row count.
	 */
	public PlanarImage MatrixToImage(int[][] label){
		int[] array = MatrixToArray(label); 
		return ArrayToImageRGB(array,label[0].length,label.length);
	}
	
	
	/**
	 * A BufferedImage is returned as the same object. Any other Image goes through ImageIcon,
	 * which loads it fully, so getWidth(null) and getHeight(null) are known before it is drawn
	 * into a new TYPE_INT_RGB image, and alpha is lost.
	 */
	public BufferedImage toBufferedImage(Image image) {
		if (image instanceof BufferedImage) {
		return (BufferedImage) image;
		} 
		image = new ImageIcon(image).getImage();
		BufferedImage bufferedImage = new BufferedImage(image.getWidth(null),image.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics g = bufferedImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bufferedImage;
	}
	
	/**
	 * Closes the image with a cross-shaped 3x3 kernel by dilating and then eroding. It then
	 * returns the dilation of that closed image minus the closed image, which leaves a band one
	 * pixel wide just outside each shape. Subtract clamps, so no negative values appear.
	 */
	public PlanarImage ContourImageBW(PlanarImage im){
		
		//-------- Dilation ------------
		float[] kernelMatrix1 = { 0, 1, 0,
								   1, 1, 1,
								   0, 1, 0};
		KernelJAI kernel = new KernelJAI(3, 3, kernelMatrix1);
		ParameterBlock p;
		PlanarImage output;
		p = new ParameterBlock();
		p.addSource(im);
		p.add(kernel);
		output = JAI.create("dilate", p,null);
		//----- Erosion -----------------
		p = new ParameterBlock();
		p.addSource(output);
		p.add(kernel);
		output = JAI.create("erode", p,null);
		//----- Detection of contour In==>Dilatation ==> (Dilatation - In)
		im = output;
		// A second kernel with the same cross shape drives the outer dilation.
		KernelJAI kernel1 = new KernelJAI(3, 3, kernelMatrix1);
		ParameterBlock p1 = new ParameterBlock();
		p1.addSource(im);
		p1.add(kernel1);
		PlanarImage output1 = JAI.create("dilate", p1,null);
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(output1); 
		pb.addSource(im); 
		output1 = JAI.create("subtract", pb);
		return output1;
	}
	
	public PlanarImage ImagePlusToJAI(ImagePlus IP){
		// Goes through toBufferedImage because ImagePlus.getImage returns a plain AWT Image.
		Image im = IP.getImage();
		BufferedImage imbuf = toBufferedImage(im);
		return PlanarImage.wrapRenderedImage(imbuf);
	}
	
	/**
	 * Copies the pixels into a BufferedImage first, then hands it to a new ImagePlus.
	 */
	public ImagePlus JAITOImagePlus(PlanarImage PI){
		BufferedImage imbuff = PI.getAsBufferedImage();
		ImagePlus IP = new ImagePlus();
		IP.setImage(imbuff);
		return IP;
	}
	
	/**
	 * Scales to exactly width by height with nearest-neighbour sampling, using independent x and y
	 * ratios. For example, 100x50 resized to 200x25 gives x=2.0 and y=0.5, so the aspect ratio is
	 * not kept.
	 */
	public BufferedImage resize(BufferedImage _image, int width, int height){
	     //get original image size
	     int originalWidth = _image.getWidth();
	     int originalHeight = _image.getHeight();
	 
	     //scale ratios between the new and the original size
	     double x = (double) width / originalWidth;
	     double y = (double) height / originalHeight;
	 
	     //transform filter
	     AffineTransformOp ato = new AffineTransformOp(
	            new AffineTransform(x, 0, 0, y, 0, 0), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
	 
	     //create destination image, with the source's colour model when its type is custom
	     BufferedImage dest = _image.getType() == BufferedImage.TYPE_CUSTOM
	    		 ? new BufferedImage(_image.getColorModel(), _image.getColorModel().createCompatibleWritableRaster(width, height), _image.isAlphaPremultiplied(), null)
	    		 : new BufferedImage(width, height, _image.getType());
	     return ato.filter(_image, dest);
	}

	/**
	 * Copies ip pixel by pixel into a new ByteProcessor of the same size, visiting the image row
	 * by row.
	 */
	public ByteProcessor MakeByteProcessor(ImageProcessor ip){

		ByteProcessor bp = new ByteProcessor(ip.getWidth(), ip.getHeight());

		for(int y = 0; y < ip.getHeight(); y++){
			for(int x = 0; x < ip.getWidth(); x++){
				bp.set(x, y, ip.getPixel(x,y));
			}
		}

		return bp;

	}
	
	
}
