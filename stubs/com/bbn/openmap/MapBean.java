/* Replacement written for this program's calls: stands in for OpenMap's MapBean; not OpenMap's code. */
package com.bbn.openmap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import com.bbn.openmap.event.LayerEvent;
import com.bbn.openmap.event.LayerListener;
import com.bbn.openmap.event.PaintListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.ProjectionListener;
import com.bbn.openmap.event.ZoomEvent;
import com.bbn.openmap.proj.Mercator;
import com.bbn.openmap.proj.Proj;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.proj.ProjectionFactory;

/**
 * The map component. It holds the projection (the live object it was given) and the visible
 * layers as children, index 0 on top. It paints the projection's background and the layers,
 * bottom first, into a buffer that is redrawn only after a change, then the paint listeners
 * (active mouse mode, drawing tool) over it. Every change of projection, and a resize, goes to
 * the projection listeners; a listener, and so a layer on joining, gets the projection at once.
 */
public class MapBean extends JComponent implements LayerListener {

	/** Name of the property fired, with the new Layer[], when the layers change. */
	public static final String LayersProperty = "MapBean.layers";

	private Projection projection = new Mercator(new LatLonPoint(), Float.MAX_VALUE, 640, 480, 2);
	private Paint background = Color.white;
	private final Vector<ProjectionListener> projectionListeners = new Vector<ProjectionListener>();
	private final Vector<PaintListener> paintListeners = new Vector<PaintListener>();
	/**
	 * OpenMap's plain MapBean paints its layers straight onto the component and leaves buffering
	 * to BufferedMapBean. This stub buffers in MapBean itself, so both classes behave the same
	 * here.
	 */
	private BufferedImage buffer;
	private boolean bufferDirty = true;

	/** A map on a Mercator projection of the whole world. */
	public MapBean() {
		setOpaque(true);
		setPreferredSize(new Dimension(640, 480));
	}

	/** @return the projection shown, the live object. */
	public Projection getProjection() {
		return projection;
	}

	/**
	 * Shows a projection (kept, not copied). One with a size keeps it; one without takes this
	 * component's size, or while the component has none the size of the projection shown before.
	 */
	public void setProjection(Projection p) {
		if (p instanceof Proj && (p.getWidth() <= 0 || p.getHeight() <= 0)) {
			boolean laidOut = getWidth() > 0 && getHeight() > 0;
			((Proj) p).setWidth(laidOut ? getWidth() : projection.getWidth());
			((Proj) p).setHeight(laidOut ? getHeight() : projection.getHeight());
		}
		projection = p;
		ProjectionEvent e = new ProjectionEvent(this, projection);
		for (ProjectionListener l : projectionListeners.toArray(new ProjectionListener[0])) {
			l.projectionChanged(e);
		}
		repaint((Layer) null);
	}

	/** Moves the centre to lat/lon in degrees. */
	public void setCenter(float lat, float lon) {
		((Proj) projection).setCenter(lat, lon);
		setProjection(projection);
	}

	/** @return the centre of the map. */
	public LatLonPoint getCenter() {
		return projection.getCenter();
	}

	/** @return the scale number (1:scale). */
	public float getScale() {
		return projection.getScale();
	}

	/** Sets the scale number (1:scale). */
	public void setScale(float scale) {
		((Proj) projection).setScale(scale);
		setProjection(projection);
	}

	/** @return the type id of the projection. */
	public int getProjectionType() {
		return projection.getProjectionType();
	}

	/** Changes to a projection of another type with the same centre, scale and size. */
	public void setProjectionType(int type) {
		if (type != getProjectionType()) {
			LatLonPoint c = getCenter();
			setProjection(ProjectionFactory.makeProjection(type, c.getLatitude(), c.getLongitude(),
					getScale(), projection.getWidth(), projection.getHeight()));
		}
	}

	/** Multiplies the scale by the zoom's amount. */
	public void zoom(ZoomEvent e) {
		// This always multiplies the scale by the amount. OpenMap's MapBean also takes absolute
		// zoom events, which set the scale to the amount itself.
		setScale(getScale() * e.getAmount());
	}

