/* Replacement written for this program's calls: stands in for OpenMap's ProjMapBeanKeyListener; not OpenMap's code. */
package com.bbn.openmap.event;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.LightMapHandlerChild;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.proj.Projection;

/**
 * Keyboard control of the MapBean it finds: the arrow keys pan by a quarter of the map, + and -
 * zoom in and out by 2. The map takes the focus when clicked.
 */
public class ProjMapBeanKeyListener extends KeyAdapter implements LightMapHandlerChild {

	private MapBean map;

	public void findAndInit(Object obj) {
		if (obj instanceof MapBean && map == null) {
			map = (MapBean) obj;
			map.setFocusable(true);
			map.addKeyListener(this);
			map.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					map.requestFocusInWindow();
				}
			});
		}
	}

	public void keyPressed(KeyEvent e) {
		int k = e.getKeyCode();
		int dx = k == KeyEvent.VK_LEFT ? -1 : k == KeyEvent.VK_RIGHT ? 1 : 0;
		int dy = k == KeyEvent.VK_UP ? -1 : k == KeyEvent.VK_DOWN ? 1 : 0;
		if (k == KeyEvent.VK_SUBTRACT || k == KeyEvent.VK_MINUS) {
			map.zoom(new ZoomEvent(this, ZoomEvent.RELATIVE, 2f));
		} else if (k == KeyEvent.VK_ADD || k == KeyEvent.VK_PLUS || k == KeyEvent.VK_EQUALS) {
			map.zoom(new ZoomEvent(this, ZoomEvent.RELATIVE, 0.5f));
		} else if (dx != 0 || dy != 0) {
			Projection p = map.getProjection();
			LatLonPoint c = p.inverse(p.getWidth() * (2 + dx) / 4, p.getHeight() * (2 + dy) / 4);
			map.setCenter(c.getLatitude(), c.getLongitude());
		}
	}
}
