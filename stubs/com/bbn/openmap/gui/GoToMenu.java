/* Replacement written for this program's calls: stands in for OpenMap's GoToMenu; not OpenMap's code. */
package com.bbn.openmap.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import com.bbn.openmap.LatLonPoint;

/**
 * Centres the MapBean on a position the user types in.
 */
public class GoToMenu extends AbstractOpenMapMenu {

	/** The menu with its item. */
	public GoToMenu() {
		super("Go To");
		JMenuItem item = new JMenuItem("Position...");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CoordDialog d = new CoordDialog("Go to", "Centre the map on");
				d.pack();
				d.setModal(true);
				d.setLocationRelativeTo(map);
				d.setVisible(true);
				LatLonPoint ll = d.getLatLon();
				if (ll != null && map != null) {
					map.setCenter(ll.getLatitude(), ll.getLongitude());
				}
			}
		});
		add(item);
	}
}
