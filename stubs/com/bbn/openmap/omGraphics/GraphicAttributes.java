/* Replacement written for this program's calls: stands in for OpenMap's GraphicAttributes; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

/**
 * Drawing attributes plus how a new graphic is placed and joined.
 */
public class GraphicAttributes extends DrawingAttributes {

	protected int renderType = OMGraphicConstants.RENDERTYPE_LATLON;
	protected int lineType = OMGraphicConstants.LINETYPE_GREATCIRCLE;

	/** @return one of the RENDERTYPE constants. */
	public int getRenderType() {
		return renderType;
	}

	/** @return one of the LINETYPE constants. */
	public int getLineType() {
		return lineType;
	}
}
