/* Replacement written for this program's calls: stands in for OpenMap's LayerEvent; not OpenMap's code. */
package com.bbn.openmap.event;

import java.util.EventObject;

import com.bbn.openmap.Layer;

/**
 * Carries a list of layers, top first: the visible ones (REPLACE) or all of them (ALL).
 */
public class LayerEvent extends EventObject {

	/** The visible layers, to be shown instead of the former ones. */
	public static final int REPLACE = 402;
	/** All layers, visible or not. */
	public static final int ALL = 403;

	private final int type;
	private final Layer[] layers;

	/** An event of a type with its layers. */
	public LayerEvent(Object source, int type, Layer[] layers) {
		super(source);
		this.type = type;
		this.layers = layers;
	}

	/** @return REPLACE or ALL. */
	public int getType() {
		return type;
	}

	/** @return the layers, top first. */
	public Layer[] getLayers() {
		return layers;
	}
}
