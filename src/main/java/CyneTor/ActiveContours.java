package CyneTor;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.PixelGrabber;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Canvas on which the user drags an oval that seeds a snake. The snake is then iterated by key
 * presses or a timer, and each position it passes through is drawn as a trail.
 */
public class ActiveContours extends Canvas 
{

	// Timer Object used to animate snake
	Timer timer;
	
	// Source image
	private Image image; 
	
	// Flag which is true if the size of the image is known, false otherwise
	boolean trueSizeKnown = false;
	Dimension minSize;
	int w,h;

	// The intensity of the original image
	private int[][] imageValues;
	
	// Width and height of image
	private int width, height; 

	// Parameters used to specify initial oval
	private int initX = 0;
	private int initY = 0;
	private int ovalWidth = 0;
	private int ovalHeight = 0;

	// Used to tell when no more points on contour have moved
	private int ptsMoved = -1;

	// Used to draw oval
	private boolean drawOval = false; 

	// Used to draw contour
	private boolean drawContour = false;
	
	// Set mouseDn when mouse button is pressed
	private boolean mouseDn = false;
	
	// Set when one of the snake parameters is changed
	private boolean parameterChange = false;
	
	// Set when the contour is initially created
	private boolean contourInit = false;
	
	// Set if the snake has stabilized (i.e., it will stop animating)
	private boolean done = false;

	// Snake and Contour objects
	private Snake snake; 
	private Contour contour;
	/**
	 * One copy of the contour per iteration. It is cleared when a new oval is drawn or the contour
	 * is rebuilt, and drawn by paint as the evolution trails.
	 */
	private Vector contourHistory = new Vector();

	// Minimum spacing desired between points on contour
	private double pointSpacing = 10;

	/** A helper class to respond to keystroke events

     */
	class KeyClicker extends KeyAdapter 
	{

		public void keyPressed(KeyEvent e)
		{
			// If a contour exists and it has not been stablized, respond to the
			// keystroke

			if(!drawContour || ptsMoved==0)
				return;

			char c = e.getKeyChar();

			// Enter runs up to 100 iterations with a 3x3 neighborhood
			if (c == '\n')  {
				iterateSnake(3,100);
			}
			else {
				// Move contour with 3x3 neighborhood (type 3) with 1 iteration
				iterateSnake(3,1);		
			}
			
			contour = snake.getContour();
			drawOval = false;
			repaint();
		}
	} // end KeyClicker inner class

	/**
   	A helper class to respond to mouse events
    	 */
	class MouseClicker extends MouseAdapter 
	{

		// The user pressed the mouse button - save the point in case the user
		// drags the mouse and draws an oval

		public void mousePressed(MouseEvent e) 
		{
			mouseDn = true;
			initX = e.getX();
			initY = e.getY();
			ovalWidth = 0; ovalHeight = 0;
			drawOval = false;
			drawContour = false;
		}
		
		// The user released the mouse button - now that an initial oval has
	    // been specified, the snake can be created 

		public void mouseReleased(MouseEvent e) 
		{
			// A release without a matching press on this canvas is ignored.
			if (!mouseDn)
				return;

			contourHistory.clear();
			mouseDn = false;
			ovalWidth = e.getX() - initX;
			ovalHeight = e.getY() - initY;

			// If the oval has negative width or height, the snake method
			// getContourFromOval will fail, so adjust accordingly
			
			if (ovalWidth < 0) {
				initX += ovalWidth; ovalWidth = -ovalWidth;
			}
			if (ovalHeight < 0) {
				initY += ovalHeight; ovalHeight = -ovalHeight;
			}
			

			// If no contour can be built from the oval, nothing is drawn and the previous contour
			// object is kept.
			drawContour = snake.getContourFromOval(initX,initY,ovalWidth,
					ovalHeight, pointSpacing);
			
			contourInit = drawContour;
			if (drawContour)
				contour = snake.getContour();
			drawOval = false;
			
			// Declare that all contour points have moved so applying
			// moveSnake() is guaranteed to take at least one step.
			
			ptsMoved = -1;
			repaint();
		}

		// Hide the oval if the mouse has exited the active contour canvas
		
		public void mouseExited(MouseEvent e) 
		{
			if (drawOval || mouseDn) {
				drawOval = false;
				repaint();
			}
		}
		
