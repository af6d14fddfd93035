/* Replacement written for this program's calls: stands in for OpenMap's State; not OpenMap's code. */
package com.bbn.openmap.layer.util.stateMachine;

import java.awt.event.MouseEvent;

/**
 * A state of an editable graphic, handed the graphic's mouse events. By default each event is
 * ignored and reported as used.
 */
public abstract class State {

	/** @return what the mouse methods return: true, the event was used. */
	public boolean getMapMouseListenerResponse() {
		return true;
	}

	public boolean mousePressed(MouseEvent e) {
		return getMapMouseListenerResponse();
	}

	public boolean mouseReleased(MouseEvent e) {
		return getMapMouseListenerResponse();
	}

	public boolean mouseClicked(MouseEvent e) {
		return getMapMouseListenerResponse();
	}

	public boolean mouseDragged(MouseEvent e) {
		return getMapMouseListenerResponse();
	}

	public boolean mouseMoved(MouseEvent e) {
		return getMapMouseListenerResponse();
	}
}
