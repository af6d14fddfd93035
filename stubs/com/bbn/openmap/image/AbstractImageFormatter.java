/* Replacement written for this program's calls: stands in for OpenMap's AbstractImageFormatter; not OpenMap's code. */
package com.bbn.openmap.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Encodes an image into the bytes of an image file, through ImageIO.
 */
public abstract class AbstractImageFormatter {

	private final String format;

	/** A formatter for an ImageIO format name. */
	protected AbstractImageFormatter(String format) {
		this.format = format;
	}

	/** @return the file bytes of the image. */
	public byte[] formatImage(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(image, format, out)) {
			throw new IOException("No " + format + " writer for this image");
		}
		return out.toByteArray();
	}
}
