package net.sf.prinoDor.terrainVis;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.vecmath.Vector3d;

/**
 * Keeps the viewer's heading and pitch: a drag with the left button turns the view, one with
 * another button zooms (moves along the view). TEachFrameBehavior applies them.
 */
public class TMouseBehavior extends Behavior {
	private static final double ZOOM = 6.0;	// distance per drag unit

	private WakeupOnAWTEvent wakeup;
	private float factor;
	private boolean invert;
	private int lastX, lastY;
	/** Heading (about y) and pitch (about x) of the view, in radians. */
	double yaw, pitch;
	private double zoom;

	/**
	 * Takes the start direction from the view platform's transform.
	 * @param tg the view platform's transform group
	 * @param factor radians per dragged pixel
	 * @param invert whether dragging up looks down
	 */
	public void setup(TransformGroup tg, float factor, boolean invert) {
		this.factor = factor;
		this.invert = invert;
		Transform3D t = new Transform3D();
		tg.getTransform(t);
		Vector3d dir = new Vector3d(0, 0, -1);
		t.transform(dir);
		dir.normalize();
		// A view towards -z gives yaw 0, matching the heading used by TKeyBehavior.move.
		yaw = Math.atan2(-dir.x, -dir.z);
		pitch = Math.asin(dir.y);
	}

	public void initialize() {
		wakeup = new WakeupOnAWTEvent(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		wakeupOn(wakeup);
	}

	public void processStimulus(Enumeration criteria) {
		AWTEvent[] events = wakeup.getAWTEvent();
		for (int i = 0; i < events.length; i++) {
			MouseEvent e = (MouseEvent) events[i];
			if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
				int dx = e.getX() - lastX, dy = e.getY() - lastY;
				if ((e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
					yaw -= dx * factor;
					pitch -= (invert ? -dy : dy) * factor;
					// Pitch stays within ±1.5 rad, short of straight up or down, where the heading
					// would lose its meaning.
					pitch = Math.max(-1.5, Math.min(1.5, pitch));
				} else {
					// Dragging up (dy < 0) makes the zoom positive, which moves the eye forward.
					zoom -= dy * factor * ZOOM;
				}
			}
			// The last position follows every mouse event, presses and moves included, so a drag's
			// first step starts where it began.
			lastX = e.getX();
			lastY = e.getY();
		}
		wakeupOn(wakeup);
	}

	/** Returns the zoom distance dragged since the last call. */
	double takeZoom() {
		// Drags add up between frames, and each call takes what has built up.
		double z = zoom;
		zoom = 0;
		return z;
	}
}
