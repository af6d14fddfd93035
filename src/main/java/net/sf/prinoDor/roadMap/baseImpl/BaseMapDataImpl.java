/*
 * Stores roads and nodes keyed by ID. It mirrors them in a directed weighted jgrapht graph that
 * route search uses, and in a quadtree over latitude and longitude for nearest-node lookup. Adding
 * a node puts it in all three structures. Adding a road inserts both of its direction edges into
 * the graph. invalidateRoadGraph only sets a flag, and the next getGraph rebuilds the graph from
 * the two maps. The bounding box is computed on first request and then cached.
 */
package net.sf.prinoDor.roadMap.baseImpl;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.geo.Geo;
import com.bbn.openmap.util.quadtree.QuadTree;

import java.util.HashMap;
import java.util.Iterator;

import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.MapDisplayConfig;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.RoadMapRouteManager;

import org._3pq.jgrapht.Graph;
import org._3pq.jgrapht.graph.SimpleDirectedWeightedGraph;

public class BaseMapDataImpl implements MapData
{
    /**
     * Search radius in degrees passed to the quadtree before the exact distance check in
     * kilometres.
     */
    private static final double MAX_DISTANCE_DEGREE = 0.1;

    HashMap<Long, Road>	roads = new HashMap<Long, Road>();
    
    HashMap<Long,MapNode>	nodes = new HashMap<Long,MapNode>();

    MapDialogs	mapDialog;

    protected SimpleDirectedWeightedGraph	graph;
    private boolean		graphValid;

    protected BaseRouteManager	routeManager;

    protected MapDisplayConfig	mapDisplayConfig;

    /**
     * Only getBoundingPoints assigns this in this class, so adding or removing nodes later does
     * not refresh the cached box.
     */
    protected LatLonPoint	bound[]; // array di 2 elementi: il primo degli N e il secondo gli S

    private QuadTree  quadTree;

    /**
     * Resets the static road and node ID sequences, so roads and nodes created afterwards without
     * an explicit ID are numbered from 0 again.
     */
    public BaseMapDataImpl () {
        BaseRoadImpl.initRoadID(0);
        BaseMapNodeImpl.initNodeID(0);

        mapDialog = MapDialogs.getInstance();
        graph = new SimpleDirectedWeightedGraph();
        graphValid = true;

        quadTree = new QuadTree();
    }

    /**
     * Adds a node to the map, the graph and the spatial index.
     */
    public void addMapNode ( MapNode n ) {
        // Nodes are keyed by their ID, so a second node with the same ID replaces the first in the
        // map, although both stay in the graph and quadtree.
        nodes.put(new Long(n.getID()), n);
        graph.addVertex(n);
        quadTree.put(n.getCoords().getLatitude(), n.getCoords().getLongitude(), n);
    }

    public void removeMapNode ( MapNode n ) {
        nodes.remove(new Long(n.getID()));
        graph.removeVertex(n);
        quadTree.remove(n.getCoords().getLatitude(), n.getCoords().getLongitude(), n);
    }

    public MapNode getMapNode ( long ID )
    {
        return nodes.get(new Long(ID));
    }

    public MapNode getMapNode( float lat, float lon, double withinDistance )
    {
        // The quadtree gives the nearest node within MAX_DISTANCE_DEGREE. withinDistance is then
        // compared with the great-circle distance in kilometres, so a node 0.05 degrees away but
        // beyond withinDistance km still yields null.
        MapNode node = (MapNode)quadTree.get(lat, lon, MAX_DISTANCE_DEGREE);
        if( node == null )
            return null;
        double dist = Geo.distanceKM(node.getCoords().getLatitude(), node.getCoords().getLongitude(),
                                                lat, lon);
        if( dist > withinDistance )
            return null;
        return node;
    }

    public Iterator getMapNodes()
    {
        return nodes.values().iterator();
    }

    public Road getRoad ( long ID )
    {
        return roads.get(new Long(ID));
    }

