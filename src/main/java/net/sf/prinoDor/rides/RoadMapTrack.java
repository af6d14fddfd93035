package net.sf.prinoDor.rides;

import com.bbn.openmap.geo.Geo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.profile.ProfileData;
import net.sf.prinoDor.profile.SimpleProfileData;
import net.sf.prinoDor.profile.SimpleProfilePoint;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.NodeTrackPoint;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.RoadEdge;
import net.sf.prinoDor.roadMap.RouteEdge;
import net.sf.prinoDor.roadMap.baseImpl.BaseRouteEdge;

import org.jdom.Element;

/**
 * A ride planned on the road map: the edges run one after the other. It is saved as one tract
 * per node, each but the last with the road to the next node and that edge's partial distance
 * and time, the last alone, and rebuilt from the map it is given. Points carry cumulative km and
 * the times of the selected biker model from now.
 */
public class RoadMapTrack implements RideTrack, Cloneable {
	private static final String ROADMAP_ROUTE = "roadMap";
	private static final String TRACT_TAG = "tract";

	private ArrayList<RouteEdge> edges = new ArrayList<RouteEdge>();
	/** The saved tracts, kept until a map rebuilds the edges from them. */
	private ArrayList<RoadMapRouteCrossingData> tracts;
	private ArrayList<RideTrackPoint> points;
	private SimpleProfileData profile;

	/** An empty route. */
	public RoadMapTrack() {
	}

	/** The route saved in routeEl; its edges are rebuilt once a map is known. */
	public RoadMapTrack(Element routeEl, MapData mapData) {
		tracts = new ArrayList<RoadMapRouteCrossingData>();
		for (Iterator it = routeEl.getChildren(TRACT_TAG).iterator(); it.hasNext();)
			tracts.add(new RoadMapRouteCrossingData((Element) it.next()));
		setMapData(mapData);
	}

	/** Rebuilds the saved tracts as edges of mapData (once) and drops the computed points. */
	public void setMapData(MapData mapData) {
		if (tracts != null && mapData != null) {
			// The last tract holds only the final node and no road, so it makes no edge.
			for (int i = 0; i < tracts.size() - 1; i++) {
				RoadMapRouteCrossingData t = tracts.get(i);
				MapNode node = mapData.getMapNode(t.getNodeID());
				Road road = mapData.getRoad(t.getRoadID());
				// A tract whose road or node is missing from the map, or whose node is not an end
				// of that road, is logged and left out.
				if (road == null || node == null || (road.getEndNode() != node && road.getStartNode() != node)) {
					System.out.println("Route: road " + t.getRoadID() + " from node " + t.getNodeID() + " not in the map");
					continue;
				}
				// Element 0 of a road's edges runs from its start node and element 1 back, so this
				// picks the edge whose source is the saved node.
				BaseRouteEdge edge = new BaseRouteEdge(road.getEdges()[road.getStartNode() == node ? 0 : 1]);
				edge.setPartialDistance(t.getRealdistance());
				edge.setPartialTime(t.getSecs());
				edges.add(edge);
			}
			// Dropping the tracts makes the rebuild happen once; from now on save writes from the
			// edges.
			tracts = null;
		}
		// Cleared on every call, so the next getPoints or getProfile builds again.
		points = null;
	}

	/** Number of edges. */
	public int size() {
		return edges.size();
	}

	public RoadEdge getEdge(int i) {
		return edges.get(i);
	}

	/** Appends an edge, which must start where the route ends. */
	public void addEdge(RoadEdge edge) {
		// A plain RoadEdge is wrapped, so every edge can hold a partial distance and time.
		edges.add(edge instanceof RouteEdge ? (RouteEdge) edge : new BaseRouteEdge(edge));
		points = null;
	}

	/** Empties the route. */
	public void clear() {
		edges.clear();
		tracts = null;
		points = null;
	}

