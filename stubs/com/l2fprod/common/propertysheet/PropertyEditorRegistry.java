/* Replacement written for this program's calls: stands in for l2fprod's PropertyEditorRegistry; not l2fprod's code. */
package com.l2fprod.common.propertysheet;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;

import com.l2fprod.common.beans.editor.NumberPropertyEditor;
import com.l2fprod.common.beans.editor.StringPropertyEditor;

/**
 * The editor of each value type of a sheet: a shared editor, or a class of which each edit gets a
 * new one. String, Integer, Boolean and Color have editors from the start.
 */
public class PropertyEditorRegistry {
	private Map editors = new HashMap();

	public PropertyEditorRegistry() {
		// Only these four types get editors here; l2fprod's registry registers more, such as other
		// number types.
		registerEditor(String.class, StringPropertyEditor.class);
		registerEditor(Integer.class, new NumberPropertyEditor(Integer.class));
		registerEditor(Boolean.class, BooleanEditor.class);
		registerEditor(Color.class, ColorEditor.class);
	}

	public void registerEditor(Class type, Class editorClass) {
		editors.put(type, editorClass);
	}

	public void registerEditor(Class type, PropertyEditor editor) {
		editors.put(type, editor);
	}

	public void unregisterEditor(Class type) {
		editors.remove(type);
	}

	/** An editor for values of type, or null if there is none. */
	public PropertyEditor getEditor(Class type) {
		Object editor = editors.get(type);
		if (!(editor instanceof Class))
			return (PropertyEditor) editor;
		try {
			return (PropertyEditor) ((Class) editor).newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A check box; a click commits. */
	public static class BooleanEditor extends PropertyEditorSupport {
		private JCheckBox box = new JCheckBox();

		public BooleanEditor() {
			box.addActionListener(e -> setValue(Boolean.valueOf(box.isSelected())));
		}

		public Component getCustomEditor() {
			return box;
		}

		public void setValue(Object value) {
			box.setSelected(Boolean.TRUE.equals(value));
			super.setValue(value);
		}
	}

	/** A button showing the colour; it opens a colour chooser, whose choice commits. */
	public static class ColorEditor extends PropertyEditorSupport {
		private JButton button = new JButton("...");

		public ColorEditor() {
			button.addActionListener(e -> {
				Color c = JColorChooser.showDialog(button, null, (Color) getValue());
				if (c != null)
					setValue(c);
			});
		}

		public Component getCustomEditor() {
			return button;
		}

		public void setValue(Object value) {
			button.setBackground((Color) value);
			super.setValue(value);
		}
	}
}
