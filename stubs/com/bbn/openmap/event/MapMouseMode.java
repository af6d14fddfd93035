/* Replacement written for this program's calls: stands in for OpenMap's MapMouseMode; not OpenMap's code. */
package com.bbn.openmap.event;

import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;

/**
 * A way of handling the map's mouse events; the MouseDelegator makes one active at a time.
 */
public interface MapMouseMode extends MouseListener, MouseMotionListener, PaintListener {

	/** @return the id that layers name in their service lists. */
	String getID();

	/** @return the name shown to the user. */
	String getPrettyName();

	/** @return the icon of the mode's button, or null to show the id. */
	Icon getGUIIcon();

	/** @return whether the mode is offered in the GUI. */
	boolean isVisible();

	/** @return the map's cursor while the mode is active. */
	Cursor getModeCursor();

	/** Adds a listener that is handed the mode's mouse events. */
	void addMapMouseListener(MapMouseListener l);

	/** Removes all listeners. */
	void removeAllMapMouseListeners();

	/** Tells the mode it became active or inactive. */
	void setActive(boolean active);
}
