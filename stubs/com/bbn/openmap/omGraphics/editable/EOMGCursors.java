/* Replacement written for this program's calls: stands in for OpenMap's EOMGCursors; not OpenMap's code. */
package com.bbn.openmap.omGraphics.editable;

import java.awt.Cursor;

/**
 * The cursors shown while a graphic is edited.
 */
public class EOMGCursors {

	public static final Cursor DEFAULT = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	/** Over a point that can be dragged. */
	public static final Cursor EDIT = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	/** Where a point can be put. */
	public static final Cursor PUTNODE = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	/** Over a point that can be taken. */
	public static final Cursor GRAB = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
}