	/** Adds the route under root: the saved tracts not yet rebuilt, else one tract per node. */
	public void save(Element root) {
		Element routeEl = new Element("route");
		routeEl.setAttribute("type", ROADMAP_ROUTE);
		root.addContent(routeEl);
		// Tracts not yet rebuilt are written back as read, so a route loaded without a map saves
		// unchanged.
		if (tracts != null) {
			for (RoadMapRouteCrossingData t : tracts)
				t.save(routeEl);
			return;
		}
		for (RouteEdge e : edges)
			new RoadMapRouteCrossingData(e.getSourceNode().getID(), e.getRoad().getID(), e.getPartialDistance(),
					e.getPartialTime()).save(routeEl);
		// The closing tract holds only the last target node; an empty route writes just the route
		// element.
		if (edges.size() > 0)
			new RoadMapRouteCrossingData(edges.get(edges.size() - 1).getTargetNode().getID()).save(routeEl);
	}

	/** The road points of the route; the nodes are NodeTrackPoints labelled with their names. */
	public ArrayList<RideTrackPoint> getPoints() {
		if (points == null)
			build();
		return points;
	}

	/** Altitude by cumulative km, nodes labelled. */
	public ProfileData getProfile() {
		if (points == null)
			build();
		return profile;
	}

	private void build() {
		points = new ArrayList<RideTrackPoint>();
		profile = new SimpleProfileData();
		BikerSpeedsManager speeds = BikerSpeedsManager.getInstance();
		if (speeds.getSelected() < 0) // the editor loads no speed profiles of its own
			speeds.load();
		BikerSpeedModel model = speeds.getSelectedSpeed();
		long start = System.currentTimeMillis();
		float dist = 0, secs = 0;
		TrackPoint prev = null;
		for (int i = 0; i < edges.size(); i++) {
			RouteEdge edge = edges.get(i);
			// Only the first edge brings its source point. Each later edge starts where the
			// previous one ended, so the shared node is not repeated.
			TrackPoint[] pts = edge.getPoints(i == 0);
			for (int j = 0; j < pts.length; j++) {
				TrackPoint p = pts[j];
				if (prev != null) {
					float d = (float) Geo.distanceKM(prev.getLatitude(), prev.getLongitude(), p.getLatitude(),
							p.getLongitude());
					// A zero-length step adds no time and avoids dividing by zero. The slope is
					// metres of rise over km times 10, as a percentage: 50 m over 1 km gives 5.
					if (d > 0)
						secs += model.computeTime(d, (p.getAltitude() - prev.getAltitude()) / (d * 10));
					dist += d;
				}
				prev = p;
				RideTrackPoint tp;
				// The first point is the route's start node. The last point of each edge is its
				// target node, carrying that edge's partial distance and time.
				if (i == 0 && j == 0) {
					tp = new NodeTrackPoint(dist, secs, edge.getSourceNode(), edge.getSourceNode().getLabel());
				} else if (j == pts.length - 1) {
					NodeTrackPoint ntp = new NodeTrackPoint(dist, secs, edge.getTargetNode(), edge.getTargetNode()
							.getLabel());
					ntp.setRealDistance(edge.getPartialDistance());
					ntp.setRealTimeInSecs(edge.getPartialTime());
					tp = ntp;
				} else {
					tp = new RideTrackPoint(p);
					tp.setDistance(dist);
					tp.setPartialSeconds((int) secs);
				}
				// The date is now plus the modelled seconds so far.
				tp.setDate(new Date(start + (long) (secs * 1000)));
				points.add(tp);
				profile.addPoint(new SimpleProfilePoint(dist, (int) tp.getAltitude(), tp.getComment()));
			}
		}
	}

	/** A copy whose edges can be changed apart. */
	public RoadMapTrack clone() {
		try {
			RoadMapTrack c = (RoadMapTrack) super.clone();
			// A new list, so adding edges to the copy leaves the original alone; the edge objects
			// are shared.
			c.edges = new ArrayList<RouteEdge>(edges);
			if (tracts != null)
				c.tracts = new ArrayList<RoadMapRouteCrossingData>(tracts);
			// The copy builds its own points and profile on first use.
			c.points = null;
			return c;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
