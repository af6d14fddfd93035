/* Replacement written for this program's calls: stands in for OpenMap's AbstractPlugIn; not OpenMap's code. */
package com.bbn.openmap.plugin;

import java.awt.Component;
import java.util.Properties;

import com.bbn.openmap.LightMapHandlerChild;

/**
 * The base of the plug-ins: keeps the property prefix and the component that shows the graphics,
 * through which it redraws (repaint) or asks for new graphics (doPrepare).
 */
public abstract class AbstractPlugIn implements PlugIn, LightMapHandlerChild {

	private Component component;
	private String prefix;

	public AbstractPlugIn() {
	}

	/** A plug-in shown by the component. */
	public AbstractPlugIn(Component comp) {
		component = comp;
	}

	public void setComponent(Component c) {
		component = c;
	}

	/** @return null: no palette. */
	public Component getGUI() {
		return null;
	}

	/** Redraws the component. */
	public void repaint() {
		if (component != null) {
			component.repaint();
		}
	}

	/** Has the PlugInLayer ask for the graphics again. */
	public void doPrepare() {
		if (component instanceof PlugInLayer) {
			((PlugInLayer) component).doPrepare();
		}
	}

	/** Meets another member of its layer's MapHandler; nothing to do here. */
	public void findAndInit(Object obj) {
	}

	/** Loses a member of the MapHandler; nothing to do here. */
	public void findAndUndo(Object obj) {
	}

	/** Reads properties without prefix. */
	public void setProperties(Properties props) {
		setProperties(null, props);
	}

	/** Takes the prefix. */
	public void setProperties(String prefix, Properties props) {
		setPropertyPrefix(prefix);
	}

	/** Writes nothing here. @return props, a new set for null. */
	public Properties getProperties(Properties props) {
		return props == null ? new Properties() : props;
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
}
