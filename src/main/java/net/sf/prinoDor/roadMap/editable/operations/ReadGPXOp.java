/*
 * Holds the nodes and roads produced by a GPX import so they are added to and removed from the map
 * as one undoable step. Callers fill the two lists through addNode and addOMRoad. Redo adds every
 * node and then every road, undo removes the nodes and then the roads, and each ends with one
 * repaint.
 */
package net.sf.prinoDor.roadMap.editable.operations;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.editable.EditorOperation;
import net.sf.prinoDor.util.Utils;

/**
 * Importing a GPX file adds the nodes and roads read from it; undo
 * removes them again.
 * 
 *  
 */
public class ReadGPXOp extends EditorOperation {

    private static final String presName = Utils.getRS("ImportGPXFile");

    /**
     * Vectors keep insertion order, which is the order that redo and undo replay.
     */
    Vector nodes;
    Vector roads;
    
    public ReadGPXOp() {
        super();
        nodes=new Vector();
        roads=new Vector();
    }

    public void addOMRoad(OMRoad omroad) {
        roads.add(omroad);
    } 

    public void addNode(MapNode node) {
        nodes.add(node);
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

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
     */
    public String getPresentationName() {
        return presName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
    public void redo() throws CannotRedoException {
        super.redo();
        // Nodes are added first, then roads, each in the order they were collected.
        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            MapNode mapNode = (MapNode) iter.next();
            manager.addNode(mapNode);
        }

        Iterator iter1 = roads.iterator();
        while (iter1.hasNext()) {
            OMRoad omroad = (OMRoad) iter1.next();
            manager.addOMRoad(omroad);
        }        
        // A single repaint after all additions instead of one per item.
        manager.repaint();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
    public void undo() throws CannotUndoException {
        super.undo();
        // Undo removes nodes before roads, the same order as redo rather than the reverse.
        Iterator iter = nodes.iterator();
        while (iter.hasNext()) {
            MapNode mapNode = (MapNode) iter.next();
            manager.removeNode(mapNode);
        }
        Iterator iter1 = roads.iterator();
        while (iter1.hasNext()) {
            OMRoad omroad = (OMRoad) iter1.next();
            manager.removeOMRoad(omroad);
        }

        manager.repaint();
    }

}
