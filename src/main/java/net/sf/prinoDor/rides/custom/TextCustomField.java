/*
 * Single-line text field, 20 columns wide with no formatter. Its value is stored as VARCHAR text,
 * with null kept as null.
 */
package net.sf.prinoDor.rides.custom;

public class TextCustomField extends FormattedCustomField {
	public TextCustomField(String ID) {
		super(ID);
	}

	@Override
	protected int getDefaultColumns() {
		return 20;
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
