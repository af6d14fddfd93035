/* Replacement written for this program's calls: stands in for OpenMap's OMGraphic; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

import com.bbn.openmap.proj.Projection;

/**
 * A map graphic: generate projects it into a screen shape, render draws that shape with the
 * graphic's paints and stroke. It is drawn only when visible and generated since its last change.
 */
public abstract class OMGraphic implements OMGraphicConstants {

	private static final Color CLEAR = new Color(0, 0, 0, 0);

	/** The projected outline; null until generated. */
	protected GeneralPath shape;
	protected int lineType = LINETYPE_STRAIGHT;
	protected int renderType = RENDERTYPE_UNKNOWN;
	/** Set by every change of position; cleared by generate. */
	protected boolean needToRegenerate = true;
	protected boolean visible = true;
	protected Object appObject;
	protected Paint linePaint = Color.BLACK;
	protected Paint selectPaint = Color.BLACK;
	protected Paint fillPaint = CLEAR;
	protected Paint mattingPaint = Color.BLACK;
	protected Stroke stroke = new BasicStroke(1);
	protected boolean matted;
	protected boolean selected;

	/**
	 * Projects the graphic into its screen shape and clears the regenerate flag.
	 * @return false if nothing could be projected (no projection).
	 */
	public abstract boolean generate(Projection proj);

	/** Generates only if the graphic changed since it was last generated. */
	public boolean regenerate(Projection proj) {
		return proj != null && needToRegenerate && generate(proj);
	}

	/** @return whether render has something up to date to draw. */
	protected boolean isRenderable() {
		return visible && !needToRegenerate && getShape() != null;
	}

	/** @return whether the fill paint is not fully transparent. */
	protected boolean isFilled() {
		return !(fillPaint instanceof Color) || ((Color) fillPaint).getAlpha() != 0;
	}

	/**
	 * Draws the shape: the matting 2 pixels wider below the edge when matted, the fill, then the
	 * edge in the select paint when selected, else the line paint.
	 */
	public void render(Graphics g) {
		if (!isRenderable()) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		GeneralPath s = getShape();
		if (matted && stroke instanceof BasicStroke) {
			BasicStroke bs = (BasicStroke) stroke;
			g2.setStroke(new BasicStroke(bs.getLineWidth() + 2, bs.getEndCap(), bs.getLineJoin()));
			g2.setPaint(mattingPaint);
			g2.draw(s);
		}
		if (isFilled()) {
			g2.setPaint(fillPaint);
			g2.fill(s);
		}
		g2.setPaint(selected ? selectPaint : linePaint);
		g2.setStroke(stroke);
		g2.draw(s);
	}

	/**
	 * @return the pixels from (x, y) to the drawn edge (half the line width taken off), 0 inside a
	 *         filled shape, infinity when not generated.
	 */
	public float distance(int x, int y) {
		GeneralPath s = getShape();
		if (needToRegenerate || s == null) {
			return Float.POSITIVE_INFINITY;
		}
		if (isFilled() && s.contains(x, y)) {
			return 0;
		}
		double d = Double.POSITIVE_INFINITY;
		double[] c = new double[6];
		double sx = 0, sy = 0, px = 0, py = 0;
		for (PathIterator it = s.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO) {
				sx = c[0];
				sy = c[1];
				d = Math.min(d, Point2D.distance(sx, sy, x, y));
			} else {
				if (type == PathIterator.SEG_CLOSE) {
					c[0] = sx;
					c[1] = sy;
				}
				d = Math.min(d, Line2D.ptSegDist(px, py, c[0], c[1], x, y));
			}
			px = c[0];
			py = c[1];
		}
		float half = stroke instanceof BasicStroke ? ((BasicStroke) stroke).getLineWidth() / 2 : 0;
		return (float) Math.max(0, d - half);
	}

	/** @return whether the generated shape holds the pixel. */
	public boolean contains(int x, int y) {
		GeneralPath s = getShape();
		return !needToRegenerate && s != null && s.contains(x, y);
	}

	/** @return the projected outline, or null. */
	public GeneralPath getShape() {
		return shape;
	}

	/** @return a path through the points, closed if it is a polygon; empty without points. */
	protected static GeneralPath createShape(int[] xs, int[] ys, boolean isPolygon) {
		GeneralPath gp = new GeneralPath();
		for (int i = 0; i < xs.length; i++) {
			if (i == 0) {
				gp.moveTo(xs[i], ys[i]);
			} else {
				gp.lineTo(xs[i], ys[i]);
			}
		}
		if (isPolygon && xs.length > 0) {
			gp.closePath();
		}
		return gp;
	}

	public void setLinePaint(Paint p) {
		linePaint = p;
	}

	public void setSelectPaint(Paint p) {
		selectPaint = p;
	}

	public void setFillPaint(Paint p) {
		fillPaint = p;
	}

	public void setMattingPaint(Paint p) {
		mattingPaint = p;
	}

	public void setStroke(Stroke s) {
		stroke = s;
	}

	/** Whether a wider edge in the matting paint is drawn below the line. */
	public void setMatted(boolean m) {
		matted = m;
	}

	public void setSelected(boolean s) {
		selected = s;
	}

	public boolean isSelected() {
		return selected;
	}

	public void select() {
		setSelected(true);
	}

	public void deselect() {
		setSelected(false);
	}

	/** @param type one of the RENDERTYPE constants. */
	public void setRenderType(int type) {
		renderType = type;
		needToRegenerate = true;
	}

	/** @param type one of the LINETYPE constants. */
	public void setLineType(int type) {
		lineType = type;
		needToRegenerate = true;
	}

	/** Attaches an application object, such as the data the graphic shows. */
	public void setAppObject(Object o) {
		appObject = o;
	}

	public Object getAppObject() {
		return appObject;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setNeedToRegenerate(boolean b) {
		needToRegenerate = b;
	}

	public boolean getNeedToRegenerate() {
		return needToRegenerate;
	}
}
