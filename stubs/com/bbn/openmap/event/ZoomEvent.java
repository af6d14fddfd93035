/* Replacement written for this program's calls: stands in for OpenMap's ZoomEvent; not OpenMap's code. */
package com.bbn.openmap.event;

import java.util.EventObject;

/**
 * Asks a map to zoom: by a factor of its scale (RELATIVE) or to a scale (ABSOLUTE).
 */
public class ZoomEvent extends EventObject {

	/** The amount multiplies the scale: below 1 zooms in. */
	public static final int RELATIVE = 301;
	/** The amount is the new scale. */
	public static final int ABSOLUTE = 302;

	private final int type;
	private final float amount;

	/** A zoom of a type by an amount. */
	public ZoomEvent(Object source, int type, float amount) {
		super(source);
		this.type = type;
		this.amount = amount;
	}

	/** @return whether the amount is a factor. */
	public boolean isRelative() {
		return type == RELATIVE;
	}

	/** @return the factor or scale. */
	public float getAmount() {
		return amount;
	}
}
