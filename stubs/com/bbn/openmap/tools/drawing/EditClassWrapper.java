/* Replacement written for this program's calls: stands in for OpenMap's EditClassWrapper; not OpenMap's code. */
package com.bbn.openmap.tools.drawing;

/**
 * Names a graphic class, the editable class that edits it, its icon and its name for the user.
 */
public class EditClassWrapper {

	private final String className;

	/** The editable class, icon and name are not used by this replacement. */
	public EditClassWrapper(String className, String editableClassName, String iconName, String prettyName) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
}
