/*
 * Registers the road editor with OpenMap's drawing tool and creates it on request. init adds an
 * EditClassWrapper that maps the OMRoad class name to EditableOMRoad, with an icon and a label.
 * getEditableGraphic returns a new EditableOMRoad when the class name matches or the graphic is an
 * OMRoad, and null otherwise.
 */
package net.sf.prinoDor.roadMap.editable;

import com.bbn.openmap.omGraphics.EditableOMGraphic;
import com.bbn.openmap.omGraphics.GraphicAttributes;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.tools.drawing.EditClassWrapper;
import com.bbn.openmap.tools.drawing.OMPolyLoader;

import net.sf.prinoDor.roadMap.OMRoad;

/**
 * Loader that provides an EditableOMRoad for OMRoad graphics
 * to the editing tool.
 */
public class OMRoadLoader extends OMPolyLoader {

    String graphicCN = "net.sf.prinoDor.roadMap.OMRoad";

    public void init() {
        EditClassWrapper ecw = new EditClassWrapper(graphicCN,
                "net.sf.prinoDor.roadMap.editable.EditableOMRoad", "editablepoly.gif",
                "prinoDor roads");
        addEditClassWrapper(ecw);
    }

    public EditableOMGraphic getEditableGraphic(String classname, GraphicAttributes ga) {
        // graphicCN is a string literal and is therefore interned, so after intern() the == test
        // compares content.
        if (classname.intern() == graphicCN)
            return new EditableOMRoad();
        else
            return null;
    }

    public EditableOMGraphic getEditableGraphic(OMGraphic graphic) {
        if (graphic instanceof OMRoad)
            return new EditableOMRoad((OMRoad) graphic);
        else
            return null;
    }
}
