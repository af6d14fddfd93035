/* Replacement written for this program's calls: stands in for OpenMap's PaintListener; not OpenMap's code. */
package com.bbn.openmap.event;

import java.awt.Graphics;

/**
 * Paints over the map after its layers.
 */
public interface PaintListener {

	/** Paints into the map's graphics. */
	void listenerPaint(Graphics g);
}
