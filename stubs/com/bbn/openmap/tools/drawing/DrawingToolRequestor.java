/* Replacement written for this program's calls: stands in for OpenMap's DrawingToolRequestor; not OpenMap's code. */
package com.bbn.openmap.tools.drawing;

import com.bbn.openmap.omGraphics.OMAction;
import com.bbn.openmap.omGraphics.OMGraphic;

/**
 * Asks the drawing tool for a graphic and is handed it when editing ends.
 */
public interface DrawingToolRequestor {

	/** The graphic drawn or edited, once editing ended. */
	void drawingComplete(OMGraphic omg, OMAction action);

	String getName();
}
