/* Replacement written for this program's calls: stands in for OpenMap's Proj; not OpenMap's code. */
package com.bbn.openmap.proj;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.util.ArrayList;

import com.bbn.openmap.LatLonPoint;

/**
 * The base of the projections: centre, scale and size in pixels. The scale is 1:scale with
 * PIXELS_PER_METER screen pixels per metre of map. A subclass gives project and unproject, on
 * which forward, inverse, forwardPoly and ProjMath.getScale all rest.
 */
public abstract class Proj implements Projection, Cloneable {

	/** Screen pixels per metre of the map at 1:1. */
	public static final float PIXELS_PER_METER = 3272f;
	private static final int GREAT_CIRCLE = 3;

	/** The earth's equatorial radius in pixels at 1:1; a subclass may use another pixel size. */
	protected double planetPixelRadius = 6378137.0 * PIXELS_PER_METER;
	/** The position shown in the middle. */
	protected LatLonPoint center;
	protected float scale;
	protected int width, height;
	private final int type;

	/**
	 * @param center the position shown in the middle.
	 * @param scale the scale number (1:scale).
	 * @param width the width in pixels.
	 * @param height the height in pixels.
	 * @param type the projection type id.
	 */
	public Proj(LatLonPoint center, float scale, int width, int height, int type) {
		this.center = new LatLonPoint(center);
		this.width = width;
		this.height = height;
		this.type = type;
		setScale(scale);
	}

	/**
	 * Projects a position onto the plane, in earth radii from the centre, x east and y north.
	 * @param phi the latitude in radians.
	 * @param lambda the longitude in radians.
	 * @param xy receives x and y.
	 */
	protected abstract void project(double phi, double lambda, double[] xy);

	/** @return the position at plane coordinates x, y (earth radii from the centre). */
	protected abstract LatLonPoint unproject(double x, double y);

	/** @return a longitude difference in radians brought into -pi..pi. */
	protected static double wrap(double dl) {
		return Math.IEEEremainder(dl, 2 * Math.PI);
	}

	/** @return the position of a latitude and longitude in radians. */
	protected static LatLonPoint toLatLon(double phi, double lambda) {
		return new LatLonPoint((float) Math.toDegrees(phi), (float) Math.toDegrees(wrap(lambda)));
	}

	public float getScale() {
		return scale;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public LatLonPoint getCenter() {
		return new LatLonPoint(center);
	}

	public int getProjectionType() {
		return type;
	}

	public LatLonPoint getUpperLeft() {
		return inverse(0, 0);
	}

	public LatLonPoint getLowerRight() {
		return inverse(width, height);
	}

	public Point forward(float lat, float lon) {
		return forward(lat, lon, new Point(), false);
	}

	public Point forward(LatLonPoint llp, Point p) {
		return forward(llp.radlat_, llp.radlon_, p, true);
	}

	public Point forward(float lat, float lon, Point p, boolean isRadian) {
		double[] xy = new double[2];
		project(isRadian ? lat : Math.toRadians(lat), isRadian ? lon : Math.toRadians(lon), xy);
		p.setLocation(width / 2.0 + xy[0] * planetPixelRadius / scale,
				height / 2.0 - xy[1] * planetPixelRadius / scale);
		return p;
	}

	public LatLonPoint inverse(int x, int y) {
		double r = planetPixelRadius / scale;
		return unproject((x - width / 2.0) / r, (height / 2.0 - y) / r);
	}

	public LatLonPoint inverse(Point p) {
		return inverse(p.x, p.y);
	}

	public ArrayList forwardPoly(float[] rawllpts, int ltype, int nsegs, boolean isFilled) {
		ArrayList<double[]> ll = new ArrayList<double[]>();
		for (int i = 0; i + 1 < rawllpts.length; i += 2) {
			if (i > 0 && ltype == GREAT_CIRCLE) {
				addGreatCircle(ll, rawllpts[i - 2], rawllpts[i - 1], rawllpts[i], rawllpts[i + 1], nsegs);
			}
			ll.add(new double[] {rawllpts[i], rawllpts[i + 1]});
		}
		int[] xs = new int[ll.size()];
		int[] ys = new int[xs.length];
		Point p = new Point();
		for (int i = 0; i < xs.length; i++) {
			forward((float) ll.get(i)[0], (float) ll.get(i)[1], p, true);
			xs[i] = p.x;
			ys[i] = p.y;
		}
		// This stub always returns a single x/y pair and ignores isFilled; OpenMap's projections
		// may return several pairs, such as where a line wraps around the world.
		ArrayList ret = new ArrayList();
		ret.add(xs);
		ret.add(ys);
		return ret;
	}

	/** Adds the points inside a great circle leg, nsegs pieces or one per degree of arc. */
	private static void addGreatCircle(ArrayList<double[]> ll, double phi1, double lam1,
			double phi2, double lam2, int nsegs) {
		double d = GreatCircle.spherical_distance((float) phi1, (float) lam1, (float) phi2, (float) lam2);
		int n = nsegs > 0 ? nsegs : (int) Math.ceil(Math.toDegrees(d));
		for (int k = 1; k < n; k++) {
			double a = Math.sin((1 - (double) k / n) * d) / Math.sin(d);
			double b = Math.sin((double) k / n * d) / Math.sin(d);
			double x = a * Math.cos(phi1) * Math.cos(lam1) + b * Math.cos(phi2) * Math.cos(lam2);
			double y = a * Math.cos(phi1) * Math.sin(lam1) + b * Math.cos(phi2) * Math.sin(lam2);
			double z = a * Math.sin(phi1) + b * Math.sin(phi2);
			ll.add(new double[] {Math.atan2(z, Math.hypot(x, y)), Math.atan2(y, x)});
		}
	}

	public Projection makeClone() {
		try {
			Proj p = (Proj) clone();
			p.center = new LatLonPoint(center);
			return p;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** Moves the centre to a position in degrees. */
	public void setCenter(float lat, float lon) {
		center = new LatLonPoint(lat, lon);
	}

	/** Sets the scale number, kept between 1 and the scale at which the equator spans the width. */
	public void setScale(float s) {
		scale = (float) Math.max(1, Math.min(2 * Math.PI * planetPixelRadius / width, s));
	}

	/** Sets the width in pixels. */
	public void setWidth(int width) {
		this.width = width;
		setScale(scale);
	}

	/** Sets the height in pixels. */
	public void setHeight(int height) {
		this.height = height;
	}

	/** Paints the background with the given paint. */
	public void drawBackground(Graphics2D g, Paint paint) {
		g.setPaint(paint);
		drawBackground(g);
	}

	/** Paints the background with the graphics' current colour. */
	public void drawBackground(Graphics g) {
		g.fillRect(0, 0, width, height);
	}

	/** Projections are equal with the same type, centre, scale and size. */
	public boolean equals(Object o) {
		if (!(o instanceof Proj)) {
			return false;
		}
		Proj p = (Proj) o;
		return p.type == type && p.scale == scale && p.width == width && p.height == height
				&& p.center.getLatitude() == center.getLatitude()
				&& p.center.getLongitude() == center.getLongitude();
	}

	public int hashCode() {
		return type ^ Float.floatToIntBits(scale) ^ 31 * Float.floatToIntBits(center.getLatitude())
				^ Float.floatToIntBits(center.getLongitude());
	}
}
