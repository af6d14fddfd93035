/* Replacement written for this program's calls: stands in for OpenMap's GraphicAttributes; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

/**
 * Drawing attributes plus how the points of a new graphic are joined.
 */
public class GraphicAttributes extends DrawingAttributes {

	protected int lineType = OMGraphicConstants.LINETYPE_GREATCIRCLE;

	/** @return one of the LINETYPE constants. */
	public int getLineType() {
		return lineType;
	}
}
