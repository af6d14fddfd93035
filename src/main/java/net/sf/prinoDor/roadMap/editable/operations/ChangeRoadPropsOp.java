package net.sf.prinoDor.roadMap.editable.operations;

import java.util.logging.Logger;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.editable.EditorOperation;

/**
 * This operation model the change of attributes of a road, its type and
 * display mode. This class can be used either in redo and undo
 * 
 *  
 */
public class ChangeRoadPropsOp extends EditorOperation {

	private static final Logger LOGGER = Logger.getLogger("net.sf.prinoDor.roadMap.baseImpl");

	Road road;

	int prevType;
	int newType;

	int prevDisplayAs;
	int newDisplayAs;

	private OMRoad omRoad;

	/**
	 * props[0] is the new type and props[1] is the new display mode; the array must have at least
	 * two entries.
	 */
	public ChangeRoadPropsOp(OMRoad omRoad, int[] props) {
		super();
		this.omRoad = omRoad;
		this.road = omRoad.getRoad();
		
		prevType = road.getType();
		prevDisplayAs = road.getDisplayAs();
		newType = props[0];
		newDisplayAs = props[1];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.undo.AbstractUndoableEdit#canRedo()
	 */
	public boolean canRedo() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.undo.AbstractUndoableEdit#canUndo()
	 */
	public boolean canUndo() {
		return true;
	}

	public String getPresentationName() {
		return "Change road props";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	public void redo() throws CannotRedoException {
		super.redo();
		setRoadProps(newType, newDisplayAs );
	}
	private void setRoadProps(int type, int displayAs) {
		LOGGER.finer("ChangeRoadPropsOp to" + type);
		// The type is narrowed to byte, so values outside -128..127 wrap around.
		road.setType((byte) type);
		road.setDisplayAs(displayAs);
		
		// The road layer must redraw the road, because the type and display mode affect how it is
		// drawn.
		manager.getRoadLayer().updateOMRoad(omRoad);
		manager.repaint();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		super.undo();
		setRoadProps(prevType, prevDisplayAs);
	}

}
