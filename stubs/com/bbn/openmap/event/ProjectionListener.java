/* Replacement written for this program's calls: stands in for OpenMap's ProjectionListener; not OpenMap's code. */
package com.bbn.openmap.event;

/**
 * Wants to hear of projection changes.
 */
public interface ProjectionListener {

	/** Called with the new projection. */
	void projectionChanged(ProjectionEvent e);
}
