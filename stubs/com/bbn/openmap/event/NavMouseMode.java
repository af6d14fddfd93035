/* Replacement written for this program's calls: stands in for OpenMap's NavMouseMode; not OpenMap's code. */
package com.bbn.openmap.event;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.proj.Proj;

/**
 * Navigation: dragging a box zooms in on it, a click (moving less than 5 pixels) recentres the
 * map there.
 */
public class NavMouseMode extends AbstractMouseMode {

	/** The mode's id. */
	public static final String modeID = "Navigation";

	private Point start, end;

	/** A visible mode with a crosshair cursor. */
	public NavMouseMode() {
		setID(modeID);
		setPrettyName("Navigation");
		setModeCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	public void mousePressed(MouseEvent e) {
		start = e.getPoint();
		end = null;
	}

	public void mouseDragged(MouseEvent e) {
		if (start != null) {
			end = e.getPoint();
			((MapBean) e.getSource()).repaint();
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (start == null) {
			return;
		}
		MapBean map = (MapBean) e.getSource();
		Proj p = (Proj) map.getProjection();
		int dx = Math.abs(e.getX() - start.x);
		int dy = Math.abs(e.getY() - start.y);
		LatLonPoint c = p.inverse((e.getX() + start.x) / 2, (e.getY() + start.y) / 2);
		if (dx >= 5 || dy >= 5) {
			p.setScale(p.getScale() * Math.max((float) dx / p.getWidth(), (float) dy / p.getHeight()));
		}
		p.setCenter(c.getLatitude(), c.getLongitude());
		start = end = null;
		map.setProjection(p);
	}

	/** Draws the box being dragged. */
	public void listenerPaint(Graphics g) {
		if (start != null && end != null) {
			g.setXORMode(Color.white);
			g.drawRect(Math.min(start.x, end.x), Math.min(start.y, end.y),
					Math.abs(end.x - start.x), Math.abs(end.y - start.y));
			g.setPaintMode();
		}
	}
}
