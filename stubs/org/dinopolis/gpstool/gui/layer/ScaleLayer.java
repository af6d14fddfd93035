/* Replacement written for this program's calls: stands in for GPSylon's ScaleLayer; not GPSylon's code. */
package org.dinopolis.gpstool.gui.layer;

import java.awt.Color;
import java.awt.Graphics;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.geo.Geo;
import com.bbn.openmap.proj.Projection;

import org.dinopolis.gpstool.plugin.PluginSupport;

/**
 * A scale bar in the map's lower left corner: a round length (1, 2 or 5 times a power of ten,
 * in m or km) at most 100 pixels long.
 */
public class ScaleLayer extends Layer {

	/** Needs nothing from support. */
	public void initializePlugin(PluginSupport support) {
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
		int y = p.getHeight() - 15;
		LatLonPoint a = p.inverse(10, y);
		LatLonPoint b = p.inverse(110, y);
		double m = 1000 * Geo.distanceKM(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
		double len = Math.pow(10, Math.floor(Math.log10(m)));
		len *= m >= 5 * len ? 5 : m >= 2 * len ? 2 : 1;
		int px = (int) Math.round(100 * len / m);
		g.setColor(Color.black);
		g.drawLine(10, y, 10 + px, y);
		g.drawLine(10, y - 4, 10, y);
		g.drawLine(10 + px, y - 4, 10 + px, y);
		g.drawString(len >= 1000 ? Math.round(len / 1000) + " km" : Math.round(len) + " m", 14, y - 3);
	}
}
