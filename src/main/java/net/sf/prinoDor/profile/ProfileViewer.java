/*
 * Builds a Swing elevation-profile viewer with a vertical toolbar on the west and, in the center,
 * a drawing component above a horizontal scroll bar. Drawing, zooming, scrolling and tooltips are
 * all delegated to one ProfilePanel. setProfileData keeps the raw profile, regroups a
 * SimpleProfileData at the spacing chosen by groupIndex, and hands the BaseFilter output to the
 * panel. The detail buttons step groupIndex and regroup through doFilter. saveProfileImage renders
 * the same drawProfile call into an offscreen image and writes it as GIF or JPEG.
 */
package net.sf.prinoDor.profile;

import com.bbn.openmap.image.AbstractImageFormatter;
import com.bbn.openmap.image.AcmeGifFormatter;
import com.bbn.openmap.image.SunJPEGFormatter;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Observable;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

import net.sf.prinoDor.profile.comp.Java2DVertFont;
import net.sf.prinoDor.profile.comp.ScrollBarComp;
import net.sf.prinoDor.profile.comp.SwingDrawable;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.util.GenericFileFilter;
import net.sf.prinoDor.util.MyObservable;
import net.sf.prinoDor.util.Utils;

/**
 * An Elevation Profile Viewer component for Swing and Java2D.
 */
public class ProfileViewer extends JPanel {

	/** Standard constructor */
	public ProfileViewer() {
	    
		// makeGUI must run first, because it creates drawComponent, scroll and graphicsExtent,
		// which the ProfilePanel constructor and setGraphicsExtent receive; its listeners read the
		// profilePanel field only when events arrive.
		makeGUI();
		
        profilePanel = new ProfilePanel(drawComponent, scroll, new Java2DVertFont(), true);
		profilePanel.setGraphicsExtent(graphicsExtent);
		
		// Replaces the 200x100 preferred and minimum sizes that makeGUI set.
		setPreferredSize(new Dimension (300, 150));
		setMinimumSize(new Dimension (50, 50));

		// Called last so that subclasses overriding this hook find the GUI and profilePanel
		// already built; the base version does nothing.
		addDefaultMouseListener();
	}

	/** Set the Map data */
	public void setMapData(MapData mapData) {
        this.mapData = mapData;
		profilePanel.setMapData(mapData);
	}

	/** Set a new Elevation Profile */
	public void setProfileData(ProfileData altData) {
		setProfileData(altData, true);
	}	
		
	/** Set a new Elevation Profile */
	protected void setProfileData(ProfileData altData, boolean recalculate) {
		// A fresh profile resets grouping to START_FILTER_LEVEL, i.e. groupLevel[2] = 1.0 spacing;
		// only SimpleProfileData can be regrouped, and any other ProfileData passes through
		// ungrouped.
		if (recalculate) {
			groupIndex = START_FILTER_LEVEL;
			if (altData instanceof SimpleProfileData) {
				SimpleProfileData spd = (SimpleProfileData)altData;				
				spd.groupProfile(groupLevel[groupIndex]);
			}
		}
		// groupProfile computes the grouped points but then restores its list to copies of the
		// original points, so this same object can be regrouped later from the full point set.
		this.altData = altData;
		if (altData != null) {
			// Each profile is run through a new BaseFilter before display; null skips filtering
			// and is passed straight on.
			profilePanel.setProfileData(new BaseFilter().applyFilter(altData), true, recalculate);
		} else
			profilePanel.setProfileData(null, true, recalculate);
	}
	
	/** Center */
	public void center() {
		profilePanel.center();
	}

