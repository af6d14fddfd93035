/* Replacement written for this program's calls: stands in for OpenMap's PolyStateMachine and EOMGStateMachine; not OpenMap's code. */
package com.bbn.openmap.omGraphics.editable;

import com.bbn.openmap.layer.util.stateMachine.State;
import com.bbn.openmap.omGraphics.EditableOMPoly;

/**
 * The states of an editable poly, in the slots a subclass may replace in init: 0 undefined,
 * 2 selected, 3 edit, 5 add point (1 unselected and 4 set offset are not used here).
 */
public class PolyStateMachine {

	/** The poly whose mouse events the states handle. */
	public EditableOMPoly graphic;
	private final State[] states;
	private State state;

	/** Fills the slots with init(), which may use graphic. */
	public PolyStateMachine(EditableOMPoly graphic) {
		this.graphic = graphic;
		states = init();
	}

	/** @return the states by slot. */
	protected State[] init() {
		State[] s = new State[6];
		s[0] = new PolyUndefinedState(graphic);
		s[2] = new GraphicSelectedState(graphic);
		s[3] = new GraphicEditState(graphic);
		s[5] = new PolyAddPointState(graphic);
		return s;
	}

	/** @return the current state. */
	public State getState() {
		return state;
	}

	public void setUndefined() {
		state = states[0];
	}

	public void setSelected() {
		state = states[2];
	}

	public void setEdit() {
		state = states[3];
	}

	public void setAddPoint() {
		state = states[5];
	}
}
