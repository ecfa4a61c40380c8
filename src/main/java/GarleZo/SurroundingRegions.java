package GarleZo;

import FennoRen.HandlingImage;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.jai.PlanarImage;

import rom.ImageProcessingPkg.Binaryzation;

/**
 * this class specially return the external regions (hole defined) of an object.
 * It's composed by the big region, the object itself and the surrounding
 * regions of this one.
 * 
 */
public class SurroundingRegions extends Thread
{
	Hashtable Regions;

	private int i1_w;

	/**
	 * number of pixels bridged when cleaning label rows and columns
	 */
	int Threshold = 50;

	/**
	 * width of images
	 */
	private int d_w;
	/**
	 * height of images
	 */
	private int d_h;

	/**
	 * 1D array to contain the current image
	 */
	private int[] dest_1d;

	/**
	 * The labels of each connected component
	 */
	public int[] labels;

	/**
	 * Number of labels in the image
	 */
	private int numberOfLabels;
	/**
	 * True if currently labels generated from an image
	 */
	private boolean labelsValid = false;

	public PlanarImage ImLabel;
	private int[] BWGrabber;

	/**
	 * Label given to every background pixel; set by doLabel.
	 */
	private int BlackLabel;

	public SurroundingRegions(PlanarImage ImBW)
	{
		d_w = ImBW.getWidth();
		d_h = ImBW.getHeight();

		int[] pixelgrabber = new HandlingImage().ImageToArray(ImBW);
		// The same array is stored here and passed on below, so the cleaning passes that write 1
		// into pixelgrabber also change BWGrabber. It must be set before doLabel, which reads it
		// to give background pixels the black label.
		this.BWGrabber = pixelgrabber;
		// first label the image
		int[] imlabel = this.doLabel(pixelgrabber, ImBW.getWidth(), ImBW.getHeight());

		System.out.println("Labelling done : the black label is : " + this.BlackLabel);
		// Works in place: merges are written into pixelgrabber and that same array is returned.
		int[] newim = this.MergeSurroundingRegions3(imlabel, pixelgrabber);

		// write out outer surface image: black for object white for outside
		for(int i = 0; i < newim.length; i++)
		{
			// Only entries equal to 1, the value the cleaning passes write for merged pixels,
			// become black (0); every other value becomes white, 16777215 = 0xFFFFFF.
			if(newim[i] == 1)
			{
				newim[i] = 0;
			}
			else
			{
				newim[i] = 16777215;
			}
		}
		BufferedImage Imoutput = new BufferedImage(ImBW.getWidth(), ImBW.getHeight(), BufferedImage.TYPE_INT_RGB);

		Imoutput.setRGB(0, 0, ImBW.getWidth(), ImBW.getHeight(), newim, 0, ImBW.getWidth());
		this.ImLabel = new HandlingImage().InverColour(
				new Binaryzation().Binaryzation(PlanarImage.wrapRenderedImage(Imoutput)));

	}

	/**
	 * MergeSurroundingRegions
	 * 
	 * @param imlabel
	 *            int[]
	 * @param pixelgrabber
	 *            int[]
	 * @return int[]: array of indexes of SR region
	 */
	private int[] MergeSurroundingRegions(int[] imlabel, int[] pixelgrabber)
	{
		// find labels lying on the edge of the screen
		System.out.println("Find labels composing the contour");
		int[] Aroundlabels = this.FindSurroundingLables(imlabel);
		// change the label of these pixels to the first border label
		for(int j = 0; j < Aroundlabels.length; j++)
		{
			for(int i = 0; i < imlabel.length; i++)
			{
				if(this.labels[imlabel[i]] == Aroundlabels[j])
				{
					imlabel[i] = Aroundlabels[0];
				}
			}
		}
		boolean flag = false;
		int counterCC = 0;
		int[] IndexLabels = Aroundlabels;
		System.out.println("CC ordered");
		int Biggestlabel = IndexLabels[counterCC];
		System.out.println("Biggestlabel " + Biggestlabel);
		// Stops once Biggestlabel covers all four borders or the border labels run out.
		while(!flag && (counterCC < Aroundlabels.length))
		{
			// test whether a singular point of each label is surrounded by the
			// big region, if yes merge it
			this.CleanLabelRow(imlabel, pixelgrabber, Biggestlabel);
			System.out.println("Row Cleaned");
			this.CleanLabelCol(imlabel, pixelgrabber, Biggestlabel);
			System.out.println("Column Cleaned");

			// check whether the region surrounds the image
			boolean aroundimage = this.CheckIfRegionIsSurround(imlabel, Biggestlabel);
			System.out.println("Image Ckecked");
			// check end of loop
			if(aroundimage)
			{
				flag = true;

			}
			else
			{
				counterCC++;

				// merge the current big region with the next one
				if(counterCC < Aroundlabels.length - 1)
				{
					int Biggestlabeltomerge = IndexLabels[counterCC];
					for(int i = 0; i < imlabel.length; i++)
					{
						if(this.labels[imlabel[i]] == Biggestlabeltomerge)
						{
							imlabel[i] = Biggestlabel;
						}
					}
					System.out.println("Region Merged  " + Biggestlabel + "    and   " + Biggestlabeltomerge);
				}

			}
		}

		return pixelgrabber;

	}

