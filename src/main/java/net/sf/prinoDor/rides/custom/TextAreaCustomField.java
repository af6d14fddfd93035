/*
 * Multi-line text field: a 5-row, 20-column text area shown inside a scroll pane, which is the
 * field's component. A null value is shown as empty text, so getValue then returns "" rather than
 * null. The text is stored as VARCHAR.
 */
package net.sf.prinoDor.rides.custom;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextAreaCustomField extends CustomField {
	JTextArea textArea = new JTextArea(5, 20);
	JScrollPane scroll = new JScrollPane(textArea);
	private static final String EMPTY = "";
	
	public TextAreaCustomField(String ID) {
		super(ID);
	}

	public JComponent getComponent() {
		return scroll;
	}

	public Object getValue() {
		return textArea.getText();
	}

	public void setValue(Object value) {
		if (value != null) { 
			textArea.setText(value.toString());
		} else
			textArea.setText(EMPTY);
	}
	
	public void setEditable(boolean b) {
		textArea.setEditable(b);
	}
	@Override
	protected String getValueAsText(Object value) {
		if (value == null)
			return null;
		return value.toString();
	}

	@Override
	public Object parseValue(String value) {
		return value;
	}
	@Override
	public String getSqlType() {
		return "VARCHAR";
	}

}
