package net.sf.prinoDor.roadMap.editable.operations;

import javax.swing.undo.CannotUndoException;

import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.editable.EditorOperation;
import net.sf.prinoDor.util.Utils;

/**
 * This class implements the operation undo for the addRoad.
 * We need to give the OMRoad object for undo-ing.
 */
public class AddRoadOp extends EditorOperation {
	

	private Road road;
	private OMRoad omRoad;
	private boolean isNewSourceNode;
	private boolean isNewTargetNode;
	
	// the first call to redo() does nothing
	private boolean firstTime = true;

    /**
     * @param omRoad Represent the reference to the drawn road.
     * @param isNewSourceNode true if the source node has been created
     * @param isNewTargetNode true if the target node has been created
     */
    public AddRoadOp(OMRoad omRoad, boolean isNewSourceNode, boolean isNewTargetNode) {
        super();
        this.omRoad = omRoad;
        this.isNewSourceNode = isNewSourceNode;
        this.isNewTargetNode = isNewTargetNode;
        road = omRoad.getRoad();

    }

    /* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	public void redo() throws CannotUndoException {
		
		// The road is already on the map the first time
		if ( firstTime ) {
			firstTime = false;
			return;
		}
		
		// Only nodes created together with the road are re-added or removed, so nodes shared with
		// other roads survive undo.
		if ( isNewSourceNode )
			manager.addNode(road.getStartNode());
		if ( isNewTargetNode )
			manager.addNode(road.getEndNode());
		
		manager.addOMRoad(omRoad);
		// The drawn road is regenerated for the current projection, which may have changed since
		// the undo.
		omRoad.regenerate(manager.getProjection());
		manager.refreshEditableOMRoad();
		manager.repaint();
	}


	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		// Removing the nodes before the road mirrors the order used in redo, but the two steps are
		// independent.
		if (isNewSourceNode)
			manager.removeNode(road.getStartNode());
		if (isNewTargetNode)
			manager.removeNode(road.getEndNode());
		manager.removeOMRoad(omRoad);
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
		return true;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
	 */
	public String getPresentationName() {
		return presName;
	}
	private static final String presName = Utils.getRS("Add_road");




}