	/**
	 * Repeatedly merges the labels found on the borders into the first one and
	 * cleans rows and columns, until at most one border label remains.
	 * 
	 * @param imlabel
	 *            int[]
	 * @param pixelgrabber
	 *            int[]
	 * @return int[]
	 */
	private int[] MergeSurroundingRegions2(int[] imlabel, int[] pixelgrabber)
	{
		boolean flagfirst = true;

		// find labels lying on the edge of the screen
		System.out.println("Find labels composing the contour");
		int[] curlabels = this.FindSurroundingLables2(imlabel);
		int Biggestlabel = curlabels[0];
		System.out.println("Biggestlabel " + Biggestlabel);
		System.out.println(curlabels.length);

		// Repeats merge and clean until the border search finds at most one label.
		while(curlabels.length > 1)
		{

			for(int j = 0; j < curlabels.length; j++)
			{
				for(int i = 0; i < imlabel.length; i++)
				{
					if(this.labels[imlabel[i]] == curlabels[j])
					{
						imlabel[i] = Biggestlabel;
					}
				}
			}
			// clean rows and columns once
			this.CleanLabelRow(imlabel, pixelgrabber, Biggestlabel);
			System.out.println("Row Cleaned");
			this.CleanLabelCol(imlabel, pixelgrabber, Biggestlabel);
			System.out.println("Column Cleaned");
			curlabels = this.FindSurroundingLables2(imlabel);
			System.out.println(curlabels.length);
			flagfirst = false;

		}

		return pixelgrabber;

	}

	/**
	 * Single-pass version of MergeSurroundingRegions2.
	 * 
	 * @param imlabel
	 *            int[]
	 * @param pixelgrabber
	 *            int[]
	 * @return int[]
	 */
	private int[] MergeSurroundingRegions3(int[] imlabel, int[] pixelgrabber)
	{
		// find labels lying on the edge of the screen
		System.out.println("Find labels composing the contour");
		int[] curlabels = this.FindSurroundingLables2(imlabel);
		// Without a non-black label on the border there is no surrounding region to merge.
		if(curlabels.length == 0)
		{
			return pixelgrabber;
		}
		int Biggestlabel = curlabels[0];

		// Hashtable key order is unspecified, so Biggestlabel is whichever border label enumerates
		// first, not the largest region.
		for(int j = 0; j < curlabels.length; j++)
		{
			for(int i = 0; i < imlabel.length; i++)
			{
				if(this.labels[imlabel[i]] == curlabels[j])
				{
					imlabel[i] = Biggestlabel;
				}
			}
		}
		// clean rows and columns once
		this.CleanLabelRow(imlabel, pixelgrabber, Biggestlabel);
		System.out.println("Row Cleaned");
		this.CleanLabelCol(imlabel, pixelgrabber, Biggestlabel);
		System.out.println("Column Cleaned");

		return pixelgrabber;

	}

	/**
	 * FindSurroundingLables
	 * 
	 * @param imlabel
	 *            int[]
	 * @return int[]
	 */
	private int[] FindSurroundingLables(int[] imlabel)
	{
		// width and height got constructor
		int x = 0, y = 0, index = y * d_w + x;
		// Used as a set keyed by the label's string form; repeated labels collapse to one entry.
		Hashtable indexes = new Hashtable();

		x = 0;
		y = 0;
		index = y * d_w + x;
		// top border of image
		for(x = 0; x < d_w; x++, index = (y * d_w + x))
		{
			indexes.put(imlabel[index] + "", "");
		}

		// bottom border of image
		x = 0;
		y = d_h - 1;
		index = y * d_w + x;
		for(x = 0; x < d_w - 1; x++, index = (y * d_w + x))
		{
			indexes.put(imlabel[index] + "", "");
		}

		// left border of image
		x = 0;
		y = 0;
		index = y * d_w + x;
		for(y = 0; y < d_h - 1; y++, index = (y * d_w + x))
		{
			indexes.put(imlabel[index] + "", "");
		}

		// right border of image
		x = d_w - 1;
		y = 0;
		index = y * d_w + x;
		for(y = 0; y < d_h - 1; y++, index = (y * d_w + x))
		{
			indexes.put(imlabel[index] + "", "");
		}
		// If the black label was collected, tab keeps one trailing slot at its default 0.
		int[] tab = new int[indexes.size()];
		int count = 0;
		for(Enumeration en = indexes.keys(); en.hasMoreElements();)
		{
			int val = Integer.parseInt(en.nextElement() + "");
			if(val != this.BlackLabel)
			{
				tab[count] = val;
				count++;
			}
		}

		return tab;

	}

