/* Replacement written for this program's calls: stands in for OpenMap's ShapeLayer; not OpenMap's code. */
package com.bbn.openmap.layer.shape;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.omGraphics.OMPoint;
import com.bbn.openmap.omGraphics.OMPoly;
import com.bbn.openmap.util.PropUtils;

/**
 * Draws the points, lines and polygons of an ESRI shape file in degrees (x longitude, y
 * latitude), named by "prefix.shapeFile"; "prefix.lineColor" and "prefix.fillColor" (AARRGGBB in
 * hex) colour them.
 */
public class ShapeLayer extends Layer {

	private String shapeFile, lineColor = "ff000000", fillColor = "00000000";
	private final OMGraphicList graphics = new OMGraphicList();

	/** Reads the shape file the properties name, reporting one it cannot read. */
	public void setProperties(String prefix, Properties props) {
		super.setProperties(prefix, props);
		String scoped = PropUtils.getScopedPropertyPrefix(prefix);
		shapeFile = props.getProperty(scoped + "shapeFile");
		lineColor = props.getProperty(scoped + "lineColor", lineColor);
		fillColor = props.getProperty(scoped + "fillColor", fillColor);
		graphics.clear();
		if (shapeFile == null) {
			return;
		}
		try {
			// This stub reads the whole .shp file into memory and keeps every record, whatever the
			// view, with no spatial index; OpenMap's ShapeLayer uses a spatial index to pick out
			// the records in view.
			read(ByteBuffer.wrap(Files.readAllBytes(Paths.get(shapeFile))), color(fillColor));
			graphics.setLinePaint(color(lineColor));
		} catch (IOException | RuntimeException e) {
			System.err.println("ShapeLayer: cannot read " + shapeFile + ": " + e);
		}
		if (getProjection() != null) {
			graphics.generate(getProjection());
		}
		repaint();
	}

	private static Color color(String hex) {
		return new Color((int) Long.parseLong(hex.trim(), 16), true);
	}

	/** Adds the records: points and multipoints, polylines, polygons filled with fill (with Z or M or not). */
	private void read(ByteBuffer b, Color fill) throws IOException {
		if (b.getInt(0) != 9994) {
			throw new IOException("not a shape file");
		}
		int end = Math.min(b.capacity(), b.getInt(24) * 2);
		b.order(ByteOrder.LITTLE_ENDIAN);
		for (int pos = 100; pos + 12 <= end; ) {
			int length = Integer.reverseBytes(b.getInt(pos + 4)) * 2;
			b.position(pos + 8);
			pos += 8 + length;
			int type = b.getInt();
			if (type == 0 || type > 28) {
				continue;
			}
			if (type % 10 == 1) {
				double x = b.getDouble();
				graphics.add(new OMPoint((float) b.getDouble(), (float) x));
				continue;
			}
			b.position(b.position() + 32);
			int parts = type % 10 == 8 ? 0 : b.getInt();
			int points = b.getInt();
			int[] first = new int[parts + 1];
			for (int i = 0; i < parts; i++) {
				first[i] = b.getInt();
			}
			first[parts] = points;
			float[] ll = new float[2 * points];
			for (int i = 0; i < points; i++) {
				ll[2 * i + 1] = (float) Math.toRadians(b.getDouble());
				ll[2 * i] = (float) Math.toRadians(b.getDouble());
			}
			for (int i = 0; i < parts; i++) {
				float[] part = new float[2 * (first[i + 1] - first[i])];
				System.arraycopy(ll, 2 * first[i], part, 0, part.length);
				OMPoly poly = new OMPoly(part, OMGraphic.RADIANS, OMGraphic.LINETYPE_STRAIGHT);
				if (type % 10 == 5) {
					poly.setFillPaint(fill);
				}
				graphics.add(poly);
			}
			for (int i = 0; parts == 0 && i < points; i++) {
				graphics.add(new OMPoint((float) Math.toDegrees(ll[2 * i]), (float) Math.toDegrees(ll[2 * i + 1])));
			}
		}
	}

	/** Writes "prefix.shapeFile", "prefix.lineColor" and "prefix.fillColor" too. */
	public Properties getProperties(Properties props) {
		props = super.getProperties(props);
		String scoped = PropUtils.getScopedPropertyPrefix(this);
		if (shapeFile != null) {
			props.setProperty(scoped + "shapeFile", shapeFile);
		}
		props.setProperty(scoped + "lineColor", lineColor);
		props.setProperty(scoped + "fillColor", fillColor);
		return props;
	}

	/** Describes the shape file and colour properties. */
	public Properties getPropertyInfo(Properties props) {
		props = super.getPropertyInfo(props);
		props.setProperty("shapeFile", "ESRI shape file (.shp) to draw");
		props.setProperty("shapeFile.label", "Shape file");
		props.setProperty("lineColor", "Line colour, AARRGGBB");
		props.setProperty("fillColor", "Fill colour of polygons, AARRGGBB");
		return props;
	}

	public void projectionChanged(ProjectionEvent e) {
		setProjection(e.getProjection());
		graphics.generate(getProjection());
		repaint();
	}

	public void paint(Graphics g) {
		graphics.render(g);
	}
}
