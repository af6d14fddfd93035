/* Replacement written for this program's calls: stands in for OpenMap's OMGraphicHandlerPlugIn; not OpenMap's code. */
package com.bbn.openmap.plugin;

import java.awt.Component;

import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.proj.Projection;

/**
 * A plug-in holding one list of graphics, which it shows generated for each projection.
 */
public class OMGraphicHandlerPlugIn extends AbstractPlugIn {

	private OMGraphicList list;

	public OMGraphicHandlerPlugIn() {
	}

	/** A plug-in shown by the component. */
	public OMGraphicHandlerPlugIn(Component comp) {
		super(comp);
	}

	/** @return the plug-in's list, made on first use. */
	public OMGraphicList getList() {
		if (list == null) {
			list = new OMGraphicList();
		}
		return list;
	}

	/** @return the list, generated for the projection. */
	public OMGraphicList getRectangle(Projection p) {
		getList().generate(p);
		return getList();
	}
}
