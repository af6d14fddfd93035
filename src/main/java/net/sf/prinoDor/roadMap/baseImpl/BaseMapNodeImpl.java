/*
 * Holds a map node's ID, coordinates, label, type, altitude and label placement. Without an
 * explicit ID it takes the next value from a static sequence, which BaseMapDataImpl resets.
 * Altitude is read lazily from the DEM handler on first request and then cached.
 */
package net.sf.prinoDor.roadMap.baseImpl;

import com.bbn.openmap.LatLonPoint;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.ResDEMHandler;

public class BaseMapNodeImpl implements MapNode
{ 
    // Stato
    long	ID;
	LatLonPoint	coord;
	String	label;
	byte	type;
	// -100 means the altitude has not been looked up yet
	short	alt = -100;
	
    // Horizontal label alignement
	int labelAlign = 1;
	// Label offsets
	int labelXOffset = 0;
	int labelYOffset = 10;

	/**
	 * Shared by every node and advanced by each constructor that takes no ID.
	 */
	private static long		ID_seq;

	public BaseMapNodeImpl ( long ID, float lat, float lon) {
		this.ID	= ID;
		coord	= new LatLonPoint ( lat, lon );
		// Type defaults to 1; BaseMapDisplayConfig uses it as a column index into its font table.
		type = 1;
	}

	public BaseMapNodeImpl ( float lat, float lon) {
		// Post-increment: after initNodeID(0), the first such node gets ID 0 and the sequence
		// moves to 1.
		this (ID_seq++, lat, lon);
	}

 	public BaseMapNodeImpl ( RideTrackPoint tp ) {
 		this ( tp.getLatitude(), tp.getLongitude());
 	}

	public long getID 		() { return ID;  }

	public void setCoords ( LatLonPoint llp ) { coord = llp; }
	public LatLonPoint getCoords 	() { return coord; }
	public String getLabel	() { return label; }
	public void setLabel 	( String l ) { label = l; }

	public byte getType ()  { return type; }
	public void setType ( byte type ) { this.type = type;  }

	static void initNodeID ( long initID ) { ID_seq = initID; }
	
	public short getAltitude () { 
		// The elevation is narrowed to short. If the lookup itself returns -100, the sentinel
		// stays and the lookup repeats on every call.
		if (alt == -100) alt = (short)ResDEMHandler.getInstance().getElevation(coord);
		return alt; 
	}
	public void setAltitude ( short alt ) { this.alt = alt; }
	/**
	 * The int is narrowed to short, so only values from -32768 to 32767 are kept unchanged.
	 */
	public void setAltitude ( int alt ) { setAltitude( (short)alt); }
	
	public int getLabelXOffset ()		{ return labelXOffset; }
	public int getLabelYOffset () 		{ return labelYOffset; }
	public void setLabelXOffset ( int x ) 	{ labelXOffset = x; }	
	public void setLabelYOffset ( int y ) 	{ labelYOffset = y; }
	
	public int getLabelAlign () 		{ return labelAlign; }
	public void setLabelAlign ( int value ) { labelAlign = value; }


	/**
	 * Returns the label, which is null until setLabel is called.
	 */
	public String toString () { return label; }
}
