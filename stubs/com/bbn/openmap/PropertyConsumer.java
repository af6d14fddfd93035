/* Replacement written for this program's calls: stands in for OpenMap's PropertyConsumer; not OpenMap's code. */
package com.bbn.openmap;

import java.util.Properties;

/**
 * An object configured from properties under a prefix.
 */
public interface PropertyConsumer {

	/** Configures the object from the properties under the prefix. */
	void setProperties(String prefix, Properties props);

	/** Adds the object's current settings, under its prefix, to props (a new set for null). @return props */
	Properties getProperties(Properties props);

	/** Adds a description of each property, keyed by its unscoped name. @return props */
	Properties getPropertyInfo(Properties props);

	/** Sets the prefix of this object's properties. */
	void setPropertyPrefix(String prefix);

	/** @return the prefix of this object's properties, or null. */
	String getPropertyPrefix();
}
