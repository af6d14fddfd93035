/* Replacement written for this program's calls: stands in for OpenMap's GraphicSelectedState; not OpenMap's code. */
package com.bbn.openmap.omGraphics.editable;

import com.bbn.openmap.layer.util.stateMachine.State;
import com.bbn.openmap.omGraphics.EditableOMGraphic;

/**
 * The state of a selected graphic, whose grab points are shown.
 */
public class GraphicSelectedState extends State implements EOMGSelectedState {

	/**
	 * No mouse handling here, unlike OpenMap's.
	 */
	protected EditableOMGraphic graphic;

	public GraphicSelectedState(EditableOMGraphic graphic) {
		this.graphic = graphic;
	}
}