	/** Create a profile image */
	public void saveProfileImage (File fileName) throws FileNotFoundException , IOException {
		AbstractImageFormatter formatter;
		
		// determine image type from file name
		String name = fileName.getName();
		// The match is case-sensitive and looks only at the name's ending: "route.gif" gives GIF,
		// while "route.GIF" or "route.png" both give JPEG.
		if (name.endsWith("gif")) {
			formatter = new AcmeGifFormatter ();
		} else {
			formatter = new SunJPEGFormatter ();
		}
		
		// The image has the drawing area's current pixel size, so the file matches what is on
		// screen; BufferedImage rejects a zero width or height.
		Dimension d = profilePanel.drawingArea.getSize();
		BufferedImage bi = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = bi.createGraphics();
		// Paints the whole image in the graphics' current color before the profile is drawn on
		// top.
		g2d.fillRect(0, 0, d.width, d.height);
		profilePanel.drawProfile(g2d);
		byte[] bytes = formatter.formatImage(bi);

		// create and open file, once the image is made, and close it even if writing fails
		OutputStream writef = new FileOutputStream (fileName);
		try {
			writef.write(bytes);
		} finally {
			writef.close ();
		}
	}

	/** Set the colormode */
	public void setColorMode (boolean cm) {
		profilePanel.setColorMode(cm);
	}

	/** Set the drawing font size in pixels */
	public void setFontSize(int size) {
		profilePanel.setFontSize(size);
	}

	///// [Swing] and GUI /////
	
	protected void makeGUI() {
		setLayout (new BorderLayout());

		drawComponent = new SwingDrawable() {
			/** paintComponent just forwards the Graphics reference */
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				// super.paintComponent clears the background first, so each repaint starts from an
				// empty area.
				profilePanel.drawProfile(g);
			}
		};
		drawComponent.addComponentListener(new ComponentAdapter() {
			public void componentResized (ComponentEvent e) {
				// Resizing pushes the new bounds into ProfilePanel so its scaling follows the
				// component, then forces a redraw.
				profilePanel.setGraphicsExtent(drawComponent.getBounds());
				drawComponent.repaint();
			}
		});
		/* Tooltip */
		drawComponent.addMouseMotionListener(new MouseInputAdapter () {
			public void mouseMoved (MouseEvent e) {
				// The tooltip depends only on the horizontal mouse position, i.e. the point along
				// the profile.
				drawComponent.setToolTipText(profilePanel.getTooltipString(e.getX()));
			}
		});

		// Starting extent, also handed to ProfilePanel by the constructor and used until the first
		// resize event.
		graphicsExtent = new Rectangle (0, 0, 200, 100);
		setPreferredSize(graphicsExtent.getSize());
		setMinimumSize(graphicsExtent.getSize());
				
		// With extent 10 over the range 0..10, the thumb fills the track and no scrolling is
		// possible until the bar's model changes.
		scroll = new SwingScrollBar (JScrollBar.HORIZONTAL, 0, 10, 0, 10);   // value, extent, min, max		

		scroll.addAdjustmentListener (new AdjustmentListener () {
			public void adjustmentValueChanged (AdjustmentEvent e) {
				profilePanel.setScrollValue (scroll.getValue());
			}
		});
		
		tool = new JToolBar (JToolBar.VERTICAL);

		bg = new ButtonGroup ();
			
		JButton but = new JButton (Utils.makeImageIcon ("images/ZoomIn"));
		but.setToolTipText(Utils.getRS("zoomIn"));
		but.setMargin(buttonMargin);
		// Plain command buttons: added to the toolbar only, with no button group and no mouse
		// tool; the action is attached below.
		addTool(but, true, false, null, null);
		but.addActionListener (new ActionListener () {
			public void actionPerformed (ActionEvent evt) {
				profilePanel.zoomin();
			}
		});

