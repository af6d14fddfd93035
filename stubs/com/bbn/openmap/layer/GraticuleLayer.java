/* Replacement written for this program's calls: stands in for OpenMap's GraticuleLayer; not OpenMap's code. */
package com.bbn.openmap.layer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;

/**
 * Draws the lines of latitude and longitude in view: every 10 degrees, and, if asked for, every
 * 5 and every degree once the view is small enough; the ruler labels each line at the edge.
 */
public class GraticuleLayer extends Layer {

	private static final int SAMPLES = 64;
	private boolean oneAndFive;
	private boolean ruler;
	private final ArrayList<Rectangle> labels = new ArrayList<Rectangle>();

	/** Whether 5 and 1 degree lines are drawn when zoomed in. */
	public void setShowOneAndFiveLines(boolean b) {
		oneAndFive = b;
	}

	/** Whether the lines are labelled with their degrees. */
	public void setShowRuler(boolean b) {
		ruler = b;
	}

	public void projectionChanged(ProjectionEvent e) {
		setProjection(e.getProjection());
		repaint();
	}

	public void paint(Graphics g) {
		Projection p = getProjection();
		if (p == null) {
			return;
		}
		// the degrees in view, from a grid of screen points
		float latMin = 90, latMax = -90, lonMin = 180, lonMax = -180;
		for (int i = 0; i <= 8; i++) {
			for (int j = 0; j <= 8; j++) {
				LatLonPoint ll = p.inverse(p.getWidth() * i / 8, p.getHeight() * j / 8);
				latMin = Math.min(latMin, ll.getLatitude());
				latMax = Math.max(latMax, ll.getLatitude());
				lonMin = Math.min(lonMin, ll.getLongitude());
				lonMax = Math.max(lonMax, ll.getLongitude());
			}
		}
		if (lonMax - lonMin > 180) {
			lonMin = -180;
			lonMax = 180;
		}
		labels.clear();
		float span = Math.max(latMax - latMin, lonMax - lonMin);
		int step = !oneAndFive || span > 40 ? 10 : span > 8 ? 5 : 1;
		// how far a point seen may come back from the screen: two pixels (at the centre)
		float tol = 1e-4f + Math.abs(p.inverse(p.getWidth() / 2, p.getHeight() / 2 + 10).getLatitude()
				- p.inverse(p.getWidth() / 2, p.getHeight() / 2).getLatitude()) / 5;
		for (int d = (int) Math.floor(latMin / step) * step; d <= latMax; d += step) {
			line(g, p, d, true, lonMin, lonMax, tol);
		}
		for (int d = (int) Math.floor(lonMin / step) * step; d <= lonMax; d += step) {
			line(g, p, d, false, latMax, latMin, tol);
		}
	}

	/** Draws a parallel or meridian between two degrees, leaving out points on the far side. */
	private void line(Graphics g, Projection p, int deg, boolean parallel, float from, float to, float tol) {
		g.setColor(deg % 10 == 0 ? Color.darkGray : Color.lightGray);
		Point last = null;
		boolean labelled = !ruler;
		for (int i = 0; i <= SAMPLES; i++) {
			float v = from + (to - from) * i / SAMPLES;
			float lat = parallel ? deg : v;
			float lon = parallel ? v : deg;
			Point pt = p.forward(lat, lon);
			LatLonPoint back = p.inverse(pt);
			boolean seen = Math.abs(back.getLatitude() - lat) < tol
					&& Math.abs(Math.IEEEremainder(back.getLongitude() - lon, 360)) * Math.cos(Math.toRadians(lat)) < tol;
			if (seen && last != null) {
				g.drawLine(last.x, last.y, pt.x, pt.y);
			}
			if (seen && !labelled && pt.x >= 0 && pt.y >= 0 && pt.x < p.getWidth() && pt.y < p.getHeight()) {
				String s = Math.abs(deg) + (parallel ? deg < 0 ? "S" : "N" : deg < 0 ? "W" : "E");
				Rectangle r = new Rectangle(pt.x + 2, pt.y + (parallel ? -12 : 2), g.getFontMetrics().stringWidth(s), 10);
				labelled = true;
				for (Rectangle l : labels) {
					labelled &= !l.intersects(r);
				}
				if (labelled) {
					labels.add(r);
					g.drawString(s, r.x, r.y + 10);
				}
			}
			last = seen ? pt : null;
		}
	}
}
