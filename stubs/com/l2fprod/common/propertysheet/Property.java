/* Replacement written for this program's calls: stands in for l2fprod's Property; not l2fprod's code. */
package com.l2fprod.common.propertysheet;

/**
 * One row of a property sheet: a named, typed value in a category.
 */
public interface Property {
	String getName();

	String getDisplayName();

	String getCategory();

	Class getType();

	Object getValue();

	void setValue(Object value);
}
