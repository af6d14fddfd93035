/* Replacement written for this program's calls: stands in for OpenMap's MouseModePanel; not OpenMap's code. */
package com.bbn.openmap.gui;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

import com.bbn.openmap.LightMapHandlerChild;
import com.bbn.openmap.MouseDelegator;

/**
 * The base of panels choosing the mouse mode: on finding the MouseDelegator it listens to its
 * property events and has the subclass build its controls with setPanel.
 */
public abstract class MouseModePanel extends JPanel implements ActionListener, PropertyChangeListener,
		LightMapHandlerChild {

	/** The MouseDelegator found, or null. */
	protected MouseDelegator mouseDelegator;

	/** Names the panel among the map's tools; nothing here looks it up. */
	public void setKey(String key) {
	}

	public void findAndInit(Object obj) {
		if (obj instanceof MouseDelegator) {
			mouseDelegator = (MouseDelegator) obj;
			mouseDelegator.addPropertyChangeListener(this);
			setPanel(mouseDelegator);
		}
	}

	/** Builds the controls for the delegator's modes. */
	protected abstract void setPanel(MouseDelegator md);
}
