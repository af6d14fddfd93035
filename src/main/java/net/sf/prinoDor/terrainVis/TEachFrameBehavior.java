/*
 * Moves and turns the view platform once per frame: it adds the held-key turn to the mouse
 * behaviour's shared yaw, takes the zoom dragged since the last frame, moves its own eye along the
 * view, applies the key moves, lifts the eye above the ground, then writes yaw, pitch and position
 * as one transform.
 */
package net.sf.prinoDor.terrainVis;

import java.util.Enumeration;

import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Each frame applies the held keys and the mouse's turns and zoom to the view platform, keeping
 * the eye above the ground.
 */
public class TEachFrameBehavior extends Behavior {
	private static final double CLEARANCE = 0.2;

	private final Terrain terrain;
	private final TransformGroup vpTrans;
	private final TKeyBehavior keys;
	private final TMouseBehavior mouse;
	private final WakeupOnElapsedFrames wakeup = new WakeupOnElapsedFrames(0);
	private final Point3d eye = new Point3d();
	private final Transform3D t = new Transform3D();
	private final Transform3D rot = new Transform3D();
	private long last;

	/** Starts from the view platform's present position. */
	public TEachFrameBehavior(Terrain terrain, TransformGroup vpTrans, TKeyBehavior keys, TMouseBehavior mouse) {
		this.terrain = terrain;
		this.vpTrans = vpTrans;
		this.keys = keys;
		this.mouse = mouse;
		// eye starts at the origin, so transforming it gives the platform's current translation.
		vpTrans.getTransform(t);
		t.transform(eye);
	}

	public void initialize() {
		last = System.currentTimeMillis();
		wakeupOn(wakeup);
	}

	public void processStimulus(Enumeration criteria) {
		long now = System.currentTimeMillis();
		// A stall of 2 s counts as 0.2 s, so the viewer does not jump after a pause.
		double dt = Math.min(0.2, (now - last) / 1000.0);
		last = now;
		mouse.yaw += keys.turn(dt);
		double z = mouse.takeZoom();
		eye.x -= Math.sin(mouse.yaw) * Math.cos(mouse.pitch) * z;
		eye.y += Math.sin(mouse.pitch) * z;
		eye.z -= Math.cos(mouse.yaw) * Math.cos(mouse.pitch) * z;
		keys.move(eye, mouse.yaw, dt);
		// Applied after every move, so the final position clears the ground there.
		eye.y = Math.max(eye.y, terrain.getHeight((float) eye.x, (float) eye.z) + CLEARANCE);
		t.rotY(mouse.yaw);
		rot.rotX(mouse.pitch);
		t.mul(rot);
		t.setTranslation(new Vector3d(eye));
		vpTrans.setTransform(t);
		wakeupOn(wakeup);
	}
}
