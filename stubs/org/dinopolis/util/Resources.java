/* Replacement written for this program's calls: stands in for GPSylon's Resources; not GPSylon's code. */
package org.dinopolis.util;

import java.util.Properties;

/**
 * Read access to a set of GPSylon settings, held in a Properties table.
 */
public class Resources {
	private Properties props;

	/** Reads its values from props (which it does not copy). */
	public Resources(Properties props) {
		this.props = props;
	}

	/** The value of key as a double; a missing key throws NullPointerException. */
	public double getDouble(String key) {
		return Double.parseDouble(props.getProperty(key).trim());
	}

	/** The value of key, or null. */
	public String getString(String key) {
		return props.getProperty(key);
	}
}
