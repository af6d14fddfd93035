package net.sf.prinoDor.roadMap;

import net.sf.prinoDor.rides.RideTrack;

/**
 * Builds a route on the road map from the nodes and roads it is given, joining them by shortest
 * paths.
 */
public interface RoadMapRouteManager {

	RideTrack getRoute();

	/** Continues route, which must be a RoadMapTrack, from its last node. */
	void setRoute(RideTrack route);

	/** Appends the edge, reaching its source by a shortest path first when the route ends elsewhere. */
	void addEdge(RoadEdge edge);

	/**
	 * Adds the node reached by the road roadID (-1 for the first node).
	 */
	void addNode(long nodeID, long roadID);

	/** Adds the node, reached from the route's last node by a shortest path. */
	void addNode(MapNode node);

	/**
	 * Empties the route.
	 */
	void clear();
}
