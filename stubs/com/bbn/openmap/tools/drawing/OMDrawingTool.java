/* Replacement written for this program's calls: stands in for OpenMap's OMDrawingTool and its mouse mode; not OpenMap's code. */
package com.bbn.openmap.tools.drawing;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

import com.bbn.openmap.LightMapHandlerChild;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.event.CoordMouseMode;
import com.bbn.openmap.event.MapMouseMode;
import com.bbn.openmap.event.PaintListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.ProjectionListener;
import com.bbn.openmap.omGraphics.EditableOMGraphic;
import com.bbn.openmap.omGraphics.OMAction;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.editable.PolyUndefinedState;
import com.bbn.openmap.omGraphics.event.EOMGEvent;
import com.bbn.openmap.omGraphics.event.EOMGListener;
import com.bbn.openmap.proj.Projection;

/**
 * Edits one graphic at a time on the MapHandler's MapBean. While editing, its own mouse mode
 * ("Drawing") is the MouseDelegator's active one and hands every mouse event to the editable,
 * which it paints over the map for the map's projection. When the editable asks to end, the
 * former mouse mode comes back and the requestor is handed the graphic.
 */
public class OMDrawingTool implements LightMapHandlerChild, EOMGListener, PaintListener, ProjectionListener {

	private final Vector<OMPolyLoader> loaders = new Vector<OMPolyLoader>();
	private final DrawingMouseMode mouseMode = new DrawingMouseMode();
	private MapBean map;
	private MouseDelegator mouseDelegator;
	private MapMouseMode formerMode;
	private EditableOMGraphic current;
	private DrawingToolRequestor requestor;

	/** Takes the MapBean, the MouseDelegator and the loaders. */
	public void findAndInit(Object obj) {
		if (obj instanceof MapBean) {
			map = (MapBean) obj;
		}
		if (obj instanceof MouseDelegator) {
			mouseDelegator = (MouseDelegator) obj;
		}
		// Only OMPolyLoaders are taken here; OpenMap's tool takes any EditToolLoader.
		if (obj instanceof OMPolyLoader) {
			loaders.add((OMPolyLoader) obj);
		}
	}

	/**
	 * Starts drawing a new graphic of the named class, with the editable of the first loader
	 * that gives one. @return the graphic, or null if busy or no loader knows the class.
	 */
	public OMGraphic create(String className, DrawingToolRequestor requestor) {
		if (current != null) {
			return null;
		}
		for (OMPolyLoader l : loaders) {
			EditableOMGraphic eomg = l.getEditableGraphic(className, null);
			if (eomg != null) {
				return edit(eomg, requestor);
			}
		}
		return null;
	}

	/** Starts editing. @return the editable's graphic, or null if busy with another one. */
	public OMGraphic edit(EditableOMGraphic eomg, DrawingToolRequestor requestor) {
		if (!setCurrentEditable(eomg)) {
			return null;
		}
		this.requestor = requestor;
		eomg.addEOMGListener(this);
		eomg.getGraphic().setVisible(false);
		if (mouseDelegator != null) {
			formerMode = mouseDelegator.getActiveMouseMode();
			mouseDelegator.setActiveMouseMode(mouseMode);
		}
		if (map != null) {
			map.addPaintListener(this);
			map.addProjectionListener(this);
			map.repaint();
		}
		return eomg.getGraphic();
	}

	/** @return the editable being edited, or null. */
	public EditableOMGraphic getCurrentEditable() {
		return current;
	}

	/** Sets the editable, if none is set or it is null. @return whether it was set. */
	public boolean setCurrentEditable(EditableOMGraphic eomg) {
		if (current != null && eomg != null) {
			return false;
		}
		current = eomg;
		return true;
	}

	/**
	 * Ends editing, if an editable is set: the former mouse mode comes back and the requestor gets
	 * the graphic shown again, unless it never left the undefined state.
	 */
	public void deactivate() {
		if (current == null) {
			return;
		}
		if (mouseDelegator != null) {
			mouseDelegator.setActiveMouseMode(formerMode);
			mouseDelegator.removeMouseMode(mouseMode);
		}
		if (map != null) {
			map.removePaintListener(this);
			map.removeProjectionListener(this);
		}
		current.removeEOMGListener(this);
		Projection proj = current.getProjection();
		OMGraphic g = null;
		if (!(current.getStateMachine().getState() instanceof PolyUndefinedState)) {
			g = current.getGraphic();
		}
		setCurrentEditable(null);
		if (g != null && requestor != null) {
			g.setVisible(true);
			g.regenerate(proj);
			requestor.drawingComplete(g, new OMAction());
		}
		if (map != null) {
			map.repaint((com.bbn.openmap.Layer) null);
		}
	}

	/** Shows the editable's cursor; the event that ends editing deactivates. */
	public void eomgChanged(EOMGEvent e) {
		if (e.getCursor() != null && map != null) {
			map.setCursor(e.getCursor());
		}
		if (!e.shouldShowGUI() && e.shouldDeactivate()) {
			deactivate();
		}
	}

	/** Paints the editable over the map. */
	public void listenerPaint(Graphics g) {
		if (current != null) {
			current.render(g);
		}
	}

	/** Gives the editable a copy of the map's new projection. */
	public void projectionChanged(ProjectionEvent e) {
		if (current != null) {
			current.setProjection(e.getProjection().makeClone());
		}
	}

	/** The mode active while editing: every mouse event goes to the editable. */
	class DrawingMouseMode extends CoordMouseMode {

		DrawingMouseMode() {
			setID("Drawing");
			setPrettyName("Drawing");
			setVisible(false);
		}

		public void mousePressed(MouseEvent e) {
			if (current != null) {
				current.mousePressed(e);
			}
		}

		public void mouseReleased(MouseEvent e) {
			if (current != null) {
				current.mouseReleased(e);
			}
		}

		public void mouseClicked(MouseEvent e) {
			if (current != null) {
				current.mouseClicked(e);
			}
		}

		public void mouseDragged(MouseEvent e) {
			if (current != null) {
				current.mouseDragged(e);
			}
		}

		public void mouseMoved(MouseEvent e) {
			if (current != null) {
				current.mouseMoved(e);
			}
		}
	}
}
