package net.sf.prinoDor.roadMap.baseImpl;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Stroke;

import net.sf.prinoDor.roadMap.MapDisplayConfig;
import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.OMRoad;

public class BaseMapDisplayConfig implements MapDisplayConfig 
{

	private static MapDisplayConfig instance;
	public static MapDisplayConfig getInstance() {
		if (instance==null)
			instance = new BaseMapDisplayConfig ();
		return instance;
	}

	Font fonts[];

	private BaseMapDisplayConfig () {
		// fonts[0] stays null, so a dimFont entry of 0 makes getLabelFont return null, meaning no
		// label. Entries 1..7 are sizes 8..20, for example index 3 gives 12pt.
		fonts = new Font[8];
		for ( int i =1; i < 8; i++) {
			fonts[i] = new Font(Font.DIALOG, Font.PLAIN,6+(i*2));
		}
	}
	
	/**
	 * Return the font for a label of a node. The font depends on the importance of the node, 
	 * and on the display range. 
	 * @param n is the node
	 * @param scale is the display range in scale. larger scale value 
	 * 		means the object is display in a larger scale
	 */
	public Font getLabelFont(MapNode n, float scale) {
		byte type = n.getType();

		int index = getIndex(scale);
		// The node type is used as a column index and must be 0..5, or this throws.
		int fontIndex = dimFont[index][type];

		return fonts[fontIndex];
	}
	
	/**
	 * Return if the node n is to be display in the map with a display scale equal to scale. 
	 * A node can be not visible at some zoom level, for example less important nodes (POI) can
	 *  be not shown at some zoom level to not clip the map.  
	 * @param n is the node
	 * @param scale is the display range in scale. larger scale value 
	 * 		means the object is display in a larger scale
	 */
	public boolean isNodeVisible(MapNode n, float scale) {
		return (scale < 1000000);
	}

	/**
	 * A scale above 2000000 gives row 0; a scale at or below 50000 falls through to the last row,
	 * 5. For example, 80000 gives row 4.
	 */
	private int getIndex ( float scale ) {
		for ( int i =0; i < zoomLevel.length-1; i++)
			if ( scale > zoomLevel[i]) { return i; }
		return zoomLevel.length-1;
	}

	public void setRoadStroke ( OMRoad omr, float scale ) {
		// The road type scales the threshold, so with type 2 the raw scale is used unchanged, and
		// a larger type switches to thinner strokes sooner.
		scale = scale *0.5f* omr.getRoad().getType();
		if ( !omr.isSelected()) {
			if ( scale < 10000 )
				omr.setStroke( str5 );
			else if ( scale < 100000 )
				omr.setStroke( str3 );
			else
				omr.setStroke( str1 );
			omr.setMatted ( scale < 300000 );
		} else {
			omr.setStroke(str1);
			omr.setMatted(false);
		}
	}

	public int getRoadSplinesSegm()	{ return defRoadSplinesSegm; }

	public int getDefRoadDisplay(){ return defRoadDisplay; }

	/**
	 * Returns the number of spline segments for the given road display mode:
	 * 1 for straight display (mode 1, or mode 0 when the default display is 1).
	 */
	public int getRoadSplinesSegm(int roadDisplay) 
	{
		if (roadDisplay == 1) return 1;
		else if (roadDisplay == 0 && defRoadDisplay == 1) return 1;
		else return defRoadSplinesSegm;
	}

	/**
	 * Levels are in descending order; getIndex depends on that ordering.
	 */
	float	zoomLevel[] 	= { 2000000, 1000000, 400000, 100000, 50000, 10000 };
	int	dimFont	[][] 	= { { 0,0,0,0,0,1},		{0,0,0,0,1,2},   {0,0,0,1,2,3},
				    			{ 0,0,1,2,3,4},		{1,2,3,4,5,6},   {2,3,4,5,6,7} };

	Stroke	str1 = new BasicStroke(1);
	Stroke	str3 = new BasicStroke(3);
	Stroke	str5 = new BasicStroke(5);

	protected int	defRoadSplinesSegm = 4;
	protected int 	defRoadDisplay  = 1;
}