	/**
	 * Collects the labels found at the borders of every row and column,
	 * ignoring the black label.
	 * 
	 * @param imlabel
	 *            int[]
	 * @return int[]
	 */
	private int[] FindSurroundingLables2(int[] imlabel)
	{
		// width and height got constructor
		Hashtable indexes = new Hashtable();
		int x, y, index;

		// search for labels residing on a horizontal border
		for(y = 0; y < d_h; y++)
		{

			for(x = 0, index = new HandlingImage().getIndex(x, y, d_w); ((x < d_w) && (imlabel[index] != this.BlackLabel)); x++)
			{
				indexes.put(imlabel[index] + "", "");
			}
			x = d_w - 1;
			for(index = new HandlingImage().getIndex(x, y, d_w); ((x >= 0) && (imlabel[index] != this.BlackLabel)); x--)
			{
				indexes.put(imlabel[index] + "", "");
			}

		}
		// check also for vertical border
		for(x = 0; x < d_w; x++)
		{
			for(y = 0, index = new HandlingImage().getIndex(x, y, d_w); ((y < d_h) && (imlabel[index] != this.BlackLabel)); y++)
			{
				indexes.put(imlabel[index] + "", "");
			}
			y = d_h - 1;
			for(index = new HandlingImage().getIndex(x, y, d_w); ((y >= 0) && (imlabel[index] != this.BlackLabel)); y--)
			{
				indexes.put(imlabel[index] + "", "");
			}

		}

		// Keys only come from pixels that passed the non-black test, so every slot of tab gets
		// filled.
		int[] tab = new int[indexes.size()];
		int count = 0;
		for(Enumeration en = indexes.keys(); en.hasMoreElements();)
		{
			int val = Integer.parseInt(en.nextElement() + "");
			System.out.println(val);
			if(val != this.BlackLabel)
			{
				tab[count] = val;
				count++;
			}
		}

		return tab;

	}

	/**
	 * Tests whether the colour of a pixel in ImLabel equals the black label.
	 * 
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @return boolean
	 */
	private boolean CheckIfPixeIsBlack(int x, int y)
	{
		int[] tabnull = null;
		// get rgb color at the considered pixel
		int[] tabrgb = (this.ImLabel.getAsBufferedImage().getData().getPixel(x, y, tabnull));
		int col = new HandlingImage().getIntColor(tabrgb);
		if(col == this.BlackLabel)
		{
			return true;
		}
		return false;

	}

