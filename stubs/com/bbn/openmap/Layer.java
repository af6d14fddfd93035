/* Replacement written for this program's calls: stands in for OpenMap's Layer; not OpenMap's code. */
package com.bbn.openmap;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Properties;

import javax.swing.JComponent;

import com.bbn.openmap.event.MapMouseListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.ProjectionListener;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.util.PropUtils;

/**
 * The base of the map's layers: a component that the MapBean shows while the layer is visible,
 * told of each projection change, configured from properties ("prefix.class" and
 * "prefix.prettyName" here, more in subclasses), with an optional palette and mouse listener.
 */
public abstract class Layer extends JComponent implements ProjectionListener, PropertyConsumer,
		LightMapHandlerChild {

	private Projection projection;
	private String prefix;
	private boolean addToBeanContext = true;

	/** @return the projection set with setProjection, or null. */
	public Projection getProjection() {
		return projection;
	}

	/** Keeps a projection for getProjection. */
	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	/** @return the listener wanting the map's mouse events in the modes it names, or null. */
	public MapMouseListener getMapMouseListener() {
		return null;
	}

	/** @return the layer's palette, or null for none. */
	public Component getGUI() {
		return null;
	}

	/** Meets another member of the MapHandler; nothing to do here. */
	public void findAndInit(Object obj) {
	}

	/** Sets whether a LayerHandler adding this layer also adds it to its MapHandler (default true). */
	public void setAddToBeanContext(boolean add) {
		addToBeanContext = add;
	}

	/** @return whether a LayerHandler adding this layer also adds it to its MapHandler. */
	public boolean getAddToBeanContext() {
		return addToBeanContext;
	}

	/** Whether the user may remove the layer; this GUI removes no layers, so nothing to do. */
	public void setRemoveable(boolean removeable) {
	}

	/** Reports whether the layer is working; no one here shows it. */
	public void fireStatusUpdate(int status) {
	}

	/**
	 * Paints the layer's data, made for proj, into g; the layer follows the map's projection again
	 * at the map's next projection change.
	 */
	public void renderDataForProjection(Projection proj, Graphics g) {
		projectionChanged(new ProjectionEvent(this, proj));
		paint(g);
	}

	/** Takes the prefix and the name ("prefix.prettyName"). */
	public void setProperties(String prefix, Properties props) {
		setPropertyPrefix(prefix);
		String name = props.getProperty(PropUtils.getScopedPropertyPrefix(prefix) + "prettyName");
		if (name != null) {
			setName(name);
		}
	}

	/** Writes "prefix.class" (this class) and "prefix.prettyName". */
	public Properties getProperties(Properties props) {
		if (props == null) {
			props = new Properties();
		}
		String scoped = PropUtils.getScopedPropertyPrefix(this);
		props.setProperty(scoped + "class", getClass().getName());
		if (getName() != null) {
			props.setProperty(scoped + "prettyName", getName());
		}
		return props;
	}

	public Properties getPropertyInfo(Properties props) {
		return props == null ? new Properties() : props;
	}

	public void setPropertyPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPropertyPrefix() {
		return prefix;
	}

	/** A layer on a MapBean has the map redraw its layers; otherwise as JComponent. */
	public void repaint(long tm, int x, int y, int width, int height) {
		if (getParent() instanceof MapBean) {
			((MapBean) getParent()).repaint(this);
		} else {
			super.repaint(tm, x, y, width, height);
		}
	}
}
