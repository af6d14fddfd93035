/* Replacement written for this program's calls: stands in for OpenMap's PropertyHandler; not OpenMap's code. */
package com.bbn.openmap;

/**
 * A MapHandler member standing for the map's properties; the program loads and saves them itself.
 */
public class PropertyHandler {
}
