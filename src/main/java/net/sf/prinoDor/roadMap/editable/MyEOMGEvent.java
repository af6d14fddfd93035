/*
 * Editing event that carries a cursor, a message and the triggering mouse event. shouldShowGUI
 * answers true only when a mouse event is present and its modifiers include META_MASK.
 */
package net.sf.prinoDor.roadMap.editable;

import com.bbn.openmap.omGraphics.EditableOMGraphic;
import com.bbn.openmap.omGraphics.event.EOMGEvent;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class MyEOMGEvent extends EOMGEvent {

    /**
     * @see com.bbn.openmap.omGraphics.event.EOMGEvent#EOMGEvent(com.bbn.openmap.omGraphics.EditableOMGraphic, java.awt.Cursor, java.lang.String, java.awt.event.MouseEvent)
     */
    public MyEOMGEvent(
        EditableOMGraphic source,
        Cursor cursor,
        String message,
        MouseEvent me) {
        super(source, cursor, message, me);
    }

    public MyEOMGEvent() {
        super();
    }

    public boolean shouldShowGUI() {
        if (mouseEvent != null) {
            // In AWT, BUTTON3_MASK has the same value as META_MASK, so a right-click also sets
            // this bit.
            return (mouseEvent.getModifiers() & InputEvent.META_MASK) > 0;
        }
        return false;
    }
}
