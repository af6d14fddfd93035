/*
 * Track point built from a map node. It takes the node's coordinates and altitude, and stores a
 * distance, seconds truncated to int and a comment. Real distance and time start at zero until
 * set.
 */
package net.sf.prinoDor.roadMap;

import net.sf.prinoDor.data.RideTrackPoint;

public class NodeTrackPoint extends RideTrackPoint {

	float realDistance;

	int realTimeInSecs;

	public NodeTrackPoint(float dist, float secs, MapNode node, String comment) {
		super(node.getCoords());
		setDistance(dist);
		setPartialSeconds((int) secs);
		setAltitude(node.getAltitude());
		setComment(comment);
	}

	public int getRealTimeInSecs() {
		return realTimeInSecs;
	}

	public void setRealTimeInSecs(int realTimeInSecs) {
		this.realTimeInSecs = realTimeInSecs;
	}

	public float getRealDistance() {
		return realDistance;
	}

	public void setRealDistance(float realDistance) {
		this.realDistance = realDistance;
	}

}
