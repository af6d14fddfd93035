package net.sf.prinoDor.roadMap.multimap;

import com.bbn.openmap.gui.menu.ProjectionMenu;

import java.awt.event.ActionEvent;

/**
 * OpenMap's projection menu with the flat projection (type 12345) of the multimap maps, which
 * OpenMap's projection factory does not know.
 */
public class ExtProjMenu extends ProjectionMenu {

	private static final int FLAT = 12345;

	public ExtProjMenu() {
		addProjection("Flat", FLAT);
	}

	/**
	 * Sets the chosen projection; the flat one is built here, at the map's centre, scale and size.
	 */
	public void actionPerformed(ActionEvent e) {
		// Without a map, or for any other projection, OpenMap's menu handles the choice.
		if (map != null && Integer.parseInt(e.getActionCommand()) == FLAT) {
			// If the map is already flat, nothing changes.
			if (map.getProjectionType() != FLAT)
				map.setProjection(new MyFlatProjection(map.getCenter(), map.getScale(), map.getWidth(), map.getHeight()));
		} else {
			super.actionPerformed(e);
		}
	}
}
