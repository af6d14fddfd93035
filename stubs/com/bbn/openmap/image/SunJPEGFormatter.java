/* Replacement written for this program's calls: stands in for OpenMap's SunJPEGFormatter; not OpenMap's code. */
package com.bbn.openmap.image;

/**
 * Writes JPEG files.
 */
public class SunJPEGFormatter extends AbstractImageFormatter {

	/** A JPEG formatter. */
	public SunJPEGFormatter() {
		super("jpeg");
	}
}
