package net.sf.prinoDor.roadMap.baseImpl;

import net.sf.prinoDor.roadMap.RoadEdge;
import net.sf.prinoDor.roadMap.RouteEdge;

/**
 * In un route edge si può memorizzare informazioni sulla distanza parziale, rispetto al MapEdge che rappresenta,
 * e sul tempo parziale.
 */

public class BaseRouteEdge extends BaseEdge implements RouteEdge {

    /**
     * -1 in either field means no value has been set.
     */
    private float	partialDistance = -1;
    private int	secs = -1;

    public BaseRouteEdge ( RoadEdge edge ) {
        // Builds a new edge with the same road and direction, so equal() matches the source edge.
        super ( edge.getRoad(), edge.getSourceNode(), edge.getTargetNode());
    }

    public void setPartialDistance ( float distance ) { partialDistance = distance; }
    public float getPartialDistance () { return partialDistance; }

    public void setPartialTime ( int secs ) { this.secs = secs; }
    public int getPartialTime () { return secs; }
}
