/* Replacement written for this program's calls: stands in for OpenMap's PropUtils; not OpenMap's code. */
package com.bbn.openmap.util;

import java.util.StringTokenizer;
import java.util.Vector;

import com.bbn.openmap.PropertyConsumer;

/**
 * Helpers for reading properties.
 */
public class PropUtils {

	/**
	 * Splits a space separated list (quotes dropped) into its words.
	 * @return the words; empty for null.
	 */
	public static Vector parseSpacedMarkers(String list) {
		Vector v = new Vector();
		if (list != null) {
			StringTokenizer st = new StringTokenizer(list.replace("\"", ""));
			while (st.hasMoreTokens()) {
				v.add(st.nextToken());
			}
		}
		return v;
	}

	/**
	 * @return the prefix followed by a dot, or "" for no prefix.
	 */
	public static String getScopedPropertyPrefix(String prefix) {
		if (prefix == null || prefix.length() == 0) {
			return "";
		}
		return prefix.endsWith(".") ? prefix : prefix + ".";
	}

	/**
	 * @return the consumer's prefix followed by a dot, or "" for no prefix.
	 */
	public static String getScopedPropertyPrefix(PropertyConsumer pc) {
		return getScopedPropertyPrefix(pc.getPropertyPrefix());
	}
}
