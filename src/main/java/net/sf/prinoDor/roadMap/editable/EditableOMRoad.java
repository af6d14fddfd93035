/*
 * Edits a road polyline by extending OpenMap's EditableOMPoly around an OMRoad graphic.
 * setGrabPoints(OMGraphic) projects the road's lat/lon pairs to screen grab points and marks the
 * two ends. getGrabPoints returns those points with the offset grab point gpo in the last slot.
 * The no-argument setGrabPoints works the other way, turning the moving grab point back into
 * radians in the road. init installs a RoadStateMachine, and the RoadMapLayer given through
 * setRoadMapLayer handles node lookup, point deletion and repaints.
 */
package net.sf.prinoDor.roadMap.editable;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.omGraphics.EditableOMGraphic;
import com.bbn.openmap.omGraphics.EditableOMPoly;
import com.bbn.openmap.omGraphics.GrabPoint;
import com.bbn.openmap.omGraphics.GraphicAttributes;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMPoly;
import com.bbn.openmap.omGraphics.OffsetGrabPoint;
import com.bbn.openmap.omGraphics.editable.EOMGCursors;

import java.awt.Color;
import java.util.Iterator;

import net.sf.prinoDor.roadMap.OMNode;
import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.RoadMapLayer;
import net.sf.prinoDor.roadMap.editable.states.RoadStateMachine;

/**
 * In charge of changing values of the current Road and providing all the graphics and interaction around it
 */
public class EditableOMRoad extends EditableOMPoly {

    /**
     * Null until setRoadMapLayer is called; setCursorIfNode, repaintRoadLayer and deletePoint with
     * a position below Integer.MAX_VALUE all dereference it.
     */
    RoadMapLayer roadMapLayer;

    public EditableOMRoad() {
        super();
        // Replaces the superclass's poly with an OMRoad, since getRoad casts getGraphic to OMRoad.
        poly = new OMRoad();
    }

    public EditableOMRoad(GraphicAttributes ga) {
        super(ga);
        poly = new OMRoad(null);
    }


    public EditableOMRoad(OMRoad road) {
        super(road);
    }

    public Road getRoad() {
        return ((OMRoad) getGraphic()).getRoad();
    }

    public void setRoadMapLayer(RoadMapLayer roadMapLayer) {
        this.roadMapLayer = roadMapLayer;
    }

    public RoadMapLayer getRoadMapLayer() {
        return roadMapLayer;
    }

    public void setCursorIfNode(java.awt.event.MouseEvent e) {
        OMNode node = roadMapLayer.getNode(e);
        if (node != null) {
            fireEvent(EOMGCursors.EDIT, "link");
        } else {
            fireEvent(EOMGCursors.DEFAULT, "add point");
        }
    }

    public boolean isRoadChanged() {
        return roadChanged;
    }

    public void setRoadChanged() {
        roadChanged = true;
    }

    /**
     * The regenerate flag is cleared first because setGrabPoints(OMGraphic) builds grab points
     * only when it is false and a projection is set; otherwise only gpo would remain.
     */
    public void rebuild() {
        getGraphic().setNeedToRegenerate(false);
        setGrabPoints(getGraphic());
        regenerate(getProjection());
    }

    /**
     * used to determine if the move point is the first one
     */
    public boolean isNewPoint() {
        return newPoint;
    }

    public void setNewPoint(boolean newPoint) {
        this.newPoint = newPoint;
    }

    public int addMovingPoint(java.awt.event.MouseEvent e) {
        return addMovingPoint(e.getX(), e.getY());
    }

    public void init() {
        setStateMachine(new RoadStateMachine(this));
        // One slot, enough for gpo alone; getGrabPoints enlarges the array once poly grab points
        // exist.
        gPoints = new GrabPoint[1];
    }

    public void move(java.awt.event.MouseEvent e) {
    // override to do nothing
    }

    public java.awt.Component getGUI(GraphicAttributes graphicAttributes) {
        return null;
    }

