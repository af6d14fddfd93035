package net.sf.prinoDor.terrainVis;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.vecmath.Point3d;

/**
 * Keeps which keys are held: up/down arrows move forward/back, left/right arrows turn, page up/down
 * climb and descend. TEachFrameBehavior applies them through move and turn.
 */
public class TKeyBehavior extends Behavior {
	/**
	 * TURN is the turn rate in radians per second.
	 */
	private static final double TURN = 1.0;	// radians per second

	private final Terrain terrain;
	private final float speed;
	private WakeupOnAWTEvent wakeup;
	private int forward, turn, climb;

	/**
	 * @param terrain the terrain the viewer stays over
	 * @param speed distance per second
	 */
	public TKeyBehavior(Terrain terrain, float speed) {
		this.terrain = terrain;
		this.speed = speed;
	}

	public void initialize() {
		wakeup = new WakeupOnAWTEvent(AWTEvent.KEY_EVENT_MASK);
		wakeupOn(wakeup);
	}

	public void processStimulus(Enumeration criteria) {
		AWTEvent[] events = wakeup.getAWTEvent();
		for (int i = 0; i < events.length; i++) {
			KeyEvent e = (KeyEvent) events[i];
			// A press sets 1 and a release sets 0; typed events are skipped.
			int on = e.getID() == KeyEvent.KEY_PRESSED ? 1 : e.getID() == KeyEvent.KEY_RELEASED ? 0 : -1;
			if (on < 0) continue;
			switch (e.getKeyCode()) {
			case KeyEvent.VK_UP: forward = on; break;
			// The release of either key in a pair sets the motion to 0, even while the other is
			// still held.
			case KeyEvent.VK_DOWN: forward = -on; break;
			case KeyEvent.VK_LEFT: turn = on; break;
			case KeyEvent.VK_RIGHT: turn = -on; break;
			case KeyEvent.VK_PAGE_UP: climb = on; break;
			case KeyEvent.VK_PAGE_DOWN: climb = -on; break;
			}
		}
		wakeupOn(wakeup);
	}

	/** Returns the heading change for dt seconds of the held turn keys. */
	double turn(double dt) {
		return turn * TURN * dt;
	}

	/** Moves eye for dt seconds of the held keys along the heading yaw, keeping it over the terrain. */
	void move(Point3d eye, double yaw, double dt) {
		// At yaw 0, forward moves towards -z.
		double d = forward * speed * dt;
		eye.x -= Math.sin(yaw) * d;
		eye.z -= Math.cos(yaw) * d;
		eye.y += climb * speed * dt;
		// Only x and z are kept inside the terrain; TEachFrameBehavior keeps the height above
		// ground.
		terrain.clamp(eye);
	}
}