		public void mouseEntered(MouseEvent e) 
		{
			// if parameters changed after the contour was created, rebuild it and give it the focus
			
			if(!parameterChange || !contourInit)
				return;
				
			requestFocus();
			
			parameterChange = false;
			
			mouseDn=false;
			
			drawContour = snake.getContourFromOval(initX,initY,ovalWidth,				ovalHeight, pointSpacing);
			if (drawContour)
				contour = snake.getContour();
			drawOval = false;
			ptsMoved = -1;
			repaint();
		}
	} // end MouseClicker inner class

	
/** A helper class to respond to the mouse moving event

 	*/
	class MouseMover extends MouseMotionAdapter 
	{
		// Draw oval with mouse button pressed
		
		public void mouseDragged(MouseEvent e) {
			if (mouseDn) {
				ovalWidth = e.getX() - initX;
				ovalHeight = e.getY() - initY;
				drawOval = true;
				drawContour = false;
				repaint();
			}
		}
	} // end MouseMover inner class

	/** Create an ActiveContours Object
	*    @param	img the source image
	*    @param    parent the container in which the image and other graphics will be displayed
	*/
	public ActiveContours(Image img,Container parent,int width,int height)
	{
		image = img;
		w=width;
		h=height;

		addMouseListener(new MouseClicker());
		addMouseMotionListener(new MouseMover());
		addKeyListener(new KeyClicker());
		drawOval = false;
		drawContour = false;
		getImageValues();
		snake = new Snake(imageValues, width,height);

		setBounds(0,0,width,height);


		// Every 100 ms the timer makes one 3x3 step. iterateSnake stops the timer itself once no
		// point moves.
		timer = new Timer(100, new ActionListener(){
			public void actionPerformed(ActionEvent evt)  {
				iterateSnake(3,1);
				contour = snake.getContour();
				drawOval = false;
				repaint();
				
			}
			});


		parent.validate();
		parent.repaint();

	}
	
	/** 
	* Start the snake moving */
	public void animate()
	{
		// Clear the stop flag, if it was previously set, and start the snake moving
		done = false;
		
		timer.start();		
	}
	
	/** 
	* Stabilize the snake
	 */
	 public void stop()
	 {
		 done = true;
		 timer.stop();
	 }
	
	/**
	* Return whether the snake has finished its evolution
	*/
	 public boolean completed() 
	 {
	      return done;
	 }
 
    /** Move the snake a number of times
    @param nbd the neighborhood type 
    @param maxIterations the number of times to move the snake
    */
    private void iterateSnake(int nbd, int maxIterations) 
    {
		for (int i=0; i<maxIterations; ++i) 
		{
			// Call move snake and store how many points were moved. A return
		    // of zero means that no snake points moved so stop the snake
			ptsMoved = snake.moveSnake(nbd);
		
			// Update the contour history of the snake
			Contour c = snake.getContour();
			// Stored as a separate Contour object so history entries do not share the snake's
			// contour.
			Contour temp = new Contour();
			for(int j=0; j < c.getNumPoints(); ++j)
			{
				Point p = c.getPoint(j);
				temp.addPointAtEnd(p.x, p.y);
			}
			contourHistory.addElement(temp);
				
			// Also ends a 100-step Enter run early. done is set so completed() reports it.
			if (ptsMoved == 0) {
				// Stabilized so kill the timer
				stop();
				return;
			}
		}
    }


	/**
	 * Each weight setter rebuilds the contour from the last oval, so evolution restarts from the
	 * start.
	 */
	public void setCurvatureWeight(double curvWt)
	{
		snake.setCurvatureWeight(curvWt);
		parameterChange=true;
		refresh();
	}
		

	public void setContinuityWeight(double contWt)
	{
		snake.setContinuityWeight(contWt);
		parameterChange=true;
		refresh();
	}
	

	public void setGradientWeight(double gradWt)
	{
		snake.setGradientWeight(gradWt);
		parameterChange=true;
		refresh();
	}

	
	public void setCurveBehavior(int curvBehav)
	{
		snake.setCurveBehavior(curvBehav);
		parameterChange=true;
		refresh();
	}

	
	public void setPointSpacing(double pSp)
	{
		pointSpacing=pSp;
		parameterChange=true;
		refresh();
	}

