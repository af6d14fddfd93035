/* Replacement written for this program's calls: stands in for OpenMap's EditableOMPoly; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.layer.util.stateMachine.State;
import com.bbn.openmap.omGraphics.editable.GraphicSelectedState;
import com.bbn.openmap.omGraphics.editable.PolyStateMachine;
import com.bbn.openmap.omGraphics.editable.PolyUndefinedState;
import com.bbn.openmap.proj.Projection;

/**
 * An editable poly with one grab point per poly point and an offset grab point (gpo) carrying
 * them all. A subclass builds the grab points in setGrabPoints(OMGraphic); the constructors call
 * it and init, so these may use only this class's fields.
 */
public abstract class EditableOMPoly extends EditableOMGraphic {

	/** What whichGrabPoint gives for the offset grab point. */
	public static int OFFSET_POINT_INDEX = -1;

	protected OMPoly poly;
	/** The grab points of the poly points, in order; made by assertGrabPoints. */
	protected ArrayList polyGrabPoints;
	/** The grab point all the others hang on; made by assertGrabPoints. */
	protected OffsetGrabPoint gpo;
	private boolean enclosed;

	/** A poly still without points, undefined. */
	public EditableOMPoly() {
		init();
		getStateMachine().setUndefined();
		poly = new OMPoly(new float[0], OMGraphicConstants.RADIANS, OMGraphicConstants.LINETYPE_GREATCIRCLE);
		poly.setDoShapes(true);
	}

	/** As EditableOMPoly(), with the attributes' line type. */
	public EditableOMPoly(GraphicAttributes ga) {
		this();
		poly.setLineType(ga.getLineType());
	}

	/** Edits a poly, selected. */
	public EditableOMPoly(OMPoly p) {
		init();
		poly = p;
		poly.setDoShapes(true);
		getStateMachine().setSelected();
		setGrabPoints(poly);
	}

	/** Sets up the state machine and the grab point array. */
	public void init() {
		setStateMachine(new PolyStateMachine(this));
		gPoints = new GrabPoint[1];
	}

	/** Makes polyGrabPoints and gpo if they are missing. */
	public void assertGrabPoints() {
		if (polyGrabPoints == null) {
			polyGrabPoints = new ArrayList();
		}
		if (gpo == null) {
			gpo = new OffsetGrabPoint(-1, -1);
		}
	}

	/** @return the index in getGrabPoints, OFFSET_POINT_INDEX for gpo, their number if not found. */
	public int whichGrabPoint(GrabPoint gp) {
		if (gp == gpo) {
			return OFFSET_POINT_INDEX;
		}
		GrabPoint[] points = getGrabPoints();
		for (int i = 0; i < points.length; i++) {
			if (points[i] == gp) {
				return i;
			}
		}
		return points.length;
	}

	/** As in EditableOMGraphic; on an enclosed poly the last point gives the first. */
	public GrabPoint getMovingPoint(MouseEvent e) {
		GrabPoint mp = super.getMovingPoint(e);
		int last = polyGrabPoints.size() - 1;
		if (enclosed && last > 0 && mp == polyGrabPoints.get(last)) {
			mp = (GrabPoint) polyGrabPoints.get(0);
			setMovingPoint(mp);
		}
		return mp;
	}

	/** Appends a point at a pixel and makes it the moving point. @return its position. */
	public int addMovingPoint(int x, int y) {
		int position = addPoint(x, y, Integer.MAX_VALUE);
		setMovingPoint((GrabPoint) polyGrabPoints.get(position));
		return position;
	}

	/** Adds a point at a pixel before the given position (Integer.MAX_VALUE: at the end). */
	public int addPoint(int x, int y, int position) {
		return addPoint(new OffsetGrabPoint(x, y), position);
	}

	/**
	 * Adds a poly point where the grab point is, before the given position (at most the number of
	 * points, at least 0), and the grab point with it. @return the position used.
	 */
	public int addPoint(GrabPoint gp, int position) {
		// Points are always stored as latitude and longitude; OpenMap's EditableOMPoly also adds
		// x-y and offset points for polys of those render types.
		float[] ll = poly.getLatLonArray();
		position = Math.max(0, Math.min(position, ll.length / 2));
		LatLonPoint llp = projection.inverse(gp.getX(), gp.getY());
		float[] nl = new float[ll.length + 2];
		System.arraycopy(ll, 0, nl, 0, 2 * position);
		nl[2 * position] = llp.radlat_;
		nl[2 * position + 1] = llp.radlon_;
		System.arraycopy(ll, 2 * position, nl, 2 * position + 2, ll.length - 2 * position);
		poly.setLocation(nl, OMGraphicConstants.RADIANS);
		poly.regenerate(projection);
		polyGrabPoints.add(position, gp);
		gpo.addGrabPoint(gp);
		return position;
	}

	/** Removes the poly point at a position (past the end: the last) with its grab point. */
	public void deletePoint(int position) {
		float[] ll = poly.getLatLonArray();
		if (ll.length == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, ll.length / 2 - 1));
		float[] nl = new float[ll.length - 2];
		System.arraycopy(ll, 0, nl, 0, 2 * position);
		System.arraycopy(ll, 2 * position + 2, nl, 2 * position, nl.length - 2 * position);
		poly.setLocation(nl, OMGraphicConstants.RADIANS);
		poly.regenerate(projection);
		gpo.removeGrabPoint((GrabPoint) polyGrabPoints.remove(position));
	}

	/** @return whether the first and last grab points are at the same pixel. */
	protected boolean syncEnclosed() {
		int last = polyGrabPoints.size() - 1;
		if (last < 1) {
			return false;
		}
		GrabPoint a = (GrabPoint) polyGrabPoints.get(0);
		GrabPoint b = (GrabPoint) polyGrabPoints.get(last);
		return a.getX() == b.getX() && a.getY() == b.getY();
	}

	public boolean isEnclosed() {
		return enclosed;
	}

	public void setEnclosed(boolean enclosed) {
		this.enclosed = enclosed;
	}

	/** Hangs every poly grab point on the offset grab point at its present offset. */
	protected void addPolyGrabPointsToOGP(OffsetGrabPoint ogp) {
		for (Object gp : polyGrabPoints) {
			ogp.addGrabPoint((GrabPoint) gp);
		}
		ogp.updateOffsets();
	}

	public boolean generate(Projection proj) {
		poly.generate(proj);
		generateGrabPoints(proj);
		return true;
	}

	public void regenerate(Projection proj) {
		poly.generate(proj);
		setGrabPoints(poly);
		generateGrabPoints(proj);
	}

	private void generateGrabPoints(Projection proj) {
		for (Object gp : polyGrabPoints) {
			((GrabPoint) gp).generate(proj);
		}
		gpo.generate(proj);
		gpo.updateOffsets();
	}

	/**
	 * Draws nothing while undefined, else the poly, shown even though the drawing tool hid it, and
	 * in the selected state the grab points too.
	 */
	public void render(Graphics g) {
		State s = getStateMachine().getState();
		if (s instanceof PolyUndefinedState) {
			return;
		}
		boolean visible = poly.isVisible();
		poly.setVisible(true);
		poly.render(g);
		poly.setVisible(visible);
		if (s instanceof GraphicSelectedState) {
			for (Object o : polyGrabPoints) {
				GrabPoint gp = (GrabPoint) o;
				gp.setVisible(true);
				gp.render(g);
				gp.setVisible(false);
			}
		}
	}
}
