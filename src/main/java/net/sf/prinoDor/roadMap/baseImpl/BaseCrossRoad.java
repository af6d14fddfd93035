/*
 * Models a crossing on a road: a map node, an ordering index, the forward and inverse edges, the
 * index of its point in a road profile, and distances along that profile.
 * BaseRoadImpl.setProfileData fills the profile index and the distance when a profile point
 * carries a CrossRoad. Instances order by index.
 */
package net.sf.prinoDor.roadMap.baseImpl;

import net.sf.prinoDor.roadMap.CrossRoad;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.RoadEdge;

public class BaseCrossRoad implements Comparable, CrossRoad {

    MapNode	node;
    int		index;

    private int		profilePt;
    private double	distance;
    /**
     * -1 marks a partial distance that has not been set yet.
     */
    private double	partDistance = -1;
    private BaseEdge	edge;
    private BaseEdge	edgeInv;

    public BaseCrossRoad ( CrossRoad cr) {
        this(cr.getIndex(), cr.getNode());
    }

    public BaseCrossRoad ( int index, MapNode node ) {
        this.index = index;
        this.node = node;
    }

    public void setDistance ( double d) { distance = d; }

    /**
     * The cast throws ClassCastException for a non-CrossRoad, and the difference orders by index:
     * index 3 against index 7 gives -4, so 3 sorts first.
     */
    public int compareTo (Object o) {
        CrossRoad cr = (CrossRoad)o;
        return getIndex() - cr.getIndex();
    }

    public RoadEdge getEdge () {
        return edge;
    }
    public RoadEdge getInverseEdge () {
        return edgeInv;
    }

    public int getProfilePointIndex () { return profilePt; }
    public void setProfilePointIndex ( int index ) { profilePt = index; }

    public double getPartialDistance () {
        return partDistance;
    }
    public void setPartialDistance (double distance) {
        partDistance = distance;
    }

    public double getDistance () {
        return distance;
    }
    /**
     * Only BaseEdge instances are accepted; the cast throws for other RoadEdge implementations.
     */
    public void setEdge ( RoadEdge e ) {
        edge = (BaseEdge)e;
    }
    public void setInverseEdge ( RoadEdge e ) {
        edgeInv = (BaseEdge)e;
    }
    public int getIndex () {
        return index;
    }
    public void setIndex ( int index ) {
        this.index = index;
    }
    public MapNode getNode () {
        return node;
    }
    public void setNode ( MapNode node ) {
        this.node = node;
    }
}
