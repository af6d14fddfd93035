/* Replacement written for this program's calls: stands in for OpenMap's SelectMouseMode; not OpenMap's code. */
package com.bbn.openmap.event;

/**
 * The mode that hands the mouse to the layers asking for "Gestures".
 */
public class SelectMouseMode extends AbstractMouseMode {

	/** The mode's id. */
	public static final String modeID = "Gestures";

	/** A visible mode with the default cursor. */
	public SelectMouseMode() {
		setID(modeID);
		setPrettyName("Select");
	}
}
