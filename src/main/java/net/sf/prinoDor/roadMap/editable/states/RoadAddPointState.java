package net.sf.prinoDor.roadMap.editable.states;

import com.bbn.openmap.omGraphics.EditableOMPoly;
import com.bbn.openmap.omGraphics.GrabPoint;
import com.bbn.openmap.omGraphics.editable.PolyAddPointState;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import net.sf.prinoDor.roadMap.OMNode;
import net.sf.prinoDor.roadMap.RoadMapLayer;
import net.sf.prinoDor.roadMap.editable.EditableOMRoad;

/**
 * The state the road is in while points are being appended to it.
 */
public class RoadAddPointState extends PolyAddPointState {

    EditableOMRoad eomRoad;
 
    // track if mouseMoved was called after mousePressed
    boolean mouseMovedCalled = false;
	
	/**
	 * The Constructor takes the EditableOMRoad that created it.
	 */
	public RoadAddPointState(EditableOMPoly eomg) {
		super(eomg);
		eomRoad = (EditableOMRoad) eomg;
	}
	
	
	/**
	 * Pass a mouse event to the EditableOMRoad to change the
	 * location.
	 * @param e MouseEvent.
	 */
	public boolean mouseReleased(MouseEvent e) {
	   // A release without a preceding move would leave the moving grab point unset, so the move
	   // handling is run first.
	   if(!mouseMovedCalled) {
	      mouseMoved(e);
	   }
	   processAddPoint(e);
		return false;
	}

   private void processAddPoint(MouseEvent e) {
       RoadMapLayer rml = eomRoad.getRoadMapLayer();
       
       // Right button shows the layer's popup instead of adding a point.
       if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
          rml.showPopupMenu(e);
          return;        
       }
       
       OMNode omn = rml.getNode(e);
       
       // Clicking on an existing node joins the road to that node; elsewhere a free point is
       // appended.
       if (omn != null) {
           rml.appendNode(omn.getNode(), false, e);
       }
       else {
          eomRoad.addMovingPoint(e);
       }
   }


	/**
	 * Pass a mouse moved event to the EditableOMRoad for a
	 * redraw.
	 * @param e MouseEvent.
	 */
	public boolean mouseMoved (MouseEvent e) {
        eomRoad.setCursorIfNode(e);
	    	boolean bugSolved = setLastMovingPoint();
	    	eomRoad.redraw(e);
	    	if (bugSolved) {
	    	   // force a road layer redraw to clean up the
	    	   // newly added anonymous node marker.
	    	   eomRoad.repaintRoadLayer();
	    	}
	    	
	    	// Tells mouseReleased that the moving point has already been set for this press.
	    	mouseMovedCalled = true;
		return true;
	}
	
    public boolean mouseDragged(MouseEvent e) {
        eomRoad.redraw(e);
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.bbn.openmap.omGraphics.editable.PolyAddPointState#mousePressed(java.awt.event.MouseEvent)
     */
    public boolean mousePressed(MouseEvent e) {
       // Cleared on every press so each release checks again whether a move happened in between.
       mouseMovedCalled = false;
       return super.mousePressed(e);
    }


    private boolean setLastMovingPoint() {
        boolean bugSolved = false;
        GrabPoint gp = eomRoad.getMovingPoint();
       GrabPoint[] gpa = eomRoad.getGrabPoints();
        // When the moving point's index equals the grab point count, the moving point is reset to
        // the second-to-last grab point; true signals that the road layer must also be repainted.
        if (eomRoad.whichGrabPoint(gp) == gpa.length) {
            gp = gpa[gpa.length - 2];
            eomRoad.setMovingPoint(gp);
            bugSolved = true;
        }
        return bugSolved;
    }    
}
