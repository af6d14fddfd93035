/*
 * Builds a route as a RoadMapTrack of edges and remembers the last node reached. An edge that
 * continues from that node is appended directly; otherwise a Dijkstra shortest path over the map
 * graph fills the gap first. addNode with IDs picks the edge of the named road that ends at the
 * node. clear empties the route, or creates it on first use.
 */
package net.sf.prinoDor.roadMap.baseImpl;

import java.util.Iterator;
import java.util.List;

import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.rides.RoadMapTrack;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.RoadEdge;
import net.sf.prinoDor.roadMap.RoadMapRouteManager;

import org._3pq.jgrapht.alg.DijkstraShortestPath;

public class BaseRouteManager implements RoadMapRouteManager {

	protected BaseMapDataImpl mapData;
    private MapNode		lastNode;
    private RoadMapTrack route;

	public BaseRouteManager ( BaseMapDataImpl mapData ) {
		this.mapData = mapData;
		// Creates the route on first use, so route is never null after construction.
		clear();
	}

	public RoadMapTrack getRoute () {
		return route;
	}

	public void setRoute (RideTrack route) {
		if ( route instanceof RoadMapTrack ) {
			this.route = (RoadMapTrack)route;
			// The last node resumes from the target of the final edge, or is null for an empty
			// route.
			if ( this.route.size() > 0 )
				lastNode = this.route.getEdge(this.route.size()-1).getTargetNode();
			else
				lastNode = null;
		} else {
			throw new RuntimeException ("RouteManager need a RoadMapRoute");
		}
	}


	public void addEdge ( RoadEdge edge ) {
		MapNode firstNode = edge.getSourceNode();
		// A gap is first bridged by a shortest path to the edge's source. addNode always sets
		// lastNode to that source, so the recursive call takes the else branch and ends.
		if ( lastNode != null && firstNode != lastNode ) {
			addNode(firstNode);
			addEdge(edge);
		} else {
			lastNode = edge.getTargetNode();
			route.addEdge(edge);
		}
	}

	public void addNode ( long nodeID, long roadID ) {
		MapNode node = mapData.getMapNode(nodeID);
		Road road = mapData.getRoad(roadID);
		// A missing node, a missing road or no previous node falls back to plain node routing;
		// roadID -1 marks the first segment, so it is not reported.
		if ( node == null || road == null  || lastNode == null ) {
			if ( node == null )
				System.out.println("Error: not found node id="+nodeID);
			if ( road == null && roadID != -1 ) // -1: il primo segmento
				System.out.println("Error: not found road id="+roadID);
			addNode( node );
		} else {
			RoadEdge edges[] = road.getEdges();
			// edges[0] runs start to end, so it is chosen when the node is the road's end node.
			if ( road.getEndNode() == node ) {
				addEdge( edges[0] );
			} else if ( road.getStartNode() == node ) {
				addEdge( edges[1] );
			} else {
				addNode(node);
			}
		}
	}

	public void addNode ( MapNode node ) {
		if ( node == null )
			return;
		if ( lastNode != null ) {
			List list = DijkstraShortestPath.findPathBetween
                                ( mapData.getGraph(), lastNode,
                                  node );
			// findPathBetween gives null when no path exists. No edges are then added, but
			// lastNode still moves to the new node, leaving a gap in the route.
			if ( list != null ) {
				Iterator iter  = list.iterator();
				while ( iter.hasNext()) {
					RoadEdge element = (RoadEdge)iter.next();
					route.addEdge(element);
				}
			}
		}
	    lastNode = node;
	}

	public void clear () {
		if ( route != null ) {
			route.clear();
		} else {
			route = new RoadMapTrack();
			route.setMapData(mapData);
		}
		lastNode	= null;
	}
}