	/** Sets the colour painted under the layers. */
	public void setBackgroundColor(Color c) {
		background = c;
		repaint((Layer) null);
	}

	/** @return the paint under the layers. */
	public Paint getBckgrnd() {
		return background;
	}

	/** Adds a listener and sends it the current projection at once. */
	public void addProjectionListener(ProjectionListener l) {
		if (!projectionListeners.contains(l)) {
			projectionListeners.add(l);
		}
		l.projectionChanged(new ProjectionEvent(this, projection));
	}

	/** Removes a projection listener. */
	public void removeProjectionListener(ProjectionListener l) {
		projectionListeners.remove(l);
	}

	/** Adds a listener painted over the layers. */
	public void addPaintListener(PaintListener l) {
		if (!paintListeners.contains(l)) {
			paintListeners.add(l);
		}
	}

	/** Removes a paint listener. */
	public void removePaintListener(PaintListener l) {
		paintListeners.remove(l);
	}

	/** @return the layers shown, top first. */
	public Layer[] getLayers() {
		Vector<Layer> v = new Vector<Layer>();
		for (Component c : getComponents()) {
			if (c instanceof Layer) {
				v.add((Layer) c);
			}
		}
		return v.toArray(new Layer[0]);
	}

	/** Takes the visible layers of a REPLACE event as children; other events are ignored. */
	public void setLayers(LayerEvent e) {
		// OpenMap's MapBean also acts on ADD and REMOVE events. This stub acts only on REPLACE,
		// which LayerHandler sends after every change.
		if (e.getType() != LayerEvent.REPLACE) {
			return;
		}
		Layer[] old = getLayers();
		List<Layer> now = Arrays.asList(e.getLayers());
		for (Layer l : old) {
			if (!now.contains(l)) {
				remove(l);
				removeProjectionListener(l);
			}
		}
		for (int i = 0; i < now.size(); i++) {
			Layer l = now.get(i);
			if (l.getParent() == this) {
				setComponentZOrder(l, i);
			} else {
				add(l, i);
				l.setBounds(0, 0, getWidth(), getHeight());
				addProjectionListener(l);
			}
		}
		repaint((Layer) null);
		firePropertyChange(LayersProperty, old, e.getLayers());
	}

	/** Redraws the layers, for a layer whose drawing changed (null: for any change). */
	public void repaint(Layer layer) {
		setBufferDirty(true);
		repaint();
	}

	/** Marks the buffer as needing the layers drawn again. */
	public void setBufferDirty(boolean dirty) {
		bufferDirty = dirty;
	}

	/** Sizes the layers with the component, and the projection when the component is resized. */
	public void setBounds(int x, int y, int w, int h) {
		boolean resized = w != getWidth() || h != getHeight();
		super.setBounds(x, y, w, h);
		for (Component c : getComponents()) {
			c.setBounds(0, 0, w, h);
		}
		if (resized && w > 0 && h > 0 && projection instanceof Proj) {
			((Proj) projection).setWidth(w);
			((Proj) projection).setHeight(h);
			setProjection(projection);
		}
	}

	/**
	 * Paints the buffer, drawing background and layers (each clipped to the map) into it first if
	 * needed, then the paint listeners.
	 */
	protected void paintChildren(Graphics g) {
		int w = Math.max(1, getWidth());
		int h = Math.max(1, getHeight());
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			bufferDirty = true;
		}
		if (bufferDirty) {
			bufferDirty = false;
			Graphics2D bg = buffer.createGraphics();
			bg.setColor(Color.black);
			bg.fillRect(0, 0, w, h);
			if (projection instanceof Proj) {
				((Proj) projection).drawBackground(bg, background);
			}
			Component[] c = getComponents();
			for (int i = c.length - 1; i >= 0; i--) {
				if (c[i].isVisible()) {
					Graphics cg = bg.create(0, 0, w, h);
					c[i].paint(cg);
					cg.dispose();
				}
			}
			bg.dispose();
		}
		g.drawImage(buffer, 0, 0, null);
		for (PaintListener l : paintListeners.toArray(new PaintListener[0])) {
			l.listenerPaint(g);
		}
	}
}
