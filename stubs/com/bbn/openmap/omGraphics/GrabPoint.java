/* Replacement written for this program's calls: stands in for OpenMap's GrabPoint; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.Color;

/**
 * A handle at a pixel for editing a graphic: a white square, hidden until the editor shows it.
 */
public class GrabPoint extends OMPoint {

	/** A handle of radius 3 at a pixel. */
	public GrabPoint(int x, int y) {
		this(x, y, 3);
	}

	/** A handle at a pixel; radius is half its side. */
	public GrabPoint(int x, int y, int radius) {
		super(x, y, radius);
		setFillPaint(Color.WHITE);
		setVisible(false);
	}
}
