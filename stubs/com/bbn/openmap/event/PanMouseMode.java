/* Replacement written for this program's calls: stands in for OpenMap's PanMouseMode; not OpenMap's code. */
package com.bbn.openmap.event;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.proj.Projection;

/**
 * Panning: the point grabbed on the map follows the mouse while it is dragged.
 */
public class PanMouseMode extends CoordMouseMode {

	/** The mode's id. */
	public static final String modeID = "Pan";

	private Point start;
	private Projection startProjection;

	/** A visible mode with a move cursor. */
	public PanMouseMode() {
		setID(modeID);
		setPrettyName("Pan");
		setModeCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	public void mousePressed(MouseEvent e) {
		start = e.getPoint();
		startProjection = ((MapBean) e.getSource()).getProjection().makeClone();
	}

	public void mouseDragged(MouseEvent e) {
		if (startProjection != null) {
			LatLonPoint c = startProjection.inverse(startProjection.getWidth() / 2 + start.x - e.getX(),
					startProjection.getHeight() / 2 + start.y - e.getY());
			((MapBean) e.getSource()).setCenter(c.getLatitude(), c.getLongitude());
		}
	}

	public void mouseReleased(MouseEvent e) {
		startProjection = null;
	}
}
