/* Replacement written for this program's calls: stands in for OpenMap's OMPolyLoader; not OpenMap's code. */
package com.bbn.openmap.tools.drawing;

import java.util.Vector;

import com.bbn.openmap.omGraphics.EditableOMGraphic;
import com.bbn.openmap.omGraphics.GraphicAttributes;
import com.bbn.openmap.omGraphics.OMGraphic;

/**
 * Gives the drawing tool the editable graphics for the poly classes it knows; a subclass
 * registers its classes in init and makes the editables. init runs in this constructor, before
 * the subclass's own fields are set, so a wrapper whose class name is still null is skipped.
 * The drawing tool asks every loader it holds, whatever its wrappers.
 */
public abstract class OMPolyLoader {

	private final Vector<EditClassWrapper> wrappers = new Vector<EditClassWrapper>();

	public OMPolyLoader() {
		init();
	}

	/** Registers the classes edited. */
	public abstract void init();

	/** Registers a class edited, unless its name is null. */
	public void addEditClassWrapper(EditClassWrapper ecw) {
		if (ecw.getClassName() != null) {
			wrappers.add(ecw);
		}
	}

	/** @return a new editable for a new graphic of the named class, or null if not known here. */
	public abstract EditableOMGraphic getEditableGraphic(String classname, GraphicAttributes ga);

	/** @return a new editable for the graphic, or null if not known here. */
	public abstract EditableOMGraphic getEditableGraphic(OMGraphic graphic);
}
