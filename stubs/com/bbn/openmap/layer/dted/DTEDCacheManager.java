/* Replacement written for this program's calls: stands in for OpenMap's DTEDCacheManager; not OpenMap's code. */
package com.bbn.openmap.layer.dted;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import com.bbn.openmap.dataAccess.dted.DTEDFrame;

/**
 * Finds and keeps the DTED frames (the last 32 asked for) of a set of DTED folders, each holding
 * e|wDDD/n|sDD.dtL files named by the south west corner of the degree they cover.
 */
public class DTEDCacheManager {

	private final String[] paths, level2Paths;
	private final Map<Long, DTEDFrame> frames = new LinkedHashMap<Long, DTEDFrame>(64, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry<Long, DTEDFrame> e) {
			return size() > 32;
		}
	};

	/** Frames from the folders, level 2 ones from level2Paths when given. */
	public DTEDCacheManager(String[] paths, String[] level2Paths) {
		this.paths = paths;
		this.level2Paths = level2Paths;
	}

	/** @return the elevation in metres between the posts around the point, or -32767 without data. */
	public int elevationAt(float lat, float lon, int level) {
		int la = (int) Math.floor(lat);
		int lo = (int) Math.floor(lon);
		Long key = ((la + 90) * 1000L + lo + 180) * 10 + level;
		if (!frames.containsKey(key)) {
			frames.put(key, find(la, lo, level));
		}
		DTEDFrame f = frames.get(key);
		return f == null ? -32767 : f.interpElevationAt(lat, lon);
	}

	private DTEDFrame find(int lat, int lon, int level) {
		String name = String.format("%c%03d%s%c%02d.dt%d", lon < 0 ? 'w' : 'e', Math.abs(lon), File.separator,
				lat < 0 ? 's' : 'n', Math.abs(lat), level);
		String[] dirs = level == 2 && level2Paths != null ? level2Paths : paths;
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			File f = new File(dirs[i], name);
			if (f.isFile()) {
				return new DTEDFrame(f.getPath());
			}
		}
		return null;
	}
}
