package net.sf.prinoDor.rides;

import java.sql.Time;
import java.util.Calendar;

import net.sf.prinoDor.util.Utils;

/**
 * Functions the archive queries may call; ArchiveDAO registers them as HSQLDB aliases.
 */
public class StoredProcedure {

	/** Seconds from midnight of a time of day, e.g. a ride's duration; null for null. */
	public static Integer getSecs(Time time) {
		if (time == null)
			return null;
		// The Calendar uses the default time zone, so the fields read as a local time of day.
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	/** secs as hours:minutes:seconds; hours may pass 24, as in a total. */
	public static String getTime(int secs) {
		// For example, 90061 gives "25:01:01".
		return String.format("%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
	}

	/** Mean slope in % of a climb of height metres over distance km; 0 without distance. */
	public static double getSlope(double height, double distance) {
		// For example, 50 m over 1 km gives 5.
		return distance > 0 ? height / (distance * 10) : 0;
	}

	/** The program's text for key, or key itself when it has none. */
	public static String getRS(String key) {
		String text = Utils.getRS(key);
		return text == null ? key : text;
	}
}
