/* Replacement written for this program's calls: stands in for OpenMap's LayerStatusEvent; not OpenMap's code. */
package com.bbn.openmap.event;

/**
 * The states a layer reports with Layer.fireStatusUpdate.
 */
public class LayerStatusEvent {

	/** The layer starts working on new data. */
	public static final int START_WORKING = 8342;
	/** The layer is done. */
	public static final int FINISH_WORKING = 8359;
}
