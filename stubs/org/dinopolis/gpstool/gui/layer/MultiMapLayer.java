/* Replacement written for this program's calls: stands in for GPSylon's MultiMapLayer; not GPSylon's code. */
package org.dinopolis.gpstool.gui.layer;

import java.awt.Graphics;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;

import org.dinopolis.gpstool.plugin.PluginSupport;

/**
 * Shows the map images of the map folder where they belong on the map; a subclass draws them.
 */
public abstract class MultiMapLayer extends Layer {

	/** Needs nothing from support; a subclass takes what it draws with. */
	public void initializePlugin(PluginSupport support) {
	}

	public void projectionChanged(ProjectionEvent e) {
		setProjection(e.getProjection());
		repaint();
	}

	public void paint(Graphics g) {
		if (getProjection() != null) {
			paintImage(g, getProjection());
		}
	}

	/** Draws every map image that shows on the screen of projection where it belongs. */
	public abstract void paintImage(Graphics g, Projection projection);
}
