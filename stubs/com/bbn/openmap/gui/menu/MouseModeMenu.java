/* Replacement written for this program's calls: stands in for OpenMap's MouseModeMenu; not OpenMap's code. */
package com.bbn.openmap.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.event.MapMouseMode;
import com.bbn.openmap.gui.AbstractOpenMapMenu;

/**
 * One item per visible mouse mode of the MouseDelegator; choosing one makes it active.
 */
public class MouseModeMenu extends AbstractOpenMapMenu implements ActionListener, PropertyChangeListener {

	private MouseDelegator mouseDelegator;

	/** An empty menu until a MouseDelegator is found. */
	public MouseModeMenu() {
		super("Mouse Mode");
	}

	public void findAndInit(Object obj) {
		super.findAndInit(obj);
		if (obj instanceof MouseDelegator) {
			mouseDelegator = (MouseDelegator) obj;
			mouseDelegator.addPropertyChangeListener(this);
			propertyChange(null);
		}
	}

	/** Lists the modes again after any change. */
	public void propertyChange(PropertyChangeEvent e) {
		removeAll();
		ButtonGroup group = new ButtonGroup();
		for (MapMouseMode m : mouseDelegator.getMouseModes()) {
			if (m.isVisible()) {
				JRadioButtonMenuItem item = new JRadioButtonMenuItem(m.getPrettyName(),
						m == mouseDelegator.getActiveMouseMode());
				item.setActionCommand(m.getID());
				item.addActionListener(this);
				group.add(item);
				add(item);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		mouseDelegator.setActiveMouseModeWithID(e.getActionCommand());
	}
}
