package net.sf.prinoDor.rides;

import net.sf.prinoDor.util.XMLUtils;

import org.jdom.Element;

/**
 * Class to hold information for a crossing between nodes
 * inside the ArrayList of a RoadRouteData object
 */

public class RoadMapRouteCrossingData {

	/**
	 * Marks a road, distance or time as unknown. save omits distance and time when they equal
	 * this, so they reload as -1.
	 */
	public static final int NOT_SET_VALUE = -1;
	
	private static final String ELEMENT_TAG = "tract";
	private static final String NODEID_TAG = "nodeID";
	private static final String ROADID_TAG = "roadID";
	private static final String DISTANCE_TAG = "distance";
	private static final String TIME_TAG = "time";

	/** node ID */
	private long nodeID;
	
	/**
	 * Id of the road that it leads to the 
	 * next node in the crossing array
	 */
	private long roadID;
	
	/** 
	 * Real distance in mts. between this node and
	 * the next node in crossing array
	 */
	private float realdistance;
	
	/** 
	 * Time in seconds between this node and
	 * the next node in crossing array
 	 */
	private int secs;
	
	/**
	 * A node with no road, distance or time set.
	 */
	public RoadMapRouteCrossingData(long nodeID)	{
		this(nodeID, NOT_SET_VALUE, NOT_SET_VALUE, NOT_SET_VALUE);
	}

	public RoadMapRouteCrossingData(long nodeID, long roadID, float dist, int sec)	{
		
		this.nodeID = nodeID;
		this.roadID = roadID;
		this.realdistance = dist;
		this.secs = sec;
	}
	
	public RoadMapRouteCrossingData(long nodeID, long roadID, float dist)	{
		
		this(nodeID, roadID, dist, NOT_SET_VALUE);
	}

	
	
	public RoadMapRouteCrossingData(Element element)	{
		nodeID = XMLUtils.parseLong(element.getAttributeValue(NODEID_TAG));
		roadID = XMLUtils.parseLong(element.getAttributeValue(ROADID_TAG));
		
		String sDist = element.getChildText(DISTANCE_TAG);
		if (sDist != null)
			realdistance = (float) XMLUtils.parseDouble(sDist);
		else 
			realdistance = NOT_SET_VALUE;
		
		String sSecs = element.getChildText(TIME_TAG);
		if (sSecs != null)
			secs = (int) XMLUtils.parseLong(sSecs);
		else 
			secs = NOT_SET_VALUE;		
	}

	public long getNodeID() {
		return nodeID;
	}

	public void setNodeID(long nodeID) {
		this.nodeID = nodeID;
	}

	public float getRealdistance() {
		return realdistance;
	}

	public void setRealdistance(float realdistance) {
		this.realdistance = realdistance;
	}

	public long getRoadID() {
		return roadID;
	}

	public void setRoadID(long roadID) {
		this.roadID = roadID;
	}

	public int getSecs() {
		return secs;
	}

	public void setSecs(int secs) {
		this.secs = secs;
	}

	public void save(Element root)	{
		Element el = new Element(ELEMENT_TAG);
		root.addContent(el);
		el.setAttribute(NODEID_TAG, Long.toString(nodeID));
		// roadID is always written, even when it is NOT_SET_VALUE.
		el.setAttribute(ROADID_TAG, Long.toString(roadID));
		
		if (realdistance != NOT_SET_VALUE)
			XMLUtils.addElement(el,DISTANCE_TAG, realdistance);
		
		if (secs != NOT_SET_VALUE)
			XMLUtils.addElement(el,TIME_TAG, secs);
	}	
}
