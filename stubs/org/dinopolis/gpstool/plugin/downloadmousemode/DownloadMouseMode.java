/* Replacement written for this program's calls: stands in for GPSylon's DownloadMouseMode; not GPSylon's code. */
package org.dinopolis.gpstool.plugin.downloadmousemode;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Projection;

import org.dinopolis.gpstool.plugin.PluginSupport;

/**
 * Downloads the map of an area dragged on the map from the map server, into the map folder. The
 * request is GET on the setting "map.download.url" followed by
 * "?lat=..&lon=..&scale=..&width=..&height=..": the area's centre in degrees, the map's scale
 * (1:scale, in the flat projection's pixels) and the area's size in pixels. The answer is the
 * image (any format ImageIO reads), which the map manager stores with its position.
 */
public class DownloadMouseMode {
	private PluginSupport support;
	private Point start, end;
	private final Layer layer = new Layer() {
		public void projectionChanged(ProjectionEvent e) {
		}

		public void paint(Graphics g) {
			Rectangle r = area();
			if (r != null) {
				g.setColor(Color.red);
				g.drawRect(r.x, r.y, r.width, r.height);
			}
		}
	};

	/** Takes the settings, the map and the map manager from support. */
	public void initializePlugin(PluginSupport support) {
		this.support = support;
	}

	/** @return the layer showing the area being dragged. */
	public Layer getLayer() {
		return layer;
	}

	/** @return the dragged area, or null. */
	private Rectangle area() {
		if (start == null || end == null) {
			return null;
		}
		Rectangle r = new Rectangle(start);
		r.add(end);
		return r;
	}

	public void mousePressed(MouseEvent e) {
		start = e.getPoint();
		end = null;
	}

	public void mouseDragged(MouseEvent e) {
		end = e.getPoint();
		layer.repaint();
	}

	/** Downloads the dragged area's map, in the background, unless the area is empty. */
	public void mouseReleased(MouseEvent e) {
		Rectangle r = area();
		start = end = null;
		layer.repaint();
		if (r == null || r.width == 0 || r.height == 0) {
			return;
		}
		Projection proj = support.getMapNavigationHook().getMapProjection();
		final LatLonPoint center = proj.inverse(r.x + r.width / 2, r.y + r.height / 2);
		final float scale = proj.getScale();
		final String url = String.format(Locale.US, "%s?lat=%f&lon=%f&scale=%f&width=%d&height=%d",
				support.getResources().getString("map.download.url"), center.getLatitude(),
				center.getLongitude(), scale, r.width, r.height);
		new Thread("map download") {
			public void run() {
				try {
					BufferedImage image = ImageIO.read(new URL(url));
					if (image == null) {
						throw new IOException("no image from " + url);
					}
					support.getMapManagerHook().addNewMap(image, center, scale);
					layer.repaint();
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(support.getMapComponent(), "Map download failed: " + ex);
				}
			}
		}.start();
	}

	/** A click downloads nothing. */
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	/** Either way an unfinished drag is dropped. */
	public void setActive(boolean active) {
		start = end = null;
	}
}
