/* Replacement written for this program's calls: stands in for OpenMap's LayerListener; not OpenMap's code. */
package com.bbn.openmap.event;

/**
 * Wants to hear of changes in a LayerHandler's layers.
 */
public interface LayerListener {

	/** Called with the layers after a change. */
	void setLayers(LayerEvent e);
}
