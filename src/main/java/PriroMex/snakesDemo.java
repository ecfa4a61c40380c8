/*
 * Interactive demo that loads one user-chosen image, adds noise to it, smooths it with a Gaussian
 * filter and hands the result to an ActiveContours snake component for animation. init builds the
 * control and settings panels and ends by calling reset, which rebuilds the whole pipeline from
 * the stored image with the current noise mode, noise level and filter size. The image,
 * noise-type, noise and filter-size controls all go through reset and so replace the snake, while
 * the spacing and weight sliders only adjust the existing snake. A Swing Timer polls the snake so
 * the animate button returns to its idle state once the contour finishes.
 */
package PriroMex;

import FennoRen.HandlingImage;

import CyneTor.ActiveContours;
import CyneTor.condimentNoise;
import CyneTor.gaussianFilter;
import CyneTor.gaussianNoise;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class snakesDemo extends JFrame
{
	Image edgeImage, accImage;
	Image outputImage;
	MediaTracker tracker;
	PixelGrabber grabber;
	/**
	 * Size of the scaled image, read in init after the MediaTracker wait; reset sizes its pixel
	 * buffer from these, so at 256x256 the buffer holds 65536 pixels.
	 */
	int width, height;
	String[] fileNames;
	Timer timer;

	static final int spacing_MIN = 5;
	static final int spacing_MAX = 15;		// Top of slider
	static final int spacing_INIT = 10;	// Initial value
	/**
	 * Pixel distance between snake points, passed to the snake unchanged; the slider keeps it
	 * within 5..15.
	 */
	int spacing = spacing_INIT;

	static final int continuity_MIN = 0;
	static final int continuity_MAX = 20;		// Top of slider
	static final int continuity_INIT = 10;	// Initial value
	/**
	 * The weight fields store ten times the real weight and are divided by 10.0 wherever a weight
	 * is set: 10 means 1.0, and the gradient default of 12 means 1.2.
	 */
	int continuity = continuity_INIT;

	static final int curvature_MIN = 0;
	static final int curvature_MAX = 20;		// Top of slider
	static final int curvature_INIT = 10;	// Initial value
	int curvature = curvature_INIT;

	static final int gradient_MIN = 0;
	static final int gradient_MAX = 24;		// Top of slider
	static final int gradient_INIT = 12;	// Initial value
	int gradient = gradient_INIT;

	static final int NOISE_MIN = 0;
	static final int NOISE_MAX = 50;		// Top of slider
	static final int NOISE_INIT = 0;	// Initial value
	/**
	 * Static, so the level survives every reset; the Gaussian noise receives it as an integer and
	 * the condiment noise as a fraction, with 25 becoming 0.25.
	 */
	static int noise = NOISE_INIT;

	static final int filterSize_MIN = 10;
	static final int filterSize_MAX = 40;		// Top of slider
	static final int filterSize_INIT = 10;	// Initial value
	/**
	 * Also static; reset passes it as the filter size and, divided by 10.0, as the filter's other
	 * parameter, so 20 gives 2.0.
	 */
	static int filterSize = filterSize_INIT;

	int imageNumber = 0;
	static int progress = 0;
	/**
	 * Pixel buffer of the current image, replaced by each noise and filter stage in reset.
	 */
	public int[] orig=null;
	Image image[];
	JPanel controlPanel;
	JPanel noisePanel,imagePanel;
	JPanel settingsPanel;
	JLabel noiseLabel,noiseLabel2,noiseLabel3,comboLabel;
	JLabel spacingLabel,gradientLabel,
	continuityLabel,curvatureLabel,processing;
	JSlider filterSizeSlider,spacingSlider,continuitySlider,
	curvatureSlider,gradientSlider,noiseSlider;
	JRadioButton gaussianRadio,condimentRadio;
	JButton animateButton;
	JButton resetButton;
	JComboBox imSel;
	static gaussianFilter filter;
	static gaussianNoise gNoise;
	static condimentNoise cNoise;
	ButtonGroup radiogroup;

	/**
	 * Holds the action command of the selected radio button; reset uses Gaussian noise when this
	 * is "Gaussian" and condiment noise otherwise.
	 */
	String noisemode="Gaussian";

	static  Container cont;
	JProgressBar progressBar;
	/**
	 * Stays null until the first reset, so the listeners and the timer that call into it depend on
	 * init having reached its end.
	 */
	private ActiveContours snakeCan;

	snakesDemo()
	{
		super(); 
		this.setSize(1000, 800);
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		init();
		this.setVisible(true);
	}

	public void init()
	{
		this.fileNames = new String[]
		                            {"shapes.png" };
		image = new Image[this.fileNames.length];
		tracker = new MediaTracker(this);
		for (int i = 0; i < fileNames.length; i++){
			// The user picks the file through a dialog, and the chosen path replaces the first
			// entry, which the combo box lists later.
			fileNames[0]=new HandlingImage().ChooseImageGui();
			image[i] = new HandlingImage().ReadImage(fileNames[0]).getAsBufferedImage();
			// Each image is scaled to 256x256 and registered with the tracker under its index, so
			// waitForAll can block until loading completes.
			image[i] = image[i].getScaledInstance(256, 256, Image.SCALE_SMOOTH);
			tracker.addImage(image[i], i);
		}  		       

		try{
			// Waiting here lets getWidth and getHeight below return the real size instead of -1
			// for an image that is still loading.
			tracker.waitForAll();
		}catch(InterruptedException e){System.out.println("error: " + e);}

		// The content pane is kept in a static field and is also passed to each new snake in
		// reset.
		cont = getContentPane();

		cont.removeAll();
		cont.setBackground(Color.black);
		cont.setLayout(new BorderLayout());
		cont.setSize(800,600);
		controlPanel = new JPanel();
		controlPanel.setLayout(new GridLayout(2,4,15,0));
		controlPanel.setBackground(new Color(192, 204, 226));
		imagePanel = new JPanel();
		imagePanel.setBackground(new Color(192, 204, 226));
		imagePanel.setPreferredSize(new Dimension(500,500));
		settingsPanel = new JPanel();
		settingsPanel.setBackground(new Color(192, 204, 226));
		settingsPanel.setLayout(new GridLayout(2,4,20,0));
		noisePanel = new JPanel();
		noisePanel.setBackground(new Color(192, 204, 226));
		noisePanel.setLayout(new GridLayout(2,1));
		comboLabel = new JLabel("IMAGE");
		comboLabel.setHorizontalAlignment(SwingConstants.CENTER);
		controlPanel.add(comboLabel);
		noiseLabel3 = new JLabel("NOISE TYPE");
		noiseLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		controlPanel.add(noiseLabel3);
		noiseLabel = new JLabel("NOISE = 0%");
		noiseLabel.setHorizontalAlignment(SwingConstants.CENTER);
		controlPanel.add(noiseLabel);
		noiseLabel2 = new JLabel("GAUSSIAN FILTER SIZE");
		noiseLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		controlPanel.add(noiseLabel2);
		width = image[imageNumber].getWidth(null);
		height = image[imageNumber].getHeight(null);

		imSel = new JComboBox(fileNames);
		// With a single entry this index is 0, matching the image whose size was read above.
		imageNumber = imSel.getSelectedIndex();
		imSel.addActionListener(new imSellistener());
		controlPanel.add(imSel,BorderLayout.PAGE_START);
		gaussianRadio = new JRadioButton("Gaussian");
		gaussianRadio.setActionCommand("Gaussian");
		gaussianRadio.setBackground(new Color(192, 204, 226));
		gaussianRadio.setHorizontalAlignment(SwingConstants.CENTER);
		condimentRadio = new JRadioButton("Condiment");
		condimentRadio.setActionCommand("Condiment");
		condimentRadio.setHorizontalAlignment(SwingConstants.CENTER);
		condimentRadio.setBackground(new Color(192, 204, 226));
		gaussianRadio.setSelected(true);
		radiogroup = new ButtonGroup();
		radiogroup.add(condimentRadio);
		radiogroup.add(gaussianRadio);
		condimentRadio.addActionListener(new radiolistener());
		gaussianRadio.addActionListener(new radiolistener());
		noisePanel.add(gaussianRadio);
		noisePanel.add(condimentRadio);
		controlPanel.add(noisePanel);
		// The noise and filter-size sliders feed reset, so moving either one rebuilds the filtered
		// image and creates a new snake.
		noiseSlider = new JSlider(JSlider.HORIZONTAL,NOISE_MIN, NOISE_MAX, NOISE_INIT);
		noiseSlider.addChangeListener(new noiseListener());
		noiseSlider.setMajorTickSpacing(10);
		noiseSlider.setMinorTickSpacing(2);
		noiseSlider.setPaintTicks(true);
		noiseSlider.setPaintLabels(true);
		noiseSlider.setBackground(new Color(192, 204, 226));
		controlPanel.add(noiseSlider);
		filterSizeSlider = new JSlider(JSlider.HORIZONTAL,filterSize_MIN, filterSize_MAX, filterSize_INIT);
		filterSizeSlider.addChangeListener(new filterSizeListener());
		filterSizeSlider.setMajorTickSpacing(10);
		filterSizeSlider.setMinorTickSpacing(2);
		filterSizeSlider.setPaintTicks(true);
		filterSizeSlider.setPaintLabels(true);
		filterSizeSlider.setBackground(new Color(192, 204, 226));
		controlPanel.add(filterSizeSlider);
		spacingLabel = new JLabel("snake spacing = 10");
		spacingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		settingsPanel.add(spacingLabel);
		continuityLabel = new JLabel("continuity = 1.0");
		continuityLabel.setHorizontalAlignment(SwingConstants.CENTER);
		settingsPanel.add(continuityLabel);
		curvatureLabel = new JLabel("curvature = 1.0");
		curvatureLabel.setHorizontalAlignment(SwingConstants.CENTER);
		settingsPanel.add(curvatureLabel);
		gradientLabel = new JLabel("gradient = 1.2");
		gradientLabel.setHorizontalAlignment(SwingConstants.CENTER);
		settingsPanel.add(gradientLabel);

		// Add Reset button
		resetButton = new JButton("RESET");
		resetButton.setHorizontalTextPosition(SwingConstants.CENTER);

		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				reset();
			}
		});
		settingsPanel.add(resetButton);

		// Add sliders

		spacingSlider = new JSlider(JSlider.HORIZONTAL,
				spacing_MIN, spacing_MAX,
				spacing_INIT);
		spacingSlider.addChangeListener(new spacingListener());
		spacingSlider.setMajorTickSpacing(5);
		spacingSlider.setMinorTickSpacing(1);
		spacingSlider.setPaintTicks(true);
		spacingSlider.setPaintLabels(true);
		spacingSlider.setBackground(new Color(192, 204, 226));
		settingsPanel.add(spacingSlider);

		// One label table serves all three weight sliders and shows positions 0, 10 and 20 as the
		// weights 0.0, 1.0 and 2.0.
		Hashtable<Integer,JLabel> labelTable = new Hashtable<Integer,JLabel>();
		labelTable.put( new Integer( 0 ), new JLabel("0.0") );
		labelTable.put( new Integer( 10 ), new JLabel("1.0") );
		labelTable.put( new Integer( 20 ), new JLabel("2.0") );
		continuitySlider = new JSlider(JSlider.HORIZONTAL,
				continuity_MIN, continuity_MAX,
				continuity_INIT);
		continuitySlider.addChangeListener(new continuityListener());
		continuitySlider.setMajorTickSpacing(5);
		continuitySlider.setMinorTickSpacing(1);
		continuitySlider.setPaintTicks(true);
		continuitySlider.setPaintLabels(true);
		continuitySlider.setBackground(new Color(192, 204, 226));
		continuitySlider.setLabelTable(labelTable);
		settingsPanel.add(continuitySlider);
		curvatureSlider = new JSlider(JSlider.HORIZONTAL,
				curvature_MIN, curvature_MAX,
				curvature_INIT);
		curvatureSlider.addChangeListener(new curvatureListener());
		curvatureSlider.setMajorTickSpacing(10);
		curvatureSlider.setMinorTickSpacing(2);
		curvatureSlider.setPaintTicks(true);
		curvatureSlider.setPaintLabels(true);
		curvatureSlider.setBackground(new Color(192, 204, 226));
		curvatureSlider.setLabelTable(labelTable);
		settingsPanel.add(curvatureSlider);
		gradientSlider = new JSlider(JSlider.HORIZONTAL,
				gradient_MIN, gradient_MAX,
				gradient_INIT);
		gradientSlider.addChangeListener(new gradientListener());
		gradientSlider.setMajorTickSpacing(10);
		gradientSlider.setMinorTickSpacing(2);
		gradientSlider.setPaintTicks(true);
		gradientSlider.setPaintLabels(true);
		gradientSlider.setBackground(new Color(192, 204, 226));
		gradientSlider.setLabelTable(labelTable);
		settingsPanel.add(gradientSlider);

		// Every 10 ms the timer asks whether the snake has finished; when it has, the button turns
		// back to a green ANIMATE and polling stops.
		timer = new Timer(10,new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (snakeCan.completed()) {
					animateButton.setText("ANIMATE");
					animateButton.setBackground(Color.GREEN);
					timer.stop();

				}
			}



		});

		// Add animate button

		animateButton = new JButton("ANIMATE");

		animateButton.setBackground(Color.GREEN);

		animateButton.setVerticalTextPosition(SwingConstants.CENTER);
		animateButton.setHorizontalTextPosition(SwingConstants.CENTER);
		animateButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				System.out.println("animateButton.getText() ="+animateButton.getText());
				// The button's text serves as its state: ANIMATE starts the snake and the polling
				// timer, and any other text stops the snake.
				if(animateButton.getText()=="ANIMATE"){
					animateButton.setBackground(Color.RED);
					snakeCan.animate();
					timer.start();

					animateButton.setText("STOP");
				}
				else {
					animateButton.setBackground(Color.GREEN);
					snakeCan.stop();
					animateButton.setText("ANIMATE");
				}
			}});

		settingsPanel.add(animateButton);

		cont.add(controlPanel, BorderLayout.NORTH);
		cont.add(settingsPanel, BorderLayout.SOUTH);

		// reset runs last because it needs the image panel, the content pane and the image size
		// set up above.
		reset();
	}

	public void reset()
	{
		// Grabs the selected image's pixels into a new width*height buffer, one int per pixel, row
		// by row with a scan width equal to width.
		orig = new int[width*height];
		PixelGrabber grabber = new PixelGrabber(image[imageNumber], 0, 0, width, height, orig, 0, width);
		try{
			grabber.grabPixels();
		}catch(InterruptedException e){System.out.println("error: " + e);}
		gNoise = new gaussianNoise();
		cNoise = new condimentNoise();
		// Both noise generators start from the same clean pixels, but only the one chosen by
		// noisemode processes them, so each change of mode starts again from the original image.
		gNoise.init(orig, width, height, noise);
		cNoise.init(orig, width, height, noise/100f);
		if (noisemode=="Gaussian") orig=gNoise.process();
		else orig = cNoise.process();

		filter = new gaussianFilter();
		// The filter smooths the noisy pixels, and its output becomes the image the snake works
		// on.
		filter.init(orig, ((filterSize)/10.0), filterSize, width, height);
		filter.generateTemplate();
		imagePanel.removeAll();
		imagePanel.add(new JLabel(""));
		// Any previous snake is removed before a new one is built from the filtered pixels, so the
		// earlier contour and animation state are discarded.
		if (snakeCan!=null) remove(snakeCan);
		snakeCan = new ActiveContours(this.createImage(new MemoryImageSource(width, height,
				filter.process(), 0, width)),cont,width,height);
		// the new snake starts with the spacing and weights the sliders show
		snakeCan.setPointSpacing(spacing);
		snakeCan.setContinuityWeight(continuity/10.0);
		snakeCan.setCurvatureWeight(curvature/10.0);
		snakeCan.setGradientWeight(gradient/10.0);
		imagePanel.add(snakeCan);
		imagePanel.add(new JLabel(""));
		cont.add(imagePanel, BorderLayout.CENTER);
		// validate lays out the newly added components so the new snake is shown.
		validate();
	}

	class imSellistener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{	    	
			// A change of image restarts the whole pipeline on the newly selected image.
			imageNumber = imSel.getSelectedIndex();
			reset();
		}
	}


	class radiolistener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{	    	
			noisemode= e.getActionCommand();
			reset();
		}
	}


	class spacingListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			JSlider source = (JSlider)e.getSource();
			// Acts only when a drag ends, giving one change per release; the spacing goes to the
			// existing snake without a reset.
			if (!source.getValueIsAdjusting()) {
				System.out.println("spacing ="+source.getValue());
				spacing = source.getValue();
				snakeCan.setPointSpacing(spacing);
				spacingLabel.setText("snake spacing = "+source.getValue());
			}
		}
	}

	class filterSizeListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			JSlider source = (JSlider)e.getSource();
			// A new filter size needs a rebuilt filter, so it goes through reset and replaces the
			// snake.
			if (!source.getValueIsAdjusting()) {
				System.out.println("filtersize ="+source.getValue());
				filterSize = source.getValue();
				reset();
			}
		}
	}

	class continuityListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			JSlider source = (JSlider)e.getSource();
			if (!source.getValueIsAdjusting()) {
				System.out.println("continuity="+source.getValue());
				continuity = source.getValue();
				// The weight applies to the running snake, and the label shows the slider value
				// over ten, so 7 reads 0.7.
				snakeCan.setContinuityWeight(continuity/10.0);
				continuityLabel.setText("continuity = "+source.getValue()/10.0);
			}
		}
	}

	class gradientListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			JSlider source = (JSlider)e.getSource();
			if (!source.getValueIsAdjusting()) {
				System.out.println("gradient ="+source.getValue());
				gradient = source.getValue();
				// The same scaling applies here, so the top position of 24 sets a gradient weight
				// of 2.4.
				snakeCan.setGradientWeight(gradient/10.0);
				gradientLabel.setText("gradient = "+source.getValue()/10.0);
			}
		}
	}

	class curvatureListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			JSlider source = (JSlider)e.getSource();
			if (!source.getValueIsAdjusting()) {
				System.out.println("curvature="+source.getValue());
				curvature = source.getValue();
				// The same scaling applies here, so 5 sets a curvature weight of 0.5.
				snakeCan.setCurvatureWeight(curvature/10.0);
				curvatureLabel.setText("curvature = "+source.getValue()/10.0);
			}
		}
	}

	class noiseListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			JSlider source = (JSlider)e.getSource();
			if (!source.getValueIsAdjusting()) {
				System.out.println("noise="+source.getValue()+"%");
				// The level is stored in the static field before reset, so the rebuild uses the
				// new value.
				noise = source.getValue();
				noiseLabel.setText("NOISE = "+source.getValue()+"%");
				reset();
			}
		}
	}

	public static void main (String[] args)
	{
		// The constructor builds and shows the frame, and closing the frame exits the program.
		new snakesDemo();
	}
}
