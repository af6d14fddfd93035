/* Replacement written for this program's calls: stands in for OpenMap's EditableOMGraphic; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import com.bbn.openmap.MapBean;
import com.bbn.openmap.omGraphics.editable.PolyStateMachine;
import com.bbn.openmap.omGraphics.event.EOMGEvent;
import com.bbn.openmap.omGraphics.event.EOMGListener;
import com.bbn.openmap.omGraphics.event.EOMGListenerSupport;
import com.bbn.openmap.proj.Projection;

/**
 * A graphic being edited with the mouse: its grab points, the one being dragged (the moving
 * point), and a state machine whose current state handles the mouse events. The drawing tool
 * hands it the map's projection and mouse events, and paints it over the map.
 */
public abstract class EditableOMGraphic {

	protected Projection projection;
	/** The grab points, as getGrabPoints gives them. */
	protected GrabPoint[] gPoints;
	/** Null until the first listener is added. */
	protected EOMGListenerSupport listeners;
	private GrabPoint movingPoint;
	private PolyStateMachine stateMachine;
	private MouseEvent lastMouseEvent;

	/** @return the graphic edited. */
	public abstract OMGraphic getGraphic();

	/** Builds the grab points from the graphic's position under the projection. */
	public abstract void setGrabPoints(OMGraphic graphic);

	/** Moves the graphic's position after the moving point. */
	public abstract void setGrabPoints();

	/** Projects the graphic and its grab points. */
	public abstract boolean generate(Projection proj);

	/** Projects the graphic, builds its grab points again and projects them. */
	public abstract void regenerate(Projection proj);

	/** Draws the graphic and, as the state asks, its grab points. */
	public abstract void render(Graphics g);

	public PolyStateMachine getStateMachine() {
		return stateMachine;
	}

	public void setStateMachine(PolyStateMachine sm) {
		stateMachine = sm;
	}

	public GrabPoint[] getGrabPoints() {
		return gPoints;
	}

	public GrabPoint getMovingPoint() {
		return movingPoint;
	}

	public void setMovingPoint(GrabPoint gp) {
		movingPoint = gp;
	}

	/** Makes the last grab point under the mouse the moving point (null if none) and returns it. */
	public GrabPoint getMovingPoint(MouseEvent e) {
		movingPoint = null;
		GrabPoint[] gp = getGrabPoints();
		for (int i = gp.length - 1; i >= 0 && movingPoint == null; i--) {
			if (gp[i] != null && gp[i].distance(e.getX(), e.getY()) == 0) {
				movingPoint = gp[i];
			}
		}
		return movingPoint;
	}

	public Projection getProjection() {
		return projection;
	}

	/** Takes the projection and regenerates for it. */
	public void setProjection(Projection proj) {
		projection = proj;
		regenerate(proj);
	}

	/** Moves the moving point to the mouse and redraws. */
	public void redraw(MouseEvent e) {
		redraw(e, false);
	}

	/**
	 * Redraws for a mouse event on the MapBean (null: the last one). Unless firm, the moving point
	 * first goes to the mouse and the graphic follows it; firm also has the map redraw its layers.
	 */
	public void redraw(MouseEvent e, boolean firmPaint) {
		if (e == null) {
			e = lastMouseEvent;
		}
		if (e == null || !(e.getSource() instanceof MapBean)) {
			return;
		}
		lastMouseEvent = e;
		if (!firmPaint && movingPoint != null) {
			movingPoint.set(e.getX(), e.getY());
			if (movingPoint instanceof OffsetGrabPoint) {
				((OffsetGrabPoint) movingPoint).moveOffsets();
			}
			setGrabPoints();
		}
		generate(projection);
		MapBean map = (MapBean) e.getSource();
		if (firmPaint) {
			map.setBufferDirty(true);
		}
		map.repaint();
	}

	/** Redraws firmly for the last mouse event. */
	public void repaint() {
		redraw(lastMouseEvent, true);
	}

	public void addEOMGListener(EOMGListener l) {
		if (listeners == null) {
			listeners = new EOMGListenerSupport(this);
		}
		listeners.addEOMGListener(l);
	}

	public void removeEOMGListener(EOMGListener l) {
		if (listeners != null) {
			listeners.removeEOMGListener(l);
		}
	}

	/** Hands the event to the listeners. */
	public void fireEvent(EOMGEvent e) {
		if (listeners != null) {
			listeners.fireEvent(e);
		}
	}

	/** Tells the listeners a cursor and message, through fireEvent(Cursor, String, MouseEvent). */
	public void fireEvent(Cursor cursor, String message) {
		fireEvent(cursor, message, null);
	}

	/** Tells the listeners a cursor and message for a mouse event. */
	public void fireEvent(Cursor cursor, String message, MouseEvent e) {
		if (listeners != null) {
			fireEvent(new EOMGEvent(listeners.getEOMG(), cursor, message, e));
		}
	}

	/** The mouse methods hand the event to the current state. */
	public boolean mousePressed(MouseEvent e) {
		lastMouseEvent = e;
		return stateMachine.getState().mousePressed(e);
	}

	public boolean mouseReleased(MouseEvent e) {
		lastMouseEvent = e;
		return stateMachine.getState().mouseReleased(e);
	}

	public boolean mouseClicked(MouseEvent e) {
		lastMouseEvent = e;
		return stateMachine.getState().mouseClicked(e);
	}

	public boolean mouseDragged(MouseEvent e) {
		lastMouseEvent = e;
		return stateMachine.getState().mouseDragged(e);
	}

	public boolean mouseMoved(MouseEvent e) {
		lastMouseEvent = e;
		return stateMachine.getState().mouseMoved(e);
	}
}