    public Iterator getRoads()
    {
        return roads.values().iterator();
    }

    public void addRoad ( Road r ) {
        // A road whose start and end are the same node gets no graph edges and is not stored; only
        // a console message reports it.
        if ( r.getStartNode() == r.getEndNode()) {
            // TODO migliorare questa eccezione e l'uso
            System.out.println("discarted invalid road id="+r.getID());
            return;
        }
        roads.put( new Long(r.getID()), r);
        addGraphEdges(r);
    }

    /**
     * Both direction edges leave the graph, but the road's nodes stay in the map.
     */
    public void removeRoad ( Road r ) {
        roads.remove(new Long(r.getID()));
        BaseEdge edges[] = r.getEdges();
        if ( edges != null ) {
            for (int i=0; i < edges.length; i++) {
                graph.removeEdge(edges[i]);
            }
        }
    }

    public RoadMapRouteManager getRouteManager() {
        // Created on first request and reused afterwards, so every caller shares one route.
        if (routeManager == null)
            routeManager = new BaseRouteManager (this);
        return routeManager;
    }

    // usato dai route per trovare percorsi
    Graph getGraph() {
        // The graph is rebuilt only after invalidateRoadGraph; otherwise the incrementally
        // maintained graph is returned as is.
        if ( !graphValid )
            rebuildGraph();
        graphValid = true;
        return graph;
    }

    public void invalidateRoadGraph () {
        graphValid = false;
    }

    public LatLonPoint[] getBoundingPoints () {
        if (bound != null) return bound;

        // Without nodes there is no box and null is returned.
        if ( nodes.size() == 0 ) return null;

        // Layout: [0] maximum latitude, [1] minimum longitude, [2] minimum latitude, [3] maximum
        // longitude. It is seeded from the first node so every comparison starts from a real
        // coordinate.
        float bounding[] = new float[4];

        MapNode node = (MapNode)getMapNodes().next();

        LatLonPoint llp = node.getCoords();
        bounding[0] = llp.getLatitude();
        bounding[1] = llp.getLongitude();
        bounding[2] = llp.getLatitude();
        bounding[3] = llp.getLongitude();

        Iterator iter = getMapNodes();
        while ( iter.hasNext()) {
            node = (MapNode)iter.next();
            llp = node.getCoords();
            if ( llp.getLatitude() > bounding[0] ) {
                bounding[0] = llp.getLatitude();
            }
            if ( llp.getLatitude() < bounding[2] ) {
                bounding[2] = llp.getLatitude();
            }
            if ( llp.getLongitude() < bounding[1] ) {
                bounding[1] = llp.getLongitude();
            }
            if ( llp.getLongitude() > bounding[3] ) {
                bounding[3] = llp.getLongitude();
            }
        }

        bound = new LatLonPoint[2];

        // Example: nodes at (45,9) and (44,10) give bound[0]=(45,9) as the north-west corner and
        // bound[1]=(44,10) as the south-east corner.
        bound[0] = new LatLonPoint(bounding[0], bounding[1]);
        bound[1] = new LatLonPoint(bounding[2], bounding[3]);

        return bound;
    }


    // metodi privati

    private void rebuildGraph () {
        System.out.println("rebuild graph...");
        graph = new SimpleDirectedWeightedGraph();
        // Vertices are added before edges because jgrapht rejects an edge whose endpoints are not
        // yet in the graph.
        Iterator iter = nodes.values().iterator();
        while ( iter.hasNext()) {
            graph.addVertex(iter.next());
        }
        iter = roads.values().iterator();
        while ( iter.hasNext()) {
            Road road = (Road)iter.next();
            addGraphEdges(road);
        }
    }

    private void addGraphEdges ( Road r ) {
        BaseEdge edges[] = r.getEdges();
        if ( edges != null ) {
            for (int i=0; i < edges.length; i++) {
                graph.addEdge(edges[i]);
            }
        }
    }
}
