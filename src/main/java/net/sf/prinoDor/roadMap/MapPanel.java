package net.sf.prinoDor.roadMap;

import com.bbn.openmap.BufferedMapBean;
import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.LayerHandler;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.MapHandler;
import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.PropertyHandler;
import com.bbn.openmap.event.LayerEvent;
import com.bbn.openmap.event.LayerListener;
import com.bbn.openmap.event.NavMouseMode;
import com.bbn.openmap.event.PanMouseMode;
import com.bbn.openmap.event.ProjMapBeanKeyListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.SelectMouseMode;
import com.bbn.openmap.event.ZoomEvent;
import com.bbn.openmap.gui.LayerAddPanel;
import com.bbn.openmap.gui.LayerControlButtonPanel;
import com.bbn.openmap.gui.LayersPanel;
import com.bbn.openmap.layer.GraticuleLayer;
import com.bbn.openmap.layer.dted.DTEDLayer;
import com.bbn.openmap.layer.shape.ShapeLayer;
import com.bbn.openmap.plugin.CSVTiledImagePlugIn;
import com.bbn.openmap.plugin.PlugIn;
import com.bbn.openmap.plugin.PlugInLayer;
import com.bbn.openmap.plugin.wms.WMSPlugIn;
import com.bbn.openmap.proj.Orthographic;
import com.bbn.openmap.proj.Proj;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.proj.ProjectionFactory;
import com.bbn.openmap.tools.drawing.OMDrawingTool;
import com.bbn.openmap.util.PropUtils;
import com.bbn.openmap.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.roadMap.editable.OMRoadLoader;
import net.sf.prinoDor.roadMap.multimap.DownloadMMAdapter;
import net.sf.prinoDor.roadMap.multimap.ExtMultiMapLayer;
import net.sf.prinoDor.roadMap.multimap.ExtProjMenu;
import net.sf.prinoDor.roadMap.multimap.MyFlatProjection;
import net.sf.prinoDor.roadMap.multimap.MyHookManager;
import net.sf.prinoDor.roadMap.multimap.MyMapNavigation;
import net.sf.prinoDor.terrainVis.TerrainVisAdapter;
import net.sf.prinoDor.util.ProgressMan;
import net.sf.prinoDor.util.ResManager;
import net.sf.prinoDor.util.Utils;

import org.dinopolis.gpstool.gui.layer.MultiMapLayer;
import org.dinopolis.gpstool.gui.layer.ScaleLayer;
import org.dinopolis.gpstool.map.MapManager;
import org.dinopolis.gpstool.util.UnitHelper;
import org.dinopolis.util.servicediscovery.ServiceDiscovery;

/**
 * Central class for the Road maps magement It controls showing a multiMap with
 * maps downloads and showing a raster map with a DEM (elevation model) below
 * the rmp should be used: extMultiMapLayer,DownloadMM,extProjMenu
 */
public class MapPanel extends JPanel {

	protected static ServiceDiscovery service_discovery_;
	static protected UnitHelper unit_helper_;
	private static final String KEY_HTTP_PROXY_USE = "http.proxy.use";
	private static final String KEY_HTTP_PROXY_PORT = "http.proxy.port";

	private static final String DEFAULT_OPENMAP_FILE = "data" + File.separator + "defaultMap.properties";

	/**
	 * Map Panel, starting all gui conponents of the map
	 */
	public MapPanel(JFrame frame) {
		this.frame = frame;

		// Only builds components; initResources must be called afterwards to load properties,
		// projection, layers, multimap and DTED.
		makeGUI(frame);
	}

	/**
	 * Must run after the constructor, since it uses map, mapHandler, layerHandler and bToggleMap
	 * from makeGUI. setupMap reads openMapProperties, so the properties are loaded first.
	 */
	public void initResources() {
		resources = ResManager.getInstance();
		resources.initGPSMapDir();
		loadOpenMapProperties(resources.getOMPropFileName());
		setupMap(); // sets projection, background and layers

		loadMultiMap(frame); // sets map manager and map hopok and initialize
								// map
		initMultiMap(frame);

		loadDTEDLayer();
	}