		but = new JButton(Utils.makeImageIcon ("images/ZoomOut"));
		but.setToolTipText(Utils.getRS("zoomOut"));
		but.setMargin(buttonMargin);
		addTool(but, true, false, null, null);
		but.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent evt) {
				profilePanel.zoomout();
			}
		});
		
		but = new JButton(Utils.makeImageIcon ("images/ExpAlt"));
		but.setToolTipText(Utils.getRS("ExpAlt"));
		but.setMargin(buttonMargin);
		addTool(but, true, false, null, null);
		but.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent evt) {
				profilePanel.extYOut();
			}
		});
		
		but = new JButton(Utils.makeImageIcon ("images/CollAlt"));
		but.setToolTipText(Utils.getRS("CollAlt"));
		but.setMargin(buttonMargin);
		addTool(but, true, false, null, null);
		but.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent evt) {
				profilePanel.extYIn();
			}
		});
		
		// Read while the constructor is still running, after the field initializer set it to true;
		// a subclass that assigns it in its own constructor or initializer does so too late to
		// remove these buttons.
		if (canAggregate) {
			but = new JButton(Utils.makeImageIcon ("images/AltMoreDet"));
			but.setToolTipText(Utils.getRS("AltMoreDet"));
			but.setMargin(buttonMargin);
			addTool(but, true, false, null, null);
			but.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent evt) {
					// More detail means smaller spacing; index 0 (0.2) is the finest, so further
					// clicks are ignored.
					if (groupIndex == 0)
						return;
					groupIndex--;
					doFilter();
				}
			});
			
			but = new JButton(Utils.makeImageIcon ("images/AltLessDet"));
			but.setToolTipText(Utils.getRS("AltLessDet"));
			but.setMargin(buttonMargin);
			addTool(but, true, false, null, null);
			but.addActionListener(new ActionListener () {
				public void actionPerformed(ActionEvent evt) {
					// Less detail means wider spacing, up to the last index (5, spacing 10.0);
					// e.g. one click from the start level moves from 1.0 to 2.0.
					if (groupIndex >= groupLevel.length - 1)
						return;
					groupIndex++;
					doFilter();
				}
			});
		}
		
		but = new JButton(Utils.makeImageIcon ("images/stock_export"));
		but.setToolTipText(Utils.getRS("SaveProfileImage"));
		but.setMargin(buttonMargin);
		addTool(but, true, false, null, null);
		but.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent evt) {
				// Created once and kept, so the dialog reopens in the last directory used.
				if (fileChooser == null) {
					fileChooser = new JFileChooser();
					fileChooser.setDialogTitle(Utils.getRS("SaveProfileImage"));
					fileChooser.addChoosableFileFilter(new GenericFileFilter(".jpg", "JPEG"));
					fileChooser.addChoosableFileFilter(new GenericFileFilter(".gif", "GIF"));
				}
				if (fileChooser.showSaveDialog(ProfileViewer.this) == JFileChooser.CANCEL_OPTION)
					return;

				// The chosen filter adds no extension, so saveProfileImage picks the format from
				// the name as typed.
				File f1 = new File(fileChooser.getSelectedFile().getAbsolutePath());
				try {
					saveProfileImage (f1);
				} catch (IOException ioe) {		
					// FileNotFoundException is a subclass of IOException, so a file that cannot be
					// opened is also caught here and only reported on standard output.
					System.out.println("No image written due to IOExeception.");
				}	
			}
		});
				
		JPanel content = new JPanel (new BorderLayout());
		content.add (drawComponent, BorderLayout.CENTER);
		content.add (scroll, BorderLayout.SOUTH);
		
		add (tool, BorderLayout.WEST);
		add (content, BorderLayout.CENTER);
	}
	
	/** Protected addTool for for derived classes */
	protected void addTool(AbstractButton comp, 
			boolean addToToolBar, boolean addToButtonGroup, 
			MouseInputListener activeMouseListener, Cursor activeCursor) {
		if (addToToolBar)
			tool.add(comp);
		if (addToButtonGroup)
			bg.add (comp);
		if (activeMouseListener != null) {
			// A non-null listener turns the button into a mouse-mode tool: clicking it makes that
			// listener the active one on the drawing component.
			comp.addActionListener (new ALMouseTool (activeMouseListener, activeCursor));
		}
	}
	/**
	 * Class for tools like Zoom and Move, which need specific MouseListeners.
	 * It implements the ActionListener (for the vertBars of the JToolBar).
	 */
	class ALMouseTool implements ActionListener {
		MouseInputListener list;
		Cursor curs;
		ALMouseTool (MouseInputListener list, Cursor curs) {
			this.list = list;
			this.curs = curs;
		}
		public void actionPerformed (ActionEvent evt) {
			// The cursor is changed only when one was given; otherwise the drawing component keeps
			// its current cursor.
			setMouseInputListener (list);
			if (curs != null)
				drawComponent.setCursor(curs);
		}
	}

	/** Set the Mouse Listener */
	protected void setMouseInputListener (MouseInputListener list) {
		// The previous tool's listener is removed from both mouse and motion events, so at most
		// one tool installed here reacts at a time.
		if (actMouseInputListener != null) {
			drawComponent.removeMouseListener(actMouseInputListener);
			drawComponent.removeMouseMotionListener(actMouseInputListener);
		}
		actMouseInputListener = list;
		drawComponent.addMouseListener(actMouseInputListener);
		drawComponent.addMouseMotionListener(actMouseInputListener);
	}
	/**
	 * Ask for Redraw.
	 */
	protected void draw () {
		 drawComponent.repaint();
	}
	
	/**
	 * 1-pixel insets, giving the tool buttons a small border.
	 */
	protected static Insets buttonMargin = new Insets(1, 1, 1, 1);

	///// Inner classes /////
	class SwingScrollBar extends JScrollBar	implements ScrollBarComp {
	    /** Standard constructor */
	    public SwingScrollBar (int orientation, int value, int extent, int min, int max) {
	        super (orientation, value, extent, min, max);
		}
	    /** Not implemented yet */
		public Point getOrigin () {
		    // Returns null for the origin.
		    return null;
		}
	}

	/**
	 * Grouping spacings, indexed by groupIndex from 0 to 5, in the same distance unit as the
	 * profile points.
	 */
	private static double[] groupLevel = {.2, .5, 1., 2., 5., 10.};
	private static final int START_FILTER_LEVEL = 2;
	
	ProfilePanel profilePanel;
	
	/** Reference to the overall map data object */
	protected MapData mapData;
	/** Observable notifier */
	Observable notifier = new MyObservable();

	Rectangle currentRect = null;
	Rectangle rectToDraw = null;
	Rectangle previousRectDrawn = new Rectangle ();


	/** The actual Mouse Input Listener interacting with the user */
	protected MouseInputListener	   actMouseInputListener;
	/** MouseInputListener for Zooming to an area */	
	protected MouseInputListener       zoomMIL;
	/** MouseInputListener for Moving (scrolling) */
	protected MouseInputListener       moveMIL;


	/** The interactive Java2D Drawing component */
	SwingDrawable			drawComponent;
	/** The scroll bar */
	SwingScrollBar			scroll;

	/**
	 * Not read anywhere in this class.
	 */
	protected boolean isTrash = false;

	/** The tool bar */
	protected JToolBar tool;
	
	/** ButtonGroup for exclusive elements */
	protected ButtonGroup bg;

	/** Initial graphics extent */
	private Rectangle	graphicsExtent;
	
	/** Current altitude profile, which is real good for aggregation */
	protected ProfileData altData;
	
	/** Current altitude profile aggregation index (refers to groupLevel). */
	protected int groupIndex = START_FILTER_LEVEL;

	/** Switch, whether the profile can be aggregated */	
	protected boolean canAggregate = true;

	/** File Chooser with memory */
	private JFileChooser fileChooser;

    /**
     * Hook for subclasses, called at the end of the constructor.
     */
    protected void addDefaultMouseListener() {
        // Do nothing 
        ;
    }
        
	/**
	 * Only a SimpleProfileData is regrouped; for any other profile the detail buttons change
	 * groupIndex but nothing is redrawn.
	 */
	private void doFilter() {
		if (altData instanceof SimpleProfileData) {
			SimpleProfileData spd = (SimpleProfileData)altData;				
			spd.groupProfile (groupLevel[groupIndex]);
			// Passing false keeps the groupIndex just chosen instead of resetting it to
			// START_FILTER_LEVEL, and avoids a second grouping at the default level.
			setProfileData(spd, false);
		}
	}
}
