/* Replacement written for this program's calls: stands in for OpenMap's DTEDFrame; not OpenMap's code. */
package com.bbn.openmap.dataAccess.dted;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The elevation posts of one DTED file (level 0, 1 or 2): an 80 byte user header label, the 648
 * byte data set and 2700 byte accuracy records, then one record per longitude line holding its
 * posts from south to north.
 */
public class DTEDFrame {

	private static final int DATA_START = 80 + 648 + 2700;
	private static final int NO_DATA = -32767;

	private byte[] data;
	private float swLat, swLon, latInterval, lonInterval;
	private int numLon, numLat;

	/**
	 * Reads the file; a missing or bad one leaves a frame without data.
	 * @param path the file name.
	 */
	public DTEDFrame(String path) {
		try {
			byte[] b = Files.readAllBytes(Paths.get(path));
			String uhl = new String(b, 0, 80, "US-ASCII");
			if (!uhl.startsWith("UHL")) {
				throw new IOException("no user header label");
			}
			swLon = angle(uhl.substring(4, 12));
			swLat = angle(uhl.substring(12, 20));
			lonInterval = Integer.parseInt(uhl.substring(20, 24).trim()) / 36000f;
			latInterval = Integer.parseInt(uhl.substring(24, 28).trim()) / 36000f;
			numLon = Integer.parseInt(uhl.substring(47, 51).trim());
			numLat = Integer.parseInt(uhl.substring(51, 55).trim());
			if (b.length >= DATA_START + numLon * (12 + 2 * numLat)) {
				data = b;
			}
		} catch (IOException | RuntimeException e) {
			System.err.println("DTEDFrame: cannot read " + path + ": " + e);
		}
	}

	/** @return the degrees of a DDDMMSSH angle. */
	private static float angle(String s) {
		float v = Integer.parseInt(s.substring(0, 3)) + Integer.parseInt(s.substring(3, 5)) / 60f
				+ Integer.parseInt(s.substring(5, 7)) / 3600f;
		return s.charAt(7) == 'S' || s.charAt(7) == 'W' ? -v : v;
	}

	/** @return a post's elevation in metres, stored as sign and magnitude. */
	private int post(int lonIndex, int latIndex) {
		int off = DATA_START + lonIndex * (12 + 2 * numLat) + 8 + 2 * latIndex;
		int v = (data[off] & 0xff) << 8 | data[off + 1] & 0xff;
		return (v & 0x8000) != 0 ? -(v & 0x7fff) : v;
	}

	private boolean covers(float lat, float lon) {
		return data != null && lat >= swLat && lon >= swLon
				&& lat <= swLat + (numLat - 1) * latInterval && lon <= swLon + (numLon - 1) * lonInterval;
	}

	/** @return the elevation in metres of the post nearest to the point, or -32767 outside the frame. */
	public int elevationAt(float lat, float lon) {
		if (!covers(lat, lon)) {
			return NO_DATA;
		}
		return post(Math.round((lon - swLon) / lonInterval), Math.round((lat - swLat) / latInterval));
	}

	/** @return the elevation in metres between the four posts around the point, or -32767 outside the frame. */
	public int interpElevationAt(float lat, float lon) {
		if (!covers(lat, lon)) {
			return NO_DATA;
		}
		float x = (lon - swLon) / lonInterval;
		float y = (lat - swLat) / latInterval;
		int i = Math.min((int) x, numLon - 2);
		int j = Math.min((int) y, numLat - 2);
		float fx = x - i;
		float fy = y - j;
		return Math.round((post(i, j) * (1 - fx) + post(i + 1, j) * fx) * (1 - fy)
				+ (post(i, j + 1) * (1 - fx) + post(i + 1, j + 1) * fx) * fy);
	}
}