	/**
	 * sets the Track position presently used for cycle navigation
	 * 
	 * @param lat
	 * @param lon
	 */
	public void setFocus(float lat, float lon) {// to set the focus mark on the
												// tracklayer
		trackLayer.setFocus(lat, lon);

		// check if flat map is already showing that point
		LatLonPoint ul = map.getProjection().getUpperLeft(); // returns the
																// left/top
																// point
		LatLonPoint lr = map.getProjection().getLowerRight();
		// The point is out of view when north of the upper-left corner, south of the lower-right
		// one, or outside their longitudes. Only then is the map recentred, so a focus already in
		// view does not move the map.
		if (lat > ul.getLatitude() || lat < lr.getLatitude() || lon < ul.getLongitude()
				|| lon > lr.getLongitude()) {
			// if point out of flat map, move flat map so that point is in
			// center
			map.setCenter(lat, lon);
		}
	}

	/**
	 * Narrows to float; precision beyond float is lost.
	 */
	public void setFocus(double lat, double lon) {// to set the focus mark on the
													// tracklayer
		setFocus((float) lat, (float) lon);
	}

	/**
	 * return the DTED Layer used to get elevation
	 * 
	 * @return the DTED layer
	 */
	public DTEDLayer getDTEDLayer() {
		return dtedLayer;
	}

	protected void makeGUI(JFrame frame) {
		// CardLayout shows the first card added, so the map card is up at first; setEnabled
		// switches cards.
		setLayout(new CardLayout());
		mapPanel = new JPanel(new BorderLayout());
		emptyPanel = new JPanel();

		add(mapPanel, MAP_CARD);
		add(emptyPanel, EMPTY_CARD);

		/** set up the map handler... */
		mapHandler = new MapHandler();
		map = new BufferedMapBean();
		// a map must be in map handler, others are optional
		map.setVisible(false);
		// add map to map handler list as first element
		mapHandler.add(map);

		// layout the bean, as standard BorderLayout
		mapPanel.add(map, BorderLayout.CENTER);

		/** sets up the tools to edit the map */
		mapHandler.add(new MouseDelegator()); // some gestures are delegated to
												// map modes
		// MouseModes
		mapHandler.add(new SelectMouseMode()); // Selects in maps
		mapHandler.add(new NavMouseMode()); // Navigates around the map
		mapHandler.add(new PanMouseMode()); // Grab on the map and drag

		roadMapLayer = new RoadMapLayer(); // owns all maps the cycling tools
											// would be added later
		trackLayer = new TrackLayer();

		mapHandler.add(roadMapLayer);
		mapHandler.add(trackLayer);

		map.addProjectionListener(roadMapLayer); // the how to handle on
													// projection is
													// implemented here

		ProgressMan.inc();

		// setting up the layers
		layerHandler = new LayerHandler();

		shapeLayers = new Vector<ShapeLayer>();
		rasterLayers = new Vector();
		layerHandler.addLayerListener(new LayerListener() {
			public void setLayers(LayerEvent evt) {
				if (evt.getType() == LayerEvent.ALL) {
					shapeLayers.removeAllElements();
					rasterLayers.removeAllElements();

					Layer[] l = evt.getLayers();

					for (int i = 0; i < l.length; i++) {
						// Only ShapeLayers and plug-in layers backed by TiledImagePlugIn or
						// CSVTiledImagePlugIn are tracked; any other layer is ignored by the
						// toggle methods.
						if (l[i] instanceof ShapeLayer) {
							shapeLayers.add(l[i]);
						} else if (l[i] instanceof PlugInLayer) {
							PlugIn pl = ((PlugInLayer) l[i]).getPlugIn();
							if ((pl instanceof TiledImagePlugIn)
									|| (pl instanceof CSVTiledImagePlugIn)) {
								rasterLayers.add(l[i]);
							}
						}
					}
				}
			}
		});
		mapHandler.add(layerHandler);

		ProgressMan.inc();

		// add the graticule
		GraticuleLayer graticule = new GraticuleLayer();

		graticule.setName("graticule");

		mapHandler.add(graticule);

		// Index 0 is drawn on top: track over road map over graticule.
		layerHandler.moveLayer(trackLayer, 0);
		layerHandler.moveLayer(roadMapLayer, 1);
		layerHandler.moveLayer(graticule, 2);
		ProgressMan.inc();

		/** set up the toolbar... */
		JToolBar toolbar = new JToolBar(SwingConstants.VERTICAL); // other
																	// option
																	// is
																	// horizontal
		toolbar.setFloatable(false);

		// add Mouse Modes

		VertMouseModeButtonPanel vmmbp = new VertMouseModeButtonPanel();
		toolbar.add(vmmbp.getToolBar());
		mapHandler.add(vmmbp);
		// end add Mouse Modes

		JToolBar toolbar1 = getToolBar(); // zoom, map toggle, 3D and edit
											// buttons

		mapHandler.add(new ProjMapBeanKeyListener());// keyboard control of the
														// map

		demHandler = ResDEMHandler.getInstance();

		LayersPanel lp = new LayersPanel();
		toolbar1.add(lp.getFace());

		mapHandler.add(lp);
		toolbar.add(toolbar1);

		mapPanel.add(toolbar, BorderLayout.WEST);

		// add layer control
		mapHandler.add(new LayerControlButtonPanel());
		LayerAddPanel lap = new LayerAddPanel();
		lap.addLayer("shapefile", "com.bbn.openmap.layer.shape.ShapeLayer2");
		lap.addLayer("tiled images", "net.sf.prinoDor.roadMap.TiledImagePlugIn");

		mapHandler.add(lap);

		mapHandler.add(new PropertyHandler());
		StatusBar status = new StatusBar();
		mapHandler.add(status);
		mapPanel.add(status, BorderLayout.SOUTH);

		// drawing tool
		mapHandler.add(new OMDrawingTool());

		// add odtl layer loader
		mapHandler.add(new OMRoadLoader());

		wmsPlugin = new WMSPlugIn();
		wmsLayer = new PlugInLayer();
		wmsLayer.setPlugIn(wmsPlugin);
		wmsLayer.setName("WMS");
		wmsPlugin.setPropertyPrefix("wms1P");
		wmsLayer.setPropertyPrefix("wms1L");

		mapHandler.add(wmsLayer);
		wmsLayer.setVisible(false);
		layerHandler.moveLayer(wmsLayer, 3);

		ProgressMan.inc();
	}

