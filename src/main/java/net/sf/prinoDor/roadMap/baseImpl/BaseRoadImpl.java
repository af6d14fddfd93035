/*
 * A road between a start and an end node, with track points, a type, a display mode and an
 * elevation profile. It creates and caches its two graph edges, and changing either end node drops
 * that cache so the next getEdges builds new ones. Adding or removing a track point builds a new
 * array rather than editing the old one. setProfileData copies the profile points and tells each
 * CrossRoad attached to a point its index and distance.
 */
package net.sf.prinoDor.roadMap.baseImpl;

import com.bbn.openmap.omGraphics.NatCubicSpline;

import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.profile.ProfileData;
import net.sf.prinoDor.profile.ProfilePoint;
import net.sf.prinoDor.roadMap.CrossRoad;
import net.sf.prinoDor.roadMap.InvalidRoadExcp;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.Road;

public class BaseRoadImpl
	implements Road
{
	/**
	 * Kept false, so changing the display mode leaves the profile in place.
	 */
	private static final boolean	INVALIDATE_PROFILE_WHEN_CHANGING_DISPLAY = false;

	public BaseRoadImpl ( MapData mapData ) {
		this (mapData, DEF_ROAD_TYPE);
	}

	public BaseRoadImpl ( MapData mapData, int type ) {
		// Post-increment: after initRoadID(0), the first road gets ID 0.
		this(mapData, ID_seq++, type);
	}

	public BaseRoadImpl ( MapData mapData, long ID, int type ) {
		this.mapData = mapData;
		this.ID = ID;
		this.type = (byte)type;
	}

	
	public long getID() { return ID; }

	public TrackPoint[] getTrackPoints () 		{ return roadPoints; } 

	public void setTrackPoints ( TrackPoint[] points ) {	
		roadPoints = points;
		// This clears only the local parameter; the road keeps the caller's array itself, not a
		// copy.
		points = null;
	}

	public MapNode getStartNode () {
			return startNode;
	}

	public MapNode getEndNode () {
			return endNode;
	}

	public void setStartNode ( MapNode node ) { 
		startNode = node;
		edges = null;
	}

	public void setEndNode ( MapNode node ) { 
		endNode = node; 
		edges = null;
	}
	/**
	 * edges[0] runs start to end and edges[1] end to start, an order BaseRouteManager.addNode
	 * relies on. A graph already holding the old edges keeps them until it is rebuilt.
	 */
	public BaseEdge[] getEdges () {
		if ( edges == null ) {
			edges = new BaseEdge[2];
			edges[0] = new BaseEdge(this, getStartNode(), getEndNode());
			edges[1] = new BaseEdge(this, getEndNode(), getStartNode());
		}
		return edges;
	}

	/**
	 * The size is the type value.
	 */
	public int getSize() { return type; }
	
	public byte getType() {return type; }
	
	public void setType(byte type) { this.type = type; 
	}


	public int getDisplayAs () { return displayAs; }
	

	public void setDisplayAs ( int newValue ) {
		displayAs = newValue;
     	// Display mode 1 gives one spline segment; other modes may take the configured default.
     	numSegm = BaseMapDisplayConfig.getInstance().getRoadSplinesSegm(displayAs);
        
        if ( INVALIDATE_PROFILE_WHEN_CHANGING_DISPLAY )
 		   profile = null;
	}

	
	public static void initRoadID ( long initID ) {
		ID_seq = initID;
	}

    public String toString () {
        StringBuffer sb = new StringBuffer ("--Road "+getID()+"--");
        sb.append("\nfrom "+getStartNode());
        sb.append( "\nto "+getEndNode() );
        sb.append("\nn. points="+roadPoints.length+"\n");
        return sb.toString();
    }


	/**
	 * Example: removing index 1 from A,B,C,D copies A, then C,D into positions 1 and 2, giving
	 * A,C,D.
	 */
	public void removeTrackPoint ( int index ) {
		if ( index >= roadPoints.length )
			throw new InvalidRoadExcp("invalid point ("+index+" >="+roadPoints.length);

		TrackPoint nps[] = new TrackPoint[ roadPoints.length-1];
		System.arraycopy(roadPoints, 0, nps, 0, index );
		System.arraycopy(roadPoints, index+1, nps, index, roadPoints.length-(index+1));
		roadPoints = nps;
	}

	/**
	 * index may range from 0 to the current length; inserting at 1 into A,B,C gives A,new,B,C.
	 */
	public void addTrackPoint ( float lat, float lon, int index ) {
		TrackPoint nps[] = new TrackPoint[ roadPoints.length+1 ];
		System.arraycopy(roadPoints, 0, nps, 0, index );
		System.arraycopy(roadPoints, index, nps, index+1, roadPoints.length-index);

		nps[index] = new TrackPoint ( lat, lon );
		roadPoints = nps;
	}

	public int getProfilePointsNumber () { 
		// The profile is an empty array until setProfileData is called, so this returns 0 before
		// then.
		return profile.length;
	}

	public ProfilePoint  getProfilePoint ( int index ) { 
		return profile[index]; 
	}
	

	public void setProfileData ( ProfileData data) {
		int len = data.getPointsNumber();
		profile = new ProfilePoint[len];
		for( int i=0; i < len; i++ ) {
			profile[i]       = data.getPoint(i);
			Object o = data.getPoint(i).getObject();
			// The point's position i and its distance are pushed onto the CrossRoad, linking the
			// crossing back to its place in this profile.
			if ( o != null && o instanceof CrossRoad ) {
				((CrossRoad)o).setProfilePointIndex(i);
				((CrossRoad)o).setDistance(profile[i].getDistance());
			}
		}
	}


	protected byte		type  = 1;

	protected int 		displayAs = 1;
	protected int		numSegm = 1;

	

	private TrackPoint	roadPoints[] = new TrackPoint[0];

	protected ProfilePoint	profile[] 	= new ProfilePoint[0];

	protected NatCubicSpline	spline 		= new NatCubicSpline ();

	protected MapData 		mapData;
	
	protected MapNode startNode, endNode;


	// caching degli edge del grafo
	protected BaseEdge	edges[];

	private static final int	DEF_ROAD_TYPE = 2;


	private static long		ID_seq = 0;
	protected  long		ID;
}
