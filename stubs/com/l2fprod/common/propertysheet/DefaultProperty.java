/* Replacement written for this program's calls: stands in for l2fprod's DefaultProperty; not l2fprod's code. */
package com.l2fprod.common.propertysheet;

/**
 * A Property that holds its value.
 */
public class DefaultProperty implements Property {
	private String name;
	private String displayName;
	private String category;
	private Class type;
	private Object value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Class getType() {
		return type;
	}

	public void setType(Class type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Fires no event; l2fprod's notifies its listeners.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
}
