/* Replacement written for this program's calls: stands in for OpenMap's Projection; not OpenMap's code. */
package com.bbn.openmap.proj;

import java.awt.Point;
import java.util.ArrayList;

import com.bbn.openmap.LatLonPoint;

/**
 * Turns lat/lon into screen pixels and back.
 */
public interface Projection {

	/** @return the scale number (1:scale). */
	float getScale();

	/** @return the width in pixels. */
	int getWidth();

	/** @return the height in pixels. */
	int getHeight();

	/** @return the point in the middle of the screen. */
	LatLonPoint getCenter();

	/** @return the projection type id. */
	int getProjectionType();

	/** @return the position of the top left pixel. */
	LatLonPoint getUpperLeft();

	/** @return the position of the bottom right pixel. */
	LatLonPoint getLowerRight();

	/** @return the pixel of a position given in degrees. */
	Point forward(float lat, float lon);

	/** Puts the pixel of a position into p and returns p. */
	Point forward(LatLonPoint llp, Point p);

	/** Puts the pixel of a position, in radians or degrees, into p and returns p. */
	Point forward(float lat, float lon, Point p, boolean isRadian);

	/** @return the position at a pixel. */
	LatLonPoint inverse(int x, int y);

	/** @return the position at a pixel. */
	LatLonPoint inverse(Point p);

	/**
	 * Projects a line.
	 * @param rawllpts alternating latitudes and longitudes in radians.
	 * @param ltype 3 follows great circles between the points, other types join them straight.
	 * @param nsegs pieces per great circle leg, below 1 to choose them by length.
	 * @param isFilled whether the line is a filled polygon.
	 * @return int[] x values and int[] y values, alternating, one pair per piece.
	 */
	ArrayList forwardPoly(float[] rawllpts, int ltype, int nsegs, boolean isFilled);

	/** @return an independent copy. */
	Projection makeClone();
}
