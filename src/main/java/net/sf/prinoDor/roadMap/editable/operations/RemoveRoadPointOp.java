/*
 * Removes one point from a road as an undoable editor edit. The constructor remembers the point at
 * the given index. Redo deletes that index, and undo re-inserts the remembered latitude and
 * longitude at the same index. Both then refresh the map graphic through updateRoads.
 */
package net.sf.prinoDor.roadMap.editable.operations;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.editable.EditorOperation;
import net.sf.prinoDor.util.Utils;

/**
 * Operation to remove a point from a road and reverse this operation
 */
public class RemoveRoadPointOp extends EditorOperation {

    private static final String presName = Utils.getRS("RemoveRoadPoint");
    OMRoad omRoad;
    Road road;
    int position;
    TrackPoint pointToRemove;

    public RemoveRoadPointOp(OMRoad omRoad, int position) {
        super();
        this.omRoad = omRoad;
        this.road = omRoad.getRoad();
        this.position = position;
        // The point is read here, so position must be a valid index when the operation is built.
        // Undo passes only this point's latitude and longitude back to the road.
        this.pointToRemove = road.getTrackPoints()[position];
    }

    public void redo() throws CannotRedoException {
        super.redo();
        road.removeTrackPoint(position);
        updateRoads();
    }

    public void undo() throws CannotUndoException {
        super.undo();
        road.addTrackPoint(pointToRemove.getLatitude(), pointToRemove.getLongitude(), position);
        updateRoads();
    }

    private void updateRoads() {
        omRoad.setLocation();
        omRoad.regenerate(manager.getProjection());
        manager.refreshEditableOMRoad();
        manager.repaint();
    }

    public boolean canRedo() {
        return true;
    }

    public boolean canUndo() {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
     */
    public String getPresentationName() {
        return presName;
    }

}
