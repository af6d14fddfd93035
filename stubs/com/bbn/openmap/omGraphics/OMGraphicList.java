/* Replacement written for this program's calls: stands in for OpenMap's OMGraphicList; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.Graphics;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Iterator;

import com.bbn.openmap.proj.Projection;

/**
 * An ordered list of graphics, itself a graphic. The first added is drawn last, so it is on top.
 * Line paint and stroke set on the list are set on every graphic in it.
 */
public class OMGraphicList extends OMGraphic {

	private final ArrayList<OMGraphic> graphics = new ArrayList<OMGraphic>();

	/** Appends a graphic. */
	public void add(OMGraphic g) {
		graphics.add(g);
	}

	/** Appends a graphic. */
	public void addOMGraphic(OMGraphic g) {
		add(g);
	}

	/** @return whether the graphic was in the list. */
	public boolean remove(OMGraphic g) {
		return graphics.remove(g);
	}

	public void clear() {
		graphics.clear();
	}

	/** @return the graphics in the order they were added. */
	public Iterator iterator() {
		return graphics.iterator();
	}

	/** Generates every graphic. */
	public boolean generate(Projection proj) {
		for (OMGraphic g : graphics) {
			g.generate(proj);
		}
		needToRegenerate = false;
		return true;
	}

	/** Generates every graphic (forceAll), or only those that changed. */
	public void project(Projection proj, boolean forceAll) {
		for (OMGraphic g : graphics) {
			if (forceAll) {
				g.generate(proj);
			} else {
				g.regenerate(proj);
			}
		}
	}

	/** Renders from the last added to the first, so the first added ends on top. */
	public void render(Graphics g) {
		for (int i = graphics.size() - 1; i >= 0; i--) {
			graphics.get(i).render(g);
		}
	}

	/**
	 * Finds the graphic nearest (x, y) within limit pixels, the top one of equals. Each nearer
	 * find is selected and the one it beats is deselected.
	 * @return the nearest graphic, or null if none is within the limit.
	 */
	public OMGraphic selectClosest(int x, int y, float limit) {
		OMGraphic best = null;
		float bestDist = limit;
		for (OMGraphic g : graphics) {
			float d = g.distance(x, y);
			if (d <= bestDist && (best == null || d < bestDist)) {
				if (best != null) {
					best.deselect();
				}
				best = g;
				bestDist = d;
				g.select();
			}
		}
		return best;
	}

	/** Deselects every graphic. */
	public void deselectAll() {
		for (OMGraphic g : graphics) {
			g.deselect();
		}
	}

	/** @return the first graphic whose app object is o or equals it, or null. */
	public OMGraphic getOMGraphicWithAppObject(Object o) {
		for (OMGraphic g : graphics) {
			Object a = g.getAppObject();
			if (a == o || a != null && a.equals(o)) {
				return g;
			}
		}
		return null;
	}

	public void setLinePaint(Paint p) {
		super.setLinePaint(p);
		for (OMGraphic g : graphics) {
			g.setLinePaint(p);
		}
	}

	public void setStroke(Stroke s) {
		super.setStroke(s);
		for (OMGraphic g : graphics) {
			g.setStroke(s);
		}
	}
}
