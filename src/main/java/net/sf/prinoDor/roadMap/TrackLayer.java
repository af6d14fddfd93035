package net.sf.prinoDor.roadMap;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.event.MapMouseListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.ProjectionListener;
import com.bbn.openmap.event.SelectMouseMode;
import com.bbn.openmap.omGraphics.DrawingAttributes;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.omGraphics.OMPoly;
import com.bbn.openmap.omGraphics.OMRaster;
import com.bbn.openmap.proj.Proj;
import com.bbn.openmap.proj.ProjMath;
import com.bbn.openmap.proj.Projection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.util.Utils;

/**
 * Map layer that draws one ride route as polylines split at each new-track point, plus an end icon
 * at the last point and a movable focus icon.
 */
public class TrackLayer extends Layer implements MapMouseListener, ProjectionListener {

    private RideTrack route;
    private OMGraphicList selectedTracks;
    // current top OMGraphics
    protected OMRaster endIcon;
    protected OMRaster focusIcon;
    // map info items
    protected Projection projection;
    // 'global' access:
    protected MapBean mapBean;
    // drawing attributes
    protected DrawingAttributes drawingAttributes;
    private JPanel box;

    public TrackLayer() {
        init();
    }

    /**
     * Set the route to show in the layer.
     */
    public void setRoute(RideTrack route) {
        setRoute(route, true);
    }

    /**
     * Set the route to show in the layer.
     */
    public void setRoute(RideTrack route, boolean center) {
        this.route = route;

        // A fresh list is built on every call, so polylines from the previous route never carry
        // over.
        selectedTracks = new OMGraphicList();

        if (route != null) {
            ArrayList<RideTrackPoint> points = route.getPoints();
            int ct = points.size();
            float[] pt = new float[ct * 2]; // this point handling is very crappy.
            float[] bounding = new float[4];
            // Seeds are in degrees: index 0 is max latitude, 1 min longitude, 2 min latitude, 3
            // max longitude; every point overwrites the seeds, so the box comes only from the
            // data.
            bounding[0] = -90F;
            bounding[1] = 180F;
            bounding[2] = 90F;
            bounding[3] = -180F;
            int i = 0;
            for (RideTrackPoint tp : points) {
                // A new-track flag on the very first point is ignored, since there is nothing
                // buffered yet to close.
                if (i > 0 && tp.isNewTrack()) {
                    float[] trackPt = new float[i * 2];
                    // Only the first i pairs belong to the current segment; the rest of pt holds
                    // stale values from earlier segments.
                    System.arraycopy(pt, 0, trackPt, 0, i * 2);
                    // OMPoly here takes radians, so the degree copy is converted while pt keeps
                    // degrees for the bounds and the end icon.
                    ProjMath.arrayDegToRad(trackPt);
                    OMPoly track = new OMPoly();
                    track.setLineType(OMGraphic.LINETYPE_GREATCIRCLE);
                    track.setRenderType(OMGraphic.RENDERTYPE_LATLON);
                    track.setLocation(trackPt, OMGraphic.RADIANS);
                    selectedTracks.add(track);
                    // Resetting i reuses the front of pt for the next segment; pt is sized for all
                    // points, so it never overflows.
                    i = 0;
                }
                int ptIndex = i * 2;
                pt[ptIndex] = tp.getLatitude();
                pt[ptIndex + 1] = tp.getLongitude();
                if (pt[ptIndex] > bounding[0]) {
                    bounding[0] = pt[ptIndex];
                }
                if (pt[ptIndex] < bounding[2]) {
                    bounding[2] = pt[ptIndex];
                }
                if (pt[ptIndex + 1] < bounding[1]) {
                    bounding[1] = pt[ptIndex + 1];
                }
                if (pt[ptIndex + 1] > bounding[3]) {
                    bounding[3] = pt[ptIndex + 1];
                }
                ++i;
            }
            LatLonPoint[] bound = new LatLonPoint[2];
            // Upper-left corner (max lat, min lon), then lower-right (min lat, max lon), as
            // setBoundingPoints expects.
            bound[0] = new LatLonPoint(bounding[0], bounding[1]);
            bound[1] = new LatLonPoint(bounding[2], bounding[3]);

            // Flushes the last segment, which the loop never closes; with an empty route this adds
            // a polyline with no points.
            float[] trackPt = new float[i * 2];
            System.arraycopy(pt, 0, trackPt, 0, i * 2);
            ProjMath.arrayDegToRad(trackPt);
            OMPoly track = new OMPoly();
            track.setLineType(OMGraphic.LINETYPE_GREATCIRCLE);
            track.setRenderType(OMGraphic.RENDERTYPE_LATLON);
            track.setLocation(trackPt, OMGraphic.RADIANS);
            selectedTracks.add(track);

            // show the end icon at the last point; a single point gets no end icon
            if (pt.length > 2) {
                endIcon.setVisible(true);
                // pt[i*2-2] and pt[i*2-1] are the last point of the last segment, still in
                // degrees.
                endIcon.setLat(pt[i * 2 - 2]);
                endIcon.setLon(pt[i * 2 - 1]);
            } else {
                endIcon.setVisible(false);
            }

            // Centering needs at least two points, since one point gives a zero-size box and no
            // usable scale; otherwise the tracks and the end icon are only projected in the
            // current view.
            if (ct > 1 && center) {
                setBoundingPoints(bound);
            } else {
                selectedTracks.generate(projection);
                endIcon.generate(projection);
            }
            repaint();
        } else {
            deleteRoute();
            endIcon.setVisible(false);
        }
    }

