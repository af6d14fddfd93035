/* Replacement written for this program's calls: stands in for OpenMap's WindowSupport; not OpenMap's code. */
package com.bbn.openmap.gui;

/**
 * Stands for a window holding a map tool; the program only declares a field of this type.
 */
public class WindowSupport {
}
