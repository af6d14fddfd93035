/*
 * OpenMap layer that draws the image being calibrated as a scaling raster and passes mouse presses
 * on it to the dialog. The dialog supplies the image and its corners through setImage, and later
 * moves the corners directly on the raster. Each projection change regenerates the raster for the
 * new view before repainting.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.event.MapMouseListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.SelectMouseMode;
import com.bbn.openmap.omGraphics.OMScalingRaster;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

public  class CalibrateLayer extends Layer implements MapMouseListener {
    protected OMScalingRaster raster;
    protected CalibrateDialog calibrateDialog;
    
    public CalibrateLayer(CalibrateDialog calibrateDialog) {
        this.calibrateDialog = calibrateDialog;
        
    }
    
    public void setImage(Image image, LatLonPoint ul, LatLonPoint lr) {
        this.raster = new OMScalingRaster(ul.getLatitude(), ul.getLongitude(), lr.getLatitude(), lr.getLongitude(), image);
    }
    
    public void projectionChanged(ProjectionEvent e) {
        if (this.raster != null)  {
            // Recomputes where the raster falls on screen under the new projection; paint only
            // renders what this step produced.
            this.raster.generate(e.getProjection());
        }
        repaint();
        
    }
    
    public void paint(Graphics g) {
        if (this.raster != null) {
            this.raster.render(g);
        }
    }
    
    public MapMouseListener getMapMouseListener() {
        return this;
    }
    /**
     * Only the select mouse mode delivers mouse events to this layer.
     */
    public String[] getMouseModeServiceList() {
        String ret[] = new String[1];
        ret[0]=SelectMouseMode.modeID;
        return ret;
    }
    /**
     * A press inside the raster starts a calibration point. Every press returns true, so the event
     * is consumed even outside the raster.
     */
    public boolean	mousePressed(MouseEvent e) {
        System.out.println(e);
        if (raster!= null && raster.contains(e.getX(),e.getY()))
            this.calibrateDialog.processPoint(e.getX(),e.getY());
        return true;
    }
    public boolean	mouseReleased(MouseEvent e) {
        return false;
    }
    public boolean	mouseClicked(MouseEvent e) {
        
        
        return false;
    }
    public void	mouseEntered(MouseEvent e) {
    }
    public void	mouseExited(MouseEvent e) {
    }
    public boolean	mouseDragged(MouseEvent e) {
        return false;
    }
    public boolean	mouseMoved(MouseEvent e) {
        return false;
    }
    public void	mouseMoved() {
        
    }
    public OMScalingRaster getRaster() {
        return this.raster;
    }
}
