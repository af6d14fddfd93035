/* Replacement written for this program's calls: stands in for OpenMap's BufferedMapBean; not OpenMap's code. */
package com.bbn.openmap;

/**
 * The map component; MapBean already draws its layers through an off-screen buffer.
 */
public class BufferedMapBean extends MapBean {
}