	/**
	 * Merges every pixel whose 8-neighbourhood lies mostly in the biggest
	 * label into that label.
	 * 
	 * @param imlabel
	 *            int[]
	 * @param pixelgrabber
	 *            int[]
	 * @param biggestlabel
	 *            int
	 */
	private void CleanMask(int[] imlabel, int[] pixelgrabber, int biggestlabel)
	{
		int Threshold = 20;
		for(int y = 0; y < d_h; y++)
		{
			for(int x = 0; x < d_w; x++)
			{

				int index = (y * d_w + x);
				if(this.labels[imlabel[index]] != biggestlabel)
				{
					boolean yesno = this.Check8Neighbour(imlabel, pixelgrabber, index, biggestlabel);

					if(yesno)
					{
						// 1 is the value the constructor turns black.
						pixelgrabber[index] = 1;
						imlabel[index] = biggestlabel;
					}

				}

			}
		}

	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param pixelgrabber
	 *            int[]
	 * @param index
	 *            int
	 * @param biggestlabel
	 *            int
	 * @return boolean
	 */
	private boolean Check8Neighbour(int[] imlabel, int[] pixelgrabber, int index, int biggestlabel)
	{
		int[] nbls = new int[8];
		nbls[0] = this.getNeighbourdRom(imlabel, index, 0, -1);// up
		nbls[1] = this.getNeighbourdRom(imlabel, index, -1, -1);// up-left
		nbls[2] = this.getNeighbourdRom(imlabel, index, -1, 0);// left
		nbls[3] = this.getNeighbourdRom(imlabel, index, -1, 1);// down-left
		nbls[4] = this.getNeighbourdRom(imlabel, index, 0, 1);// down
		nbls[5] = this.getNeighbourdRom(imlabel, index, 1, -1);// up-right
		nbls[6] = this.getNeighbourdRom(imlabel, index, 1, 0);// right
		nbls[7] = this.getNeighbourdRom(imlabel, index, 1, 1);// down-right

		int zerocounter = 0;
		for(int i = 0; i < nbls.length; i++)
		{
			if(nbls[i] == -1)
			{
				zerocounter++;
			}
		}
		// process bordercase: pixel not in the screen
		int[] neighbours = new int[nbls.length - zerocounter];

		int counter = 0;
		for(int i = 0; i < nbls.length; i++)
		{
			if(nbls[i] != -1)
			{
				neighbours[counter] = nbls[i];
				counter++;
			}

		}
		// check if more than half of the neighbours belong to the
		// surrounding region
		int counthowmanybiggestlabel = 0;
		for(int i = 0; i < neighbours.length; i++)
		{
			if(this.labels[neighbours[i]] == biggestlabel)
			{
				counthowmanybiggestlabel++;
			}
		}
		// Strict majority of the neighbours inside the image: 8 neighbours need 5, a border pixel
		// with 5 needs 3, a corner with 3 needs 2.
		if(counthowmanybiggestlabel > neighbours.length / 2)
		{
			return true; // merged
		}
		return false; // no merged
	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param string
	 *            String
	 */
	private void WriteLabelImage(int[] imlabel, String string)
	{
		for(int i = labels.length - 1; i > 0; i--)
		{
			labels[i] = this.reduce(i);
		}

		// Count labels and make condensed list
		int[] condensed = new int[labels.length];
		int count = 0;
		for(int i = 0; i < condensed.length; i++)
		{
			if(i == labels[i])
			{
				condensed[i] = count++;
			}
		}
		this.numberOfLabels = count - 1;
		// make up random colours for labels
		int[] labelColors = new int[this.numberOfLabels + 1];
		boolean acceptColor = false;
		double tmp;
		for(int i = 0; i < labelColors.length; i++)
		{
			acceptColor = false;
			while(!acceptColor)
			{
				tmp = Math.random(); // random color between 0 and 16777215
				labelColors[i] = (int) (tmp * (256 * 256 * 256 - 1));
				// reject colours that are too dark

				if((labelColors[i] & 0x0000ff) >= 200 || ((labelColors[i] & 0x00ff00) >> 8) >= 64 || ((labelColors[i] & 0xff0000) >> 16) >= 64)
				{
					acceptColor = true;
				}
			}
			// background label colour is black
			if(i == 0)
			{
				// Label 0, the background, is forced to black after the draw.
				labelColors[i] = 0;
			}

		}
		// at last, make up output image
		int result;
		for(int i = 0; i < imlabel.length; i++)
		{
			// Colours come from dest_1d, the last labelling result; imlabel is only the output
			// buffer and is overwritten.
			result = condensed[labels[this.dest_1d[i]]];
			// labelColors lie in 0..0xFFFFFE; subtracting 0x1000000 sets the top byte to 0xFF in
			// two's complement, e.g. 0x00FF00 becomes 0xFF00FF00, an opaque ARGB value.
			imlabel[i] = labelColors[result] - 0x1000000;
		}
		this.labelsValid = true;
		// write out labeled image

		BufferedImage Imoutput = new BufferedImage(this.d_w, this.d_h, BufferedImage.TYPE_INT_RGB);

		Imoutput.setRGB(0, 0, this.d_w, this.d_h, imlabel, 0, this.d_w);
		new HandlingImage().WriteImage((PlanarImage.wrapRenderedImage(Imoutput)), string);

	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param biggestlabel
	 *            int
	 * @return boolean
	 */
	private boolean CheckIfRegionIsSurround(int[] imlabel, int biggestlabel)
	{
		boolean flaghaut, flagbas, flaggauche, flagdroite;
		int index, x, y;

		flaghaut = flagbas = flaggauche = flagdroite = false;
		// check top border of image
		y = 0;
		x = 0;
		index = y * d_w + x;
		for(x = 0; x < d_w && (imlabel[index] == biggestlabel); x++, index = (y * d_w + x))
		{

		}

		if(imlabel[index] == biggestlabel)
		{
			flaghaut = true;
			// check bottom border of image
			y = d_h - 1;
			x = 0;
			index = y * d_w + x;
			for(x = 0; x < d_w - 1 && (imlabel[index] == biggestlabel); x++, index = (y * d_w + x))
			{

			}
			if(imlabel[index] == biggestlabel)
			{
				flagbas = true;
				// check left border of image
				y = 0;
				x = 0;
				index = y * d_w + x;
				for(y = 0; y < d_h - 1 && (imlabel[index] == biggestlabel); y++, index = (y * d_w + x))
				{

				}

				if(imlabel[index] == biggestlabel)
				{
					flaggauche = true;
					// check right border of image
					x = d_w - 1;
					y = 0;
					index = y * d_w + x;
					for(y = 0; y < d_h - 1 && (imlabel[index] == biggestlabel); y++, index = (y * d_w + x))
					{

					}
					if(imlabel[index] == biggestlabel)
					{
						flagdroite = true;
						// True only when all four borders pass; the first failing border ends the
						// test.
						return true;
					}
					else
						return false;

				}
				else
					return false;

			}
			else
				return false;

		}
		else
			return false;

	}

	/**
	 * Clean the label rows
	 * 
	 * @param imlabel
	 *            int[]
	 * @param pixelgrabber
	 *            int[]
	 * @param biggestlabel
	 *            int
	 */
	private void CleanLabelRow(int[] imlabel, int[] pixelgrabber, int biggestlabel)
	{
		int border = 0;
		// clean the row
		for(int y = 0; y < d_h; y++)
		{
			for(int x = 0; x < d_w; x++)
			{
				// With border 0 this test never skips a pixel inside the image; a larger value
				// leaves a frame of that width untouched.
				if(x - border < 0 || y - border < 0 || x + border >= d_w || y + border >= d_h)
				{
					continue;
				}
				else
				{

					int index = (y * d_w + x);
					if(this.labels[imlabel[index]] != biggestlabel)
					{

						// we have a pixel which has a color diferent from the
						// biggest label: check if the pixels left of it and
						// Threshold pixels ahead belong to the biggest label

						boolean leftok = this.getIfLeftneighbourAreThesame(imlabel, index, biggestlabel);
						// index Threshold pixels ahead; it may run past the end
						// of the row or of the image
						int indexFutur = (y * d_w + (x + Threshold));
						// Threshold here is the field (50); CleanMask, RowCleaner and
						// CleanLabelColumn shadow it with their own locals. With d_w = 100 and x =
						// 80, indexFutur lands on column 30 of the next row, so no merge is made.
						boolean rightok = this.getIfRighttneighbourAreThesame(imlabel, indexFutur, biggestlabel);

						if(rightok && leftok)
						{
							if(x + Threshold < d_w && (this.labels[imlabel[indexFutur]] == biggestlabel))
							{
								// merge it as it satisfies all the condition
								for(int i = 0; i < Threshold; i++)
								{
									int Curindex = (y * d_w + (x + i));
									if(Curindex < pixelgrabber.length)
									{
										// merge the current region with
										// the found regions
										pixelgrabber[Curindex] = 1;
										imlabel[Curindex] = biggestlabel;
									}
								}
							}

						}

					}
				}
			}
		}

	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param pixelgrabber
	 *            int[]
	 * @param biggestlabel
	 *            int
	 * @return int[]
	 */
	private int[] RowCleaner(int[] imlabel, int[] pixelgrabber, int biggestlabel)
	{
		int Threshold = 10;
		// Steps 12 pixels at a time and skips the outer 12 rows and columns, which keeps x +
		// Threshold (x + 10) inside the row.
		int border = Threshold + 2;
		int[][] Matrice = new HandlingImage().ArrayToMatrix(imlabel, d_w, d_h);
		// clean the row
		for(int y = 0; y < d_h; y++)
		{
			for(int x = 0; x < d_w; x = x + border)
			{
				if(x - border < 0 || y - border < 0 || x + border >= d_w || y + border >= d_h)
				{
					continue;
				}
				else
				{
					int color = (Matrice[y][x]);
					int colorfuture = (Matrice[y][x + Threshold]);
					// if the current pixel is not in the biggest label but the
					// pixel Threshold ahead is, merge all the points in between
					if(color != biggestlabel && colorfuture == biggestlabel)
					{
						// Writes only into Matrice; pixelgrabber is not touched, so these merges
						// do not turn black in the constructor's output.
						for(int i = x; i < x + Threshold; i++)
						{
							Matrice[y][i] = biggestlabel;
						}
					}
				}
			}
		}
		return new HandlingImage().MatrixToArray(Matrice);

	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param pixelgrabber
	 *            int[]
	 * @param biggestlabel
	 *            int
	 */
	private void CleanLabelCol(int[] imlabel, int[] pixelgrabber, int biggestlabel)
	{
		// clean the column
		for(int x = 0; x < d_w; x++)
		{
			for(int y = 0; y < d_h; y++)
			{
				int index = (y * d_w + x);
				if(this.labels[imlabel[index]] != biggestlabel)
				{
					// we have a pixel which has a color diferent from the
					// biggest label: check if the pixels above it and
					// Threshold pixels below belong to the biggest label
					boolean upok = this.getIfUpneighbourAreThesame(imlabel, index, biggestlabel);
					int indexFutur = ((y + Threshold) * d_w + x);
					boolean down = this.getIfDownneighbourAreThesame(imlabel, indexFutur, biggestlabel);
					// The down test runs before the bounds test. Past the last row every down
					// neighbour lies outside the image, the list is empty and the test returns
					// true, so the index check is what stops the merge.
					if(down && upok && indexFutur < pixelgrabber.length && (this.labels[imlabel[indexFutur]] == biggestlabel))
					{
						// merge it as it satisfies all the condition
						for(int i = 0; i < Threshold; i++)
						{
							int Curindex = ((y + i) * d_w + x);
							if(Curindex < pixelgrabber.length)
							{
								// merge the current region with
								// the found regions
								pixelgrabber[Curindex] = 1;
								imlabel[Curindex] = biggestlabel;
							}
						}
					}

				}
			}
		}
	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param index
	 *            int
	 * @param biggestlabel
	 *            int
	 * @return boolean
	 */
	private boolean getIfUpneighbourAreThesame(int[] imlabel, int index, int biggestlabel)
	{
		int[] up = this.getUpNeighbour(imlabel, index);
		int i;
		// An empty neighbour list leaves i at 0 == up.length, which counts as a match; the other
		// three getIf...AreThesame helpers behave the same way.
		for(i = 0; i < up.length && (this.labels[up[i]] == biggestlabel); i++)
		{

		}
		if(i == up.length)
		{
			return true;
		}
		return false;

	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param indexfuture
	 *            int
	 * @param biggestlabel
	 *            int
	 * @return boolean
	 */
	private boolean getIfDownneighbourAreThesame(int[] imlabel, int indexfuture, int biggestlabel)
	{
		int[] down = this.getDownNeighbour(imlabel, indexfuture);
		int i;
		for(i = 0; i < down.length && (this.labels[down[i]] == biggestlabel); i++)
		{

		}
		if(i == down.length)
		{
			return true;
		}
		return false;
	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param indexFutur
	 *            int
	 * @param biggestlabel
	 *            int
	 * @return boolean
	 */
	private boolean getIfRighttneighbourAreThesame(int[] imlabel, int indexFutur, int biggestlabel)
	{
		int[] right = this.getRightNeighbour(imlabel, indexFutur);
		int i;
		for(i = 0; i < right.length && (this.labels[right[i]] == biggestlabel); i++)
		{

		}
		if(i == right.length)
		{
			return true;
		}
		return false;
	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param index
	 *            int
	 * @param biggestlabel
	 *            int
	 * @return boolean
	 */
	private boolean getIfLeftneighbourAreThesame(int[] imlabel, int index, int biggestlabel)
	{
		int[] left = this.getLeftNeighbour(imlabel, index);
		int i;
		for(i = 0; i < left.length && (this.labels[left[i]] == biggestlabel); i++)
		{

		}
		if(i == left.length)
		{
			return true;
		}
		return false;
	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param pixelgrabber
	 *            int[]
	 * @param biggestlabel
	 *            int
	 */
	private void CleanLabelColumn(int[] imlabel, int[] pixelgrabber, int biggestlabel)
	{
		int Threshold = 10;
		// clean the column
		for(int x = 0; x < d_w; x++)
		{
			for(int y = 0; y < d_h; y++)
			{

				int index = (y * d_w + x);
				if(this.labels[imlabel[index]] == biggestlabel)
				{
					// we have a pixel which has the color as the biggest label
					// so let's check if the pixel Threshold below has the same
					// color
					int indexFutur = ((y + Threshold) * d_w + x);
					if(indexFutur < pixelgrabber.length && (this.labels[imlabel[indexFutur]] == biggestlabel))
					{
						for(int i = y; i < y + Threshold && i < d_h; i++)
						{
							int Curindex = ((y + i) * d_w + x);
							if(Curindex < pixelgrabber.length)
							{
								// merge the current region with
								// the found regions
								pixelgrabber[Curindex] = 0;
								imlabel[Curindex] = biggestlabel;
							}
						}

					}
				}
			}
		}

	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param index
	 *            int
	 * @return int[]
	 */
	private int[] getLeftNeighbour(int[] imlabel, int index)
	{
		// left neighbour contains
		// + left, left-up, left-down, up, down
		int[] nbls = new int[5];
		nbls[0] = this.getNeighbourdRom(imlabel, index, 0, -1);// up
		nbls[1] = this.getNeighbourdRom(imlabel, index, -1, -1);// up-left
		nbls[2] = this.getNeighbourdRom(imlabel, index, -1, 0);// left
		nbls[3] = this.getNeighbourdRom(imlabel, index, -1, 1);// down-left
		nbls[4] = this.getNeighbourdRom(imlabel, index, 0, 1);// down
		nbls[0] = nbls[4] = nbls[2];

		int zerocounter = 0;
		for(int i = 0; i < nbls.length; i++)
		{
			if(nbls[i] == -1)
			{
				zerocounter++;
			}
		}
		// process bordercase: pixel not in the screen
		int[] neighbours = new int[nbls.length - zerocounter];

		int counter = 0;
		for(int i = 0; i < nbls.length; i++)
		{
			if(nbls[i] != -1)
			{
				neighbours[counter] = nbls[i];
				counter++;
			}

		}
		return neighbours;
	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param index
	 *            int
	 * @return int[]
	 */
	private int[] getUpNeighbour(int[] imlabel, int index)
	{
		// up neighbour contains
		// + left, left-up, up, down-right, right
		int[] nbls = new int[5];
		nbls[0] = this.getNeighbourdRom(imlabel, index, -1, 0);// left
		nbls[1] = this.getNeighbourdRom(imlabel, index, -1, -1);// left-up
		nbls[2] = this.getNeighbourdRom(imlabel, index, 0, -1);// up
		nbls[3] = this.getNeighbourdRom(imlabel, index, 1, 1);// down-right
		nbls[4] = this.getNeighbourdRom(imlabel, index, 1, 0);// right
		nbls[0] = nbls[4] = nbls[3];
		int zerocounter = 0;
		for(int i = 0; i < nbls.length; i++)
		{
			if(nbls[i] == -1)
			{
				zerocounter++;
			}
		}
		// process bordercase: pixel not in the screen
		int[] neighbours = new int[nbls.length - zerocounter];

		int counter = 0;
		for(int i = 0; i < nbls.length; i++)
		{
			if(nbls[i] != -1)
			{
				neighbours[counter] = nbls[i];
				counter++;
			}

		}
		return neighbours;
	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param index
	 *            int
	 * @return int[]
	 */
	private int[] getDownNeighbour(int[] imlabel, int index)
	{
		// down neighbour contains
		// + down, down-left, down-right, left, right
		int[] nbls = new int[5];
		nbls[0] = this.getNeighbourdRom(imlabel, index, -1, 0);// left
		nbls[1] = this.getNeighbourdRom(imlabel, index, -1, 1);// left-down
		nbls[2] = this.getNeighbourdRom(imlabel, index, 0, 1);// down
		nbls[3] = this.getNeighbourdRom(imlabel, index, 1, 1);// down-right
		nbls[4] = this.getNeighbourdRom(imlabel, index, 1, 0);// right
		nbls[0] = nbls[4] = nbls[3];
		int zerocounter = 0;
		for(int i = 0; i < nbls.length; i++)
		{
			if(nbls[i] == -1)
			{
				zerocounter++;
			}
		}
		// process bordercase: pixel not in the screen
		int[] neighbours = new int[nbls.length - zerocounter];

		int counter = 0;
		for(int i = 0; i < nbls.length; i++)
		{
			if(nbls[i] != -1)
			{
				neighbours[counter] = nbls[i];
				counter++;
			}

		}
		return neighbours;
	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param index
	 *            int
	 * @return int[]
	 */
	private int[] getRightNeighbour(int[] imlabel, int index)
	{
		// right neighbour contains
		// + right, up, down, up-right, down-right
		int[] nbls = new int[5];
		nbls[0] = this.getNeighbourdRom(imlabel, index, 0, -1);// up
		nbls[1] = this.getNeighbourdRom(imlabel, index, 1, -1);// up-right
		nbls[2] = this.getNeighbourdRom(imlabel, index, 1, 0);// right
		nbls[3] = this.getNeighbourdRom(imlabel, index, 1, 1);// down-right
		nbls[4] = this.getNeighbourdRom(imlabel, index, 0, 1);// down
		nbls[0] = nbls[4] = nbls[2];
		int zerocounter = 0;
		for(int i = 0; i < nbls.length; i++)
		{
			if(nbls[i] == -1)
			{
				zerocounter++;
			}
		}
		// process bordercase: pixel not in the screen
		int[] neighbours = new int[nbls.length - zerocounter];

		int counter = 0;
		for(int i = 0; i < nbls.length; i++)
		{
			if(nbls[i] != -1)
			{
				neighbours[counter] = nbls[i];
				counter++;
			}

		}
		return neighbours;

	}

	/**
	 * @param imlabel
	 *            int[]
	 * @param SourceBW
	 *            int[]
	 * @return int[]
	 */
	private int[] OrderBigCC(int[] imlabel, int[] SourceBW)
	{
		// this hashtable basicly here for ordering the pixels
		Hashtable Hist_index = new Hashtable();
		// accumulate the pixels in bins corresponding to the first label of an
		// image
		int[] LabelsHistogram = new int[this.labels.length];
		int[] index = new int[this.labels.length];
		// initialize the table
		for(int i = 0; i < LabelsHistogram.length; i++)
		{
			index[i] = this.labels[i];
			LabelsHistogram[i] = 0;
		}
		for(int i = 0; i < imlabel.length; i++)
		{
			if(SourceBW[i] != 0)
			{
				LabelsHistogram[this.labels[(imlabel[i])]]++;
			}
			else
			{
				LabelsHistogram[this.labels[(imlabel[i])]] = 0;
			}
		}
		// histogram of image constructed: now order it, ascending
		for(int i = 0; i < LabelsHistogram.length; i++)
		{
			// to the hashtable, the keys are hist and values index
			Hist_index.put(LabelsHistogram[this.labels[i]] + "", this.labels[i] + "");
		}
		System.out.println("start sorting");
		Vector v = new Vector(Hist_index.keySet());
		// Keys are strings, so the sort is lexicographic: "100" sorts before "20".
		Collections.sort(v);
		for(int i = 0; i < v.size(); i++)
		{
			index[i] = Integer.parseInt(Hist_index.get(v.get(i)) + "");
		}

		// Array has been ordered ascending, now it need to be converted in a
		// array ordered descending
		int[] CCSortedDescending = new int[Hist_index.size()];
		for(int i = 0; i < CCSortedDescending.length; i++)
		{
			// Reverses the first Hist_index.size() entries of index to give descending order.
			CCSortedDescending[i] = index[(Hist_index.size()) - i - 1];
		}
		return CCSortedDescending;

	}

	/**
	 * @param src1d
	 *            int[]
	 * @param i
	 *            int
	 * @param ox
	 *            int
	 * @param oy
	 *            int
	 * @return int
	 */
	private int getNeighbours(int[] src1d, int i, int ox, int oy)
	{
		int result;
		int x = i % this.d_w + ox;
		int y = i / this.d_w + oy;
		if(x >= 0 && x < this.d_w && y >= 0 && y < this.d_h)
		{
			// Only the low byte of the packed pixel is kept, matching the object test in doLabel;
			// outside the image counts as background.
			result = src1d[y * this.d_w + x] & 0xff;
		}
		else
		{
			result = 0;
		}
		return (result);
	}

	/**
	 * @param src1d
	 *            int[]
	 * @param i
	 *            int
	 * @param ox
	 *            int
	 * @param oy
	 *            int
	 * @return int
	 */
	private int getNeighbourd(int[] src1d, int i, int ox, int oy)
	{
		int result;
		int x = i % this.d_w + ox;
		int y = i / this.d_w + oy;
		if(x >= 0 && x < this.d_w && y >= 0 && y < this.d_h)
		{
			result = src1d[y * this.d_w + x];
		}
		else
		{
			// Outside the image counts as label 0, the background.
			result = 0;
		}
		return (result);
	}

	/**
	 * @param imlabels
	 *            int[]
	 * @param i
	 *            int
	 * @param ox
	 *            int
	 * @param oy
	 *            int
	 * @return int: the neighbour label, or -1 outside the image
	 */
	private int getNeighbourdRom(int[] imlabels, int i, int ox, int oy)
	{
		int result;
		int x = i % this.d_w + ox;
		int y = i / this.d_w + oy;
		if(x >= 0 && x < this.d_w && y >= 0 && y < this.d_h)
		{
			result = imlabels[y * this.d_w + x];
		}
		else
		{
			// -1 rather than 0 because 0 is itself a label value; callers drop -1 entries, so
			// neighbour arrays can come back shorter than requested.
			result = -1;
		}
		return (result);
	}

	/**
	 * @param a
	 *            int
	 * @param b
	 *            int
	 */
	private void associate(int a, int b)
	{
		// Keeps a <= b so every labels[b] points to a smaller or equal index; that ordering is
		// what lets reduce terminate.
		if(a > b)
		{
			this.associate(b, a);
		}
		else
		{
			if(a != b && this.labels[b] != a)
			{
				if(this.labels[b] == b)
				{
					this.labels[b] = a;
				}
				else
				{
					// Joins b's current parent with a before lowering labels[b], so b, its old
					// parent and a end up in one set.
					this.associate(this.labels[b], a);
					if(this.labels[b] > a)
					{
						this.labels[b] = a;
					}
				}
			}
		}
	}

	/**
	 * @param a
	 *            int
	 * @return int
	 */
	private int reduce(int a)
	{
		// A root is a label that points to itself.
		if(this.labels[a] == a)
		{
			return (a);
		}
		else
		{
			return (this.reduce(this.labels[a]));
		}
	}

	/**
	 * doLabel
	 * 
	 * @param src1_1d
	 *            int[]
	 * @param width
	 *            int
	 * @param height
	 *            int
	 * @return int[]
	 */
	public int[] doLabel(int[] src1_1d, int width, int height)
	{
		// Starts at 1 so label 0 stays reserved for background.
		int nextlabel = 1;
		int src1rgb, result = 0;
		int[] nbs = new int[4];
		int[] nbls = new int[4];
		// y starts at -1 so the first pixel moves it to row 0
		int x = 0;
		int y = -1;
		this.d_w = width;
		this.d_h = height;
		// result in one-dimensional array
		this.dest_1d = new int[this.d_w * this.d_h];
		// upper bound for required number of labels: (height * width)/2
		this.labels = new int[this.d_w * this.d_h / 2];
		// Reset first so getColours returns -1 while labelling is under way.
		this.labelsValid = false;

		for(int i = 0; i < this.labels.length; i++)
			this.labels[i] = i;

		for(int i = 0; i < src1_1d.length; i++)
		{
			// Only the low byte decides object versus background; a pixel whose low byte is 0 is
			// background whatever its other bytes hold.
			src1rgb = src1_1d[i] & 0xff;

			// navigate x, y through image
			if(i % this.d_w == 0)
			{
				x = 0;
				y++;
			}
			else
			{
				x++;
			}

			// background
			if(src1rgb == 0)
			{
				result = 0; // enter background label in output image
			}

			else
			{
				// we're at object pixel
				// first get neighbourhood information and record if all
				// neighbours are
				// object or if all neighbours are background
				nbs[0] = this.getNeighbours(src1_1d, i, -1, 0);// left
				nbs[1] = this.getNeighbours(src1_1d, i, 0, -1);// up
				nbs[2] = this.getNeighbours(src1_1d, i, -1, -1);// left-up
				nbs[3] = this.getNeighbours(src1_1d, i, 1, -1);// right-up

				// get remembered labels at neighbour positions
				nbls[0] = this.getNeighbourd(this.dest_1d, i, -1, 0);// left
				nbls[1] = this.getNeighbourd(this.dest_1d, i, 0, -1);// up
				nbls[2] = this.getNeighbourd(this.dest_1d, i, -1, -1);// left-up
				nbls[3] = this.getNeighbourd(this.dest_1d, i, 1, -1);// right-up
				// A new label is issued only when all four already-visited neighbours (left, up,
				// up-left, up-right) are background; otherwise the pixel takes a neighbour's
				// label.
				if(nbs[0] != nbs[1] || nbs[1] != nbs[2] || nbs[2] != nbs[3] || nbs[0] != 0)
				{
					// set label of current pixel:
					// copy the label of the last "object" neighbour and,
					// if there are several, encode equivalent labels
					int count = 0;
					int found = -1;
					for(int j = 0; j < 4; j++)
						if(nbs[j] != 0)
						{
							count++;
							// found ends on the last object neighbour in the order left, up,
							// up-left, up-right.
							found = j;
						}
					if(count == 1)
					{
						result = nbls[found];
					}
					else
					{
						result = nbls[found];
						// make labels equivalent
						for(int j = 0; j < 4; j++)
							if(nbls[j] != 0)
								if(nbls[j] != result)
									this.associate(nbls[j], result);
					}
				}
				else
				{
					result = nextlabel;
					nextlabel++;
				}
			}
			this.dest_1d[i] = result; // enter data in image
		}

		// resolve each label to its smallest equivalent
		for(int i = this.labels.length - 1; i > 0; i--)
			this.labels[i] = this.reduce(i);

		// Count labels and make condensed list
		int[] condensed = new int[nextlabel];
		int count = 0;
		for(int i = 0; i < nextlabel; i++)
		{
			if(i == this.labels[i])
			{
				condensed[i] = count++;
			}
		}
		// Label 0 is always a root, so this leaves out the background: three separate objects give
		// roots 0 plus three others, count 4, numberOfLabels 3.
		this.numberOfLabels = count - 1;
		// establish label for black pixels

		this.BlackLabel = nextlabel;
		nextlabel++;
		// With equal arguments associate changes nothing, so labels[BlackLabel] keeps its initial
		// value BlackLabel.
		this.associate(this.BlackLabel, this.BlackLabel);

		// at last, make up output image

		for(int i = 0; i < src1_1d.length; i++)
		{
			result = condensed[this.labels[this.dest_1d[i]]];
			// fill the background with the black label
			if(this.BWGrabber[i] == 0)
			{
				this.dest_1d[i] = this.BlackLabel;
			}
			else
				this.dest_1d[i] = this.labels[this.dest_1d[i]];
		}
		this.labelsValid = true;
		return (this.dest_1d);
	}

	/**
	 * @return int
	 */
	public int getColours()
	{
		// -1 until doLabel has finished.
		if(this.labelsValid)

		{
			return (this.numberOfLabels);
		}
		else
		{
			return (-1);
		}
	}

	/**
	 * @return int
	 */
	public int getNumberOfLabels()
	{
		return this.numberOfLabels;
	}

	/**
	 * @param out
	 *            String
	 */
	public void WriteImLabel(String out)
	{
		new HandlingImage().WriteImage(this.ImLabel, out);

	}

}
