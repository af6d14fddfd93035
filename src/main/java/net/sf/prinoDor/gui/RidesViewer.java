/*
 * Runs the main window of a ride archive browser. It loads an archive from XML or builds one from
 * a map name or template, shows the selected ride on a map, a profile view, a track point table
 * and a field panel, and lets the user step through, add, edit, delete, import and export rides.
 * The fields selectedRide, rideCount and status are shared state: most handlers change them, call
 * showRecord to push the selected ride into every panel, and call setEnabledActions to recompute
 * which controls are live. Archive loading and TCX import run on SwingWorker threads and hand the
 * archive to setArchive, which resets selection and display. Creating, opening and exiting first
 * pass through askUserSaveChangedArchive, so unsaved map or archive changes can be written or the
 * step abandoned.
 */
package net.sf.prinoDor.gui;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.util.JConsole;

import com.bbn.openmap.gui.NavigateMenu;
import com.bbn.openmap.gui.menu.SaveAsMenu;
import com.bbn.openmap.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

import net.sf.prinoDor.data.GarminEdgeRide;
import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.profile.ProfileData;
import net.sf.prinoDor.profile.ProfileViewer;
import net.sf.prinoDor.rides.BikerSpeedModel;
import net.sf.prinoDor.rides.BikerSpeedsManager;
import net.sf.prinoDor.rides.GPXRoute;
import net.sf.prinoDor.rides.ReadGarminTrainingCenterXML;
import net.sf.prinoDor.rides.Ride;
import net.sf.prinoDor.rides.RideArchive;
import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.rides.RoadMapTrack;
import net.sf.prinoDor.rides.TrackCompare;
import net.sf.prinoDor.rides.custom.GuiEditor;
import net.sf.prinoDor.roadMap.BikerRoadWeight;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.MapPanel;
import net.sf.prinoDor.roadMap.RoadMapLayer;
import net.sf.prinoDor.roadMap.baseImpl.BaseMapNodeImpl;
import net.sf.prinoDor.roadMap.baseImpl.XMLBaseMap;
import net.sf.prinoDor.roadMap.multimap.ExtProjMenu;
import net.sf.prinoDor.roadMap.multimap.MyLayersMenu;
import net.sf.prinoDor.util.AboutWindow;
import net.sf.prinoDor.util.GenericFileFilter;
import net.sf.prinoDor.util.ProgressMan;
import net.sf.prinoDor.util.PropertyEditor;
import net.sf.prinoDor.util.ResManager;
import net.sf.prinoDor.util.TrackExport;
import net.sf.prinoDor.util.Utils;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * A GUI application to handle Rides archive 
 * 
 * Menu and toolbars are defined
 * Instance of map, profile and descriptive panels are created 
 */
public class RidesViewer extends JFrame
{
	/**
	 * The archive on screen. It is null until one is created or loaded, and getSelectedRide and
	 * the insert action test for that.
	 */
	protected RideArchive archive;
	/**
	 * Zero-based index of the shown ride. It is kept in step with the slider value, and showRecord
	 * clamps it to rideCount - 1.
	 */
	protected int selectedRide = 0;
	/**
	 * Cached ride count. setArchive reads it from the archive, and after that addRide adds one and
	 * deleteCurrentRide subtracts one instead of asking the archive again.
	 */
	protected int rideCount = 0; 
	private JLabel labelArchivePosition = new JLabel();
	protected ProfileData routeProfile;
	/**
	 * Created in the constructor on the configured rides directory; both Open and Save As use it,
	 * so each opens where the last choice was made.
	 */
	private JFileChooser archiveFileChooser;
	/**
	 * Created on first use by addGPSTrackFile, with its file filters added only then.
	 */
	private JFileChooser parserFileChooser;

	protected MapPanel mapPanel;
	protected ProfileViewer profileViewer;
	/**
	 * Range is 0 to rideCount - 1 once an archive is set. setValue fires CLslider, which only
	 * updates the position label; the shown ride changes on mouse release in MLslider.
	 */
	private JSlider slider;
	
	protected MapData mapData;
	/**
	 * Route of the shown ride, or of the ride being built. When it is a RoadMapTrack, route
	 * drawing on the map is enabled during add or edit, and OK copies the route manager's route
	 * back into the ride.
	 */
	protected RideTrack route;
	
	protected Action newAction;
	protected Action openAction;
	protected Action prevAction;
	protected Action nextAction;
	protected Action newRideAct;
	protected Action deleteRideAction;
	protected Action editRideAction;
	protected Action okAction;
	protected Action cancelAction;

	protected JMenuItem saveMenuItem;
	protected JMenuItem saveAsMenuItem;
	protected JMenuItem saveMapImageItem;
	protected JMenuItem queryMenuItem;
	protected JMenuItem guiMenuItem;
	private JMenu exportMenu;
	protected JMenuItem importGPXTrackFileMenuItem;
	protected JMenuItem chartMenuItem;
	protected JMenuItem trackCompareMenuItem;
	protected JMenu menuScripts;

	private JButton prevButton;
	private JButton nextButton;

	/**
	 * Set from the loaded archive's map name by loadArchive.
	 */
	protected String mapFileName;

	private BikeRideDisplay dataPanel = new BikeRideDisplay();

	private JLabel labelNoRidesInArchive;
	protected File archiveFile;
	protected ResManager resources;

	protected DockPanel dockPanel;
	protected RouteTablePanel routeTablePanel;
	protected BikerModelDialog bikerModelDialog;
	protected BikerSpeedsManager speedManager;
	protected BikerRoadWeight bikerRoadWeight;
	protected GuiEditor guiEditor;
	protected ArchiveDialog archiveDialog;
	protected QueryPanel queryPanel;
	private ChartRidePanel chartPanel;
	
	/**
	 * Set by add, delete, update and the two importers, and cleared by a successful save or a new
	 * archive. It gates the Save items and the save question on exit.
	 */
	protected boolean isArchiveChanged;
	/**
	 * Set when a new archive names a road map file that does not exist, or when a map node is
	 * added or renamed from the route table. It is cleared by askUserSaveChangedArchive.
	 */
	private boolean mapChanged;

	/**
	 * Last point picked in the route table or the chart; the map is focused on it.
	 */
	protected RideTrackPoint selectedTrackPoint;

