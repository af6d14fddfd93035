/* Replacement written for this program's calls: stands in for OpenMap's PropertyConsumer; not OpenMap's code. */
package com.bbn.openmap;

/**
 * An object configured from properties under a prefix.
 */
public interface PropertyConsumer {

	/** @return the prefix of this object's properties, or null. */
	String getPropertyPrefix();
}
