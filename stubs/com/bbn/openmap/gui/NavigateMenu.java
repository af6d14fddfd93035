/* Replacement written for this program's calls: stands in for OpenMap's NavigateMenu; not OpenMap's code. */
package com.bbn.openmap.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import com.bbn.openmap.event.ZoomEvent;

/**
 * Zooms the MapBean in or out by a factor of 2.
 */
public class NavigateMenu extends AbstractOpenMapMenu {

	/** The menu with its two items. */
	public NavigateMenu() {
		super("Navigate");
		addZoom("Zoom in", 0.5f);
		addZoom("Zoom out", 2f);
	}

	private void addZoom(String text, final float factor) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (map != null) {
					map.zoom(new ZoomEvent(this, ZoomEvent.RELATIVE, factor));
				}
			}
		});
		add(item);
	}
}