	/**
	 * Holds one of the four STATUS_ values below. NONE means no archive, SHOW means browsing, EDIT
	 * means the shown ride is being edited, and ADD means a new ride was appended and is being
	 * filled in. setEnabledActions derives every control's state from it.
	 */
	protected int status;
	protected static int STATUS_NONE = 0;
	protected static int STATUS_SHOW = 1;
	protected static int STATUS_EDIT = 2;
	protected static int STATUS_ADD = 3;


	/**
	 * Steps run in order. Actions are built first because makeGUI puts them on the toolbar and in
	 * the menus, and makeGUI builds mapPanel before calling makeMenu, which registers menus with
	 * the map handler. setEnabledActions runs only after every menu item it touches exists.
	 */
	public RidesViewer()
	{
		// progress bar with 9 operations
		ProgressMan.setMax(9);
		makeActions();
		makeGUI();
		resources = ResManager.getInstance();
		String ridesDir = resources.getString("prinoDor.rides.dir", ".");
		archiveFileChooser = new JFileChooser(ridesDir);
		archiveFileChooser.setDialogTitle(Utils.getRS("Select Archive file"));
		
		// speedManager must be set before setMapDataCost, which every setArchive calls.
		initSpeedProfiles();
		restoreWindowSize();
		// Dock layout saved by doExit, with a built-in default. An empty stored value leaves
		// DockPanel's own layout.
		String viewer_status = resources.getString("prinoDor.viewer.status", ";432;395;394");
		if (viewer_status.length() > 0)
			dockPanel.setStatus(viewer_status);

		// mapData is still null here, so the map route is not reset; only the panels are emptied
		// and the map disabled.
		clearDisplay();
		ProgressMan.close();
		// With STATUS_NONE, setEnabledActions enables New and Open and disables the ride, save,
		// import, query and export controls it manages.
		status = STATUS_NONE;
		setEnabledActions();
		setVisible(true);
	}

	
	
	public RideTrackPoint getSelectedTrackPoint() {
		return selectedTrackPoint;
	}

	public RideArchive getArchive() {
		return archive;
	}

	/**
	 * Returns null with no archive or no rides, so the chart and export paths can receive null.
	 */
	public Ride getSelectedRide() {
		if (rideCount == 0 || archive == null)
			return null;
		return archive.getRide(selectedRide);
	}

	/**
	 * A stored rectangle of 10 pixels or less in either dimension is treated as unusable. For
	 * example, a stored 5 x 600 rectangle makes the window pack and open maximized instead.
	 */
	private void restoreWindowSize() 
	{
		Rectangle rect = resources.getBounds("prinoDor.viewer.bounds");
		if (rect == null || rect.width <= 10 || rect.height <= 10) 
		{
			pack();
			int state = this.getExtendedState();
			// The bit is ORed in so the other state bits stay as they were.
			state |= Frame.MAXIMIZED_BOTH;
			setExtendedState(state);
		} else
			setBounds(rect);
	}

	/**
	 * Loads the cyclist speed profile and creates the BikerModelDialog
	 */
	private void initSpeedProfiles() 
	{
		bikerModelDialog = new BikerModelDialog(this);
		speedManager = BikerSpeedsManager.getInstance();
		speedManager.load();
		bikerRoadWeight = new BikerRoadWeight();
	}

	/**
	 * Creates actions for menu and toolbar
	 */
	private void makeActions() 
	{
		newAction = new NewAction();
		openAction = new OpenAction();
		prevAction = new PrevAction();
		nextAction = new NextAction();
		newRideAct = new NewRideAct();
		editRideAction = new EditRideAction();
		deleteRideAction = new DeleteRideAction();
		okAction = new OkAction();
		cancelAction = new CancelAction();
	}

