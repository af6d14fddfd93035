/* Replacement written for this program's calls: stands in for l2fprod's StringPropertyEditor; not l2fprod's code. */
package com.l2fprod.common.beans.editor;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

/**
 * Edits a value as text in a text field; Enter commits it (fires a property change). Subclasses
 * turn the text into their type.
 */
public class StringPropertyEditor extends PropertyEditorSupport {
	protected JTextField text = new JTextField();

	public StringPropertyEditor() {
		text.addActionListener(e -> setValue(getValue()));
	}

	public Component getCustomEditor() {
		return text;
	}

	public void setValue(Object value) {
		text.setText(value == null ? "" : value.toString());
		super.setValue(value);
	}

	/** The value of the text typed, or the last value set if the text does not convert. */
	public Object getValue() {
		Object value = convert(text.getText());
		return value != null ? value : super.getValue();
	}

	/** The value of s, or null if s does not give one. */
	protected Object convert(String s) {
		return s;
	}
}