    /**
     * Remove the current route.
     */
    public void deleteRoute() {
        // paint skips a null list, so this is enough to hide the route.
        selectedTracks = null;
        repaint();
    }

    /**
     * Return the current route.
     */
    public RideTrack getRoute() {
        return route;
    }

    protected void init() {
        setName(Utils.getRS("Track"));
        setRemoveable(false);
        setAddToBeanContext(true);
        //create end icon

        endIcon = new OMRaster();
        // RENDERTYPE_OFFSET places the icon by latitude and longitude, so the X/Y set below only
        // matter until a position is set.
        endIcon.setImage(Utils.makeImageIcon("images/endIcon").getImage());
        endIcon.setRenderType(OMGraphic.RENDERTYPE_OFFSET);
        // hide these until set!!
        endIcon.setX(-5);
        endIcon.setY(-5);

        // create the focus icon.
        focusIcon = new OMRaster();
        focusIcon.setImage(Utils.makeImageIcon("images/close").getImage());
        focusIcon.setRenderType(OMGraphic.RENDERTYPE_OFFSET);
        // icon stays off screen until set
        focusIcon.setX(-10);
        focusIcon.setY(-10);
    }

    /*
     * Standard paint routine for layers.
     */
    public void paint(Graphics g) {
        // draw OMGraphics on map
        endIcon.render(g);
        focusIcon.render(g);

        // Drawing attributes are applied again on every paint, so changes made in the GUI show up
        // on the next repaint.
        if (selectedTracks != null) {
            getDrawingAttributes().setTo(selectedTracks);
            selectedTracks.render(g);
        }
    }

