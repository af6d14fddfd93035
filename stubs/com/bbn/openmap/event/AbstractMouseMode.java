/* Replacement written for this program's calls: stands in for OpenMap's AbstractMouseMode and MapMouseSupport; not OpenMap's code. */
package com.bbn.openmap.event;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;

import com.bbn.openmap.LightMapHandlerChild;

/**
 * The base of the mouse modes. Its mouse methods hand each event to the mode's MapMouseListeners
 * in order until one returns true; the listener that used a press gets the next release alone,
 * and the listeners after the one that used a move get mouseMoved().
 */
public abstract class AbstractMouseMode implements MapMouseMode, LightMapHandlerChild {

	private String id;
	private String prettyName;
	private Cursor cursor = Cursor.getDefaultCursor();
	private boolean visible = true;
	private final Vector<MapMouseListener> listeners = new Vector<MapMouseListener>();
	private MapMouseListener pressConsumer;

	public void setID(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public void setPrettyName(String name) {
		prettyName = name;
	}

	public String getPrettyName() {
		return prettyName;
	}

	public void setModeCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	public Cursor getModeCursor() {
		return cursor;
	}

	public Icon getGUIIcon() {
		// This is always null in this stub. OpenMap's AbstractMouseMode returns the icon given to
		// it with setGUIIcon.
		return null;
	}

	/** Sets whether the mode is offered in the GUI. */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Nothing to do here on (de)activation. */
	public void setActive(boolean active) {
	}

	public void addMapMouseListener(MapMouseListener l) {
		listeners.add(l);
	}

	public void removeAllMapMouseListeners() {
		listeners.clear();
		pressConsumer = null;
	}

	/** Meets another member of the MapHandler; nothing to do here. */
	public void findAndInit(Object obj) {
	}

	/** A member of the MapHandler left; nothing to do here. */
	public void findAndUndo(Object obj) {
	}

	/** Paints nothing over the map. */
	public void listenerPaint(Graphics g) {
	}

	private MapMouseListener[] listeners() {
		return listeners.toArray(new MapMouseListener[0]);
	}

	public void mousePressed(MouseEvent e) {
		pressConsumer = null;
		for (MapMouseListener l : listeners()) {
			if (l.mousePressed(e)) {
				pressConsumer = l;
				return;
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		MapMouseListener consumer = pressConsumer;
		pressConsumer = null;
		if (consumer != null) {
			consumer.mouseReleased(e);
			return;
		}
		for (MapMouseListener l : listeners()) {
			if (l.mouseReleased(e)) {
				return;
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		for (MapMouseListener l : listeners()) {
			if (l.mouseClicked(e)) {
				return;
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
		for (MapMouseListener l : listeners()) {
			if (l.mouseDragged(e)) {
				return;
			}
		}
	}

	public void mouseMoved(MouseEvent e) {
		boolean used = false;
		for (MapMouseListener l : listeners()) {
			if (used) {
				l.mouseMoved();
			} else {
				used = l.mouseMoved(e);
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
		for (MapMouseListener l : listeners()) {
			l.mouseEntered(e);
		}
	}

	public void mouseExited(MouseEvent e) {
		for (MapMouseListener l : listeners()) {
			l.mouseExited(e);
		}
	}
}
