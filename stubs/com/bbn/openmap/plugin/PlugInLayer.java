/* Replacement written for this program's calls: stands in for OpenMap's PlugInLayer; not OpenMap's code. */
package com.bbn.openmap.plugin;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Properties;

import com.bbn.openmap.Layer;
import com.bbn.openmap.LightMapHandlerChild;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.util.PropUtils;

/**
 * The layer showing a plug-in: it asks the plug-in for its graphics on each projection change
 * (and on doPrepare), paints them, and shares its properties, palette and MapHandler members
 * with it.
 */
public class PlugInLayer extends Layer {

	private PlugIn plugin;
	private OMGraphicList list;

	/** Sets the plug-in shown, and makes this layer its component. */
	public void setPlugIn(PlugIn p) {
		plugin = p;
		p.setComponent(this);
	}

	public PlugIn getPlugIn() {
		return plugin;
	}

	/** Asks the plug-in for new graphics. */
	public void projectionChanged(ProjectionEvent e) {
		setProjection(e.getProjection());
		doPrepare();
	}

	/** Asks the plug-in for the graphics of the current projection and redraws. */
	public void doPrepare() {
		if (plugin != null && getProjection() != null) {
			// The plug-in is asked on the calling thread here; OpenMap's PlugInLayer prepares its
			// graphics on a worker thread.
			list = plugin.getRectangle(getProjection());
			repaint();
		}
	}

	public void paint(Graphics g) {
		if (list != null) {
			list.render(g);
		}
	}

	/** @return the plug-in's palette. */
	public Component getGUI() {
		return plugin == null ? null : plugin.getGUI();
	}

	/** Passes each member of the MapHandler on to the plug-in. */
	public void findAndInit(Object obj) {
		if (plugin instanceof LightMapHandlerChild) {
			((LightMapHandlerChild) plugin).findAndInit(obj);
		}
	}

	/** Configures the layer and the plug-in under the same prefix. */
	public void setProperties(String prefix, Properties props) {
		super.setProperties(prefix, props);
		if (plugin != null) {
			plugin.setProperties(prefix, props);
		}
	}

	/** Adds the plug-in's properties, its class being the one that "prefix.class" names. */
	public Properties getProperties(Properties props) {
		props = super.getProperties(props);
		if (plugin != null) {
			plugin.getProperties(props);
			props.setProperty(PropUtils.getScopedPropertyPrefix(this) + "class", plugin.getClass().getName());
		}
		return props;
	}

	public Properties getPropertyInfo(Properties props) {
		props = super.getPropertyInfo(props);
		return plugin == null ? props : plugin.getPropertyInfo(props);
	}
}
