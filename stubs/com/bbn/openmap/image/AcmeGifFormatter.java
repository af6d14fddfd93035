/* Replacement written for this program's calls: stands in for OpenMap's AcmeGifFormatter; not OpenMap's code. */
package com.bbn.openmap.image;

/**
 * Writes GIF files.
 */
public class AcmeGifFormatter extends AbstractImageFormatter {

	/** A GIF formatter. */
	public AcmeGifFormatter() {
		super("gif");
	}
}
