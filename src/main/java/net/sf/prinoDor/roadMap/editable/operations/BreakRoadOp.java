package net.sf.prinoDor.roadMap.editable.operations;

import javax.swing.undo.CannotRedoException;

import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.editable.EditorOperation;

/**
 * Breaking a road involves the creation of a new road starting from the
 * breaking point and going to the destination of the first one.
 * 
 * 
 */
public class BreakRoadOp extends EditorOperation {

	private Road road;
	private Road newRoad;
	private OMRoad omRoad;
	private MapNode node;
	private OMRoad newOMRoad;
	int position;

	/**
	 * position is the index of the break point in the original road's track points; that point
	 * becomes the shared end and start of the two parts.
	 */
	public BreakRoadOp(OMRoad omRoad, OMRoad newOMRoad, MapNode node, int position) {
		super();
		this.road = omRoad.getRoad();
		this.omRoad = omRoad;
		this.newOMRoad = newOMRoad;
		this.newRoad = newOMRoad.getRoad();
		this.node = node;
		this.position = position;
	}

	/**
	 * Move the destination node of the road to the position where the break
	 * occurred. Set the break node as source node for the new road, and the end
	 * node of the old road as dest node for this new road.
	 */
	@Override
	public void redo() throws CannotRedoException {
		super.redo();

		TrackPoint[] rp1 = road.getTrackPoints();
		System.out.println("Break at pos " + position + "  len=" + rp1.length);
		// move end pos
		rp1[position].setLatitude(node.getCoords().getLatitude());
		rp1[position].setLongitude(node.getCoords().getLongitude());

		TrackPoint[] newRp1 = new TrackPoint[position + 1];
		// rp2 starts at position too, so the break point appears in both arrays. For example, with
		// 5 points and position 2, the arrays have 3 and 3 points. rp2 holds copies whose
		// distances start at 0 at the break point; the first road keeps its own.
		TrackPoint[] rp2 = new TrackPoint[rp1.length - position];
		System.arraycopy(rp1, 0, newRp1, 0, position + 1);
		for (int i = 0; i < rp2.length; i++) {
			rp2[i] = new TrackPoint(rp1[position + i]);
			rp2[i].setDistance(rp1[position + i].getDistance() - rp1[position].getDistance());
		}

		newRoad.setTrackPoints(rp2);
		newRoad.setStartNode(node);
		newRoad.setEndNode(road.getEndNode());

		// The road is removed and added back around the change to its end node and points, so the
		// map data re-indexes it with its new topology.
		manager.getMapData().removeRoad(road);

		road.setTrackPoints(newRp1);
		road.setEndNode(node);

		// Force reextraction of starting and ending points
		omRoad.setLocation();
		newOMRoad.setLocation();
		omRoad.regenerate(manager.getProjection());
		newOMRoad.regenerate(manager.getProjection());

		manager.addNode(node);
		manager.getMapData().addRoad(road);
		manager.addOMRoad(newOMRoad);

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
		return false;
	}
	
	public String getPresentationName() {
		return "break road";
	}

}
