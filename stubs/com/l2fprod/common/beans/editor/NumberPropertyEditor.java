/* Replacement written for this program's calls: stands in for l2fprod's NumberPropertyEditor; not l2fprod's code. */
package com.l2fprod.common.beans.editor;

/**
 * Edits a number of the given class (Integer, Float...) as text.
 */
public class NumberPropertyEditor extends StringPropertyEditor {
	private Class type;

	public NumberPropertyEditor(Class type) {
		this.type = type;
	}

	protected Object convert(String s) {
		try {
			return type.getConstructor(String.class).newInstance(s.trim());
		} catch (Exception e) {
			return null;
		}
	}
}
