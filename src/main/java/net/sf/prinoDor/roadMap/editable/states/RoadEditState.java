package net.sf.prinoDor.roadMap.editable.states;

import com.bbn.openmap.omGraphics.EditableOMGraphic;
import com.bbn.openmap.omGraphics.GrabPoint;
import com.bbn.openmap.omGraphics.editable.GraphicEditState;

import java.awt.event.MouseEvent;

import net.sf.prinoDor.roadMap.editable.EditableOMRoad;

/**
 * The state of the road while one of its points is being dragged.
 */
public class RoadEditState extends GraphicEditState {

    EditableOMRoad eomRoad;

    /**
	 * The Constructor takes the EditableOMRoad that created it.
	 */
	public RoadEditState(EditableOMGraphic eomg) {
		super(eomg);
		eomRoad = (EditableOMRoad) eomg;
	}
	
	 /**
     * The mouse has been released, stop grabbing the selected
     * moving point, if there was one, and let the road map layer
     * process the moved point.
     * @param e MouseEvent.
     */
    public boolean mouseReleased(MouseEvent e) {
       // The moving point is read before the superclass release, which may clear it.
       GrabPoint mp = graphic.getMovingPoint();
       boolean result = super.mouseReleased(e);
       if(mp != null) {
          // Only a drag that actually held a point is reported to the layer.
          eomRoad.getRoadMapLayer().processRoadPointMoved(mp, e);
       }
       return result;
    }
}
