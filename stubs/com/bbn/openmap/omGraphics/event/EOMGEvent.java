/* Replacement written for this program's calls: stands in for OpenMap's EOMGEvent; not OpenMap's code. */
package com.bbn.openmap.omGraphics.event;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import com.bbn.openmap.omGraphics.EditableOMGraphic;

/**
 * What an editable graphic tells its listeners: a cursor and message to show for a mouse event,
 * or, when everything is null, that editing is over.
 */
public class EOMGEvent {

	private EditableOMGraphic source;
	private Cursor cursor;
	private String message;
	protected MouseEvent mouseEvent;

	/** The event that ends editing. */
	public EOMGEvent() {
	}

	public EOMGEvent(EditableOMGraphic source, Cursor cursor, String message, MouseEvent me) {
		this.source = source;
		this.cursor = cursor;
		this.message = message;
		mouseEvent = me;
	}

	/** @return the cursor to show, or null. */
	public Cursor getCursor() {
		return cursor;
	}

	/** @return whether the mouse event asks for the graphic's attributes (ctrl or right button). */
	public boolean shouldShowGUI() {
		return mouseEvent != null
				&& (mouseEvent.isControlDown() || (mouseEvent.getModifiers() & InputEvent.BUTTON3_MASK) != 0);
	}

	/** @return whether this is the event that ends editing. */
	public boolean shouldDeactivate() {
		return source == null && cursor == null && message == null && mouseEvent == null;
	}
}
