package net.sf.prinoDor.roadMap.editable.states;

import com.bbn.openmap.omGraphics.EditableOMPoly;
import com.bbn.openmap.omGraphics.editable.PolyUndefinedState;

import java.awt.event.MouseEvent;

import net.sf.prinoDor.roadMap.editable.EditableOMRoad;

public class RoadUndefinedState extends PolyUndefinedState {
	EditableOMRoad eomRoad;
	public RoadUndefinedState(EditableOMPoly eomp) {
        super(eomp);
        eomRoad = (EditableOMRoad)eomp;
    }

	/**
	 * Do nothing in this state.
	 */
	public boolean mousePressed(MouseEvent e) {
		// Presses are ignored here; only the release acts.
		return getMapMouseListenerResponse();
	}

	/**
	 * In this state, let the road map layer show the popup menu.
	 * 
	 * @param e MouseEvent.
	 */
	public boolean mouseReleased(MouseEvent e) {
      // In this state every release shows the layer's popup menu, whatever the button.
      eomRoad.getRoadMapLayer().showPopupMenu(e);
		return false;
	}

	/**
	 * MouseListener method called on drag.
	 */
	public boolean mouseDragged(MouseEvent e) {
		return false;
	}

	/**
	 * MouseListener method called on mouse move. Sets the cursor
	 * if the mouse is over a node.
	 */
	public boolean mouseMoved(MouseEvent e) {
        eomRoad.setCursorIfNode(e);
	    return true;
	}
}