    public void setGrabPoints(OMGraphic graphic) {
        assertGrabPoints();
        polyGrabPoints.clear();
        gpo.clear();

        OMPoly poly = (OMPoly) graphic;

        // While the poly still needs regeneration, or when there is no projection, the list stays
        // empty and gPoints ends up holding only gpo.
        boolean ntr = poly.getNeedToRegenerate();
        java.awt.Point p = new java.awt.Point();

        if (!ntr && projection != null) {
            float[] ll = poly.getLatLonArray();
            GrabPoint gb = null;

            for (int i = 0; i < ll.length; i += 2) {
                projection.forward(ll[i], ll[i + 1], p, true);
                // ll holds lat, lon pairs, so the first point starts at index 0 and the last at
                // ll.length - 2; with four points ll.length is 8, and i = 0 and i = 6 are the road
                // ends.
                boolean isaCrossRoad = i == 0 || i == ll.length - 2;

                gb = new OffsetGrabPoint((int) p.getX(), (int) p.getY(), isaCrossRoad ? 3 : 2);
                if (isaCrossRoad) {
                    gb.setFillPaint(Color.LIGHT_GRAY);
                }
                polyGrabPoints.add(gb);
            }
        }

        // Once enclosed, the road stays enclosed even if syncEnclosed reports false.
        setEnclosed(syncEnclosed() || isEnclosed());
        addPolyGrabPointsToOGP(gpo);

        // Make a array of all the grab points, while
        // reviewing results.
        gPoints = new GrabPoint[polyGrabPoints.size() + 1];
        int counter = 0;
        for (Iterator iterator = polyGrabPoints.iterator(); iterator.hasNext();) {
            gPoints[counter++] = (GrabPoint) iterator.next();
        }
        gPoints[counter] = gpo;
    }

    public GrabPoint[] getGrabPoints() {
        int size = (polyGrabPoints.size());
        // The array is rebuilt only when the count changed; with the same count the existing
        // entries are returned unchanged.
        if (gPoints.length != size + 1) {
            gPoints = new GrabPoint[size + 1];
            int counter = 0;
            for (Iterator iterator = polyGrabPoints.iterator(); iterator.hasNext();) {
                gPoints[counter++] = (GrabPoint) iterator.next();
            }
            gPoints[counter] = gpo;
        }
        return gPoints;
    }

    /**
     * Carries the mouse event so listeners can call MyEOMGEvent.shouldShowGUI; with no listeners
     * nothing is fired.
     */
    public void fireEvent(java.awt.Cursor cursor, String message, java.awt.event.MouseEvent mouseEvent) {
        if (listeners != null) {
            EditableOMGraphic theSource = listeners.getEOMG();
            MyEOMGEvent event = new MyEOMGEvent(theSource, cursor, message, mouseEvent);
            fireEvent(event);
        }
    }

    public OMGraphic getGraphic() {
        return poly;
    }

    public int addPoint(int x, int y, int position) {
        // Any explicit position marks the point as new; Integer.MAX_VALUE leaves newPoint as it
        // was.
        if (position < Integer.MAX_VALUE) {
            newPoint = true;
        }

        return addPoint(new OffsetGrabPoint(x, y, 2), position);
    }

    public void setGrabPoints() {

        GrabPoint gb = getMovingPoint();
        int currPt = whichGrabPoint(getMovingPoint());

        float[] latlon = poly.getLatLonArray();

        if (currPt >= latlon.length / 2) {
            currPt = latlon.length / 2 - 1;
            System.out.println("FIXED <DELETEME>");
        } //DELETEME DEBUG
        // The moving point's screen position is turned back to lat/lon by the current projection,
        // so projection must be set.
        LatLonPoint llp = projection.inverse(gb.getX(), gb.getY());
        // currPt counts points, so point 3 writes its latitude to index 6 and its longitude to
        // index 7.
        latlon[2 * currPt] = llp.radlat_;
        latlon[2 * currPt + 1] = llp.radlon_;
        // coordinates are given in radians
        poly.setLocation(latlon, OMGraphic.RADIANS);
    }

    public void repaintRoadLayer() {
        roadMapLayer.getRoadLayer().repaint();
        repaint();
    }

    /**
     * When false, the five mouse handlers below return false without passing the event on.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean mouseClicked(java.awt.event.MouseEvent e) {
        if (!active)
            return false;
        else
            return super.mouseClicked(e);
    }

    public boolean mouseDragged(java.awt.event.MouseEvent e) {
        if (!active)
            return false;
        else
            return super.mouseDragged(e);
    }

    public boolean mouseMoved(java.awt.event.MouseEvent e) {
        if (!active)
            return false;
        else
            return super.mouseMoved(e);
    }

    public boolean mousePressed(java.awt.event.MouseEvent e) {
        if (!active)
            return false;
        else
            return super.mousePressed(e);
    }

    public boolean mouseReleased(java.awt.event.MouseEvent e) {
        if (!active)
            return false;
        else
            return super.mouseReleased(e);
    }

    public void deletePoint(int position) {
        // Explicit positions are deleted through the layer; only Integer.MAX_VALUE goes to the
        // superclass.
        if (position < Integer.MAX_VALUE) {
            roadMapLayer.processRoadDeletePoint(position);
        } else {
            super.deletePoint(position);
        }
    }

    boolean active = true;
    /**
     * Set only by setRoadChanged and never cleared in this class.
     */
    private boolean roadChanged = false;
    private boolean newPoint;
}
