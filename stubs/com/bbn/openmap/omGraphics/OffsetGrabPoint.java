/* Replacement written for this program's calls: stands in for OpenMap's OffsetGrabPoint; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.Point;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A grab point that carries other grab points along, each at its recorded pixel offset.
 */
public class OffsetGrabPoint extends GrabPoint {

	private final Map<GrabPoint, Point> offsets = new LinkedHashMap<GrabPoint, Point>();

	/** See GrabPoint. */
	public OffsetGrabPoint(int x, int y) {
		super(x, y);
	}

	/** See GrabPoint. */
	public OffsetGrabPoint(int x, int y, int radius) {
		super(x, y, radius);
	}

	/** Attaches a point at its present offset from this one. */
	public void addGrabPoint(GrabPoint gp) {
		offsets.put(gp, new Point(gp.getX() - getX(), gp.getY() - getY()));
	}

	/** Detaches a point. */
	public void removeGrabPoint(GrabPoint gp) {
		offsets.remove(gp);
	}

	/** Detaches all points. */
	public void clear() {
		offsets.clear();
	}

	/** Records every attached point's present offset from this one. */
	public void updateOffsets() {
		for (Map.Entry<GrabPoint, Point> e : offsets.entrySet()) {
			e.getValue().setLocation(e.getKey().getX() - getX(), e.getKey().getY() - getY());
		}
	}

	/** Moves every attached point to this one's position plus its offset. */
	public void moveOffsets() {
		for (Map.Entry<GrabPoint, Point> e : offsets.entrySet()) {
			e.getKey().set(getX() + e.getValue().x, getY() + e.getValue().y);
		}
	}
}
