package net.sf.prinoDor.roadMap;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import net.sf.prinoDor.roadMap.baseImpl.BaseMapDisplayConfig;

/**
 * Draws the roads of the map data for the RoadMapLayer that owns it. The road under the mouse is
 * selected: drawn in its select colour and handed to the layer for editing. Roads keep the stroke
 * the display configuration gives for their type, the scale and their selection.
 */
public class RoadLayer extends Layer {

	private RoadMapLayer parent;

	private OMGraphicList omRoadList = new OMGraphicList();

	private Projection projection;

	private OMRoad selectedOMRoad;

	public RoadLayer(RoadMapLayer parent) {
		this.parent = parent;
	}

	/**
	 * Rebuilds the road graphics from the map data.
	 */
	public void setMapData(MapData mapData) {
		omRoadList.clear();
		selectedOMRoad = null;
		Iterator iter = mapData.getRoads();
		while (iter.hasNext()) {
			addOMRoad(new OMRoad((Road) iter.next()));
		}
	}

	public void addOMRoad(OMRoad omRoad) {
		omRoadList.add(omRoad);
		generate(omRoad);
	}

	public void removeOMRoad(OMRoad omRoad) {
		omRoadList.remove(omRoad);
		if (omRoad == selectedOMRoad) {
			selectedOMRoad = null;
		}
	}

	public void paint(Graphics g) {
		omRoadList.render(g);
	}

	public void projectionChanged(ProjectionEvent e) {
		projection = e.getProjection().makeClone();
		Iterator iterator = omRoadList.iterator();
		while (iterator.hasNext()) {
			generate((OMRoad) iterator.next());
		}
	}

	/**
	 * Sets the road's stroke for the scale and projects it, once a projection has arrived.
	 */
	private void generate(OMRoad omRoad) {
		setStroke(omRoad);
		omRoad.generate(projection);
	}

	/**
	 * The stroke depends on the scale and on whether the road is selected.
	 */
	private void setStroke(OMRoad omRoad) {
		if (projection != null) {
			BaseMapDisplayConfig.getInstance().setRoadStroke(omRoad, projection.getScale());
		}
	}

	/**
	 * Selects the road within 2 pixels of the mouse, if any.
	 * @return whether a road is under the mouse
	 */
	public boolean mouseMoved(MouseEvent e) {
		OMRoad old = selectedOMRoad;
		unselect();
		selectedOMRoad = (OMRoad) omRoadList.selectClosest(e.getX(), e.getY(), 2);
		if (selectedOMRoad != null) {
			setStroke(selectedOMRoad);
		}
		if (selectedOMRoad != old) {
			repaint();
		}
		return selectedOMRoad != null;
	}

	public OMRoad getSelectedOMRoad() {
		return selectedOMRoad;
	}

	public void selectOMRoad(OMRoad omRoad) {
		unselect();
		omRoad.select();
		selectedOMRoad = omRoad;
		setStroke(omRoad);
	}

	public void unselect() {
		omRoadList.deselectAll();
		if (selectedOMRoad != null) {
			setStroke(selectedOMRoad);
			selectedOMRoad = null;
		}
	}

	/**
	 * Takes the road's type, display mode and points again.
	 */
	public void updateOMRoad(OMRoad omRoad) {
		omRoad.updateRoadAttr();
		omRoad.setLocation();
		generate(omRoad);
	}

	/**
	 * Moves the ends of the roads starting or ending at the node to its position.
	 */
	public void updateLinkedRoadAtNode(MapNode node) {
		Iterator iterator = omRoadList.iterator();
		while (iterator.hasNext()) {
			OMRoad omRoad = (OMRoad) iterator.next();
			Road road = omRoad.getRoad();
			if (road.getStartNode() == node || road.getEndNode() == node) {
				omRoad.setLocationAtNode(node);
				generate(omRoad);
			}
		}
	}

	/**
	 * This layer is not on the map: the owning layer repaints.
	 */
	public void repaint() {
		parent.repaint();
	}
}
