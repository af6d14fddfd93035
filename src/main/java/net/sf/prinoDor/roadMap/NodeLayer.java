/*
 * Draws map nodes as points, with their text labels in a parallel list, and tracks the node under
 * the mouse. Setting map data rebuilds one OMNode per node. Each projection change recomputes font
 * and visibility for every node from the shared display config at the new scale, then regenerates
 * and repaints. Single nodes can later be added, updated or removed by matching their MapNode.
 * Label color comes from a resource setting, and a listener reapplies it when it changes.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.omGraphics.OMText;
import com.bbn.openmap.omGraphics.editable.EOMGCursors;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import net.sf.prinoDor.roadMap.baseImpl.BaseMapDisplayConfig;
import net.sf.prinoDor.util.ResManager;

public class NodeLayer extends Layer {

	/**
	 * Status bar text when the selected node has an empty or missing label.
	 */
	private static final String UNNAMED_NODE = "(?)";

	private StatusBar statusBar;

	private OMGraphicList omNodeList = new OMGraphicList();

	/**
	 * Holds the label of each node in omNodeList; addNode and removeNode keep the two lists in
	 * step.
	 */
	private OMGraphicList omNodeLabelList = new OMGraphicList();

	private Projection projection;

	private MapData mapData;
	
	/**
	 * Last node found under the mouse; only selectNode changes it.
	 */
	private OMNode selectedGraphic;
	
	private Color labelColor;

	public NodeLayer() {
		// We use a label listener to refresh the color of the labels dynamically in real-time
		ResManager.getInstance().addPropertyChangeListener("prinoDor.map.labelColor", new LabelListener());
		// The list fields are already initialized here, so existing labels, none yet, would also
		// be recolored.
		setLabelColor();
	}

	/**
	 * Sets the map data and rebuilds the node graphics from it.
	 */
	public void setMapData(MapData mapData) {
		this.mapData = mapData;
		// Needs mapData to be non-null, since createGraphics iterates its nodes.
		createGraphics();
		if (projection != null) {
			project();
		}
	}

	public OMNode addNode(MapNode node) {
		OMNode omNode = new OMNode(node);
		omNodeList.addOMGraphic(omNode);
		OMText label = omNode.getLabel();
		// Color is applied when a node is added; later color changes go through setLabelColor.
		label.setLinePaint(labelColor);
		omNodeLabelList.addOMGraphic(label);
		// without a projection the node is set up on the next projection change
		if (projection != null) {
			setDrawingAttr(projection.getScale(), omNode);
			omNode.generate(projection);
			omNode.getLabel().generate(projection);
		}
		return omNode;
	}

	public void paint(Graphics g) {
		omNodeList.render(g);
		omNodeLabelList.render(g);
	}

	public void projectionChanged(ProjectionEvent e) {
		projection = e.getProjection().makeClone();
		float scale = projection.getScale();
		Iterator iterator = omNodeList.iterator();
		while (iterator.hasNext()) {
			// OMNode.generate also generates its label when that label is visible.
			OMNode omNode = (OMNode) iterator.next();
			setDrawingAttr(scale, omNode);			
			omNode.generate(projection);
		}
		repaint();
	}

	private void setDrawingAttr(float scale, OMNode omNode) {
		MapNode node = omNode.getNode();
		// A null font from the config hides the label through OMNode.setLabelFont.
		omNode.setLabelFont(BaseMapDisplayConfig.getInstance().getLabelFont(
				node, scale));
		omNode.setVisible(BaseMapDisplayConfig.getInstance().isNodeVisible(node, scale));
	}

	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	public boolean mouseMoved(MouseEvent e) {
		return selectNode(e) != null;
	}

	public OMNode selectNode(MouseEvent e) {
		// Closest node within 2 pixels of the mouse, or null.
		OMNode newSelectedGraphic = (OMNode) omNodeList.selectClosest(e.getX(), e.getY(), 2);
		// The status bar is updated only when the selection changes, but the cursor is set on
		// every call.
		if (newSelectedGraphic != selectedGraphic) {
			selectedGraphic = newSelectedGraphic;
			if (selectedGraphic != null) {
				String name = selectedGraphic.label.getData();
				if (name == null || name.length() == 0) {
					name = UNNAMED_NODE;
				}
				if (statusBar != null)
					statusBar.setInfo(name);
			} else {
				if (statusBar != null)
					statusBar.setInfo(null);
			}
		}
		setCursor(newSelectedGraphic != null ? EOMGCursors.EDIT
				: EOMGCursors.DEFAULT);
		return newSelectedGraphic;
	}

	/**
	 * Overload without an event: it clears selection on every node and repaints, independent of
	 * selectedGraphic.
	 */
	public void mouseMoved() {
		omNodeList.deselectAll();
		repaint();
	}

	public void updateNode(MapNode node) {
		// Found by app object, which OMNode sets to its MapNode.
		OMNode element = (OMNode) omNodeList.getOMGraphicWithAppObject(node);
		if (element == null) {
			System.out.println("warning: node " + node.getID() + " not founs");
			return;
		}
		element.updateNode();
		// Flags point and label for regeneration so generate rebuilds them; a projection must
		// already be set.
		element.setNeedToRegenerate(true);
		element.getLabel().setNeedToRegenerate(true);
		setDrawingAttr(projection.getScale(), element);
		element.generate(projection);				
	}

	public void findAndInit(Object someObj) {
		if (someObj instanceof StatusBar)
			statusBar = (StatusBar) someObj;
	}

	public OMNode getSelectedGraphic() {
		return selectedGraphic;
	}

	public void project() {
		omNodeList.project(projection, false);
	}

	public void removeNode(MapNode n) {
		OMNode element = (OMNode) omNodeList.getOMGraphicWithAppObject(n);
		if (element == null) {
			System.out.println("warning: node " + n.getID() + " not founs");
			return;
		}
		omNodeList.remove(element);
		// The label is removed too, or it would still be painted.
		omNodeLabelList.remove(element.getLabel());
	}
	

    protected void setLabelColor() {
    	labelColor = ResManager.getInstance().getColor("prinoDor.map.labelColor");
    	// Guards the list before recoloring; on later calls every existing label gets the new
    	// color.
    	if (omNodeLabelList != null) {
    		Iterator iterator = omNodeLabelList.iterator();
    		while(iterator.hasNext()){
    			OMText textLabel = (OMText) iterator.next();
    			textLabel.setLinePaint(labelColor);
    		}
    	}
    }
    
    /**
     * Reacts to changes of the label color resource by recoloring all labels and repainting.
     */
    class LabelListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
	    	setLabelColor();
	    	repaint();
		}    	
    }
    
	private void createGraphics() {
		// Clears both lists first so a new MapData does not add to old graphics.
		omNodeList.clear();
		omNodeLabelList.clear();
		Iterator iter = mapData.getMapNodes();
		while (iter.hasNext()) {
			MapNode node = (MapNode) iter.next();
			addNode(node);
		}
	}
}
