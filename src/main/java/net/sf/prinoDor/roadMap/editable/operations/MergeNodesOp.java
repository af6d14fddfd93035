package net.sf.prinoDor.roadMap.editable.operations;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.undo.CannotUndoException;

import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.RoadMapLayer;
import net.sf.prinoDor.roadMap.editable.EditableOMRoad;
import net.sf.prinoDor.roadMap.editable.EditorOperation;
import net.sf.prinoDor.util.Utils;

/**
 * Merges two nodes, reconnecting every road connected to the merged node to the kept node.
 * This implies that the topology of the road map needs to be updated and recreated.
 * 
 * 
 */
public class MergeNodesOp extends EditorOperation {

	 int pointIndex;
    EditableOMRoad eomRoad;
    boolean isNewPoint;
    OMRoad omRoad;
    Road road;
    private static final String presName = Utils.getRS("Merge_nodes");
    boolean firstTime = true;
    MapNode nodeToMerge;
    MapNode nodeToKeep;
    ArrayList<Road> sourceRoads = new ArrayList<Road>();
    ArrayList<Road> targetRoads = new ArrayList<Road>();	
	
	public MergeNodesOp(RoadMapLayer manager, MapNode nodeToMerge, MapNode nodeToKeep) {
		super();
		this.manager = manager;
		this.nodeToMerge = nodeToMerge;
		this.nodeToKeep = nodeToKeep;
		// Affected roads are collected now, at construction. Roads added or removed afterwards are
		// not reconnected by redo or undo.
		init();
	}

	public void redo() throws CannotUndoException {
		super.redo();
		// Reconnect the roads to the kept node
		for ( Road r : sourceRoads ) {
			r.setStartNode(nodeToKeep);
			// The road's end point is moved as well as its node reference, so the geometry stays
			// attached to the kept node.
			r.getTrackPoints()[0].setLatLon(nodeToKeep.getCoords());
		}
		for ( Road r : targetRoads ) {
			r.setEndNode(nodeToKeep);
			TrackPoint[] roadPoints = r.getTrackPoints();
			roadPoints[roadPoints.length-1].setLatLon(nodeToKeep.getCoords());
		}
		
		// And delete the node
		manager.removeNode(nodeToMerge);
		// Connectivity has changed, so any cached road graph must be rebuilt.
		manager.getMapData().invalidateRoadGraph();
		
	}
	

	public void undo() throws CannotUndoException {
		// The merged node is restored before roads are pointed back at it, so they never refer to
		// a node missing from the map.
		manager.addNode(nodeToMerge);
				
		for ( Road r : sourceRoads ) {
			r.setStartNode(nodeToMerge);
			r.getTrackPoints()[0].setLatLon(nodeToMerge.getCoords());
		}
		for ( Road r : targetRoads ) {
			r.setEndNode(nodeToMerge);
			TrackPoint[] roadPoints = r.getTrackPoints();
			roadPoints[roadPoints.length-1].setLatLon(nodeToMerge.getCoords());
		}
		manager.getMapData().invalidateRoadGraph();
	}


   /**
    * This method populates the source and target roads that will involved in the
    * change.
    */
	private void init() {
	   boolean valid = true;	
		
	   // Identify roads to change and verify for cycles
	   Iterator iter = manager.getMapData().getRoads();
    	
       while (iter.hasNext()) {
           Road r = (Road) iter.next();
           // A road between nodeToMerge and nodeToKeep would start and end at nodeToKeep, a closed
           // cycle
           if ( r.getStartNode() == nodeToMerge ) {
        	   sourceRoads.add(r);
        	   if ( r.getEndNode() == nodeToKeep ) {
        		   valid = false;
        	   }
        	   continue;
           }
           if ( r.getEndNode() == nodeToMerge  ) {
        	   targetRoads.add(r);
        	   if ( r.getStartNode() == nodeToKeep ) {
        		   valid = false;
        	   }
           }
       }
       if ( ! valid ) {
    	   // The exception comes from the constructor, so no operation is created for an invalid
    	   // merge.
    	   throw new RuntimeException("A road cannon connect to the same node");
       }
       return;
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

}
