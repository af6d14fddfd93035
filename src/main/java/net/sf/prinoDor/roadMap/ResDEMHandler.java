package net.sf.prinoDor.roadMap;

import com.bbn.openmap.LatLonPoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import net.sf.prinoDor.util.ResManager;

/**
 * The elevation source of the program: DEMHandler looking in the SRTM and DTED folders named by
 * the settings prinoDor.SRTM.dir and prinoDor.DTED.dir, followed when they change.
 */
public class ResDEMHandler implements PropertyChangeListener {
	private static final String SRTM_DIR = "prinoDor.SRTM.dir";
	private static final String DTED_DIR = "prinoDor.DTED.dir";
	private static ResDEMHandler instance;

	/** The handler, set up from the settings on first use. */
	public static synchronized ResDEMHandler getInstance() {
		if (instance == null)
			instance = new ResDEMHandler();
		return instance;
	}

	private ResDEMHandler() {
		ResManager res = ResManager.getInstance();
		DEMHandler.setSRTMDirectory(folder(res.getString(SRTM_DIR)));
		DEMHandler.setDTEDDirectory(folder(res.getString(DTED_DIR)));
		// Listeners are added after the first setting, so only later changes come through them.
		res.addPropertyChangeListener(SRTM_DIR, this);
		res.addPropertyChangeListener(DTED_DIR, this);
	}

	/** An empty setting means no folder. */
	private static String folder(Object setting) {
		// Both null and "" give null.
		return setting == null || setting.toString().length() == 0 ? null : setting.toString();
	}

	/** Follows a change of either folder setting. */
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the two folder settings are registered, so any other name is the DTED one.
		if (SRTM_DIR.equals(evt.getPropertyName()))
			DEMHandler.setSRTMDirectory(folder(evt.getNewValue()));
		else
			DEMHandler.setDTEDDirectory(folder(evt.getNewValue()));
	}

	/** Elevation in metres at llp, -1 when no file has it. */
	public int getElevation(LatLonPoint llp) {
		return DEMHandler.getInstance().getElevation(llp);
	}

	/** Elevation in metres at lat/lon, -1 when no file has it. */
	public short getElevation(float lat, float lon) {
		return DEMHandler.getInstance().getElevation(lat, lon);
	}
}
