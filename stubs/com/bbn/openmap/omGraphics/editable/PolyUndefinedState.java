/* Replacement written for this program's calls: stands in for OpenMap's PolyUndefinedState; not OpenMap's code. */
package com.bbn.openmap.omGraphics.editable;

import com.bbn.openmap.layer.util.stateMachine.State;
import com.bbn.openmap.omGraphics.EditableOMPoly;

/**
 * The state of a poly not yet begun: it is not drawn, and the drawing tool hands it to no one
 * when editing ends.
 */
public class PolyUndefinedState extends State {

	/** Keeps nothing of the graphic; a subclass keeps what it needs. */
	public PolyUndefinedState(EditableOMPoly graphic) {
	}
}
