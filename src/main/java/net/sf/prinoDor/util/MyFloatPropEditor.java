package net.sf.prinoDor.util;

import com.l2fprod.common.beans.editor.NumberPropertyEditor;

/**
 * The sheet's Float editor; it also takes a comma as the decimal separator.
 */
public class MyFloatPropEditor extends NumberPropertyEditor {
	/**
	 * Created with the property's type; only convert changes, and it accepts a comma as well as a
	 * point.
	 */
	public MyFloatPropEditor(Class type) {
		super(type);
	}

	protected Object convert(String s) {
		// Every comma becomes a point, so "1,5" converts as 1.5; a text with two separators still
		// fails in super.convert.
		return super.convert(s.replace(',', '.'));
	}
}
