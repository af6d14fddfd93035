package net.sf.prinoDor.roadMap.baseImpl;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import net.sf.prinoDor.gui.NodeDialog;
import net.sf.prinoDor.gui.RoadDialog;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.editable.EditorOperation;
import net.sf.prinoDor.roadMap.editable.operations.ChangeNodePropsOp;
import net.sf.prinoDor.roadMap.editable.operations.ChangeRoadPropsOp;
import net.sf.prinoDor.roadMap.editable.operations.DeleteRoadOp;
import net.sf.prinoDor.roadMap.editable.operations.TrackRoadOp;

/**
 * Manages dialog boxes for the map (currently used nodes and roads.<br>
 * Should be used rather than instanciating dialog windows directly, so that
 * each dialog is created only once
 * 
 */
public class MapDialogs {

	/**
	 * Single shared instance, created on the first call to getInstance.
	 */
	private static MapDialogs instance;

	private NodeDialog nodeDialog;

	private RoadDialog roadDialog;

	private MapDialogs() {
	}

	/**
	 * Returns the unique instance of this object
	 */
	public static MapDialogs getInstance() {
		if (instance == null) {
			instance = new MapDialogs();
		}
		return instance;
	}

	/**
	 * Shows the road dialog (creates it if it does not exist)
	 * 
	 * @param omRoad
	 *            the road to display
	 * @param e
	 *            a mouse event for dialog positionning
	 * @return an edit operation on the road. If no operation happened or the
	 *         selected operation is not a road one, it returns null
	 */
	public EditorOperation showRoadDialog(OMRoad omRoad, MouseEvent e) {
		// The dialog is built only once, so the window holding the first event's component stays
		// its owner. Without an event, the dialog has no owner.
		if (roadDialog == null && e != null) {
			roadDialog = new RoadDialog(SwingUtilities.getRoot(e.getComponent()));

		} else if (roadDialog == null) {
			roadDialog = new RoadDialog(null);
		}
		Road road = omRoad.getRoad();
		int displayAs = road.getDisplayAs();
		// display modes above 1 are shown as 2
		if (displayAs > 1) {
			displayAs = 2;
		}
		// Values go in as type, then display mode. getComboValues returns them in the same order,
		// and they are read below as indexes 0 and 1.
		roadDialog.setComboValues(new int[] { road.getType(), displayAs });
		roadDialog.showDialog(e);
		// Status 1 may give a property change, 3 a deletion and 4 a track operation. Any other
		// status returns null.
		byte status = roadDialog.getStatus();
		if (status == RoadDialog.OK_PRESSED) {
			int[] roadProps = roadDialog.getComboValues();
			// Only an actual change of type or display mode produces an operation. An unchanged
			// dialog falls through to null.
			if (roadProps[0] != road.getType() || roadProps[1] != displayAs) {
				return new ChangeRoadPropsOp(omRoad, roadProps);
			}
		}
		if (status == RoadDialog.DELETE_PRESSED) {
			return new DeleteRoadOp(omRoad);
		}
		if (status == RoadDialog.TRACK_PRESSED) {
			return new TrackRoadOp(omRoad);
		}
		return null;
	}

	/**
	 * Shows the node dialog (creates it if it does not exist)
	 * 
	 * @param node
	 *            the node to display
	 * @param road
	 *            the road clicked (not used)
	 * @param event
	 *            a mouse event for dialog positionning
	 * @return an edit operation on the node. If no operation happened or the
	 *         selected operation is not a node one, it returns null
	 */
	public EditorOperation showNodeDialog(MapNode node, OMRoad road, MouseEvent event) {
		if (nodeDialog == null) {
			// Unlike the road dialog, the event must not be null on the first call, because its
			// component gives the owner window.
			nodeDialog = new NodeDialog(SwingUtilities.getRoot(event.getComponent()));
		}

		nodeDialog.setNodeLabel(node.getLabel());
		nodeDialog.setNodeType(node.getType());
		nodeDialog.setLabelXOffset(node.getLabelXOffset());
		nodeDialog.setLabelYOffset(node.getLabelYOffset());
		nodeDialog.setNodeType(node.getType());
		byte result = nodeDialog.showDialog(event);
		// An operation is returned on status 1 even when no value was changed.
		if (result == NodeDialog.OK_PRESSED) {
			return new ChangeNodePropsOp(node, nodeDialog.getNodeLabel(), nodeDialog.getNodeType(),
					1, nodeDialog.getLabelXOffset(), nodeDialog.getLabelYOffset());
		}

		return null;
	}

}
