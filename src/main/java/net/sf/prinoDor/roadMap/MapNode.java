package net.sf.prinoDor.roadMap;

import com.bbn.openmap.LatLonPoint;

/**
 * Implementing class must implement proper hashCode and equals method if used
 * in Hashmap or Hashset
 *
 */
public interface MapNode {

	/**
	 * Altitude value for a node whose altitude is not known.
	 */
	final static short UNDEF_ALT = -100;

	long getID();

	public LatLonPoint getCoords();

	public void setCoords(LatLonPoint coords);

	public String getLabel();

	public void setLabel(String label);

	byte getType();

	void setType(byte type);
	
	short getAltitude();

	void setAltitude(short alt);

	int getLabelXOffset();

	int getLabelYOffset();

	void setLabelXOffset(int in_X);

	void setLabelYOffset(int in_Y);

	int getLabelAlign();

	void setLabelAlign(int justify);

}
