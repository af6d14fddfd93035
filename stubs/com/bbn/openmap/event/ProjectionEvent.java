/* Replacement written for this program's calls: stands in for OpenMap's ProjectionEvent; not OpenMap's code. */
package com.bbn.openmap.event;

import java.util.EventObject;

import com.bbn.openmap.proj.Projection;

/**
 * Tells of a new or changed projection.
 */
public class ProjectionEvent extends EventObject {

	private final Projection projection;

	/** An event from source carrying the projection (not a copy). */
	public ProjectionEvent(Object source, Projection projection) {
		super(source);
		this.projection = projection;
	}

	/** @return the projection, the sender's live object. */
	public Projection getProjection() {
		return projection;
	}
}
