/*
 * Base for fields edited in a single JFormattedTextField. The constructor asks getFormatter and
 * getDefaultColumns how to build the field, and value, editability and component are all passed
 * straight through to it.
 */
package net.sf.prinoDor.rides.custom;

import java.text.Format;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public abstract class FormattedCustomField extends CustomField {
	JFormattedTextField comp;

	public FormattedCustomField(String ID) {
		super(ID);
		// These hooks run from the superclass constructor, before any subclass field is set, so
		// overrides must not depend on instance state.
		Format formatter = getFormatter();
		// With no formatter the field starts from an empty String value and so edits plain text.
		if (formatter == null)
			comp = new JFormattedTextField("");
		else
			comp = new JFormattedTextField(formatter);
		comp.setColumns(getDefaultColumns());
	}

	protected int getDefaultColumns() {
		return 10;
	}

	protected Format getFormatter() {
		return null;
	}

	public JComponent getComponent() {
		return comp;
	}

	public Object getValue() {
		return comp.getValue();
	}

	public void setValue(Object value) {
		comp.setValue(value);
	}

	public void setEditable(boolean b) {
		comp.setEditable(b);
	}

}
