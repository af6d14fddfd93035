package net.sf.prinoDor.rides;

import java.util.Iterator;
import java.util.List;

import net.sf.prinoDor.util.XMLUtils;

import org.jdom.Element;

/**
 * A biker's speed by slope: from slope pdVAM (%) up he climbs at VAM metres per hour, never slower
 * than minVel km/h; below it the speed is interpolated between the slope/speed rows of data.
 * Row 0 of data is {pdVAM, VAM / (pdVAM * 10)}, the point where the climbing rule starts.
 */
public class SimpleBikerModel implements BikerSpeedModel, Cloneable {
	private static final String NAME_TAG = "name", VAM_TAG = "VAM", PDVAM_TAG = "pdVAM",
			MINVEL_TAG = "minVel", POINT_TAG = "point", SLOPE_ATTR = "slope", SPEED_ATTR = "speed";

	private String name = "default";
	private float vam, pdVAM, minVel;
	private float[][] data;

	/** A model for an average biker. */
	public SimpleBikerModel() {
		// Row 0 is a placeholder that setParam fills.
		data = new float[][] { { 0, 0 }, { 0, 25 }, { -4, 40 }, { -8, 50 } };
		setParam(1000, 5, 5);
	}

	/** The model saved in the given SpeedModel element. */
	public SimpleBikerModel(Element el) {
		name = el.getChildText(NAME_TAG);
		List points = el.getChildren(POINT_TAG);
		// Index 0 is kept for the climbing row, so the rows from the XML start at 1.
		data = new float[points.size() + 1][];
		int i = 1;
		for (Iterator it = points.iterator(); it.hasNext(); i++) {
			Element p = (Element) it.next();
			data[i] = new float[] { XMLUtils.parseFloat(p.getAttributeValue(SLOPE_ATTR)),
					XMLUtils.parseFloat(p.getAttributeValue(SPEED_ATTR)) };
		}
		// Row 0 must exist before setParam writes it.
		data[0] = new float[2];
		setParam(XMLUtils.parseFloat(el.getChildText(VAM_TAG)), XMLUtils.parseFloat(el.getChildText(PDVAM_TAG)),
				XMLUtils.parseFloat(el.getChildText(MINVEL_TAG)));
	}

	/** Writes the model into its SpeedModel element; row 0 is not written, it follows the parameters. */
	public void save(Element el) {
		XMLUtils.addElement(el, NAME_TAG, name);
		XMLUtils.addElement(el, VAM_TAG, vam);
		XMLUtils.addElement(el, PDVAM_TAG, pdVAM);
		XMLUtils.addElement(el, MINVEL_TAG, minVel);
		for (int i = 1; i < data.length; i++) {
			Element p = new Element(POINT_TAG);
			p.setAttribute(SLOPE_ATTR, Float.toString(data[i][0]));
			p.setAttribute(SPEED_ATTR, Float.toString(data[i][1]));
			el.addContent(p);
		}
	}

	/** Sets climbing speed (m/h), the slope (%) from which it is used and the floor speed (km/h). */
	public void setParam(float vam, float pdVAM, float minVel) {
		this.vam = vam;
		this.pdVAM = pdVAM;
		this.minVel = minVel;
		data[0][0] = pdVAM;
		// This is the climbing rule's speed at pdVAM, so interpolation meets it: 1000 m/h at 5%
		// gives 1000 / 50 = 20 km/h.
		data[0][1] = vam / (pdVAM * 10);
	}

	/** Speed in km/h on a slope in %. */
	public float speedForSlope(float slope) {
		if (slope >= pdVAM)
			return Math.max(vam / (slope * 10), minVel);
		float[] below = null, above = null;
		// The rows need not be sorted: this finds the nearest row at or below the slope and the
		// nearest at or above it.
		for (int i = 0; i < data.length; i++) {
			if (data[i][0] <= slope && (below == null || data[i][0] > below[0]))
				below = data[i];
			if (data[i][0] >= slope && (above == null || data[i][0] < above[0]))
				above = data[i];
		}
		// With no row at or below the slope, the lowest row's speed is used.
		if (below == null)
			return above[1];
		// On an exact row, or with nothing above, the speed is that row's.
		if (above == null || above[0] == below[0])
			return below[1];
		// Linear between the two rows. With the defaults, -2% lies between -4%/40 and 0%/25,
		// giving 40 - 15 * 2 / 4 = 32.5 km/h.
		return below[1] + (above[1] - below[1]) * (slope - below[0]) / (above[0] - below[0]);
	}

	/** Seconds to ride km kilometres on a slope in %. */
	public float computeTime(float km, float slope) {
		// For example, 2 km at 20 km/h takes 360 s.
		return km / speedForSlope(slope) * 3600;
	}

	/** A copy whose rows can be edited apart. */
	public Object clone() {
		try {
			SimpleBikerModel c = (SimpleBikerModel) super.clone();
			// Each row is copied too, so editing the copy's rows leaves this model alone.
			c.data = new float[data.length][];
			for (int i = 0; i < data.length; i++)
				c.data[i] = data[i].clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The name, as the profile list shows it. */
	public String toString() {
		return name;
	}

	/** Climbing speed in m/h. */
	public float getVAM() {
		return vam;
	}

	/** Slope in % from which the climbing speed is used. */
	public float getPdVAM() {
		return pdVAM;
	}

	/** Floor speed in km/h. */
	public float getMinVel() {
		return minVel;
	}

	/** The slope/speed rows, edited in place by the dialog. */
	public float[][] getData() {
		// The array itself, so changes to it change the model.
		return data;
	}

	public void setData(float[][] data) {
		this.data = data;
	}
}
