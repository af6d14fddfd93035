package net.sf.prinoDor.util;

import java.awt.Color;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.dinopolis.util.Resources;

/**
 * The program's settings: defaults shipped in prinoDor.properties beside this class, overlaid by the
 * user's copy in ~/USER_RESOURCE_DIR_NAME, which store() writes. Setters notify the listeners of
 * their key.
 */
public class ResManager {
	/** Name of the user's settings folder in his home folder. */
	public static final String USER_RESOURCE_DIR_NAME = ".prinoDor";
	private static final String FILE_NAME = "prinoDor.properties";
	/**
	 * Made on the first getInstance, under the class lock; every later call returns the same
	 * object.
	 */
	private static ResManager instance;

	private File userDir;
	private Properties props;
	private Properties gpsMap = new Properties();
	private Resources gpsMapRes = new Resources(gpsMap);
	private PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/** The settings of this run, loaded on first use. */
	public static synchronized ResManager getInstance() {
		if (instance == null)
			instance = new ResManager();
		return instance;
	}

	/** Loads defaults and the user's file of the current user.home, creating the user folder. */
	ResManager() {
		// user.home is read only here, so setting it after the first getInstance has no effect on
		// the settings of this run.
		userDir = new File(System.getProperty("user.home"), USER_RESOURCE_DIR_NAME);
		userDir.mkdirs();
		Properties defaults = new Properties();
		try {
			// Both shipped files are read from this class's package on the classpath.
			load(defaults, getClass().getResourceAsStream(FILE_NAME));
			load(gpsMap, getClass().getResourceAsStream("gpsmap.properties"));
			// Any key the user's file lacks falls back to the shipped defaults; store() writes
			// only the keys set in props, never the defaults.
			props = new Properties(defaults);
			File user = new File(userDir, FILE_NAME);
			if (user.exists())
				load(props, new FileInputStream(user));
		} catch (IOException e) {
			// A read failure propagates out of getInstance and leaves instance null, so the next
			// call loads again.
			throw new IllegalStateException("Cannot read the settings", e);
		}
	}

	/**
	 * Closes in even when loading throws.
	 */
	private static void load(Properties p, InputStream in) throws IOException {
		try {
			p.load(in);
		} finally {
			in.close();
		}
	}

	/** Writes the settings to the user's file. */
	public void store() throws IOException {
		// Replaces the user's file; its folder was made in the constructor.
		OutputStream out = new FileOutputStream(new File(userDir, FILE_NAME));
		try {
			props.store(out, "prinoDor settings");
		} finally {
			out.close();
		}
	}

	/** The value of key, or null when it has none. */
	public String getString(String key) {
		return props.getProperty(key);
	}

	/** The value of key, or def when it has none. */
	public String getString(String key, String def) {
		return props.getProperty(key, def);
	}

	/** Sets key and tells its listeners the old and new value. */
	public void setString(String key, String value) {
		String old = getString(key);
		props.setProperty(key, value);
		// No event is fired when old and value are equal and not null.
		changes.firePropertyChange(key, old, value);
	}

	/** The value of key, or 0 when it has none. */
	public int getInt(String key) {
		return getInt(key, 0);
	}

	/** The value of key, or def when it has none. */
	public int getInt(String key, int def) {
		String value = getString(key);
		// A value that is not a whole number throws NumberFormatException instead of giving def.
		return value == null ? def : Integer.parseInt(value.trim());
	}

	/** The value of key, or false when it has none. */
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/** The value of key, or def when it has none. */
	public boolean getBoolean(String key, boolean def) {
		String value = getString(key);
		// Anything but "true", in any case, reads as false.
		return value == null ? def : Boolean.parseBoolean(value.trim());
	}

	/** The colour stored as "red,green,blue", or null when key has none. */
	public Color getColor(String key) {
		return getColor(key, null);
	}

	/** The colour of key, or def when it has none. */
	public Color getColor(String key, Color def) {
		String value = getString(key);
		if (value == null)
			return def;
		// Fewer than three parts throw ArrayIndexOutOfBoundsException and parts outside 0-255 make
		// Color throw; " 255, 128,0" gives red 255, green 128, blue 0.
		String[] rgb = value.split(",");
		return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
				Integer.parseInt(rgb[2].trim()));
	}

	/** Sets key to color, as "red,green,blue". */
	public void setColor(String key, Color color) {
		setString(key, color.getRed() + "," + color.getGreen() + "," + color.getBlue());
	}

	/** Bounds stored as "x;y;width;height", or null when key has none. */
	public Rectangle getBounds(String key) {
		return XMLUtils.parseRect(getString(key));
	}

	/** Sets key to r, as "x;y;width;height". */
	public void setBounds(String key, Rectangle r) {
		setString(key, r.x + ";" + r.y + ";" + r.width + ";" + r.height);
	}

	/** Calls listener whenever key is set to a different value. */
	public void addPropertyChangeListener(String key, PropertyChangeListener listener) {
		changes.addPropertyChangeListener(key, listener);
	}

	/** Path of the user's OpenMap properties file, in the user's settings folder. */
	public String getOMPropFileName() {
		return new File(userDir, "openmap.properties").getPath();
	}

	/** Creates the folder of GPSylon's maps in the user's settings folder and names it as map.dir. */
	public void initGPSMapDir() {
		File dir = new File(userDir, "maps");
		dir.mkdirs();
		// Only the map settings of this run change: store() writes props, not gpsMap.
		gpsMap.setProperty("map.dir", dir.getPath());
	}

	/** GPSylon's settings of the map manager and the multimap layer. */
	public Resources getGPSMapRes() {
		return gpsMapRes;
	}
}
