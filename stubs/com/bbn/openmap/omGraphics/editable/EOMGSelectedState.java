/* Replacement written for this program's calls: stands in for OpenMap's EOMGSelectedState; not OpenMap's code. */
package com.bbn.openmap.omGraphics.editable;

/**
 * Marks the state of a selected graphic.
 */
public interface EOMGSelectedState {
}
