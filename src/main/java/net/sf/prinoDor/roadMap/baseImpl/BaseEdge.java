/*
 * A directed, weighted graph edge bound to one road, running from one of its end nodes to the
 * other, and a road owns one edge per direction. getPoints returns the road's track points ordered
 * along the edge's direction.
 */
package net.sf.prinoDor.roadMap.baseImpl;

import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.RoadEdge;

import org._3pq.jgrapht.Edge;
import org._3pq.jgrapht.edge.DirectedWeightedEdge;

public class BaseEdge extends DirectedWeightedEdge implements Edge, RoadEdge {

    Road road;

    public BaseEdge ( Road r, MapNode n1, MapNode n2 ) {
        super(n1, n2);
        road = r;
    }

    public MapNode getSourceNode () { return (MapNode)getSource(); }
    public MapNode getTargetNode () { return (MapNode)getTarget(); }
    public Road getRoad () { return road; }

    /**
     * The points are copied forward when this edge starts at the road's start node, otherwise in
     * reverse; when includeFirst is false the first point in travel direction is dropped, e.g.
     * points A,B,C on the reverse edge give ret length 2, with ret[1]=A and ret[0]=B, so the
     * result is B,A.
     */
    public TrackPoint[] getPoints ( boolean includeFirst ) {
        TrackPoint p[] = road.getTrackPoints();
        TrackPoint ret[] = new TrackPoint[ includeFirst ? p.length : p.length-1 ];
        if ( getSourceNode() == road.getStartNode()) {
            System.arraycopy(p, includeFirst ? 0 : 1, ret, 0, ret.length);
        } else {
            for (int i=0; i < ret.length; i++) {
                ret[ ret.length - i - 1 ] = p[i];
            }
        }
        return ret;
    }

    /**
     * Both directions of one road count as equal, because only the road is compared.
     */
    public boolean equal ( RoadEdge other ) {
        return ( road == other.getRoad());
    }
}
