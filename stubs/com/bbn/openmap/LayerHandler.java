/* Replacement written for this program's calls: stands in for OpenMap's LayerHandler; not OpenMap's code. */
package com.bbn.openmap;

import java.util.Properties;
import java.util.Vector;

import com.bbn.openmap.event.LayerEvent;
import com.bbn.openmap.event.LayerListener;
import com.bbn.openmap.plugin.PlugIn;
import com.bbn.openmap.plugin.PlugInLayer;

/**
 * Keeps the list of layers, index 0 on top, and tells its LayerListeners of every change: ALL with
 * every layer, then REPLACE with the visible ones. From its MapHandler it takes the layers (put on
 * top) and the LayerListeners; the layers it adds itself join that MapHandler.
 */
public class LayerHandler implements LightMapHandlerChild {

	private final Vector<Layer> layers = new Vector<Layer>();
	private final Vector<LayerListener> listeners = new Vector<LayerListener>();
	private MapHandler mapHandler;

	public void findAndInit(Object obj) {
		if (obj instanceof MapHandler) {
			mapHandler = (MapHandler) obj;
		}
		if (obj instanceof Layer && !layers.contains(obj)) {
			addLayer((Layer) obj, 0);
		}
		if (obj instanceof LayerListener) {
			addLayerListener((LayerListener) obj);
		}
	}

	/** Adds a listener and sends it the current layers at once. */
	public void addLayerListener(LayerListener l) {
		listeners.add(l);
		l.setLayers(new LayerEvent(this, LayerEvent.ALL, getLayers()));
		l.setLayers(new LayerEvent(this, LayerEvent.REPLACE, getMapLayers()));
	}

	/** Adds a layer at the bottom. */
	public void addLayer(Layer layer) {
		addLayer(layer, layers.size());
	}

	private void addLayer(Layer layer, int position) {
		layers.add(Math.min(position, layers.size()), layer);
		if (mapHandler != null && layer.getAddToBeanContext()) {
			mapHandler.add(layer);
		}
		fireLayers();
	}

	/**
	 * Moves a layer to a position (clamped), 0 being the top.
	 * @return false, changing nothing, for a layer not held.
	 */
	public boolean moveLayer(Layer layer, int position) {
		if (!layers.remove(layer)) {
			return false;
		}
		layers.add(Math.max(0, Math.min(position, layers.size())), layer);
		fireLayers();
		return true;
	}

	/** Shows or hides a held layer, if that changes its visibility. */
	public void turnLayerOn(boolean on, Layer layer) {
		if (layers.contains(layer) && layer.isVisible() != on) {
			layer.setVisible(on);
			fire(LayerEvent.REPLACE, getMapLayers());
		}
	}

	/** @return all layers, top first. */
	public Layer[] getLayers() {
		return layers.toArray(new Layer[0]);
	}

	/** @return the visible layers, top first. */
	public Layer[] getMapLayers() {
		Vector<Layer> v = new Vector<Layer>();
		for (Layer l : getLayers()) {
			if (l.isVisible()) {
				v.add(l);
			}
		}
		return v.toArray(new Layer[0]);
	}

	private void fireLayers() {
		fire(LayerEvent.ALL, getLayers());
		fire(LayerEvent.REPLACE, getMapLayers());
	}

	private void fire(int type, Layer[] ls) {
		LayerEvent e = new LayerEvent(this, type, ls);
		for (LayerListener l : listeners.toArray(new LayerListener[0])) {
			l.setLayers(e);
		}
	}

	/**
	 * Makes the layers that properties describe: for each marker an instance of the class
	 * "marker.class" (a plug-in comes in a PlugInLayer), configured with setProperties(marker,
	 * props), visible when the marker is among the start-up markers. Markers without a usable layer
	 * class are reported and skipped.
	 */
	public static Layer[] getLayers(Vector markers, Vector startUpMarkers, Properties props) {
		Vector<Layer> v = new Vector<Layer>();
		for (Object m : markers) {
			String marker = (String) m;
			String className = props.getProperty(marker + ".class");
			Object obj = null;
			try {
				obj = Class.forName(className).newInstance();
			} catch (Exception e) {
				System.err.println("No layer for " + marker + " (class " + className + "): " + e);
			}
			if (obj instanceof PlugIn) {
				PlugInLayer pl = new PlugInLayer();
				pl.setPlugIn((PlugIn) obj);
				obj = pl;
			}
			if (obj instanceof Layer) {
				Layer layer = (Layer) obj;
				layer.setProperties(marker, props);
				layer.setVisible(startUpMarkers.contains(marker));
				v.add(layer);
			} else if (obj != null) {
				System.err.println("Not a layer: " + className);
			}
		}
		return v.toArray(new Layer[0]);
	}
}
