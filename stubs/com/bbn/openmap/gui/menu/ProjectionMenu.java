/* Replacement written for this program's calls: stands in for OpenMap's ProjectionMenu; not OpenMap's code. */
package com.bbn.openmap.gui.menu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

import com.bbn.openmap.MapBean;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.ProjectionListener;
import com.bbn.openmap.gui.AbstractOpenMapMenu;

/**
 * One item per projection type; choosing one sets the MapBean's projection type, and the item of
 * the map's current type is checked. A subclass adds items with addProjection and may handle
 * their action commands (the type ids) in actionPerformed.
 */
public class ProjectionMenu extends AbstractOpenMapMenu implements ActionListener, ProjectionListener {

	private final ButtonGroup group = new ButtonGroup();

	/** The menu with Mercator, Orthographic, CADRG and LLXY. */
	public ProjectionMenu() {
		super("Projection");
		addProjection("Mercator", 2);
		addProjection("Orthographic", 7);
		addProjection("CADRG", 42);
		addProjection("LLXY", 6304);
	}

	/** Adds an item for a projection type. */
	protected void addProjection(String name, int type) {
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(name);
		item.setActionCommand(Integer.toString(type));
		item.addActionListener(this);
		group.add(item);
		add(item);
	}

	/** Sets the projection type named by the action command. */
	public void actionPerformed(ActionEvent e) {
		if (map != null) {
			map.setProjectionType(Integer.parseInt(e.getActionCommand()));
		}
	}

	/** Checks the item of the new projection's type. */
	public void projectionChanged(ProjectionEvent e) {
		String type = Integer.toString(e.getProjection().getProjectionType());
		group.clearSelection();
		for (Component c : getMenuComponents()) {
			if (c instanceof AbstractButton && type.equals(((AbstractButton) c).getActionCommand())) {
				((AbstractButton) c).setSelected(true);
			}
		}
	}

	/** Follows the MapBean's projection. */
	public void findAndInit(Object obj) {
		super.findAndInit(obj);
		if (obj instanceof MapBean) {
			map.addProjectionListener(this);
		}
	}
}
