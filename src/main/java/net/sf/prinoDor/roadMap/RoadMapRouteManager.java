package net.sf.prinoDor.roadMap;

import net.sf.prinoDor.rides.RideTrack;

/**
 * Builds a route on the road map from the nodes and roads it is given, joining them by shortest
 * paths.
 */
public interface RoadMapRouteManager {

	RideTrack getRoute();

	void setRoute(RideTrack route);

	void addEdge(RoadEdge edge);

	/**
	 * Adds the node reached by the road roadID (-1 for the first node).
	 */
	void addNode(long nodeID, long roadID);

	void addNode(MapNode node);

	/**
	 * Empties the route.
	 */
	void clear();
}
