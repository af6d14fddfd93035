/*
 * Field whose value is the integer key of an entry in a LookupData list, picked through a
 * LookupField. setData keeps the field's data and the widget in step. save writes the list under a
 * "values" child of the field's element, and loadData rebuilds it from that child.
 */
package net.sf.prinoDor.rides.custom;

import javax.swing.JComponent;

import net.sf.prinoDor.gui.LookupField;
import net.sf.prinoDor.rides.LookupData;

import org.jdom.Element;

public class LookupCustomField extends CustomField {
	public static final String VALUES_TAG = "values";

	LookupField field = new LookupField();
	LookupData data = new LookupData();
	
	public LookupCustomField(String ID) {
		super(ID);
		setData(data);
	}

	public JComponent getComponent() {
		return field;
	}

	public Object getValue() {
		// An unset key comes back as -1, the same value setValue stores for null or non-numeric
		// input.
		return new Integer(field.getKey());
	}

	public void setValue(Object value) {
		// null fails the instanceof test, so null and any non-Number both reset the key to -1.
		if (value instanceof Number && (value != null))
			field.setKey(((Number)value).intValue());
		else
			field.setKey(-1);
	}
	
	public void setEditable(boolean b) {
		field.setEditable(b);
	}	
	
	public Element save(Element root){
		Element f = super.save(root);
		Element values = new Element(VALUES_TAG);
		// The values element is attached to the field's element before it is filled by data.save.
		f.addContent(values);
		data.save(values);
		return f;
	}

	protected void loadData(Element root) {
		Element values = root.getChild(VALUES_TAG);
		// Replaces the list with a new one built from the saved child and attaches it to the
		// widget through setData.
		data = new LookupData(values);
		setData(data);
	}
	
	public LookupData getData() {
		return data;
	}

	public void setData(LookupData data) {
		this.data = data;
		field.setData(data);
	}
	@Override
	protected String getValueAsText(Object value) {
		return value.toString();
	}

	@Override
	public Object parseValue(String value)  {
		// Text that is not an integer throws NumberFormatException.
		return new Integer(Integer.parseInt(value));
	}
		
	@Override
	public String getSqlType() {
		return "INT";
	}



}