	private void setupMap() {

		float lat = 44f; // center of Europe
		float lon = 8f;
		float scale = 10000000f;
		// value read out of property file
		String latS = openMapProperties.getProperty("startup.latitude");
		String lonS = openMapProperties.getProperty("startup.longitude");
		String scaleS = openMapProperties.getProperty("startup.scale");

		// Latitude and longitude are only taken as a pair; one without the other keeps the default
		// centre. A malformed number throws NumberFormatException out of initResources.
		if ((latS != null) && (lonS != null)) {
			lat = Float.parseFloat(latS);
			lon = Float.parseFloat(lonS);
		}
		if (scaleS != null) {
			scale = Float.parseFloat(scaleS);
		}
		String projTypeS = openMapProperties.getProperty("startup.projectionType");
		// 12345 is the flat projection type that saveStatus writes back; it is built as
		// MyFlatProjection instead of through ProjectionFactory.
		int projType = 12345; // flat projection
		if (projTypeS != null) {
			projType = Integer.parseInt(projTypeS);
		}

		// setting mapbean property
		LatLonPoint center = new LatLonPoint(lat, lon);
		Projection projection; // the projection to set at the getProjection in
								// map
		if (projType == 12345) {
			projection = new MyFlatProjection(center, scale, 0, 0);
		} else {
			projection = ProjectionFactory.makeProjection(projType, lat, lon,
					scale, 0, 0);
		}
		map.setProjection(projection);

		map.setBackgroundColor(resources.getColor("prinoDor.map.backColor", Color.LIGHT_GRAY));
		ResManager.getInstance().addPropertyChangeListener("prinoDor.map.backColor",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt) {
						// Reads the colour from resources again rather than from the event, so the
						// same default applies.
						map.setBackgroundColor(resources.getColor("prinoDor.map.backColor",
								Color.LIGHT_GRAY));
					}
				});
		Vector layersValue = PropUtils.parseSpacedMarkers(openMapProperties.getProperty("layerHandler.layers"));
		Vector startuplayers = PropUtils.parseSpacedMarkers(openMapProperties.getProperty("layerHandler.startUpLayers"));
		// Builds the layers named in layerHandler.layers; those also listed in
		// layerHandler.startUpLayers start visible.
		Layer[] layers = LayerHandler.getLayers(layersValue,startuplayers,openMapProperties);
		for (int i = 0; i < layers.length; i++) {
			layerHandler.addLayer(layers[i]);
		}
	}

	/**
	 * Creates the DTED elevation layer, configured from the resources; it
	 * starts hidden
	 */
	protected void loadDTEDLayer() {
		String dtedDir = resources.getString("prinoDor.DTED.dir", "");

		dtedLayer = new DTEDLayer();
		dtedLayer.setName("DTED Layer");

		dtedLayer.setDtedLevel(1); // Level 1=3'' res.

		dtedLayer.setPaths(new String[] { dtedDir }, null);

		dtedLayer.setOpaqueness(resources.getInt("prinoDor.DTED.opaqueness", 200));
		dtedLayer.setNumColors(resources.getInt("prinoDor.DTED.numColors", 216));

		dtedLayer.setViewType(resources.getInt("prinoDor.DTED.viewType", 5));
		// Slope shading contrast
		dtedLayer.setSlopeAdjust(resources.getInt("prinoDor.DTED.contrast", 2));
		dtedLayer.setBandHeight(resources.getInt("prinoDor.DTED.bandHeight", 25));

		dtedLayer.setVisible(false);
		dtedLayer.setRemoveable(false);

		mapHandler.add(dtedLayer); // add layer and sort it
		layerHandler.turnLayerOn(false, dtedLayer);
		layerHandler.moveLayer(dtedLayer, 3);

		ProgressMan.inc();

		// The layer is still created and added without a path, so turnDTEDLayersOn works but shows
		// no elevation until the directory is set.
		if (dtedDir.length() == 0) {
			System.out.println("No DTED path set. You cannot display elevation data");
		}

		// follow changes of the DTED directory
		resources.addPropertyChangeListener("prinoDor.DTED.dir", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Replaces the whole path list with the new directory.
				dtedLayer.setPaths(new String[] { evt.getNewValue().toString() }, null);
			}
		});

	}

	/**
	 * Start multimap adapter - Sets up the MapManager
	 * @param frame
	 */
	protected void loadMultiMap(JFrame frame) {

		hook_manager_ = new MyHookManager();
		map_manager_ = new MapManager();

		hook_manager_.setMapNavigationHook(new MyMapNavigation(map));

		// The navigation hook is set and the map manager initialized before any plugin below is
		// initialized with the hook manager.
		map_manager_.initialize(resources.getGPSMapRes(), frame);

		hook_manager_.setMapManagerHook(map_manager_);

		hook_manager_.setMapComponent(map);

		hook_manager_.setResources(resources.getGPSMapRes());
		unit_helper_ = new UnitHelper();
		unit_helper_.setUnitSystem(1);
		hook_manager_.setUnitHelper(unit_helper_);
		hook_manager_.setServiceDiscovery(service_discovery_);
		ProgressMan.inc();

		map_layer_ = new ExtMultiMapLayer();

		map_layer_.initializePlugin(hook_manager_);

		map_layer_.setName("multimap");
		map_layer_.setRemoveable(false);

		ProgressMan.inc();
		// Replaces the service discovery set above. map_layer_ was initialized while the hook
		// manager held service_discovery_; dmm and the scale layer are initialized after this.
		hook_manager_.setServiceDiscovery(new ServiceDiscovery());

		dmm = new DownloadMMAdapter();
		dmm.setVisible(false);
		mapHandler.add(dmm);
		dmm.initializePlugin(hook_manager_);
		map_download_layer_ = dmm.getLayer();

		if (map_download_layer_ != null) {
			mapHandler.add(map_download_layer_);
			map_download_layer_.setRemoveable(false);
		}

		mapHandler.add(map_layer_);
		map_layer_.setVisible(true);

		// they are not visible and not enabled
		layerHandler.turnLayerOn(false, map_layer_);
		layerHandler.turnLayerOn(false, map_download_layer_);

		ProgressMan.inc();

		ScaleLayer scale_layer_ = new ScaleLayer();
		scale_layer_.initializePlugin(hook_manager_);
		scale_layer_.setName("scaler");
		mapHandler.add(scale_layer_);
		layerHandler.moveLayer(scale_layer_, 0); // moves on top of vector shape

		ProgressMan.inc();

		// getToolBar disabled this button because map_layer_ did not exist yet; it becomes usable
		// only once this method has run.
		bToggleMap.setEnabled(true);// only if multimap is ready
	}

	/**
	 * Sets the proxy properties
	 * 
	 * @param frame
	 */
	private void initMultiMap(JFrame frame) {// sets proxy information
		boolean use_proxy = resources.getBoolean(KEY_HTTP_PROXY_USE, false);

		String proxy_host = resources.getString(KEY_HTTP_PROXY_HOST, null);
		int proxy_port = resources.getInt(KEY_HTTP_PROXY_PORT, -1);

		Properties props = System.getProperties();

		// The proxy is set only when enabled with a non-empty host and a positive port. Otherwise
		// the proxy system properties are removed, including ones set outside this class.
		if (use_proxy && proxy_host != null && proxy_host.length() > 0 && proxy_port > 0) {// setting
			props.put("http.proxyHost", proxy_host);
			props.put("http.proxyPort", Integer.toString(proxy_port));
		} else {// readjusting
			props.remove("http.proxyHost");
			props.remove("http.proxyPort");
		}
	}

	protected JToolBar getToolBar() {
		JToolBar toolbar = new JToolBar(SwingConstants.VERTICAL); // other option
																	// is
																	// horizontal
		toolbar.setFloatable(false);
		Insets noMargin = new Insets(0, 0, 0, 0);

		// first zoom in
		ImageIcon icon = Utils.makeImageIcon("images/ZoomIn");
		JButton but = new JButton(icon);
		but.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		but.setToolTipText("zoom in");
		but.setName("zoomIn");

		but.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				map.zoom(new ZoomEvent(this, ZoomEvent.RELATIVE, 1.f/2.f));
			}
		});
		toolbar.add(but);

		// zoom out
		icon = Utils.makeImageIcon("images/ZoomOut");
		but = new JButton(icon);
		but.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		but.setToolTipText("zoom out");
		but.setName("zoomOut");
		but.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				// Factor 2 doubles the scale, zooming out; the zoom-in button halves it.
				map.zoom(new ZoomEvent(this, ZoomEvent.RELATIVE, 2.0f));
			}
		});
		toolbar.add(but);

		// background map toggle
		icon = Utils.makeImageIcon("images/Sfondo");
		bToggleMap = new JToggleButton(icon);
		bToggleMap.setToolTipText("toggle multimap / shape layers");
		bToggleMap.addActionListener(new ActionListener() {

			// Selected shows the multimap and hides the shape layers; raster and DTED layers are
			// switched off either way.
			public void actionPerformed(ActionEvent e) {
				turnShapeLayersOn(!bToggleMap.isSelected());
				turnRasterLayersOn(false);
				turnDTEDLayersOn(false);
				turnMapLayersOn(bToggleMap.isSelected());
			}
		});

		toolbar.add(bToggleMap);
		// False when called from makeGUI, since map_layer_ is set later in loadMultiMap.
		bToggleMap.setEnabled(map_layer_ != null);

		// last add 3D aligned
		icon = Utils.makeImageIcon("images/stock_3d-effects");
		final JButton but3d = new JButton(icon);
		but3d.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
		but3d.setToolTipText("3D view");
		but3d.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {

				// a class on java3D is loaded withot this library, so the
				// viewer won't work
				try {
					// Probes for Java 3D before starting the viewer. Once it is found missing, the
					// button stays disabled.
					Class.forName("javax.media.j3d.Canvas3D");
				} catch (ClassNotFoundException e) {
					JOptionPane.showMessageDialog(frame,
							"You must install java3D in order to use this feature");
					but3d.setEnabled(false);
					return; // stops the loading
				}

				// generating the Viewer
				SwingWorker sw = new SwingWorker() {
					// The viewer is built on a worker thread so the event thread is not blocked
					// while it loads.
					public Object construct() {
						new TerrainVisAdapter(MapPanel.this);
						return null;
					}
				};
				sw.execute();
			}
		});
		toolbar.add(but3d);

		toggleEdit = new JToggleButton(roadMapLayer.getToggleEditAction());
		toggleEdit.setText("");
		toggleEdit.setMargin(noMargin);
		toggleEdit.setSelected(false);
		toolbar.add(toggleEdit);
		
		toggleEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setEditMode(toggleEdit.isSelected());
				}
			});

		// toolbar.add(Action) returns the created button; these are shown or hidden together by
		// setEditMode.
		editButtons = new ArrayList<JComponent>();

		editButtons.add(toolbar.add(roadMapLayer.getUndoAction()));
		editButtons.add(toolbar.add(roadMapLayer.getRedoAction()));
		editButtons.add(toolbar.add(roadMapLayer.getNewRoadAction()));

		return toolbar;
	}

	/**
	 * Turn on/off the shape layers.
	 */
	public void turnShapeLayersOn(boolean b) {
		for (int i = 0; i < shapeLayers.size(); i++) {
			Layer sl = (Layer) shapeLayers.get(i);
			layerHandler.turnLayerOn(b, sl); // acts immediately on the raster
			// or shape
			firePropertyChange((b ? "LayerSelected" : "LayerDeselected"), null, sl);
		}
	}
	
	/**
	 * Turn on/off the multimap layers.
	 */
	public void turnMapLayersOn(boolean b) {
		
		layerHandler.turnLayerOn(b, map_layer_);
		firePropertyChange((b ? "LayerSelected" : "LayerDeselected"), null, map_layer_);

		layerHandler.turnLayerOn(b, map_download_layer_);
		firePropertyChange((b ? "LayerSelected" : "LayerDeselected"), null, map_download_layer_);

		Projection proj = map.getProjection();
		// The multimap layers need the flat projection; centre, scale and size are kept when
		// switching to it. The projection menu is disabled while they are on.
		if (b && proj.getProjectionType() != 12345) {
			map.setProjection(new MyFlatProjection(proj.getCenter(), proj
					.getScale(), proj.getWidth(), proj.getHeight()));
		}
		if (projMenu != null)
			projMenu.setEnabled(!b);
		// dmm is created in loadMultiMap, so this must not be called before initResources.
		dmm.setEnabled(b);
	}
	
	/**
	 * Turn on/off the Raster layers.
	 */
	public void turnRasterLayersOn(boolean b) {
		for (int i = 0; i < rasterLayers.size(); i++) {
			Layer sl = (Layer) rasterLayers.get(i);
			layerHandler.turnLayerOn(b, sl);
			firePropertyChange((b ? "LayerSelected" : "LayerDeselected"), null, sl);
		}
	}

	/**
	 * turns one specific raster layer on and all other layers off
	 */
	public void turnRasterLayerOn(Layer l) {
		// turn everything else off
		turnMapLayersOn(false);
		turnShapeLayersOn(false);
		turnDTEDLayersOn(false);
		turnWMSLayerOn(false);
		// A layer not in rasterLayers leaves every raster layer off.
		for (int i = 0; i < rasterLayers.size(); i++) {
			Layer sl = (Layer) rasterLayers.get(i);
			boolean toDisplay = sl == l;
			layerHandler.turnLayerOn(toDisplay, sl);
			firePropertyChange((toDisplay ? "LayerSelected" : "LayerDeselected"), null, sl);
		}
		Projection proj = map.getProjection();
		if (proj instanceof Orthographic) {
			map.setProjectionType(6304);
		}
		// projMenu is not checked here, so setProjMenu must have been called before this.
		projMenu.setEnabled(true);
	}


	/**
	 * Turn on/off the dtedlayer
	 */
	public void turnDTEDLayersOn(boolean b) {
		// dtedLayer only exists after initResources has run.
		if(dtedLayer == null) return;
	
		Projection proj = map.getProjection();
		if (b && proj.getProjectionType() != 42){
			map.setProjectionType(42);
		}
		if (projMenu != null){
			projMenu.setEnabled(!b);
		}
		layerHandler.turnLayerOn(b, dtedLayer);
		firePropertyChange((b ? "LayerSelected" : "LayerDeselected"), null, dtedLayer);
	}

	/**
	 * Turn on the WMS layer.
	 */
	public void turnWMSLayerOn(boolean b) {
		
		layerHandler.turnLayerOn(b, wmsLayer);
		firePropertyChange((b ? "LayerSelected" : "LayerDeselected"), null, wmsLayer);
	}


	public void setMapData(MapData mapData) {
		this.mapData = mapData;
		roadMapLayer.setMapData(mapData);
		// The data is set before resetLayer so the layer rebuilds from the new data.
		roadMapLayer.resetLayer();
	}

	public Vector getRasterLayers() {
		return rasterLayers;
	}

	protected void loadOpenMapProperties(String filename) {

		Properties defProps = new Properties();
		InputStream in = null;
		File defFile = new File(DEFAULT_OPENMAP_FILE);
		try {
			in = new FileInputStream(defFile);
			defProps.load(in);
			in.close();
		} catch (IOException e1) {
			System.out.println("error loading default props :" + e1);
			e1.printStackTrace();
		}

		// Keys missing from the user file fall back to the defaults file. If that failed to load,
		// getProperty returns null and setupMap keeps its built-in values.
		openMapProperties = new Properties(defProps);
		File file = new File(filename);
		try {
			if (file.exists()) {
				in = new FileInputStream(file);
				openMapProperties.load(in);
				in.close();
			} else {
				// A missing user file is created empty, so saveStatus later has a file to
				// overwrite.
				file.createNewFile();
			}
		}

		catch (IOException e) {
			e.printStackTrace();
		}

	}


	public MapHandler getMapHandler() {
		return mapHandler;
	}

	public void setProjMenu(ExtProjMenu epm) {
		projMenu = epm;
	}

	public MapData getMapData() {
		return mapData;
	}

	public void setRoute(RideTrack route) {
		trackLayer.setRoute(route);
	}

	/**
	 * Overrides the setEnabled of JPanel. If true the map portion is displayed.
	 * If false nothing is displayed.
	 * 
	 * @param enabled
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// EMPTY_CARD hides the map and its toolbars; the map bean is also made invisible.
		CardLayout cl = (CardLayout) getLayout();

		cl.show(this, enabled ? MAP_CARD : EMPTY_CARD);
		map.setVisible(enabled);
	}

	/**
	 * this method renders the map into an image of the given size
	 * 
	 * @param mapSizeX
	 * @param mapSizeY
	 * @param resetProjection
	 */
	public BufferedImage generateMapTexture(int mapSizeX, int mapSizeY,	boolean resetProjection) {
		// create new buffer and initialize it
		BufferedImage bimage = new BufferedImage(mapSizeX, mapSizeY, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = bimage.getGraphics();

		// setup new projection
		// adjust scale
		LatLonPoint cp = new LatLonPoint(map.getCenter()); // map center
		double scaleMod = 1;
		Projection proj = map.getProjection();
		double area1 = (double) proj.getHeight() * (double) proj.getWidth();
		double area2 = (double) mapSizeX * (double) mapSizeY;
		// Scales the projection so the texture shows about the same ground area as the screen.
		// Example: an 800x600 view (480000 pixels) rendered into 400x300 (120000) gives sqrt(4) =
		// 2, so the scale doubles. Only the area is kept; with a different aspect ratio one side
		// shows more ground and the other less.
		scaleMod = Math.sqrt((area1 / area2));

		Projection texProjection;

		// change projection
		if (map.getProjectionType() == 12345) {
			texProjection = new MyFlatProjection(cp, map.getScale()* (float) scaleMod, mapSizeX, mapSizeY);
		} else {
			texProjection = ProjectionFactory.makeProjection(map
							.getProjectionType(), cp.getLatitude(),	cp.getLongitude(), map.getScale()* (float) scaleMod,	mapSizeX, mapSizeY);
		}		
		map.setProjection(texProjection);

		// get multimap layer; paint the background when it is hidden
		ExtMultiMapLayer mml = (ExtMultiMapLayer) getMapHandler().get(ExtMultiMapLayer.class);
		
		// A new TYPE_INT_RGB image starts black. The background is painted only when the multimap
		// layer exists and is hidden, because otherwise its own image covers the texture.
		if ((mml != null) && (mml.isVisible() == false)) ((Proj) texProjection).drawBackground((Graphics2D) graphics, map.getBckgrnd());

		// redraw map image
		LayerHandler layerHandler = (LayerHandler) getMapHandler().get(LayerHandler.class);
		Layer[] layers = layerHandler.getMapLayers();
		if (layers != null) {
			// Paints from the last layer to the first, so the layer at index 0 ends up on top, as
			// on screen.
			for (int i = (layers.length - 1); i >= 0; i--) {
				// multimap paints its own image, then gets its projection back
				if (layers[i] instanceof ExtMultiMapLayer) {
					ExtMultiMapLayer multiMapLayer = (ExtMultiMapLayer) layers[i];
					graphics.setClip(0, 0, mapSizeX, mapSizeY); // that may not be necissary for every layer
					multiMapLayer.paintImage(graphics, texProjection);
					// paintImage was given texProjection; the layer gets the screen projection
					// back so its next on-screen paint is not done at texture size.
					layers[i].setProjection(proj);
				} // the scale layer is skipped
				else if (!(layers[i] instanceof ScaleLayer)) {
					if (layers[i] instanceof RoadMapLayer) {
						// RoadMapLayer is told of texProjection before rendering so it recomputes
						// its graphics for the texture. It keeps that projection until the map
						// projection is set again, which resetProjection does at the end.
						layers[i].projectionChanged(new ProjectionEvent(this,texProjection));
					}
					layers[i].renderDataForProjection(texProjection, graphics);
				}
			}
			layers = null;
		}

		// reset projection
		if (resetProjection)
			map.setProjection(proj);

		// return result
		return bimage;
	}

	public void saveStatus() {
		// store properties, that may have been modified
		LayerHandler layerHandler = (LayerHandler) mapHandler.get(LayerHandler.class);
		MapBean mapBean = (MapBean) mapHandler.get(MapBean.class);

		Properties ps = new Properties();

		ps.put("startup.latitude", Float.toString(mapBean.getCenter().getLatitude()));
		ps.put("startup.longitude", Float.toString(mapBean.getCenter().getLongitude()));
		ps.put("startup.scale", Float.toString(mapBean.getScale()));
		// Stored so setupMap rebuilds the same projection; 12345 restores MyFlatProjection.
		ps.put("startup.projectionType", Integer.toString(mapBean.getProjectionType()));

		StringBuffer layerMarkerString = new StringBuffer();
		StringBuffer startupLayersString = new StringBuffer();
		Layer[] layers = layerHandler.getLayers();
		// Only shape layers and tiled image plug-in layers are saved. Each is stored under its
		// property prefix, space separated, as parseSpacedMarkers expects on load.
		for (int i = 0; i < layers.length; i++) {
			String markerName = layers[i].getPropertyPrefix();
			if (layers[i] instanceof ShapeLayer) {
				layerMarkerString.append(" " + markerName);
				if (layers[i].isVisible()) {
					startupLayersString.append(" " + markerName);
				}
				layers[i].getProperties(ps);
			} else if ((layers[i] instanceof PlugInLayer)
					&& (((PlugInLayer) layers[i]).getPlugIn() instanceof CSVTiledImagePlugIn)) {
				layerMarkerString.append(" " + markerName);
				if (layers[i].isVisible()) {
					startupLayersString.append(" " + markerName);
				}
				layers[i].getProperties(ps);
			} else if ((layers[i] instanceof PlugInLayer)
					&& (((PlugInLayer) layers[i]).getPlugIn() instanceof TiledImagePlugIn)) {
				layerMarkerString.append(" " + markerName);
				if (layers[i].isVisible()) {
					startupLayersString.append(" " + markerName);
				}
				layers[i].getProperties(ps);
			}
		}
		ps.put("layerHandler.layers", layerMarkerString.toString());
		ps.put("layerHandler.startUpLayers", startupLayersString.toString());

		File file = new File(resources.getOMPropFileName());
		// destroy old file and create a new one
		try (FileOutputStream out = new FileOutputStream(file)) {
			ps.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setEditMode(boolean value) {
		for (JComponent b : editButtons) {
			b.setVisible(value);
		}
		roadMapLayer.setEditMode(value);	
	}

	public RoadMapLayer getRoadMapManager() {
		return roadMapLayer;
	}

	/**
	 * @return the wmsPlugIn
	 */
	public WMSPlugIn getWMSPlugin() {
		return wmsPlugin;
	}

	private Properties openMapProperties;

	private JMenu projMenu;
	protected LayerHandler layerHandler; // controls the other layers
	/**
	 * Rebuilt by the layer listener in makeGUI; cleared and refilled, never replaced.
	 */
	private Vector shapeLayers; // vector shape "render maps"
	private Vector rasterLayers;
	private BufferedMapBean map;

	protected DTEDLayer dtedLayer;

	protected MyHookManager hook_manager_;

	protected MultiMapLayer map_layer_;

	protected ScaleLayer scale_layer_;

	protected MapManager map_manager_;

	protected Vector gui_plugins_ = new Vector();

	protected ResManager resources; // Resources class to handle option
									// settings
	protected RoadMapLayer roadMapLayer; // single layer to handle cyclng
											// navigation
	protected TrackLayer trackLayer;
	protected MapData mapData;
	protected ResDEMHandler demHandler;
	protected MapHandler mapHandler;// holds the map and its components
	private DownloadMMAdapter dmm;

	/**
	 * Stays null when dmm provides no layer.
	 */
	protected Layer map_download_layer_;

	protected boolean loadMultiMap = true;

	private final String KEY_HTTP_PROXY_HOST = "http.proxy.host";

	private JToggleButton bToggleMap;

	/** panel that contains all our other panels */
	private JPanel mapPanel;

	/**
	 * card that holds nothing, shown instead of the map when this component
	 * is disabled
	 */
	private JPanel emptyPanel;

	private static final String MAP_CARD = "map";

	private static final String EMPTY_CARD = "empty";

	private JFrame frame;

	private JToggleButton toggleEdit;
	
	private ArrayList<JComponent> editButtons;
	
	private PlugInLayer wmsLayer;

	private WMSPlugIn wmsPlugin;

}
