/* Replacement written for this program's calls: stands in for OpenMap's OMText; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import com.bbn.openmap.proj.Projection;

/**
 * A text whose baseline sits at a pixel offset from a position in degrees, drawn in the line
 * paint (the select paint when selected).
 */
public class OMText extends OMGraphic {

	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	private float lat, lon;
	private int x, y;
	private String data;
	private int justify;
	private Font font = new Font("SansSerif", Font.PLAIN, 12);
	private float baseX, baseY;

	/**
	 * @param offX offset in pixels right of the position.
	 * @param offY offset in pixels below the position.
	 * @param justify 0 left, 1 centre or 2 right: which part of the text is at the offset point.
	 */
	public OMText(float lat, float lon, int offX, int offY, String text, int justify) {
		renderType = RENDERTYPE_OFFSET;
		this.lat = lat;
		this.lon = lon;
		x = offX;
		y = offY;
		data = text;
		this.justify = justify;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
		needToRegenerate = true;
	}

	public void setJustify(int justify) {
		this.justify = justify;
		needToRegenerate = true;
	}

	/** Sets the x offset in pixels. */
	public void setX(int x) {
		this.x = x;
		needToRegenerate = true;
	}

	/** Sets the y offset in pixels. */
	public void setY(int y) {
		this.y = y;
		needToRegenerate = true;
	}

	public void setLat(float lat) {
		this.lat = lat;
		needToRegenerate = true;
	}

	public void setLon(float lon) {
		this.lon = lon;
		needToRegenerate = true;
	}

	public void setFont(Font font) {
		this.font = font;
		needToRegenerate = true;
	}

	/** Places the text; the shape is its bounding box. A null text is not placed. */
	public boolean generate(Projection proj) {
		shape = null;
		if (proj == null || data == null) {
			return false;
		}
		Point p = proj.forward(lat, lon);
		Rectangle2D b = font.getStringBounds(data, FRC);
		baseX = (float) (p.x + x - b.getWidth() * justify / 2);
		baseY = p.y + y;
		shape = new GeneralPath(new Rectangle2D.Double(baseX, baseY + b.getY(), b.getWidth(), b.getHeight()));
		needToRegenerate = false;
		return true;
	}

	public void render(Graphics g) {
		if (!isRenderable()) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.setFont(font);
		g2.setPaint(selected ? selectPaint : linePaint);
		g2.drawString(data, baseX, baseY);
	}
}
