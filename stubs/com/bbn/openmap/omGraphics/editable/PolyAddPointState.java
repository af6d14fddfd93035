/* Replacement written for this program's calls: stands in for OpenMap's PolyAddPointState; not OpenMap's code. */
package com.bbn.openmap.omGraphics.editable;

import com.bbn.openmap.layer.util.stateMachine.State;
import com.bbn.openmap.omGraphics.EditableOMPoly;

/**
 * The state of a poly whose points are being appended; only its line is drawn.
 */
public class PolyAddPointState extends State {

	/** Keeps nothing of the graphic; a subclass keeps what it needs. */
	public PolyAddPointState(EditableOMPoly graphic) {
	}
}
