/* Replacement written for this program's calls: stands in for OpenMap's PlugIn; not OpenMap's code. */
package com.bbn.openmap.plugin;

import java.awt.Component;

import com.bbn.openmap.PropertyConsumer;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.proj.Projection;

/**
 * A source of map graphics shown through a PlugInLayer, asked for its graphics on each change of
 * projection.
 */
public interface PlugIn extends PropertyConsumer {

	/** @return the graphics for the projection, generated. */
	OMGraphicList getRectangle(Projection p);

	/** @return the plug-in's palette, or null for none. */
	Component getGUI();

	/** Sets the component showing the plug-in's graphics (its PlugInLayer). */
	void setComponent(Component c);
}
