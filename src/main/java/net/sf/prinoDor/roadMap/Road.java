package net.sf.prinoDor.roadMap;

import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.roadMap.baseImpl.BaseEdge;

/**
 * A road of the map: its points from the start node to the end node, its type and the way it is
 * drawn.
 */
public interface Road {

	long getID();

	TrackPoint[] getTrackPoints();

	void setTrackPoints(TrackPoint[] points);

	/**
	 * RoadMapTrack picks edge 0 when this node is the saved node.
	 */
	MapNode getStartNode();

	MapNode getEndNode();

	void setStartNode(MapNode node);

	void setEndNode(MapNode node);

	/**
	 * The graph edges of the road: element 0 runs from the start to the end node, element 1 back.
	 */
	BaseEdge[] getEdges();

	byte getType();

	void setType(byte type);

	int getDisplayAs();

	void setDisplayAs(int displayAs);

	/**
	 * Inserts a point before index.
	 */
	void addTrackPoint(float lat, float lon, int index);

	/**
	 * Removes the point at index.
	 */
	void removeTrackPoint(int index);
}
