/*
 * Undoable move of one road vertex, which may be a vertex the drag inserted. The target position
 * is fixed at construction by inverting the grab point's screen position through the current
 * projection, while the start position is passed in. The first redo only places the vertex. Undo
 * removes an inserted vertex, and any later redo inserts it again. Moving the first or last vertex
 * also moves the road's start or end node.
 */
package net.sf.prinoDor.roadMap.editable.operations;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.omGraphics.GrabPoint;

import javax.swing.undo.CannotUndoException;

import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.RoadMapLayer;
import net.sf.prinoDor.roadMap.editable.EditableOMRoad;
import net.sf.prinoDor.roadMap.editable.EditorOperation;
import net.sf.prinoDor.util.Utils;

/**
 * This operation is create and run when a drag is operated by the user over a road point.
 * 
 * 
 */
public class MoveRoadPointOp extends EditorOperation {

    int pointIndex;
    LatLonPoint initialLatLonPoint;
    LatLonPoint destLatLonPoint;
    EditableOMRoad eomRoad;
    boolean isNewPoint;
    OMRoad omRoad;
    Road road;
    private static final String presName = Utils.getRS("Move_point");
    boolean firstTime = true;
    
    
    public MoveRoadPointOp(RoadMapLayer manager,
    		              OMRoad omRoad,
			              GrabPoint mp,
			              int pointIndex,
			              LatLonPoint initialLatLonPoint,
			              boolean isNewPoint) {
		super();

		this.omRoad = omRoad;
		this.manager = manager;
		this.isNewPoint = isNewPoint;
		this.pointIndex = pointIndex;
		this.initialLatLonPoint = initialLatLonPoint;
		this.road = omRoad.getRoad();
		// Converted once here, so redo always uses this same target.
		destLatLonPoint = manager.getProjection().inverse( mp.getX(), mp.getY() );
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#redo()
	 */
	public void redo() throws CannotUndoException {
		super.redo();
		if (! firstTime && isNewPoint ) {
			// Create the point
			road.addTrackPoint(destLatLonPoint.getLatitude(), 
					           destLatLonPoint.getLongitude(), 
					           pointIndex);
		}
		setRoadPt(destLatLonPoint, true);
		firstTime = false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#undo()
	 */
	public void undo() throws CannotUndoException {
		super.undo();
		if ( isNewPoint ) {
			// Remove the point that was just set
			road.removeTrackPoint(pointIndex);
		}
		setRoadPt(initialLatLonPoint, false);
		// Cleared here too, so a redo after undo re-inserts an inserted vertex even if redo never
		// ran before.
		firstTime =false;
	}

	private void setRoadPt(LatLonPoint llp, boolean isRedo) {
		
		// After undo has removed an inserted vertex, the index holds a different vertex, so
		// coordinates are written only on redo or for an existing vertex.
		if (! isNewPoint || isRedo) 
		    road.getTrackPoints()[pointIndex].setLatLon(llp);
		
		// if it is the first or last point, set also the nodes
		if ( pointIndex == 0 ) {
			updateNode(road.getStartNode(), llp);
		} else if ( pointIndex == road.getTrackPoints().length-1 ) {
			updateNode(road.getEndNode(), llp);
		}
	
		// The drawn road is rebuilt from the changed points before the editor view refreshes.
		omRoad.setLocation();
		omRoad.regenerate(manager.getProjection());
		manager.refreshEditableOMRoad();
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

	/* (non-Javadoc)
	 * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
	 */
	public String getPresentationName() {
		return presName;
	}
	
	
	private void updateNode(MapNode node, LatLonPoint llp) {
		node.setCoords(llp);
		manager.updateNode(node);
	}


}
