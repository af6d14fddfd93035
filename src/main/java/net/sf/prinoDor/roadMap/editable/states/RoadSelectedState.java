package net.sf.prinoDor.roadMap.editable.states;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.omGraphics.EditableOMGraphic;
import com.bbn.openmap.omGraphics.GrabPoint;
import com.bbn.openmap.omGraphics.editable.EOMGCursors;
import com.bbn.openmap.omGraphics.editable.EOMGSelectedState;
import com.bbn.openmap.omGraphics.editable.GraphicSelectedState;
import com.bbn.openmap.omGraphics.event.EOMGEvent;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;

import net.sf.prinoDor.roadMap.editable.EditableOMRoad;

/**
 * This state should be associated with a selected road. This state can
 * move, edit and delete points, and add points to the edgeline of the road.
 */
public class RoadSelectedState extends GraphicSelectedState implements
		EOMGSelectedState {


	/**
	 * The EditableOMRoad we control.
	 */
	protected EditableOMRoad eomRoad;

	/**
	 * Only deactivate on mouse up if active upon mouse down.
	 */
	private boolean flagDeactivate;
	/**
	 * The constructor.
	 */
	public RoadSelectedState(EditableOMGraphic eomg) {
		super(eomg);
		eomRoad = (EditableOMRoad) eomg;
	}

	/**
	 * A right mouse press is passed to the road map layer. If ctrl is
	 * down and the press is within two pixels of the edgeline, a point
	 * is added to the line. If ctrl is down and a point is under the
	 * mouse, that point is removed. Otherwise a point under the mouse
	 * is put into edit mode.
	 * 
	 * @param e MouseEvent.
	 */
	public boolean mousePressed(MouseEvent e) {
	   
	   LatLonPoint startPoint = 
          graphic.getProjection().inverse(e.getX(), e.getY());	    

        // The pressed map position is stored before any branch so the layer's later actions can
        // use the start of the gesture.
        eomRoad.getRoadMapLayer().storeStartPointAction(startPoint);
        
		GrabPoint mp = graphic.getMovingPoint(e);
		
		// Don't want to deactivate unless we've been activated.
		flagDeactivate = true;
		
        
        // A right press goes to the layer even when no point is under the mouse.
        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
           
           eomRoad.getRoadMapLayer().processRightMouse(mp, e);
           return getMapMouseListenerResponse();
        }
		
		if (mp == null) {
            // Points are added only within two pixels of the drawn line and only with ctrl held.
            if (graphic.getGraphic().distance(e.getX(), e.getY()) <= 2){
    			if(e.isControlDown()) {
    				// insert the new point into the nearest segment
    				GrabPoint[] gp = graphic.getGrabPoints();
    				float dist = Float.POSITIVE_INFINITY;
    				int bestI = 0;
    				// Checks the segments ending at grab points 1 to length-2, and the nearest one
    				// decides where the new point is inserted.
    				for (int i=1; i < gp.length-1; i++){
    					float dist1 = (float)Line2D.ptSegDist(gp[i-1].getX(), gp[i-1].getY(), 
    							               gp[i].getX(), gp[i].getY(), 
    							               e.getX(),e.getY());
    					if  ( dist1 < dist ) {
    						dist = dist1;
    						bestI = i;
    					}
    				}
    				// After inserting, the state switches to edit and the new point becomes the
    				// moving point so the same press can drag it.
    				int newPt = eomRoad.addPoint(e.getX(),e.getY(),bestI);
    				graphic.getStateMachine().setEdit();
    				graphic.fireEvent(EOMGCursors.EDIT, "");
    				graphic.getGrabPoints()[newPt].generate(graphic.getProjection());
    				graphic.getMovingPoint(e);
    				eomRoad.setRoadChanged();
    				graphic.redraw(e, true);
    			}
            }

		} else {
			// something picked
			if (e.isControlDown()) {
				
				int index = eomRoad.whichGrabPoint(mp);
				
				// The offset grab point is not a road point and is never deleted.
				if (index != EditableOMRoad.OFFSET_POINT_INDEX){

					eomRoad.deletePoint(index);
					eomRoad.setRoadChanged();
					graphic.redraw(e, true);
					// Stops the matching release from deselecting the road after a deletion.
					flagDeactivate = false;
				}
			} else {

				graphic.getStateMachine().setEdit();

				eomRoad.setRoadChanged();
				eomRoad.setNewPoint(false);
				graphic.fireEvent(EOMGCursors.EDIT, "");

			}
		}
		return getMapMouseListenerResponse();
	}

	public boolean mouseReleased(MouseEvent e) {
		GrabPoint mp = graphic.getMovingPoint(e);
		
		if (mp == null) {
			// A release on or near the line keeps the road selected; farther away it deselects,
			// but only if the press did not delete a point.
			if (!(graphic.getGraphic().distance(e.getX(), e.getY()) <= 2)) {
	        if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
	            
	           eomRoad.getRoadMapLayer().processRightMouse(mp, e);
	           return getMapMouseListenerResponse();
	        } else if (flagDeactivate) {
				graphic.fireEvent(new EOMGEvent());
			}
			}
			
		} else {
			// point found, keep it selected
			graphic.fireEvent(EOMGCursors.EDIT, "", e);
			graphic.redraw(e, true);
		}

		// The moving point is always cleared so the next press picks its point afresh.
		graphic.setMovingPoint(null);
		return getMapMouseListenerResponse();
	}

	/* (non-Javadoc)
	 * @see com.bbn.openmap.omGraphics.editable.EOMGSelectedState#mouseMoved(java.awt.event.MouseEvent)
	 */
	public boolean mouseMoved(MouseEvent e) {

		GrabPoint mp = graphic.getMovingPoint(e);

		if (mp != null) {
			// found one
			if (!e.isControlDown()) {
				graphic.fireEvent(EOMGCursors.EDIT,"Click and Drag to change the graphic.");
			} else {
				graphic.fireEvent(EOMGCursors.GRAB, "remove point.");
			}
		} else {

			// Uses a strict bound of 2 pixels, while the press handler accepts exactly 2.
			if (graphic.getGraphic().distance(e.getX(), e.getY()) < 2f) {
			
				if (e.isControlDown()) {
					graphic.fireEvent(EOMGCursors.PUTNODE, "add point");
				} else {
					graphic.fireEvent(EOMGCursors.DEFAULT, "");
				}

			}else {
			   graphic.fireEvent(EOMGCursors.DEFAULT, "");
			}
			
		}
		return false;
	}
	
	   /* (non-Javadoc)
	    * @see com.bbn.openmap.omGraphics.editable.EditState#mouseDragged(java.awt.event.MouseEvent)
	    */
	   public boolean mouseDragged(MouseEvent e) {
	      return super.mouseDragged(e);
	   }
}
