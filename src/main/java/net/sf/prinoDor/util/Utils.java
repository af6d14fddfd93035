package net.sf.prinoDor.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Static helpers: the program's texts, icons, window placement, units chosen in the settings, times
 * of day.
 */
public class Utils {
	/**
	 * Loaded once with the class; a missing bundle makes loading Utils fail.
	 */
	private static final ResourceBundle messages = ResourceBundle.getBundle("net.sf.prinoDor.util.messages");
	/**
	 * The international mile: 16.09344 km shows as 10 mi.
	 */
	private static final float KM_PER_MILE = 1.609344f;
	/**
	 * One foot is 0.3048 m, so 1000 m shows as about 3280.8 ft.
	 */
	private static final float M_PER_FOOT = 0.3048f;

	/** The text of key, or null when the program has none. */
	public static String getRS(String key) {
		try {
			return messages.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/** The icon in file name.png, name.gif or name.jpg; a blank 16x16 one if there is none. */
	public static ImageIcon makeImageIcon(String name) {
		for (String ext : new String[] { "png", "gif", "jpg" }) {
			// Paths are relative to the working directory, not the classpath; png is tried before
			// gif and jpg.
			File file = new File(name + "." + ext);
			if (file.exists())
				return new ImageIcon(file.getPath());
		}
		// A transparent icon, so callers never get null.
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}

	/** The icon in file name.ext scaled to size x size; blank if there is no such file. */
	public static ImageIcon makeImageIcon(String name, int size, String ext) {
		File file = new File(name + "." + ext);
		if (!file.exists())
			return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
		Image image = new ImageIcon(file.getPath()).getImage();
		// Both sides become size, so an image that is not square is stretched.
		return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	/** Puts the component in the middle of the screen. */
	public static void centerComp(Component c) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Uses the component's current size, so it must be sized first; a component larger than
		// the screen gets a negative position.
		c.setLocation((screen.width - c.getWidth()) / 2, (screen.height - c.getHeight()) / 2);
	}

	/** Sends System.err to the file prinoDor.err in the user's settings folder. */
	public static void setErr() {
		File dir = new File(System.getProperty("user.home"), ResManager.USER_RESOURCE_DIR_NAME);
		dir.mkdirs();
		try {
			// Autoflush, so every println reaches the file at once; the file is emptied on every
			// call.
			System.setErr(new PrintStream(new FileOutputStream(new File(dir, "prinoDor.err")), true));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean useMiles() {
		// Read on every call, so a changed setting applies at once.
		return ResManager.getInstance().getBoolean("prinoDor.use_miles", false);
	}

	private static boolean useFeet() {
		// The key is spelled use_feets; the settings must use the same spelling.
		return ResManager.getInstance().getBoolean("prinoDor.use_feets", false);
	}

	/** Kilometres in the distance unit of the settings (km or miles). */
	public static float toDistUnit(float km) {
		return useMiles() ? km / KM_PER_MILE : km;
	}

	/** toDistUnit rounded to a whole number. */
	public static int toDistUnit(int km) {
		// Rounded half up: 5 km in miles is 3.107, shown as 3.
		return Math.round(toDistUnit((float) km));
	}

	/** A distance in the unit of the settings back in kilometres. */
	public static float fromDistUnit(float dist) {
		return useMiles() ? dist * KM_PER_MILE : dist;
	}

	/** fromDistUnit rounded to a whole number. */
	public static int fromDistUnit(int dist) {
		return Math.round(fromDistUnit((float) dist));
	}

	/** Metres in the altitude unit of the settings (m or feet). */
	public static float toAltUnit(float m) {
		return useFeet() ? m / M_PER_FOOT : m;
	}

	/** toAltUnit rounded to a whole number. */
	public static int toAltUnit(int m) {
		return Math.round(toAltUnit((float) m));
	}

	/** An altitude in the unit of the settings back in metres. */
	public static float fromAltUnit(float alt) {
		return useFeet() ? alt * M_PER_FOOT : alt;
	}

	/** fromAltUnit rounded to a whole number. */
	public static int fromAltUnit(int alt) {
		return Math.round(fromAltUnit((float) alt));
	}

	/** Average speed over km kilometres in secs seconds, in km/h or mph. */
	public static float toSpeedUnit(float km, int secs) {
		// A secs of 0 gives Infinity or NaN, never an exception; 30 km in 3600 s is 30 km/h or
		// about 18.64 mph.
		return toDistUnit(km) * 3600 / secs;
	}

	/** The distance unit: km or mi. */
	public static String getDistLabel() {
		return useMiles() ? "mi" : "km";
	}

	/** The altitude unit: m or ft. */
	public static String getAltLabel() {
		return useFeet() ? "ft" : "m";
	}

	/** The speed unit: km/h or mph. */
	public static String getAvgLabel() {
		return useMiles() ? "mph" : "km/h";
	}

	/** Local midnight plus secs seconds. */
	public static Date secsToDate(int secs) {
		Calendar c = Calendar.getInstance();
		// clear() unsets every field, so the base is local midnight of the epoch day; 3725 formats
		// as 1:02:05 with getTimeFormatter.
		c.clear();
		c.add(Calendar.SECOND, secs);
		return c.getTime();
	}

	/** Seconds since the epoch. */
	public static int dateToSecs(Date date) {
		// Milliseconds are dropped and the count is from the epoch in UTC, so this reverses
		// secsToDate only where local time is UTC.
		return (int) (date.getTime() / 1000);
	}

	/** Formats and parses times of day as H:mm:ss. */
	public static Format getTimeFormatter() {
		// A new formatter on every call, since SimpleDateFormat keeps state; H has no leading
		// zero, as in 1:02:05.
		return new SimpleDateFormat("H:mm:ss");
	}

	/** The setting key, or def when it has none. */
	public static int getIntProperty(String key, int def) {
		return ResManager.getInstance().getInt(key, def);
	}

	/** The setting key, or def when it has none. */
	public static boolean getBoolProperty(String key, boolean def) {
		return ResManager.getInstance().getBoolean(key, def);
	}
}
