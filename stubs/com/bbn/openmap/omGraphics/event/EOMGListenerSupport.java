/* Replacement written for this program's calls: stands in for OpenMap's EOMGListenerSupport; not OpenMap's code. */
package com.bbn.openmap.omGraphics.event;

import java.util.Vector;

import com.bbn.openmap.omGraphics.EditableOMGraphic;

/**
 * The listeners of an editable graphic.
 */
public class EOMGListenerSupport {

	private final EditableOMGraphic eomg;
	private final Vector<EOMGListener> listeners = new Vector<EOMGListener>();

	public EOMGListenerSupport(EditableOMGraphic eomg) {
		this.eomg = eomg;
	}

	/** @return the graphic the events come from. */
	public EditableOMGraphic getEOMG() {
		return eomg;
	}

	public void addEOMGListener(EOMGListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeEOMGListener(EOMGListener l) {
		listeners.remove(l);
	}

	/** Hands the event to every listener. */
	public void fireEvent(EOMGEvent e) {
		for (EOMGListener l : listeners.toArray(new EOMGListener[0])) {
			l.eomgChanged(e);
		}
	}
}
