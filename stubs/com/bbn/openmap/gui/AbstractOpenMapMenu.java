/* Replacement written for this program's calls: stands in for OpenMap's AbstractOpenMapMenu; not OpenMap's code. */
package com.bbn.openmap.gui;

import javax.swing.JMenu;

import com.bbn.openmap.LightMapHandlerChild;
import com.bbn.openmap.MapBean;

/**
 * A menu that joins a MapHandler and keeps the MapBean it finds there.
 */
public abstract class AbstractOpenMapMenu extends JMenu implements LightMapHandlerChild {

	/** The map found in the MapHandler, or null. */
	protected MapBean map;

	/** A menu without text. */
	public AbstractOpenMapMenu() {
	}

	/** A menu with its text. */
	public AbstractOpenMapMenu(String text) {
		super(text);
	}

	/** Keeps the MapBean. */
	public void findAndInit(Object obj) {
		if (obj instanceof MapBean) {
			map = (MapBean) obj;
		}
	}
}
