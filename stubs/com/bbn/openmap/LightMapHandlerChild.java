/* Replacement written for this program's calls: stands in for OpenMap's LightMapHandlerChild; not OpenMap's code. */
package com.bbn.openmap;

/**
 * A member of a MapHandler that wants to meet the other members.
 */
public interface LightMapHandlerChild {

	/**
	 * Called once for every other member of the MapHandler, whatever the order of adding, and
	 * once with the MapHandler itself.
	 */
	void findAndInit(Object obj);
}
