package net.sf.prinoDor.roadMap.editable.operations;

import javax.swing.undo.CannotRedoException;

import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.editable.EditorOperation;

/**
 * Deleting a road is quite a simple operation, because we take just
 * a reference to the OMRoad, that it's delete.
 * 
 * 
 */
public class DeleteRoadOp extends EditorOperation {

	OMRoad omRoad;
	/**
	 * Only the drawn road is held; that is all redo needs, and undo is disabled.
	 */
	public DeleteRoadOp(OMRoad omRoad) {
		super();		
		this.omRoad = omRoad;
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#canRedo()
	 */
	public boolean canRedo() {
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#canUndo()
	 */
	public boolean canUndo() {
		return false;
	}
	
	public String getPresentationName() {
		return "Delete road";
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	public void redo() throws CannotRedoException {
		super.redo();
		manager.removeOMRoad(omRoad);
	}

}
