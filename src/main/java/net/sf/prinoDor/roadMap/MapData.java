/*
 * Contract for a store of map nodes and roads: add, remove and look up each by id, find a node
 * near a coordinate, list all, and reach routing and bounds.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.LatLonPoint;

import java.util.Iterator;

public interface MapData {

	void addMapNode(MapNode n);

	void removeMapNode(MapNode n);

	MapNode getMapNode(long id);

	MapNode getMapNode(float lat, float lon, double minDistanceKm);

	Iterator getMapNodes();

	void addRoad(Road r);

	void removeRoad(Road r);

	Road getRoad(long id);

	Iterator getRoads();

	RoadMapRouteManager getRouteManager();

	LatLonPoint[] getBoundingPoints();

	void invalidateRoadGraph();

}
