/* Replacement written for this program's calls: stands in for OpenMap's OMPolyLoader; not OpenMap's code. */
package com.bbn.openmap.tools.drawing;

import com.bbn.openmap.omGraphics.EditableOMGraphic;
import com.bbn.openmap.omGraphics.GraphicAttributes;
import com.bbn.openmap.omGraphics.OMGraphic;

/**
 * Gives the drawing tool the editable graphics for the poly classes it knows; a subclass
 * registers its classes in init and makes the editables. The drawing tool asks every loader it
 * holds, whatever its registered classes, so they are not kept.
 */
public abstract class OMPolyLoader {

	public OMPolyLoader() {
		init();
	}

	/** Registers the classes edited. */
	public abstract void init();

	/** Takes a class edited, which is not kept. */
	public void addEditClassWrapper(EditClassWrapper ecw) {
	}

	/** @return a new editable for a new graphic of the named class, or null if not known here. */
	public abstract EditableOMGraphic getEditableGraphic(String classname, GraphicAttributes ga);

	/** @return a new editable for the graphic, or null if not known here. */
	public abstract EditableOMGraphic getEditableGraphic(OMGraphic graphic);
}
