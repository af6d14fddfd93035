/* Replacement written for this program's calls: stands in for OpenMap's MapMouseListener; not OpenMap's code. */
package com.bbn.openmap.event;

import java.awt.event.MouseEvent;

/**
 * Receives the map's mouse events in the mouse modes it names. A method returning true has
 * used the event, and the listeners after it do not get it.
 */
public interface MapMouseListener {

	/** @return the ids of the mouse modes whose events this listener wants. */
	String[] getMouseModeServiceList();

	boolean mousePressed(MouseEvent e);

	boolean mouseReleased(MouseEvent e);

	boolean mouseClicked(MouseEvent e);

	void mouseEntered(MouseEvent e);

	void mouseExited(MouseEvent e);

	boolean mouseDragged(MouseEvent e);

	boolean mouseMoved(MouseEvent e);

	/** The mouse moved, but an earlier listener used the event. */
	void mouseMoved();
}
