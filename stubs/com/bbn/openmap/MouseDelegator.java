/* Replacement written for this program's calls: stands in for OpenMap's MouseDelegator; not OpenMap's code. */
package com.bbn.openmap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.Vector;

import com.bbn.openmap.event.MapMouseListener;
import com.bbn.openmap.event.MapMouseMode;

/**
 * Keeps the mouse modes and the active one, which it registers on the MapBean as mouse, motion
 * and paint listener. Whenever the map's layers change, each mode gets the MapMouseListeners of
 * the layers (top first) whose service list holds the mode's id. Changes are announced as the
 * property events "NewActiveMouseMode" (new value: the mode) and "NewListOfMouseModes".
 */
public class MouseDelegator implements LightMapHandlerChild, PropertyChangeListener {

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private final Vector<MapMouseMode> modes = new Vector<MapMouseMode>();
	private MapMouseMode active;
	private MapBean map;

	/** Takes the MapBean and every mouse mode. */
	public void findAndInit(Object obj) {
		if (obj instanceof MapBean) {
			map = (MapBean) obj;
			map.addPropertyChangeListener(MapBean.LayersProperty, this);
			wire();
			if (active != null) {
				attach(active, true);
			}
		}
		if (obj instanceof MapMouseMode) {
			addMouseMode((MapMouseMode) obj);
		}
	}

	/** Hands the layers' mouse listeners to the modes again after the map's layers changed. */
	public void propertyChange(PropertyChangeEvent e) {
		wire();
	}

	private void wire() {
		for (MapMouseMode m : getMouseModes()) {
			wire(m);
		}
	}

	private void wire(MapMouseMode mode) {
		mode.removeAllMapMouseListeners();
		for (Layer l : map == null ? new Layer[0] : map.getLayers()) {
			MapMouseListener ml = l.getMapMouseListener();
			if (ml != null && Arrays.asList(ml.getMouseModeServiceList()).contains(mode.getID())) {
				mode.addMapMouseListener(ml);
			}
		}
	}

	private void attach(MapMouseMode mode, boolean on) {
		if (map == null) {
			return;
		}
		if (on) {
			map.addMouseListener(mode);
			map.addMouseMotionListener(mode);
			map.addPaintListener(mode);
			map.setCursor(mode.getModeCursor());
		} else {
			map.removeMouseListener(mode);
			map.removeMouseMotionListener(mode);
			map.removePaintListener(mode);
		}
	}

	/** Adds a mode; the first one becomes active. */
	public void addMouseMode(MapMouseMode mode) {
		if (modes.contains(mode)) {
			return;
		}
		modes.add(mode);
		wire(mode);
		if (active == null) {
			setActiveMouseMode(mode);
		}
		firePropertyChange("NewListOfMouseModes", null, getMouseModes());
	}

	/** Removes a mode; if it was active, the first remaining one becomes active. */
	public void removeMouseMode(MapMouseMode mode) {
		if (!modes.remove(mode)) {
			return;
		}
		if (mode == active) {
			if (modes.isEmpty()) {
				attach(mode, false);
				mode.setActive(false);
				active = null;
			} else {
				setActiveMouseMode(modes.get(0));
			}
		}
		firePropertyChange("NewListOfMouseModes", null, getMouseModes());
	}

	/** Makes a mode active, adding it first if it is not one of the modes. */
	public void setActiveMouseMode(MapMouseMode mode) {
		if (mode == null || mode == active) {
			return;
		}
		if (!modes.contains(mode)) {
			modes.add(mode);
			wire(mode);
			firePropertyChange("NewListOfMouseModes", null, getMouseModes());
		}
		MapMouseMode old = active;
		if (old != null) {
			attach(old, false);
			old.setActive(false);
		}
		active = mode;
		attach(mode, true);
		mode.setActive(true);
		firePropertyChange("NewActiveMouseMode", old, mode);
	}

	/** Makes the mode with the given id active. */
	public void setActiveMouseModeWithID(String id) {
		for (MapMouseMode m : getMouseModes()) {
			if (m.getID().equals(id)) {
				setActiveMouseMode(m);
				return;
			}
		}
	}

	/** @return the active mode, or null. */
	public MapMouseMode getActiveMouseMode() {
		return active;
	}

	/** @return the id of the active mode (the mode's own String), or null. */
	public String getActiveMouseModeID() {
		return active == null ? null : active.getID();
	}

	/** @return the modes in the order added. */
	public MapMouseMode[] getMouseModes() {
		return modes.toArray(new MapMouseMode[0]);
	}

	/** Announces a change to the property change listeners. */
	public void firePropertyChange(String name, Object oldValue, Object newValue) {
		pcs.firePropertyChange(name, oldValue, newValue);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs.addPropertyChangeListener(l);
	}
}
