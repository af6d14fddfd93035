/*
 * Time-of-day field edited with the time formatter from Utils. Any java.util.Date it holds is
 * returned as java.sql.Time and written as text through XMLUtils. Values are read back with
 * XMLUtils.parseTime and stored as SQL TIME.
 */
package net.sf.prinoDor.rides.custom;

import java.sql.Time;
import java.text.Format;

import net.sf.prinoDor.util.Utils;
import net.sf.prinoDor.util.XMLUtils;

public class TimeCustomField extends FormattedCustomField {
	public TimeCustomField(String ID) {
		super(ID);
	}

	protected Format getFormatter() {
		return Utils.getTimeFormatter();
	}

	protected int getDefaultColumns() {
		return 6;
	}

	@Override
	public Object getValue() {
		// The Time keeps the same millisecond value, so only the type changes; values that are not
		// Dates, including null, are returned unchanged.
		Object value = super.getValue();
		if ((value != null)
			&& (value instanceof java.util.Date)) {
			// if value is a timestamp, change value to a time
			return new java.sql.Time(((java.util.Date)value).getTime());
		} else {
			return value;
		}
	}

	@Override
	protected String getValueAsText(Object value) {
		// Anything that is not a Date, including null, has no text form and gives null.
		if ( ! (value instanceof java.util.Date) )
			return null;
		return XMLUtils.timeToString( new Time( ((java.util.Date)value).getTime()));
	}

	@Override
	public Object parseValue(String value) {
		return XMLUtils.parseTime(value);
	}

	@Override
	public String getSqlType() {
		return "TIME";
	}

}
