/* Replacement written for this program's calls: stands in for OpenMap's OMAction; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

/**
 * What was done to a graphic; the drawing tool hands the requestor one without details.
 */
public class OMAction {
}
