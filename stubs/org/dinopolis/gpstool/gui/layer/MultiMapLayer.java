/* Replacement written for this program's calls: stands in for GPSylon's MultiMapLayer; not GPSylon's code. */
package org.dinopolis.gpstool.gui.layer;

import java.awt.Graphics;
import java.util.Iterator;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;

import org.dinopolis.gpstool.gui.util.ImageInfo;
import org.dinopolis.gpstool.hook.MapManagerHook;
import org.dinopolis.gpstool.plugin.PluginSupport;

/**
 * Shows the map images of the map folder where they belong on the map.
 */
public class MultiMapLayer extends Layer {
	private MapManagerHook mapManager;

	/** Takes the map manager from support. */
	public void initializePlugin(PluginSupport support) {
		mapManager = support.getMapManagerHook();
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
	public void paintImage(Graphics g, Projection projection) {
		for (Iterator it = mapManager.getAllVisibleImages(projection, 0).iterator(); it.hasNext();) {
			ImageInfo info = (ImageInfo) it.next();
			g.drawImage(info.getImage(), info.getX(), info.getY(), info.getWidth(), info.getHeight(), this);
		}
	}
}
