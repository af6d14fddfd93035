/* Replacement written for this program's calls: stands in for OpenMap's BinaryFile; not OpenMap's code. */
package com.bbn.openmap.io;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A binary file read at any position, in either byte order.
 */
public class BinaryFile {

	private final RandomAccessFile file;
	private boolean msbFirst = true;

	/** Opens the file for reading. */
	public BinaryFile(String name) throws IOException {
		// Only a local file path is opened; OpenMap's BinaryFile also finds the name as a
		// classpath resource or URL.
		file = new RandomAccessFile(name, "r");
	}

	/** @return true if the file exists. */
	public static boolean exists(String name) {
		return new File(name).exists();
	}

	/** Sets the byte order: true for most significant byte first. */
	public void byteOrder(boolean msbFirst) {
		this.msbFirst = msbFirst;
	}

	/** Moves to a byte position. */
	public void seek(long pos) throws IOException {
		file.seek(pos);
	}

	/** Reads a 16-bit signed value in the set byte order. */
	public short readShort() throws IOException, FormatException {
		int b1 = file.read();
		int b2 = file.read();
		if (b2 < 0) {
			throw new EOFException();
		}
		return (short) (msbFirst ? b1 << 8 | b2 : b2 << 8 | b1);
	}

	/** Closes the file. */
	public void close() throws IOException {
		file.close();
	}
}