	/**
	 * Creates control panel, menu and tabbed panel used to display map, profile,
	 * ride data and route table
	 */
	private void makeGUI() 
	{
		// The layout is toolbar on top and the dock panel in the center. The dock panel holds four
		// tabs: map, profile, route table and ride data.
		JPanel content = new JPanel(new BorderLayout());
		setContentPane(content);
		JToolBar tool = new JToolBar();

		// tool.add(Action) both places a button and returns it, so the buttons can be kept and
		// given tooltips.
		prevButton = tool.add(prevAction);
		prevButton.setToolTipText(Utils.getRS("previous"));
		nextButton = tool.add(nextAction);
		nextButton.setToolTipText(Utils.getRS("next"));

		JButton newB = tool.add(newRideAct);
		newB.setToolTipText(Utils.getRS("New"));

		tool.add(prevButton);
		tool.add(nextButton);

		slider = new JSlider();
		// rideCount is still 0 here; setArchive and addRide set the real range later.
		slider.setMaximum(rideCount - 1);
		// The change listener only relabels the position while dragging, and the mouse listener
		// commits the choice on release, so a drag does not reload every ride it passes.
		slider.addChangeListener(new CLslider());
		slider.addMouseListener(new MLslider());
		slider.setMajorTickSpacing(10);
		slider.setMinorTickSpacing(1);
		slider.setPaintTicks(true);
		tool.add(slider);
		tool.addSeparator();

		tool.add(labelArchivePosition);
		tool.addSeparator();

		tool.add(newB);
		tool.add(editRideAction);
		tool.add(okAction);
		tool.add(cancelAction);

		// Adds toolbar to content panel
		content.add(tool, BorderLayout.NORTH);

		labelNoRidesInArchive = new JLabel(Utils.getRS("Empty archive"), SwingConstants.CENTER);
		JPanel panelRideData = new JPanel(new BorderLayout());
		panelRideData.add(labelNoRidesInArchive, BorderLayout.NORTH);
		dataPanel.setVisible(false);
		panelRideData.add(dataPanel, BorderLayout.CENTER);

		// The panel reports a ride index picked from its own list. The viewer moves the slider to
		// it, which relabels the position, and shows that ride.
		dataPanel.addObserver(new Observer() {
			public void update(Observable observable, Object value) {
				selectedRide = (Integer) value;
				slider.setValue(selectedRide);
				showRecord();
			}
		});

		// Create route table panel and set selection listeners
		routeTablePanel = new RouteTablePanel();
		ListSelectionModel rowSM = routeTablePanel.getTable().getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages.
				if (e.getValueIsAdjusting())
					return;

				// With several rows selected, the topmost one is used.
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					int selectedRow = lsm.getMinSelectionIndex();
					selectedTrackPoint = routeTablePanel.getTrackPoint(selectedRow);
					mapPanel.setFocus(selectedTrackPoint.getLatitude(), selectedTrackPoint.getLongitude());
					mapPanel.repaint();
				}
			}
		});

		routeTablePanel.getTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// A right click on a row lets the user label that track point as a map node.
				// A right click does not select, so the row is the one under the pointer.
				int selectedRow = routeTablePanel.getTable().rowAtPoint(e.getPoint());
				if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 && selectedRow != -1) {
					selectedTrackPoint = routeTablePanel.getTrackPoint(selectedRow);
					defineNewMapNodeFromRouteTable(selectedTrackPoint);
				}
			}
		});

		// Create map, profile and ride preview panels
		mapPanel = new MapPanel(this);
		// Edit mode is switched off before resources load, and setEnabledActions switches it off
		// again on every call.
		mapPanel.setEditMode(false);
		mapPanel.initResources();

		profileViewer = new ProfileViewer();

		// Each component index matches the title at the same index in titles.
		JComponent[] comp = new JComponent[4];
		String[] titles = { Utils.getRS("Map"), Utils.getRS("Profile"), Utils.getRS("Route Table"), Utils.getRS("Ride Data") };
		comp[0] = mapPanel;
		comp[1] = profileViewer;
		comp[2] = routeTablePanel;
		comp[3] = panelRideData;

		dockPanel = new DockPanel(comp, titles);
		content.add(dockPanel, BorderLayout.CENTER);
		setTitle(Utils.getRS("PrinoDor"));
		// The icon is resolved relative to the working directory.
		Image icon = Toolkit.getDefaultToolkit().getImage("images" + File.separator + "prinodor.png");
		setIconImage(icon);

		// Do exit when the close button is clicked
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				doExit();
			}
		});

		// Archive data dialog
		archiveDialog = new ArchiveDialog(this);

		// This must run after mapPanel exists, because makeMenu registers several menus with its
		// map handler.
		setJMenuBar(makeMenu());
	}

	/**
	 * Creates menu
	 * 
	 * @return JMenuBar
	 */
	private JMenuBar makeMenu() 
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu(Utils.getRS("File"));
		menu.setMnemonic(KeyEvent.VK_A);
		menuBar.add(menu);

		menu.add(newAction);
		menu.add(openAction);

		// Kept in a field so setEnabledActions can enable it only in SHOW status with unsaved
		// changes; Save As below follows the same rule.
		saveMenuItem = new JMenuItem(Utils.getRS("Save"), KeyEvent.VK_S);
		menu.add(saveMenuItem);
		saveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				execSaveArchive();
			}
		});

		saveAsMenuItem = new JMenuItem(Utils.getRS("Save As"), KeyEvent.VK_A);
		menu.add(saveAsMenuItem);
		saveAsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				execSaveArchiveAs();
			}
		});

		// Save map image menu item
		saveMapImageItem = new SaveAsMenu(Utils.getRS("Save map image as"));
		menu.add(saveMapImageItem);
		mapPanel.getMapHandler().add(saveMapImageItem);

		menu.addSeparator();

		// GPS tracks importer
		importGPXTrackFileMenuItem = new JMenuItem(Utils.getRS("Import GPS tracks"));
		importGPXTrackFileMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addGPSTrackFile();
			}
		});
		menu.add(importGPXTrackFileMenuItem);

		menu.addSeparator();

		// To end the application, choose File
		// | Exit
		JMenuItem menuItem = new JMenuItem(Utils.getRS("Exit"), KeyEvent.VK_E);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doExit();
			}
		});
		menu.add(menuItem);

		// ------------------------
		// Record menu
		// ------------------------
		JMenu menuRecord = new JMenu(Utils.getRS("Ride"));
		menuBar.add(menuRecord);
		menuRecord.add(prevAction);
		menuRecord.add(nextAction);

		menuRecord.addSeparator();
		menuRecord.add(newRideAct);
		menuRecord.add(editRideAction);
		menuRecord.add(deleteRideAction);

		menuRecord.addSeparator();

		// Exporter
		exportMenu = new JMenu("Export as ..");
		menuRecord.add(exportMenu);
		JMenuItem exportGPXMenuItem = new JMenuItem("GPX", KeyEvent.VK_G);
		exportGPXMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each export item passes its template and the extension to add when the chosen
				// name has none.
				exportTrack(TrackExport.TEMPLATE_GPX, ".gpx");
			}
		});
		exportMenu.add(exportGPXMenuItem);
		
		JMenuItem exportCourseMenuItem = new JMenuItem("Garmin Course", KeyEvent.VK_C);
		exportCourseMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportTrack(TrackExport.TEMPLATE_COURSE, ".tcx");
			}
		});
		exportMenu.add(exportCourseMenuItem);

		menuRecord.addSeparator();

		// Query
		queryMenuItem = new JMenuItem("Query", KeyEvent.VK_Q);
		queryMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The item is enabled only in SHOW status, so an archive exists when the query
				// panel is handed its DAO and queries.
				getQueryPanel().setDBProxy(archive.getDAO());
				getQueryPanel().loadQueryForArchive(archive);
				getQueryPanel().displayInFrame();
			}
		});
		menuRecord.add(queryMenuItem);
		
		// Chart panel
		chartMenuItem = new JMenuItem("Chart", KeyEvent.VK_C);
		chartMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getChartPanel().showChartPanel(getSelectedRide());
			}
		});
		menuRecord.add(chartMenuItem);

		
		// Track compare panel
		trackCompareMenuItem = new JMenuItem("Track Compare", KeyEvent.VK_T);
		trackCompareMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new TrackCompare(RidesViewer.this);
			}
		});
		menuRecord.add(trackCompareMenuItem);
		
		
		// ------------------------
		// Navigation menu
		// ------------------------
		NavigateMenu nm = new NavigateMenu();
		menuBar.add(nm);
		mapPanel.getMapHandler().add(nm);

		// ------------------------
		// Projection menus
		// ------------------------
		ExtProjMenu epm = new ExtProjMenu();
		mapPanel.setProjMenu(epm);

		// This is how we tell OpenMap to put the projection
		// menu into the MapBean - the MapHandler dynamically
		// finds objects in the list that implement certain
		// interfaces.
		mapPanel.getMapHandler().add(epm);
		menuBar.add(epm);

		// ------------------------
		// Layer menu
		// ------------------------

		// MyLayersMenu - this extends the
		// MapHandlerChild, and watches for Layers
		// that are added to the MapBean. Any Layer
		// that implements the GUIProvider interface
		// will be added to LayersMenu.
		MyLayersMenu mlm = new MyLayersMenu(mapPanel);
		mapPanel.getMapHandler().add(mlm);
		menuBar.add(mlm);

		// ------------------------
		// Options menu
		// ------------------------

		// Options menu
		menu = new JMenu(Utils.getRS("Options"));
		menuBar.add(menu);

		// Biker speed dialog to select cyclist speed
		menuItem = new JMenuItem("Configure biker speed", KeyEvent.VK_S);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {

				// A null model leaves everything unchanged. Otherwise road weights are recomputed
				// for the new speed, the table gets the speed, and the shown ride is redrawn if an
				// archive is open.
				BikerSpeedModel speedModel = bikerModelDialog.showDialog(speedManager);
				if (speedModel != null) {
					setMapDataCost();
					routeTablePanel.setCyclistSpeed(speedModel);
					if (archive != null)
						showRecord();
				}

			}
		});
		menu.add(menuItem);

		// gui editor
		guiMenuItem = new JMenuItem(Utils.getRS("Customize fields"), KeyEvent.VK_G);
		guiMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showGUIEditor();
			}
		});
		menu.add(guiMenuItem);

		// Preferences
		menuItem = new JMenuItem("Preferences", KeyEvent.VK_P);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				PropertyEditor.displayPrefs(RidesViewer.this);
			}
		});
		menu.add(menuItem);

		// ------------------------
		// Scripts menu
		// ------------------------
		menuScripts = new JMenu(Utils.getRS("scripts"));
		menuBar.add(menuScripts);

		// BeanShell editor
		menuItem = new JMenuItem("BeanShell", KeyEvent.VK_B);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				showBeanShellConsole();
			}
		});
		menuScripts.add(menuItem);

		menuScripts.addSeparator();

		// ------------------------
		// Help menu
		// ------------------------

		menuRecord = new JMenu(Utils.getRS("Help"));
		menuBar.add(menuRecord);

		// To display the about dialog,
		// choose Help | About
		menuItem = new JMenuItem(Utils.getRS("About"), KeyEvent.VK_A);
		menuRecord.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AboutWindow.execute(RidesViewer.this);
			}
		});

		return menuBar;
	}

	/**
	 * Only the selected ride is exported, wrapped in a one-element list for the writer. A name
	 * with no dot gets the extension: "trip" becomes "trip.gpx", while "trip.v2" is kept as typed.
	 * A cancelled dialog exports nothing.
	 */
	protected void exportTrack(String template_name, String extension) 
	{
		// File chooser without file filtering
		JFileChooser fc = new JFileChooser((String) null);
		fc.setDialogTitle("Select file name");
		if (fc.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
			return;
		TrackExport exporter = new TrackExport();
		ArrayList tracks = new ArrayList();
		tracks.add(getSelectedRide());
		File file = fc.getSelectedFile();
		if (file.getName().indexOf(".") == -1)
			file = new File(file.getAbsoluteFile() + extension);
		exporter.writeTracks(file, tracks, template_name);
	}

	/**
	 * Dialog to define mapfile and template file 
	 */
	private void createNewArchive() 
	{
		if (! askUserSaveChangedArchive())
			return;
		// A cancelled dialog creates nothing.
		if (archiveDialog.showDialog() == ArchiveDialog.CANCEL_OPTION)
			return;
		String roadMapName = archiveDialog.getRoadMapName();
		File roadMapFile = new File(ResManager.getInstance().getString("prinoDor.roadMap.dir", ".") + File.separator + roadMapName);
		if (!roadMapFile.exists())
			mapChanged = true;
		File templateFile = archiveDialog.getTemplateFile();
		try {
			createNewArchive(templateFile, roadMapName);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error reading map file");
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Creates new archive reading map data and/or fields data
	 * 
	 * @param templateFile template scheme file
	 * @param mapFileName map file to load
	 * @throws Exception
	 */
	protected void createNewArchive(File templateFile, String mapFileName) throws Exception 
	{
		if (templateFile == null) 
			archive = new RideArchive(mapFileName);
		else 
		{
			Document doc = new Document();
			SAXBuilder builder = new SAXBuilder(false);
			// External general and parameter entities are turned off, so the parser does not load
			// files or URLs that the template's DTD refers to.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			doc = builder.build(templateFile);
			archive = new RideArchive(doc, true);
			archive.setMapName(mapFileName);
		}
		setArchive(archive);
		isArchiveChanged = false;
		archiveFile = null;
	}

	/**
	 * Installs an archive and resets the view. Road weights for the selected speed are applied to
	 * the map data before the map and table receive it, the selection goes to the first ride, and
	 * status becomes SHOW. For example, an archive with 3 rides gives a slider range of 0..2 and
	 * the label "1/3".
	 */
	protected void setArchive(RideArchive archive) 
	{
		this.archive = archive;
		mapData = archive.getMapData();
		setMapDataCost();
		mapPanel.setMapData(mapData);
		routeTablePanel.setMapData(mapData);
		dataPanel.updateRidesList(archive);

		dataPanel.setRideArchive(archive);
		rideCount = archive.getRideCount();
		selectedRide = 0;

		slider.setMinimum(0);
		slider.setMaximum(rideCount - 1);
		slider.setValue(0);// this fires a change event
		showRecord();

		status = STATUS_SHOW;
		setEnabledActions();
	}

	/**
	 * Parses and builds the archive on a worker thread, with a progress monitor the archive
	 * constructor reports into. The new archive is installed on the event thread. On failure a
	 * message is shown and the exception becomes the worker's result, and the monitor is closed on
	 * every path.
	 */
	protected void loadArchive(final File file) 
	{
		SwingWorker worker = new SwingWorker() 
		{
			Document doc;

			public Object construct() 
			{
				ProgressMonitor progressMonitor = new ProgressMonitor(RidesViewer.this,"Loading archive", "", 0, 100);
				progressMonitor.setProgress(0);
				progressMonitor.setMillisToDecideToPopup(10);// 10 msec
				doc = new Document();
				SAXBuilder builder = new SAXBuilder(false);
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				try {
					doc = builder.build(file);
					RideArchive newArchive = new RideArchive(doc, false, progressMonitor);
					// A cancelled load returns before setArchive, so the archive on screen and
					// the file a Save writes to stay as they were.
					if (progressMonitor.isCanceled()) {
						return null;
					}
					// The display is refreshed on the event thread, which the worker waits for.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							// archiveFile is set here, together with the archive, so a later Save
							// writes back to the loaded file.
							mapFileName = newArchive.getMapName();
							setArchive(newArchive);
							archiveFile = file;
						}
					});
				} catch (Exception e) {
					JOptionPane.showMessageDialog(RidesViewer.this, "Error in loading archive");
					e.printStackTrace();
					return e;
				} finally {
					progressMonitor.close();
				}
				return doc;
			}

		};
		worker.execute();
	}

	/**
	 * Saves archive.
	 */
	private boolean execSaveArchive() 
	{
		if (archiveFile != null) 
		{
			return saveArchive(archiveFile);
		} 
		return execSaveArchiveAs();
	}

	/**
	 * If the file already exists, anything but OK on the overwrite question cancels. archiveFile
	 * is updated before the write, so later Saves target this file even if this write fails.
	 */
	private boolean execSaveArchiveAs() 
	{
		if (archiveFileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION)
			return false;
		File file = archiveFileChooser.getSelectedFile();
		if (file.exists()) 
		{
			int response = JOptionPane.showConfirmDialog(this,"file exists\n Overwrite", "Save archive", JOptionPane.OK_CANCEL_OPTION);
			if (response != JOptionPane.OK_OPTION)
				return false;
		}
		archiveFile = file;
		return saveArchive(file);
	}

	/**
	 * @return false, after telling the user, if the file could not be written
	 */
	private boolean saveArchive(File file) 
	{
		Document doc = new Document();
		archive.save(doc);
		XMLOutputter fmt = new XMLOutputter();
		try (FileOutputStream out = new FileOutputStream(file)) {
			fmt.output(doc, out);
			isArchiveChanged = false;
			setEnabledActions();
			return true;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Error in saving archive");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Clamps the index and pushes the selected ride into every panel. For example, with
	 * selectedRide 3 and rideCount 3 after a delete, it moves to 2. With rideCount 0 the index
	 * becomes -1 and the display is cleared. A ride without a route updates only the data panel.
	 */
	private void showRecord() 
	{
		if (selectedRide >= rideCount)
			selectedRide = rideCount - 1;
		if (rideCount > 0) 
		{
			Ride ride = getSelectedRide();
			this.dataPanel.displayRide(ride, selectedRide);
			route = ride.getRoute();
			if (route != null) 
			{
				mapPanel.setEnabled(true);
				// The route is bound to the current map data before the panels draw it.
				route.setMapData(mapData);
				routeTablePanel.setRoute(route);
				mapPanel.setRoute(route);
				routeProfile = route.getProfile();
				// A profile with zero or one point is not drawn. clearDisplay runs instead, and it
				// also removes the route just given to the map and table.
				if ((routeProfile == null) || (routeProfile.getPointsNumber() <= 1))
					clearDisplay();
				else
					profileViewer.setProfileData(routeProfile);
			}
		} 
		else 
		{
			clearDisplay();
		}
		setEnabledActions();
	}

	/**
	 * If the archive rejects the ride, the error is printed and nothing else changes. Otherwise
	 * the ride becomes the last and selected one: with 4 rides, rideCount becomes 5, the slider
	 * range 0..4 and selectedRide 4. Status becomes ADD, so OK and Cancel are enabled and the data
	 * panel is editable.
	 */
	private void addRide(Ride ride) 
	{
		try {
			this.archive.addRide(ride);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		dataPanel.updateRidesList(this.archive);
		rideCount++;
		slider.setMinimum(0);
		slider.setMaximum(rideCount - 1);
		selectedRide = rideCount - 1;
		slider.setValue(selectedRide); // this fires a change event
		status = STATUS_ADD;
		isArchiveChanged = true;
		showRecord();

		// showRecord may have called clearDisplay, for instance when a new route has no profile
		// yet, which disables the map. The map is enabled again so the route can be drawn.
		mapPanel.setEnabled(true);
	}

	/**
	 * Removes the ride at selectedRide. showRecord clamps the index when the last one was removed:
	 * deleting index 2 of 3 leaves rideCount 2 and shows index 1. Cancel also uses this to discard
	 * a ride still in ADD status.
	 */
	private void deleteCurrentRide() {
		archive.removeRide(selectedRide);
		rideCount--;
		dataPanel.updateRidesList(archive);
		showRecord();
		// The flags change after showRecord, so setEnabledActions runs again below to reflect
		// them.
		isArchiveChanged = true;
		status = STATUS_SHOW;
		setEnabledActions();
	}

	/**
	 * Writes the ride back, refreshes the ride list and returns to SHOW status.
	 */
	private void updateRide(Ride ride) {
		archive.updateRide(ride);
		dataPanel.updateRidesList(archive);
		showRecord();
		isArchiveChanged = true;
		status = STATUS_SHOW;
		setEnabledActions();
	}

	/**
	 * Continues only if the save question was not cancelled. It then saves the map panel state,
	 * the speed profiles, the window bounds and the dock layout into the resources before exiting.
	 */
	private void doExit() {
		if (!askUserSaveChangedArchive())
			return;
		mapPanel.saveStatus();
		speedManager.save();
		Rectangle bounds = getBounds();
		resources.setBounds("prinoDor.viewer.bounds", bounds);
		resources.setString("prinoDor.viewer.status", dockPanel.getStatus());
		try {
			resources.store();
		} catch (IOException exc) {
		}
		dispose();
		System.exit(0);
	}

	/**
	 * Derives each control's state from status, rideCount and selectedRide. For example, in SHOW
	 * with 3 rides at index 0, Previous is off, Next is on and the label reads "1/3". In ADD or
	 * EDIT, navigation, the slider, New and Open are off, while OK and Cancel are on.
	 */
	protected void setEnabledActions() {
		newAction.setEnabled((status == STATUS_SHOW || status == STATUS_NONE));
		openAction.setEnabled((status == STATUS_SHOW || status == STATUS_NONE));
		saveMenuItem.setEnabled(status == STATUS_SHOW && isArchiveChanged);
		saveAsMenuItem.setEnabled(status == STATUS_SHOW && isArchiveChanged);
		newRideAct.setEnabled((status == STATUS_SHOW));
		editRideAction.setEnabled((status == STATUS_SHOW && rideCount > 0));
		deleteRideAction.setEnabled((status == STATUS_SHOW && rideCount > 0));
		prevAction.setEnabled((status == STATUS_SHOW && selectedRide > 0));
		nextAction.setEnabled((status == STATUS_SHOW && selectedRide < rideCount - 1));
		slider.setEnabled(status == STATUS_SHOW && rideCount > 0);
		dataPanel.setEditable((status == STATUS_ADD || status == STATUS_EDIT));
		okAction.setEnabled((status == STATUS_ADD || status == STATUS_EDIT));
		cancelAction.setEnabled((status == STATUS_ADD || status == STATUS_EDIT));
		saveMapImageItem.setEnabled(status == STATUS_SHOW);
		labelNoRidesInArchive.setVisible(status == STATUS_SHOW && rideCount == 0);
		// The data panel is hidden only in SHOW status with zero rides, when the "Empty archive"
		// label shows in its place.
		dataPanel.setVisible(status != STATUS_SHOW || rideCount != 0);
		labelArchivePosition.setText((selectedRide + 1) + "/" + rideCount);

		importGPXTrackFileMenuItem.setEnabled(status == STATUS_SHOW);
		guiMenuItem.setEnabled(status == STATUS_SHOW);
		queryMenuItem.setEnabled(status == STATUS_SHOW);
		exportMenu.setEnabled(status == STATUS_SHOW && rideCount > 0);
		trackCompareMenuItem.setEnabled(status == STATUS_SHOW && rideCount > 0);
		chartMenuItem.setEnabled(status == STATUS_SHOW && rideCount > 0);

		// Route drawing on the map is offered only while adding or editing a ride whose route is a
		// road map track.
		mapPanel.getRoadMapManager().enableCreateRoute((status == STATUS_ADD || status == STATUS_EDIT)&& route instanceof RoadMapTrack);

		mapPanel.setEditMode(false);
	}

	/**
	 * The map route is reset only when map data exists, which is not the case during construction.
	 */
	private void clearDisplay() {
		if (mapData != null)
			mapPanel.setRoute(null);
		mapPanel.setEnabled(false);
		profileViewer.setProfileData(null);
		routeTablePanel.setRoute(null);
		routeProfile = null;
	}

	/**
	 * Looks for an existing node near the point using the 0.1 tolerance passed to getMapNode. With
	 * none, it creates a node from the point under the entered label; otherwise it renames the
	 * nearest node. A cancelled prompt returns null and changes nothing. On success the point gets
	 * the label as its comment, the map is redrawn, and mapChanged makes the next save question
	 * offer to write the map.
	 */
	private void defineNewMapNodeFromRouteTable(RideTrackPoint tp) 
	{
		MapNode nearestNode = mapData.getMapNode(tp.getLatitude(), tp.getLongitude(), 0.1);
		String label = null;
		if (nearestNode == null) 
		{
			label = JOptionPane.showInputDialog(null, "Insert label name");
			if (label == null)
				return;
			MapNode node = new BaseMapNodeImpl(tp);
			node.setLabel(label);
			mapData.addMapNode(node);
		} 
		else 
		{
			label = JOptionPane.showInputDialog(null, "Update label name", nearestNode.getLabel());
			if (label == null)
				return;
			nearestNode.setLabel(label);
		}
		tp.setComment(label);
		mapPanel.setMapData(mapData);
		mapPanel.repaint();
		mapChanged = true;
	}

	/**
	 * Does nothing until a speed profile is selected; after that, road weights in the map data are
	 * recomputed for that speed.
	 */
	private void setMapDataCost() 
	{
		if (speedManager.getSelectedSpeed() != null) {
			bikerRoadWeight.setBikerSpeed(speedManager.getSelectedSpeed());
			bikerRoadWeight.update(mapData);
		}
	}

	/**
	 * Select ride to show using rideID
	 * 
	 * @param rideIDToDisplay
	 *            search key
	 */
	private void showRideByID(String rideIDToDisplay) 
	{
		selectedRide = archive.getRideIndexByID(rideIDToDisplay);
		slider.setValue(selectedRide);
		showRecord();
	}

	/**
	 * Display BeanShell console and interpreter
	 */
	private void showBeanShellConsole() 
	{
		try 
		{
			JConsole console = new JConsole();
			console.print("The application may be referred to as \"app\".\n");

			JFrame f = new JFrame();
			f.getContentPane().add(console, BorderLayout.CENTER);

			Interpreter interpreter = new Interpreter(console);
			interpreter.set("app", this);
			interpreter.eval("setAccessibility(true)");
			try {
				interpreter.source("scripts" + File.separator + "default");
			} catch (IOException e) {
				System.out.println(e);
			}

			f.setSize(new Dimension(430, 240));
			f.setVisible(true);
			new Thread(interpreter).start();
		} 
		catch (EvalError e) 
		{
			System.out.println(e);
		}
	}

	/**
	 * The editor is created once and reused. After it closes, the custom field panel is rebuilt
	 * for the archive, and the shown ride's values are reloaded only when there is a ride to read.
	 */
	private void showGUIEditor() 
	{
		if (guiEditor == null)
			guiEditor = new GuiEditor(this, true);
		guiEditor.showDialog(archive, selectedRide);
		// update gui data: the new field components show the shown ride's values again
		dataPanel.customPanel.customize(archive);
		if (rideCount > 0)
			dataPanel.customPanel.setValues(getSelectedRide());
		dataPanel.repaint();
	}

	/**
	 * Asks the user whether a changed map and a changed archive should be saved
	 * 
	 * @return false if the current operation should be stopped
	 */
	private boolean askUserSaveChangedArchive() 
	{
		// ask if map need  to be saved
		RoadMapLayer rml = mapPanel.getRoadMapManager();
		if (rml.isMapChanged() || mapChanged) 
		{
			int response =JOptionPane.showConfirmDialog(this, "Save map?", "Added new waypoints to the map", JOptionPane.YES_NO_CANCEL_OPTION);
			if (response == JOptionPane.CANCEL_OPTION)
				return false;
			if (response == JOptionPane.YES_OPTION) 
			{
				String mapsDir = ResManager.getInstance().getString("prinoDor.roadMap.dir", ".");
				File file = new File(mapsDir + File.separator + archive.getMapName());
				if (!XMLBaseMap.getInstance().writeXML(file.getAbsolutePath(), mapData)) {
					JOptionPane.showMessageDialog(this, "Error in saving map");
					return false;
				}
			}
		}
		// The map flag is cleared on Yes, once written, or No, so the same change is asked about only once.
		mapChanged = false;

		// ask if archive need  to be saved
		if (archive != null && isArchiveChanged) 
		{
			int response = JOptionPane.showConfirmDialog(this, "Save current archive?", "Archive modified", JOptionPane.YES_NO_CANCEL_OPTION);
			if (response == JOptionPane.YES_OPTION)
				return execSaveArchive();
			// If response is not cancel, continue
			return response != JOptionPane.CANCEL_OPTION;

		}
		return true;
	}

	/**
	 * Instantiate query panel and set observer
	 * 
	 * @return QueryPanel to issue queries
	 */
	protected QueryPanel getQueryPanel() 
	{
		if (queryPanel == null) 
		{
			queryPanel = new QueryPanel();
			queryPanel.addObserver(new Observer() {
				public void update(Observable observable, Object value) {
					String rideIDToDisplay = (String) value;
					showRideByID(rideIDToDisplay);
				}
			});
		}

		return queryPanel;
	}

	/**
	 * Display dialog to select and load GPS file
	 */
	private void addGPSTrackFile() {
		if (parserFileChooser == null) 
		{
			parserFileChooser = new JFileChooser();
			parserFileChooser.setDialogTitle(Utils.getRS("Select GPX file"));

			parserFileChooser.addChoosableFileFilter(new GenericFileFilter(".tcx", "Garmin Training center (*.tcx)"));
			parserFileChooser.addChoosableFileFilter(new GenericFileFilter(".gpx", "GPX (*.gpx)"));
		}

		if (parserFileChooser.showOpenDialog(this) == JFileChooser.CANCEL_OPTION)
			return;
		File selectedFile = parserFileChooser.getSelectedFile();
		if (!selectedFile.exists()) {
			JOptionPane.showMessageDialog(this, "File not exists");
			return;
		}

		if (selectedFile.getName().toUpperCase().endsWith("TCX"))
			parseGarminTCXFile(selectedFile);
		else
			parseGPXFile(selectedFile);
	}

	/**
	 * Load GPX file
	 * 
	 * @param selectedFile
	 */
	private void parseGPXFile(File selectedFile) {
		Ride ride = new Ride();
		ride.setName(selectedFile.getName());
		try {
			route = new GPXRoute(selectedFile.toURL().toString());
			route.setMapData(mapData);
			ride.setRoute(route);
			mapPanel.setRoute(route);
			archive.addRide(ride);
			isArchiveChanged = true;
			setArchive(archive);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setEnabledActions();
	}

	/**
	 * Parse Garmin TCX file
	 * 
	 * @param file
	 *            file to parse
	 */
	private void parseGarminTCXFile(File file) {
		final String fileName = file.getAbsolutePath();
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				ProgressMonitor progressMonitor = new ProgressMonitor(RidesViewer.this, "Parsing file", "", 0, 100);
				progressMonitor.setProgress(0);
				progressMonitor.setMillisToDecideToPopup(10);// 10 msec
				try {
					ReadGarminTrainingCenterXML parser = new ReadGarminTrainingCenterXML();
					parser.parseFile(fileName, progressMonitor);
					if (progressMonitor.isCanceled()) {
						return null;
					}
					ArrayList<GarminEdgeRide> rides = parser.getRides();
					int found = 0, added = 0;
					// Rides are added from the last parsed to the first, so they enter the archive
					// in reverse parser order.
					for (int i = rides.size() - 1; i >= 0; i--) {
						GarminEdgeRide ride = rides.get(i);
						if (ride != null) {
							found++;
							if (!archive.contains(ride, true)) {
								archive.addRide(ride);
								added++;
								System.out.println("Added ride " + ride.getID());
							}
						}
					}
					String message = found + " rides found; " + added + " added; " + (found - added) + " already added";
					JOptionPane.showMessageDialog(RidesViewer.this, message);
					if (added > 0) {
						isArchiveChanged = true;
						setArchive(archive);
					}

					return rides;
				} catch (Exception e) {
					JOptionPane.showMessageDialog(RidesViewer.this,"Error in loading archive");
					e.printStackTrace();
					return e;
				} finally {
					progressMonitor.close();
				}

			}

		};
		worker.execute();
	}

	/**
	 * Gets chart panel. If not exits, instantiate it
	 * 
	 * @return ChartRidePanel displaying charts of a ride
	 */
	private ChartRidePanel getChartPanel() {
		// The panel is created once and shown on every call. The listener focuses the map on the
		// chart's selected track point whenever the chart reports a property change and a point is
		// selected.
		if (chartPanel == null) {
			chartPanel = new ChartRidePanel();
		}
		chartPanel.displayInFrame();
		chartPanel.getChart().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (chartPanel.getChart() == null)
					return;
				selectedTrackPoint = chartPanel.getChart().getSelectedTrackPoint();
				if (selectedTrackPoint != null) {
					mapPanel.setFocus(selectedTrackPoint.getLatitude(), selectedTrackPoint.getLongitude());
					mapPanel.repaint();
				}
			}
		});

		return chartPanel;
	}

	/**
	 * Only relabels the position, for example "3/10" at value 2; the shown ride is left alone
	 * until the mouse is released.
	 */
	class CLslider implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			int i = slider.getValue();

			if (rideCount > 0)
				labelArchivePosition.setText((i + 1) + "/" + rideCount);
			else
				labelArchivePosition.setText(Utils.getRS("no rides"));
		} // stateChanged
	}

	// when mouse released on slider
	class MLslider extends MouseInputAdapter
	{ // MouseInputAdapter could be changed with MouseAdapter
		/**
		 * Commits the slider value as the selection when it differs from the shown ride.
		 */
		public void mouseReleased(MouseEvent e)
		{
			if (selectedRide == slider.getValue())
				return;
			selectedRide = slider.getValue();
			showRecord();
		}

	}

	class NewAction extends AbstractAction {
		NewAction() 
		{
			super(Utils.getRS("New"));
		}

		public void actionPerformed(ActionEvent e) 
		{
			createNewArchive();
		}
	}

	class OpenAction extends AbstractAction 
	{
		OpenAction() 
		{
			super(Utils.getRS("Open"));
		}

		/**
		 * Runs the save question, then the chooser, and checks that the file exists. Loading then
		 * runs in the background, so this returns before the new archive appears.
		 */
		public void actionPerformed(ActionEvent e) {
			if (! askUserSaveChangedArchive())
				return;
			if (archiveFileChooser.showOpenDialog(RidesViewer.this) == JFileChooser.CANCEL_OPTION)
				return;
			File file = archiveFileChooser.getSelectedFile();
			if (!file.exists()) {
				JOptionPane.showMessageDialog(RidesViewer.this, "File not exist!");
				return;
			}
			loadArchive(file);
		}
	}

	class PrevAction extends AbstractAction {
		PrevAction() {
			super(Utils.getRS("Previous"), Utils.makeImageIcon("images/left"));
		}

		/**
		 * The slider follows the new index and relabels the position before the ride is shown.
		 */
		public void actionPerformed(ActionEvent e) {
			if (selectedRide == 0)
				return;

			selectedRide--;
			slider.setValue(selectedRide);
			showRecord();
		}
	}

	class NextAction extends AbstractAction {
		NextAction() {
			super(Utils.getRS("Next"), Utils.makeImageIcon("images/right"));
		}

		/**
		 * setEnabledActions disables this action on the last ride.
		 */
		public void actionPerformed(ActionEvent e) {
			if (selectedRide == rideCount)
				return;

			selectedRide++;
			slider.setValue(selectedRide);
			showRecord();
		}
	}

	class NewRideAct extends AbstractAction {
		NewRideAct() 
		{
			super(Utils.getRS("Insert"), Utils.makeImageIcon("images/new"));
		}

		/**
		 * Without an archive, the new-archive dialog runs first; if that is cancelled or fails, a
		 * message is shown and nothing is added. The new ride gets an empty road map route, bound
		 * to the map data and registered with the route manager so that drawing on the map builds
		 * it. addRide then puts the viewer in ADD status.
		 */
		public void actionPerformed(ActionEvent e) 
		{
			if (archive == null)
				createNewArchive();

			// new archive o new ride required a map
			if (archive == null) 
			{
				String s = "You must select a map in order to insert rides.\n";
				s += "If no map available, please create one with MapEditor ";
				JOptionPane.showMessageDialog(RidesViewer.this, s);
				return;
			}

			Ride ride = new Ride();
			route = new RoadMapTrack();
			route.setMapData(mapData);
			ride.setRoute(route);
			mapData.getRouteManager().setRoute(route);
			mapPanel.setRoute(route);
			mapPanel.setEnabled(true);
			addRide(ride);
		}
	}

	class EditRideAction extends AbstractAction {
		EditRideAction() {
			super(Utils.getRS("Edit"), Utils.makeImageIcon("images/edit"));
		}

		/**
		 * A road map route is edited through a clone registered with the route manager, so the
		 * stored route stays unchanged until OK copies the clone in. Other routes allow field
		 * edits only.
		 */
		public void actionPerformed(ActionEvent e) {
			if (route instanceof RoadMapTrack) {
				mapPanel.setEnabled(true);
				// save original route and make a clone of it
				RoadMapTrack cloneRoute = ((RoadMapTrack) route).clone();
				mapData.getRouteManager().setRoute(cloneRoute);
				mapPanel.setRoute(cloneRoute);
			}
			status = STATUS_EDIT;
			setEnabledActions();
		}
	}

	class DeleteRideAction extends AbstractAction {
		DeleteRideAction() {
			super(Utils.getRS("Delete"));
		}

		/**
		 * Only an explicit Yes deletes the ride.
		 */
		public void actionPerformed(ActionEvent e) {
			int response = JOptionPane.showConfirmDialog(RidesViewer.this,"Remove ride?");
			if (response != JOptionPane.YES_OPTION)
				return;
			deleteCurrentRide();
		}
	}

	class OkAction extends AbstractAction {
		OkAction() {
			super(Utils.getRS("Confirm"), Utils.makeImageIcon("images/ok"));
		}

		/**
		 * Copies the panel values into the selected ride. For a road map route it takes the route
		 * manager's route, which is the clone in edit or the new route in add. updateRide then
		 * returns to SHOW status.
		 */
		public void actionPerformed(ActionEvent e) {
			Ride ride = archive.getRide(selectedRide);

			dataPanel.updateRide(ride);
			if (route instanceof RoadMapTrack)
				ride.setRoute(mapData.getRouteManager().getRoute());
			updateRide(ride);
		}
	}

	class CancelAction extends AbstractAction {
		CancelAction() {
			super(Utils.getRS("Cancel"), Utils.makeImageIcon("images/stock_calc-cancel"));
		}

		/**
		 * In edit, the stored ride is written back unchanged, which drops the panel edits and the
		 * cloned route but still marks the archive changed. In add, the new ride is deleted; it is
		 * at selectedRide because addRide selected it.
		 */
		public void actionPerformed(ActionEvent e) {
			// edit case - update same ride
			if (status == STATUS_EDIT) {
				Ride ride = archive.getRide(selectedRide);
				updateRide(ride);
			} else
				deleteCurrentRide();
		}
	}

	/**
	 * Tries the named look and feel and falls back to the system one; catching Throwable also
	 * covers a missing class. The constructor already makes the frame visible, and the autorun
	 * scripts run after it is built.
	 */
	public static void main(String[] args) 
	{
		String vers = System.getProperty("java.version");
		// This is a string comparison: "1.4.2" sorts below "1.5" and warns, while "1.8.0" does
		// not.
		if(vers.compareTo("1.5")<0) 
		{
			System.out.println("!!!WARNING: Java 1.5 needed");
		}

		try {
			UIManager.installLookAndFeel("JGoodies Plastic 3D","com.jgoodies.plaf.plastic.Plastic3DLookAndFeel");
			UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.Plastic3DLookAndFeel");

		} catch (Throwable t) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("PrinoDor version " + AboutWindow.getVERSION());
		System.out.println(" http://project-site.example/");
		System.out.println();
		Utils.setErr();
		RidesViewer viewer = new RidesViewer();
		viewer.setVisible(true);
		loadScriptFiles(viewer);
	}

	/**
	 * Load script using beanshell interpreter
	 * 
	 * @param viewer
	 *            application frame to export
	 */
	private static void loadScriptFiles(RidesViewer viewer) {
		File dir = new File("scripts" + File.separator + "autorun");
		File[] scripts = dir.listFiles();
		if (scripts != null) {
			for (int i = 0; i < scripts.length; i++) {
				if (scripts[i].isDirectory())
					continue;
				String scriptFileName = scripts[i].getPath();
				try {
					Interpreter interpreter = new Interpreter();
					interpreter.set("app", viewer);
					interpreter.eval("setAccessibility(true)");
					interpreter.source(scriptFileName);
				} catch (Exception e) {
					System.out.println("Error reading " + scriptFileName + " :" + e.getMessage());
				}
			}
		}
	}

}
