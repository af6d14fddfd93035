/* Replacement written for this program's calls: stands in for OpenMap's EOMGListener; not OpenMap's code. */
package com.bbn.openmap.omGraphics.event;

/**
 * Is told what an editable graphic wants: a cursor, a message, the end of editing.
 */
public interface EOMGListener {

	void eomgChanged(EOMGEvent e);
}
