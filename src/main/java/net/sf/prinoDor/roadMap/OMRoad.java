/*
 * Draws a road as an OpenMap polyline, built from the road's track points converted to radians.
 * The line is colored by road type and can be smoothed with a natural cubic spline. setRoad loads
 * the points and refreshes color and segment count. updateRoadPoints writes edited vertices back
 * to the road, with both ends pinned to the start and end nodes. generate projects raw or
 * interpolated points into a shape or cached x/y arrays.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.omGraphics.NatCubicSpline;
import com.bbn.openmap.omGraphics.OMPoly;
import com.bbn.openmap.proj.ProjMath;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.roadMap.baseImpl.BaseMapDisplayConfig;

public class OMRoad extends OMPoly {

	private NatCubicSpline spline = new NatCubicSpline();

	/**
	 * Indexed by road type; the last color also covers any higher type.
	 */
	private static final Color[] roadColors = { Color.RED, Color.ORANGE,
			Color.WHITE, new Color(200, 200, 200), new Color(230, 230, 230) };

	Road road;

	public OMRoad() {
		// Starts with no points until a road is set.
		super(new float[0], RADIANS, LINETYPE_STRAIGHT);
		setLinePaint(getColorForRoadType(1));
		setSelectPaint(Color.CYAN);
		setMattingPaint(Color.BLACK);
	}

	public OMRoad(Road road) {
		this();
		setRoad(road);
		setAppObject(road);
		setNumSegs(BaseMapDisplayConfig.getInstance().getRoadSplinesSegm(road.getDisplayAs()));

	}

	public Road getRoad() {
		return road;
	}

	public void setRoad(Road road) {
		this.road = road;
		setLocation();
		updateRoadAttr();
	}
	
	public void setLocation() {
		TrackPoint[] rp = road.getTrackPoints();
		float[] ll = new float[rp.length*2]; 
		for (int i = 0; i < rp.length; i++) {
			ll[i*2]     = rp[i].getLatitude();
			ll[i*2 + 1] = rp[i].getLongitude();
		}
		ProjMath.arrayDegToRad(ll);
		setLocation(ll, RADIANS);
		setNeedToRegenerate(true);
	}

	/**
	 * Only the start or end node, compared by identity, moves an endpoint; any other node changes
	 * nothing.
	 */
	public void setLocationAtNode(MapNode node) {
		TrackPoint[] tp = road.getTrackPoints();
		if (node == road.getStartNode()) {
			tp[0].setLatLon(node.getCoords());
			setLocation();
		} else if(node == road.getEndNode()) {
			tp[tp.length - 1].setLatLon(node.getCoords());
			setLocation();
		}
	}
	

	public void updateRoadPoints() {
		// Works on a copy, so the array from getLatLonArray is not converted to degrees in place.
		float[] latlonOrig = getLatLonArray();
		float[] latlon = new float[latlonOrig.length];
		System.arraycopy(latlonOrig, 0, latlon, 0, latlonOrig.length);
		ProjMath.arrayRadToDeg(latlon);
		
		// end points are taken from the road's start and end nodes
		TrackPoint[] newRp = new TrackPoint[latlon.length / 2];
		newRp[0] = new TrackPoint(road.getStartNode().getCoords());
		newRp[newRp.length - 1] = new TrackPoint(road.getEndNode().getCoords());
		for (int i = 1; i < newRp.length - 1; i++) {
			newRp[i] = new TrackPoint(latlon[i * 2], latlon[i * 2 + 1]);
		}
		road.setTrackPoints(newRp);
		// Reloads the polyline from the new points and reapplies color and segment count.
		setRoad(road);
	}

	public void updateRoadAttr() {
		setLinePaint(getColorForRoadType(road.getType()));
		setNumSegs(BaseMapDisplayConfig.getInstance().getRoadSplinesSegm(road.getDisplayAs()));
	}

	/**
	 * Only large values are clamped: type 9 maps to index 4.
	 */
	private static Paint getColorForRoadType(int i) {
		if (i >= roadColors.length)
			i = roadColors.length - 1;
		return roadColors[i];
	}

	// Interpolates the road curve with a spline when numSegs is greater than 1
	public boolean generate(Projection proj) {

		// Cleared so the loop below builds a new shape instead of appending to the last one.
		shape = null;
		if (proj == null) {
			return false;
		}

		setNeedToRegenerate(true);
		ArrayList vector = null;

		float[] rawllpts1 = rawllpts;
		// With more than one segment the spline adds nsegs interpolation steps; otherwise raw
		// points are used.
		if (nsegs > 1) {
			spline.setSteps(nsegs);
			rawllpts1 = spline.calc(rawllpts, 0.00000001f);
		} else {
			rawllpts1 = rawllpts;
		}
		
		// The list holds x and y int arrays in turns, read in pairs below.
		vector = proj.forwardPoly(rawllpts1, lineType, nsegs, false);
		

		int size = vector.size();

		// Hey - don't try to make shapes when you are doing
		// x/y points. They come out all
		// messed up. Set the arrays and get outta here.
		if (!doShapes) {
			// Define the cached line endpoints.
			xpoints = new int[size / 2][0];
			ypoints = new int[xpoints.length][0];
		}

		// i moves through the list two at a time while j counts pairs; a size of 4 gives two
		// pieces.
		int i = 0;
		for (int j = 0; i < size; j++) {
			if (doShapes) {
				GeneralPath gp = createShape(
						(int[]) vector.get(i),
						(int[]) vector.get(i + 1), isPolygon);

				if (shape == null) {
					shape = gp;
				} else {
					shape.append(gp, false);
				}
			} else {
				xpoints[j] = (int[]) vector.get(i);
				ypoints[j] = (int[]) vector.get(i + 1);
			}
			i = i + 2;
		}

		// Cleared only after every piece is built; the early return on a null projection leaves
		// the shape null.
		setNeedToRegenerate(false);
		return true;
	}
}
