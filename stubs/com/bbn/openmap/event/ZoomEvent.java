/* Replacement written for this program's calls: stands in for OpenMap's ZoomEvent; not OpenMap's code. */
package com.bbn.openmap.event;

import java.util.EventObject;

/**
 * Asks a map to zoom by a factor of its scale.
 */
public class ZoomEvent extends EventObject {

	/** The amount multiplies the scale: below 1 zooms in. */
	public static final int RELATIVE = 301;

	private final float amount;

	/** A zoom by an amount; the type is RELATIVE. */
	public ZoomEvent(Object source, int type, float amount) {
		super(source);
		// The type argument is dropped, so every zoom here is relative; OpenMap's ZoomEvent keeps
		// its type.
		this.amount = amount;
	}

	/** @return the factor. */
	public float getAmount() {
		return amount;
	}
}
