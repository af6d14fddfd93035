/* Replacement written for this program's calls: stands in for OpenMap's GraphicEditState; not OpenMap's code. */
package com.bbn.openmap.omGraphics.editable;

import java.awt.event.MouseEvent;

import com.bbn.openmap.layer.util.stateMachine.State;
import com.bbn.openmap.omGraphics.EditableOMGraphic;

/**
 * The state of a graphic while one of its grab points is dragged.
 */
public class GraphicEditState extends State {

	protected EditableOMGraphic graphic;

	public GraphicEditState(EditableOMGraphic graphic) {
		this.graphic = graphic;
	}

	/** The moving point follows the mouse; without one the graphic is selected again. */
	public boolean mouseDragged(MouseEvent e) {
		if (graphic.getMovingPoint() != null) {
			graphic.redraw(e);
		} else {
			graphic.getStateMachine().setSelected();
		}
		return getMapMouseListenerResponse();
	}

	/** Ends the drag: the graphic is selected again, redrawn firmly and lets go of its moving point. */
	public boolean mouseReleased(MouseEvent e) {
		graphic.getStateMachine().setSelected();
		graphic.fireEvent(graphic.getMovingPoint() != null ? EOMGCursors.EDIT : EOMGCursors.DEFAULT, "", e);
		graphic.redraw(e, true);
		graphic.setMovingPoint(null);
		return getMapMouseListenerResponse();
	}
}
