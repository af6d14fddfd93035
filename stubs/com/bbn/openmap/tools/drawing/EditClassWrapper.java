/* Replacement written for this program's calls: stands in for OpenMap's EditClassWrapper; not OpenMap's code. */
package com.bbn.openmap.tools.drawing;

/**
 * Names a graphic class, the editable class that edits it, its icon and its name for the user.
 */
public class EditClassWrapper {

	/** None of the names is kept: the drawing tool asks every loader, whatever it registered. */
	public EditClassWrapper(String className, String editableClassName, String iconName, String prettyName) {
	}
}
