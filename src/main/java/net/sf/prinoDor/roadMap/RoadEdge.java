package net.sf.prinoDor.roadMap;

import net.sf.prinoDor.data.TrackPoint;

import org._3pq.jgrapht.Edge;

/**
 * A road run in one direction, as an edge of the road graph; its weight is the cost of running it.
 */
public interface RoadEdge extends Edge {

	MapNode getSourceNode();

	MapNode getTargetNode();

	Road getRoad();

	/**
	 * The road's points in the direction of this edge, without the source point unless
	 * includeFirst.
	 */
	TrackPoint[] getPoints(boolean includeFirst);
}
