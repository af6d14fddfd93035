package net.sf.prinoDor.roadMap.editable.states;

import com.bbn.openmap.layer.util.stateMachine.State;
import com.bbn.openmap.omGraphics.editable.PolyStateMachine;

import net.sf.prinoDor.roadMap.editable.EditableOMRoad;

public class RoadStateMachine extends PolyStateMachine {

	/**
	 * Create the state machine.
	 */
	public RoadStateMachine(EditableOMRoad p) {
		super(p);
	}
    
    /**
     * These indices follow the superclass's state array order: 0 undefined, 2 selected, 3 edit, 5
     * add point.
     */
    protected State[] init() {
        // get the standard states
        State[] states = super.init();

        // replace the undefined state with our own
        states[0] = new RoadUndefinedState((EditableOMRoad)graphic);

        // replace the edit state with our own
        states[3] = new RoadEditState(graphic);

        // replace the add point state with our own 
        states[5] = new RoadAddPointState((EditableOMRoad) graphic);
        
        // replace the selectedState with our own
        states[2] = new RoadSelectedState(graphic);
        
        return states;
    }
}
