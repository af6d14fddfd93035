/* Replacement written for this program's calls: stands in for OpenMap's OMAction; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

/**
 * What was done to a graphic, as bits of a mask.
 */
public class OMAction {

	private int mask;

	/** No action. */
	public OMAction() {
	}

	/** The actions of the mask's bits. */
	public OMAction(int mask) {
		this.mask = mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}
}
