/*
 * Swing undoable edit that adds a RoadMapLayer reference, set and read through its two accessors.
 */
package net.sf.prinoDor.roadMap.editable;

import javax.swing.undo.AbstractUndoableEdit;

import net.sf.prinoDor.roadMap.RoadMapLayer;

public class EditorOperation extends AbstractUndoableEdit {

    protected RoadMapLayer manager;

    public RoadMapLayer getManager() {
        return manager;
    }

    public void setManager(RoadMapLayer manager) {
        this.manager = manager;
    }

}
