/*
 * Stores a node's label, type, label alignment and label offsets as read at construction, beside
 * the requested ones. Redo writes the new set and undo writes the saved set through setNode, which
 * also has the manager update the node and repaint.
 */
package net.sf.prinoDor.roadMap.editable.operations;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.editable.EditorOperation;

/**
 * This class models the operation of changing the name and type of a node.
 * Usually the node is a fresh created one.
 * 
 */
public class ChangeNodePropsOp extends EditorOperation {

	MapNode node;
	String prevLabel;
	String newLabel;
	int prevType;
	int newType;
	
	int prevXOffset;
	int prevYOffset;
	int newXOffset;
	int newYOffset;
	
	int prevAlign;
	int newAlign;


	   

    /**
     * The previous values are read from the node here, so the operation must be built before the
     * node is changed.
     */
    public ChangeNodePropsOp(MapNode node, String label, int type, int align, int xoffset, int yoffset) {
		super();
		this.node = node;
		this.prevLabel = node.getLabel();
		this.prevType = node.getType();
		this.prevAlign = node.getLabelAlign();
		this.prevXOffset = node.getLabelXOffset();
		this.prevYOffset = node.getLabelYOffset();
		
		this.newLabel = label;
		this.newType = type;
		this.newXOffset = xoffset;
		this.newYOffset = yoffset;
		this.newAlign = align;
	}

	public void redo() throws CannotRedoException {
		super.redo();
		setNode(newLabel, newType, newAlign, newXOffset, newYOffset);
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		super.undo();
		setNode(prevLabel, prevType, prevAlign, prevXOffset, prevYOffset);
	}
	
	private void setNode(String label, int type, int align, int xoffset, int yoffset) {
		
		node.setLabel(label);
		// type is narrowed to a byte, so values outside -128..127 wrap.
		node.setType((byte) type);
		node.setLabelXOffset(xoffset);
		node.setLabelYOffset(yoffset);
		node.setLabelAlign(align);
		manager.updateNode(node);
		
		manager.repaint();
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
	
	public String getPresentationName() {
		return "Change node props";
	}

	/**
	 * Both getters return the requested values, not what the node currently holds.
	 */
	public String getNodeLabel() {
		return newLabel;
	}

	public int getNodeType() {
		return newType;
	}
    

}
