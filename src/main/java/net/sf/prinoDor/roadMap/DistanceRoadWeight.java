/*
 * Weights a road by its track length. It sums the great-circle km between consecutive track points
 * and gives that total to the first two edges.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.geo.Geo;

import net.sf.prinoDor.data.TrackPoint;

public class DistanceRoadWeight extends AbstractRoadWeight {

	/**
	 * Both directions cost the road's length in km.
	 */
	@Override
	public void setCost(Road road) {
		TrackPoint[] p = road.getTrackPoints();
		// With fewer than two track points the loop never runs and both weights stay zero.
		double km = 0;
		for (int i = 1; i < p.length; i++)
			km += Geo.distanceKM(p[i-1].getLatitude(), p[i-1].getLongitude(), p[i].getLatitude(), p[i].getLongitude());
		road.getEdges()[0].setWeight(km);
		road.getEdges()[1].setWeight(km);
	}
}