	/**
	 * Restarts from the stored oval with ptsMoved = -1. The history is cleared, since the rebuilt
	 * contour may have another number of points.
	 */
	public void refresh() 
	{
			requestFocus();
			contourHistory.clear();
			parameterChange = false;
			mouseDn=false;
			drawContour = snake.getContourFromOval(initX,initY,ovalWidth,				ovalHeight, pointSpacing);
			if (drawContour)
				contour = snake.getContour();
			drawOval = false;
			ptsMoved = -1;
			repaint();
	}


	// update paints directly without clearing the background so that it doesn't flicker
  	public void update(Graphics g) 
  	{
      		paint(g);
  	}
	// Grab the image values and store them in imageValues
    private synchronized void getImageValues() {
					 width = image.getWidth(this);
					 height = image.getHeight(this);
					 int[] pixels = new int[width*height];
					 PixelGrabber pixGrabber = new PixelGrabber(image, 0, 0, width,
						             height, pixels, 0, width);
					 try {
						    pixGrabber.grabPixels();
					 } catch (InterruptedException e) {
						              System.out.println("exception thrown");
					}
		imageValues = new int[width][height];
		for (int y=0; y<height; y++) 
		{
			for (int x=0; x<width; x++) 
			{
				// e.g. 0xFF336699 gives 0x99, which is 153. The array is indexed [x][y].
				imageValues[x][y] = pixels[y*width+x] & 0xff;
			}
		}
	}

  	public void paint(Graphics g) 
	{
      	g.drawImage(image, 0, 0, this);
      
		if (drawOval) 
		{
			int iX = initX, iY = initY;
			if (ovalWidth < 0) {
				iX += ovalWidth; ovalWidth = -ovalWidth;
			}
			if (ovalHeight < 0) {
				iY += ovalHeight; ovalHeight = -ovalHeight;
			}
	        
			g.setColor(Color.red);
			g.drawOval(iX,iY,ovalWidth,ovalHeight);
		}

		if (drawContour) 
		{
			// Draw contour in yellow with green points if it is not stabilized
			// and red otherwise	 
			g.setColor(Color.yellow);
			g.drawPolygon(contour);
			// Connect last point and first point
			int numPts = contour.getNumPoints();
			Point pt = contour.getPoint(numPts-1);
			Point pt2 = contour.getPoint(0);
			g.drawLine(pt.x,pt.y,pt2.x,pt2.y);

			// Color to draw contour points
			if (ptsMoved != 0)
				g.setColor(Color.green);
			else
				g.setColor(Color.red);

			for (int i=0; i<numPts; ++i) 
			{
				// Each point gets a 5x5 square outline centered on it.
				int boxSize = 2;
				g.drawLine(contour.xpoints[i]-boxSize,contour.ypoints[i]+boxSize,contour.xpoints[i]+boxSize,contour.ypoints[i]+boxSize);
				g.drawLine(contour.xpoints[i]-boxSize,contour.ypoints[i]-boxSize,contour.xpoints[i]+boxSize,contour.ypoints[i]-boxSize);
				g.drawLine(contour.xpoints[i]-boxSize,contour.ypoints[i]-boxSize,contour.xpoints[i]-boxSize,contour.ypoints[i]+boxSize);
				g.drawLine(contour.xpoints[i]+boxSize,contour.ypoints[i]-boxSize,contour.xpoints[i]+boxSize,contour.ypoints[i]+boxSize);
			}

			// Draws the evolution history of the snake
			int size = contourHistory.size();
				
			// Every stored contour must have at least numPts points, because point i is read from
			// each one.
			for(int i = 0; i < numPts; ++i)
			{
				for(int j = 0; j < size - 1; ++j)
				{
					Contour a = (Contour)contourHistory.elementAt(j);
					Contour b = (Contour)contourHistory.elementAt(j+1);
					// Draws lines from the ith point of Contour j to the ith point of Contour j+1
					Point pA = a.getPoint(i);
					Point pB = b.getPoint(i);
					g.drawLine(pA.x, pA.y, pB.x, pB.y);
				}
			}
		} 
    }
} // end ActiveContours class