    public java.lang.String getName() {
        return "Track Layer";
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * Regenerates the track and icons for the new projection.
     */
    public void projectionChanged(ProjectionEvent e) {

        // A clone is kept so that setBoundingPoints can change center and scale without touching
        // the projection the map holds.
        projection = e.getProjection().makeClone();

        if (projection != null) {
            if (selectedTracks != null) {
                // Polylines and icons cache screen coordinates and must be regenerated for each
                // new projection before paint.
                selectedTracks.generate(projection);
            }
            endIcon.generate(projection);
            focusIcon.generate(projection);

        }

        fireStatusUpdate(8359);
    }

    // MapMouseListener methods
    /**
     * Returns this layer as its own map mouse listener.
     */
    public MapMouseListener getMapMouseListener() {
        return this;
    }

    /**
     * Tell the MouseDelegator what mouse events we're looking for.
     * 
     * @return array of event name strings as defined in the
     *         SelectMouseMode interface.
     */
    public String[] getMouseModeServiceList() {
        String[] ret = new String[1];
        ret[0] = SelectMouseMode.modeID;
        return ret;
    }

    public boolean mouseClicked(MouseEvent e) {
        return false;
    }

    public boolean mouseMoved(MouseEvent e) {
        return false;
    }

    public boolean mousePressed(MouseEvent e) {
        return false;
    }

    public boolean mouseReleased(MouseEvent e) {
        return false;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public boolean mouseDragged(MouseEvent e) {
        return false;
    }

    public void mouseMoved() {
    }

    /**
     * Picks up the MapBean from the bean context.
     */
    public void findAndInit(Object someObj) {
        if (someObj instanceof MapBean) {
            mapBean = (MapBean) someObj;
        }
    }

    public Component getGUI() {
        if (box == null) {
            box = new JPanel();
            box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
            box.setAlignmentX(Component.LEFT_ALIGNMENT);

            box.add(getDrawingAttributes().getGUI());

            JButton redraw = new JButton(Utils.getRS("RedrawLayer"));
            redraw.setActionCommand("redrawCmd");
            redraw.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    repaint();
                }
            });

            box.add(redraw);
        }

        return box;
    }

    public void setDrawingAttributes(DrawingAttributes da) {
        drawingAttributes = da;
        if (selectedTracks != null) {
            drawingAttributes.setTo(selectedTracks);
        }
    }

    public DrawingAttributes getDrawingAttributes() {
        // Created lazily so that paint, getGUI and setDrawingAttributes share one instance; the
        // default is translucent yellow, three pixels wide.
        if (drawingAttributes == null) {
            drawingAttributes = initDrawingAttributes();
        }
        return drawingAttributes;
    }

    private DrawingAttributes initDrawingAttributes() {
        DrawingAttributes da = new DrawingAttributes();
        da.setLinePaint(new Color(255, 255, 0, 200));
        da.setStroke(new BasicStroke(3));
        return da;
    }

    /**
     * set the bounding of the projection, in deg.
     * 
     * @param bounding upper left lat/lon , lower right lat/lon in degree
     */
    public void setBoundingPoints(LatLonPoint[] bounding) {
        if (bounding == null) {
            return;
        }
        // projection and mapBean must already be set by projectionChanged and findAndInit,
        // otherwise this fails.
        Proj p = projectBounding(projection, bounding);
        mapBean.setProjection(p);
    }

    public void setFocus(float lat, float lon) {
        focusIcon.setLat(lat);
        focusIcon.setLon(lon);

        focusIcon.generate(projection);
        repaint();
    }

    /**
     * Utility to center the current bounding rectangle in the
     * projection and scale to fit the coordinates.
     */
    private static Proj projectBounding(Projection projection, com.bbn.openmap.LatLonPoint[] boundings) {
        // The cast assumes the projection is a Proj; the clone is changed in place and handed
        // back.
        Proj p = (Proj) projection;
        // Midpoint of the two latitudes, whatever their order: for 48 and 46 this gives 46 + 1 =
        // 47.
        float clat = Math.min(boundings[0].getLatitude(), boundings[1].getLatitude()) + Math.abs(boundings[1].getLatitude() - boundings[0].getLatitude()) / 2;
        float clon = Math.min(boundings[0].getLongitude(), boundings[1].getLongitude()) + Math.abs(boundings[1].getLongitude() - boundings[0].getLongitude()) / 2;
        p.setCenter(clat, clon);
        // 1.5 is 'extra' space
        p.setScale(ProjMath.getScale(boundings[0], boundings[1], projection) * 1.5f);
        return p;
    }
}
