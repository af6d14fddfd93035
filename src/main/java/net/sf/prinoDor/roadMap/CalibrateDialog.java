/*
 * Lets the user georeference a map image. The image is shown on an OpenMap map as a raster, the
 * user clicks two points on it and types each point's true latitude and longitude, and the dialog
 * derives the image's upper-left and lower-right corners from them. getGUI must run before
 * setImage, because it creates the map bean and the CalibrateLayer that setImage and processPoint
 * use. CalibrateLayer passes clicks to processPoint, which calls doCalibrate after the second
 * point to move the raster and enable OK. getImageBounds then returns the corners, or null after a
 * cancel or a new image.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.BufferedMapBean;
import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.LayerHandler;
import com.bbn.openmap.MapHandler;
import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.event.NavMouseMode;
import com.bbn.openmap.event.PanMouseMode;
import com.bbn.openmap.event.ProjMapBeanKeyListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.SelectMouseMode;
import com.bbn.openmap.event.ZoomEvent;
import com.bbn.openmap.gui.CoordDialog;
import com.bbn.openmap.gui.LayerControlButtonPanel;
import com.bbn.openmap.gui.LayersPanel;
import com.bbn.openmap.gui.WindowSupport;
import com.bbn.openmap.layer.GraticuleLayer;
import com.bbn.openmap.omGraphics.OMScalingRaster;
import com.bbn.openmap.proj.Proj;
import com.bbn.openmap.proj.ProjMath;
import com.bbn.openmap.proj.Projection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import net.sf.prinoDor.gui.BaseDialog;
import net.sf.prinoDor.util.Utils;

public class CalibrateDialog extends BaseDialog {    
    
    private static final String MAP_CALIBRATION = "Map calibration";
    private static final String COORD_TITLE = "Point calibration";
    /**
     * Prompt for the coordinate dialog, indexed by nCalPoints, so the first click gets entry 0 and
     * the second click gets entry 1.
     */
    private static final String[] COORD_COMMENT = new String[] {
        "First point coordinate",
        "Second point coordinate",
        ""};
    
    JPanel mapPanel;
    private BufferedMapBean map;
    protected MapHandler mapHandler;
    private LayerHandler layerHandler;
    protected WindowSupport ws;
    protected CalibrateLayer calLayer;
    /**
     * Holds the first and second clicked points. nCalPoints counts how many are filled and is set
     * back to 0 by doCalibrate.
     */
    protected CalibratedPoint[] calibratedPoints = new CalibratedPoint[2];
    protected int nCalPoints = 0;
    protected LatLonPoint rasterUL, rasterLR;
    /**
     * Corners from the last calibration, upper-left then lower-right. Null until two points are
     * set, and set back to null by setImage and cancelAction.
     */
    private LatLonPoint[] bounds;
    
    public CalibrateDialog(JFrame frame) {
        super(frame, MAP_CALIBRATION, true);
    }
    
    /**
     * The root of comp is cast to JFrame, so comp must sit inside a JFrame window.
     */
    public CalibrateDialog(JComponent comp) {
        super(
                (JFrame)SwingUtilities.getRoot(comp),
                MAP_CALIBRATION,
                true);
    }
    @Override
    public JComponent getGUI() {
        
        mapPanel = new JPanel(new  BorderLayout());
        // Each component is added to the MapHandler so OpenMap can find it and connect it to the
        // others, for example the layers to the LayerHandler and the mouse modes to the
        // MouseDelegator.
        mapHandler = new MapHandler();     
        map = new BufferedMapBean();
        mapHandler.add(map);
        mapPanel.add(map,BorderLayout.CENTER);
        map.setScale((float)1000000);
        map.setProjectionType(6304); // LLXY projection
        mapPanel.add(map, BorderLayout.CENTER);
        mapHandler.add(new MouseDelegator());
        mapHandler.add(new SelectMouseMode());
        mapHandler.add(new NavMouseMode());
        mapHandler.add(new PanMouseMode());
        layerHandler = new LayerHandler();
        mapHandler.add(layerHandler);
        GraticuleLayer graticule = new GraticuleLayer();
        graticule.setShowOneAndFiveLines(true);
        graticule.setShowRuler(true);
        mapHandler.add(graticule);
        // The layer keeps this dialog so its mouse presses can call processPoint.
        this.calLayer = new CalibrateLayer(this) ;
        mapHandler.add(this.calLayer);
        JToolBar toolbar = new JToolBar( JToolBar.VERTICAL);
        toolbar.setFloatable(false);
        VertMouseModeButtonPanel vmmbp = new VertMouseModeButtonPanel();
        toolbar.add(vmmbp.getToolBar());
        mapHandler.add(vmmbp);
        mapHandler.add(new ProjMapBeanKeyListener());
        LayersPanel lp = new LayersPanel();
        // The zoom buttons from getToolBar sit between the mouse mode buttons and the layers
        // panel.
        toolbar.add(getToolBar());
        toolbar.add(lp.getFace());
        mapHandler.add(lp);
        this.mapPanel.add(toolbar, BorderLayout.WEST);
        mapHandler.add(new LayerControlButtonPanel());
        StatusBar status = new StatusBar();
        mapHandler.add(status);
        mapPanel.add(status,BorderLayout.SOUTH);
        return mapPanel;
    }
    
    protected JToolBar getToolBar() {
        JToolBar toolbar = new JToolBar( JToolBar.VERTICAL);
        toolbar.setFloatable(false);
        ImageIcon icon =  Utils.makeImageIcon("images/ZoomIn");
        JButton but = new JButton(icon);
        but.setPreferredSize(new Dimension(icon.getIconWidth() , icon.getIconHeight() ));
        
        but.setToolTipText("zoom in");
        but.setName("zoomIn");
        but.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        // A relative factor of 0.5 halves the scale and zooms in; the zoom-out
                        // button below uses 2.
                        map.zoom(new ZoomEvent(this, ZoomEvent.RELATIVE, 0.5f));
                    }
                });
        toolbar.add(but);
        icon =   Utils.makeImageIcon("images/ZoomOut");
        but = new JButton(icon);
        but.setPreferredSize(new Dimension(icon.getIconWidth() , icon.getIconHeight() ));
        
        but.setToolTipText("zoom out");
        but.setName("zoomOut");
        but.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        map.zoom(new ZoomEvent(this, ZoomEvent.RELATIVE, 2f));
                    }
                });
        toolbar.add(but);
        
     
        return toolbar;
    }
    public void setImage(String imageName) {
        File f = new File(imageName);
        BufferedImage image = null;
        try {
            image = ImageIO.read(f);
        } catch (IOException e) {
            // A read failure is only printed. image then stays null and the method returns,
            // leaving the previous raster and bounds as they were; ImageIO.read also returns null
            // for a format it cannot decode.
            System.out.println("Error reading "+imageName +" :"+e.getMessage());
        }
        if (image == null) {
            return;
        }
        
        rasterUL = new LatLonPoint(5f,0f);
        Projection p = map.getProjection();
        int imageWidth = image.getWidth();
        int imageHeight= image.getHeight();
        // As a first guess before calibration, the image is placed at its native size with its
        // top-left pixel at the map's top-left screen corner.
        rasterUL = p.inverse(0,0);
        rasterLR = p.inverse(imageWidth,imageHeight);
        
        this.calLayer.setImage(image, rasterUL, rasterLR);
        // The new raster has to be generated against the current projection before the layer can
        // render it.
        this.calLayer.projectionChanged(new ProjectionEvent(this, map.getProjection()));
        this.calLayer.repaint();
        
        // OK stays disabled and bounds stays null until two new points have been calibrated.
        setOKEnabled(false);
        bounds=null;
    }
    
    
    /**
     * Turns a screen click into a pixel offset inside the image and pairs it with the coordinates
     * the user types for that spot.
     */
    protected CalibratedPoint processPoint(int x, int y) {
        Projection p = map.getProjection();
        LatLonPoint llp = p.inverse(x,y);
        OMScalingRaster raster = calLayer.getRaster();
        
        
        // dx is the fraction of the raster's longitude span from its left edge to the click,
        // scaled by the raster width. For example, ULLon 6.0, LRLon 6.1, a click at 6.05 and a
        // width of 1000 give 500. dy does the same from the top edge using latitudes.
        float dx = Math.abs((llp.getLongitude()-raster.getULLon())/(raster.getULLon()-raster.getLRLon()));
        float dy = Math.abs((raster.getULLat()-llp.getLatitude())/(raster.getULLat()-raster.getLRLat()));
        dx = dx*raster.getWidth();
        dy = dy*raster.getHeight();
        System.out.println("DX="+dx+"  DY="+dy);
        
        
        // The modal dialog blocks until it is closed. A null result stores nothing and leaves
        // nCalPoints as it was.
        CoordDialog dialog = new CoordDialog(COORD_TITLE, COORD_COMMENT[nCalPoints]);
        dialog.setTitle(COORD_TITLE);
        dialog.pack();
        dialog.setModal(true);
        dialog.setVisible(true);
        LatLonPoint dialogLLP = dialog.getLatLon();
        if (dialogLLP != null) {
            CalibratedPoint calibratedPoint = new CalibratedPoint(dx, dy, dialogLLP);
            calibratedPoints[nCalPoints++] =calibratedPoint;
            // Storing the second point triggers the calibration, which also resets nCalPoints to
            // 0.
            if (nCalPoints == 2) {
                doCalibrate();
            }
            return calibratedPoint;
        }
        return null;
    }
    
    /**
     * Moves the raster's corners to the calibrated ones, centers the view on them and enables OK.
     */
    private void doCalibrate() {
        OMScalingRaster raster = this.calLayer.getRaster();
        LatLonPoint llp[] = this.doCalibrate(this.calibratedPoints[0], this.calibratedPoints[1],raster.getWidth(), raster.getHeight());
        System.out.println(llp[0]);
        System.out.println(llp[1]);
        raster.setULLat(llp[0].getLatitude());
        raster.setULLon(llp[0].getLongitude());
        raster.setLRLat(llp[1].getLatitude());
        raster.setLRLon(llp[1].getLongitude());      
        
        centerToRaster(llp);
        setOKEnabled(true);
    }
    
    private void centerToRaster(LatLonPoint[] llp) {
        com.bbn.openmap.proj.Proj p = (com.bbn.openmap.proj.Proj)map.getProjection();
        // The center is the midpoint of the two corners, measured from the smaller value so the
        // corners can come in either order.
        float clat = (Math.min(llp[0].getLatitude(),llp[1].getLatitude()))+Math.abs(llp[1].getLatitude()-llp[0].getLatitude())/2f;
        float clon = (Math.min(llp[0].getLongitude(),llp[1].getLongitude()))+Math.abs(llp[1].getLongitude()-llp[0].getLongitude())/2f;
        p.setCenter(clat,clon);
        // The scale that fits both corners is multiplied by 1.5 so the view leaves a margin around
        // the raster.
        p.setScale(ProjMath.getScale(llp[0],llp[1],map.getProjection())*1.5f);
        this.calLayer.projectionChanged(new ProjectionEvent(this, map.getProjection()));
        this.calLayer.repaint();
    }
    
    /**
     * Derives the image's upper-left and lower-right corners from two calibrated points, stores
     * them as bounds and returns that array. p1 alone fixes the position: the left edge lies
     * dx/width of the longitude span west of p1, and the top edge lies dy/height of the latitude
     * span north of p1. For example, p1 at dx 200 of width 1000, longitude 6.02 and a span of 0.1
     * give a left edge of 6.0 and a right edge of 6.1.
     */
    public LatLonPoint[] doCalibrate(CalibratedPoint p1,CalibratedPoint p2, int imageWidth, int imageHeight) {
        // Resetting the count here means the next two clicks start a new pair.
        nCalPoints = 0;
        float[] ext = getImageExt(p1,p2, imageWidth, imageHeight);
        float deltaLon = ext[0];
        float deltaLat = ext[1];
        LatLonPoint llp0 = new LatLonPoint();
        llp0.setLongitude(p1.getLlp().getLongitude()-deltaLon*(p1.getDx()/imageWidth));
        llp0.setLatitude(p1.getLlp().getLatitude()+deltaLat*(p1.getDy()/imageHeight));
        LatLonPoint llp1 = new LatLonPoint();
        llp1.setLongitude(llp0.getLongitude()+deltaLon);
        llp1.setLatitude(llp0.getLatitude()-deltaLat);
        bounds = new LatLonPoint[2];
        bounds[0] = llp0;
        bounds[1] = llp1;
        return bounds;
    }
    
    /**
     * Returns the longitude and latitude spans of the whole image: degrees per pixel between the
     * two points, multiplied by the image size. For example, points 100 pixels and 0.01 degrees
     * apart horizontally in a 1000-pixel-wide image give 0.1 degrees. Only absolute differences
     * are used, so the image is taken as north up with longitude growing to the right. The points
     * must differ in both x and y, otherwise the float division gives an infinite or NaN span.
     */
    protected float[] getImageExt(CalibratedPoint p1,CalibratedPoint p2, int imageWidth, int imageHeight) {
        
        float p12x = Math.abs(p2.getDx()-p1.getDx());
        float p12y = Math.abs(p2.getDy()-p1.getDy());
        
        float p12Lon = Math.abs(p2.getLlp().getLongitude()-p1.getLlp().getLongitude());
        float p12Lat = Math.abs(p2.getLlp().getLatitude()-p1.getLlp().getLatitude());
        
        float deltaLon = (p12Lon)*(imageWidth/p12x);
        float deltaLat = (p12Lat)*(imageHeight/p12y);
        
        return new float[]{deltaLon, deltaLat};
    }
    
    /**
     * Null until a calibration completes, and null again after setImage or a cancel.
     */
    public LatLonPoint[] getImageBounds() {
        return bounds;
    }
    
    @Override
    protected void cancelAction() {
        // Clearing bounds makes getImageBounds report that no calibration was accepted.
        bounds=null;
        super.cancelAction();  
    }
    
    @Override
   protected void okAction() {
       // Only hides the dialog, so the bounds from the last calibration can still be read through
       // getImageBounds.
       setVisible(false);
    }
    
    
}
