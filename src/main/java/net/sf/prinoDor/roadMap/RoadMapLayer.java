/*
 * Shows the roads and nodes of a MapData through two sub-layers (RoadLayer and NodeLayer) and lets
 * the user either edit the road network or click nodes to build a route. Mouse events arrive
 * through MapMouseListener and are routed by the editMode, createRouteEnabled and nodeLayerActive
 * flags. A new road is drawn through OMDrawingTool: popup items call appendNode, first to set the
 * start node and then the end node, and drawingComplete finishes altitudes and distances. Each
 * edit is an EditorOperation that is applied with redo() and then posted to undoSupport, whose
 * UndoHandler fills the UndoManager and refreshes the Undo and Redo actions. The references that
 * findAndInit collects are used without null checks, so editing needs them set first.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.LayerHandler;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.event.MapMouseListener;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.event.ProjectionListener;
import com.bbn.openmap.event.SelectMouseMode;
import com.bbn.openmap.geo.Geo;
import com.bbn.openmap.omGraphics.GrabPoint;
import com.bbn.openmap.omGraphics.OMAction;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.editable.EOMGCursors;
import com.bbn.openmap.proj.Proj;
import com.bbn.openmap.proj.ProjMath;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.tools.drawing.DrawingToolRequestor;
import com.bbn.openmap.tools.drawing.OMDrawingTool;

import java.awt.AWTException;
import java.awt.Graphics;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEditSupport;

import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.roadMap.baseImpl.BaseMapNodeImpl;
import net.sf.prinoDor.roadMap.baseImpl.BaseRoadImpl;
import net.sf.prinoDor.roadMap.baseImpl.MapDialogs;
import net.sf.prinoDor.roadMap.editable.EditableOMRoad;
import net.sf.prinoDor.roadMap.editable.EditorOperation;
import net.sf.prinoDor.roadMap.editable.operations.AddRoadOp;
import net.sf.prinoDor.roadMap.editable.operations.BreakRoadOp;
import net.sf.prinoDor.roadMap.editable.operations.ChangeNodePropsOp;
import net.sf.prinoDor.roadMap.editable.operations.MergeNodesOp;
import net.sf.prinoDor.roadMap.editable.operations.MoveRoadPointOp;
import net.sf.prinoDor.roadMap.editable.operations.RemoveRoadPointOp;
import net.sf.prinoDor.roadMap.editable.states.RoadStateMachine;
import net.sf.prinoDor.roadMap.editable.states.RoadUndefinedState;
import net.sf.prinoDor.util.Utils;

/**
 * Layer for displaying and editing road map data.
 */
public class RoadMapLayer extends Layer implements MapMouseListener, DrawingToolRequestor,
				ProjectionListener{
	
	/**
	 * Map data, containing all roads.
	 */
	protected MapData mapData;
	
	/**
	 * Component for displaying all roads.
	 */
	protected RoadLayer roadLayer;
	
	/**
	 * Component for displaying nodes 
	 */
	protected NodeLayer nodeLayer;
	
	/**
	 * Projection, defining the current view
	 */
	protected Projection projection;
	
	/**
	 * Reference to MapBean, responsible for displaying current view
	 */
	protected MapBean mapBean;
	
	/**
	 * Manager class for calculating routes 
	 */
	protected RoadMapRouteManager routeManager;
	
	/**
	 * Implements the GUI for this layer
	 */
	protected transient javax.swing.JPanel box;
	

	/**
	 * init must run before makePopupMenu and setMapData because both use the sub-layers.
	 * undoHandler is registered before any edit can be posted, so every posted edit reaches the
	 * UndoManager. Both actions start disabled.
	 */
	public RoadMapLayer(){
		init();
		makePopupMenu();
		undoSupport.addUndoableEditListener(undoHandler);
		undoAction = new UndoAction();
		redoAction = new RedoAction();
		
	}
	
	/**
	 * The same MapData is shared with both sub-layers. The route manager also comes from it, so
	 * route-mode clicks in mouseClicked need this call first.
	 */
	public void setMapData(MapData mapData) {
		this.mapData = mapData;
		roadLayer.setMapData(mapData);
		nodeLayer.setMapData(mapData);
		routeManager = mapData.getRouteManager();
	}
	
	public MapData getMapData(){
		return mapData;
	}
	
	/**
	 * setAddToBeanContext(true) puts the layer in the bean context, which is what delivers the
	 * findAndInit calls. The DEM handler supplies the elevations used by updateNode and
	 * drawingComplete.
	 */
	protected void init(){
		setName(Utils.getRS("RoadMap"));
		setRemoveable(false);
		roadLayer = new RoadLayer(this);
		nodeLayer = new NodeLayer();
		setAddToBeanContext(true);
		demHandler = ResDEMHandler.getInstance();
	}
	
	/**
	 * Roads are painted before nodes, so node graphics end up on top. Each pass is switched by a
	 * checkbox flag from getGUI.
	 */
	public void paint(Graphics g){
		if (roadLayer != null && drawRoads){
			roadLayer.paint(g);
		}
		if (roadLayer!= null && drawLabels){
			nodeLayer.paint(g);
		}
	}

	public String getName(){
		return "RoadMap Layer";
	}
	
	public Projection getProjection(){
		return projection;
	}
	
	/** 
	 * The projection changed; keeps a copy and forwards the event to the
	 * road and node layers.
	 */
	public void projectionChanged (ProjectionEvent e){
		// A clone is kept so that later changes to the event's projection do not alter the stored
		// one; setBoundingPoints modifies this stored copy in place.
		this.projection = e.getProjection().makeClone();
		if (projection != null && roadLayer != null){
			roadLayer.projectionChanged(e);
			nodeLayer.projectionChanged(e);
		}
		fireStatusUpdate(8359);
	}
	
	public MapMouseListener getMapMouseListener(){
		return this;
	}
	
	public String[] getMouseModeServiceList(){
		String[] ret = new String[1];
		ret[0] = SelectMouseMode.modeID;
		return ret;
	}
	
	/**
	 * In edit mode a click opens the road currently selected in roadLayer for editing and is
	 * consumed. In route mode a right click clears the route; any other click appends the node
	 * under the cursor and redraws the route in the track layer. In every other case the event is
	 * left to other listeners.
	 */
	public boolean mouseClicked(MouseEvent e){
		if (editMode){
			OMRoad selRoad = roadLayer.getSelectedOMRoad();
			if (selRoad != null){
				editOMRoad(selRoad);
				return true;
			}
			return false;
		}
		if (createRouteEnabled){
			if (((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) ){
				routeManager.clear();
				trackLayer.deleteRoute();
				return false;
			}
			OMNode node = nodeLayer.selectNode(e);
			if (node != null){
				routeManager.addNode(node.getNode());
				trackLayer.setRoute(routeManager.getRoute(), false);
			} else {
				System.out.println("no path found...");
			}
			// Returns true only when a node was found under the click.
			return (node != null);
		} else {
			return false;
		}
	}
	
	/**
	 * While nodeLayerActive is set, hover goes to the node layer and the cursor becomes the edit
	 * cursor over a node. Otherwise hover is passed to the road layer.
	 */
	public boolean mouseMoved(MouseEvent e){
		if (nodeLayerActive){
			boolean res = nodeLayer.mouseMoved(e);
			mapBean.setCursor((nodeLayer.getSelectedGraphic() != null ? EOMGCursors.EDIT : EOMGCursors.DEFAULT));
			return res;
		} else {
			return roadLayer.mouseMoved(e);
		}
	}
	
	public boolean mousePressed(MouseEvent e){
		return nodeLayer.mousePressed(e);
	}
	
	/** not used yet */
	public boolean mouseReleased(MouseEvent e){
		return false;
	}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public boolean mouseDragged(MouseEvent e){ return false; }
	public void mouseMoved(){}
	
	/**
	 * Called once for each object in the bean context. References are kept by type, and every
	 * object is also forwarded to both sub-layers so they can pick what they need.
	 */
	public void findAndInit(Object someObj){
		if (someObj instanceof MapBean){
			mapBean = (MapBean)someObj;
		}
		else if (someObj instanceof OMDrawingTool) {
	      drawT = (OMDrawingTool)someObj;
	    }
		else if (someObj instanceof LayerHandler){
			layerHandler = (LayerHandler)someObj;
		}
		else if (someObj instanceof SelectMouseMode) { 
			selectMouseMode = (SelectMouseMode)someObj; 
		}
		else if (someObj instanceof MouseDelegator) { 
			mouseDelegator = (MouseDelegator)someObj; 
		}
		else if (someObj instanceof TrackLayer){
			trackLayer = (TrackLayer)someObj;
		}
		roadLayer.findAndInit(someObj);
		nodeLayer.findAndInit(someObj);
	}
	
	public java.awt.Component getGUI() {
		// The panel is built only on the first call. The checkboxes only flip flags that paint
		// reads, so a change shows after the next repaint, which the redraw button requests.
		if (box == null) {
			box = new javax.swing.JPanel();
			box.setLayout(new javax.swing.BoxLayout(box,
					javax.swing.BoxLayout.Y_AXIS));
			box.setAlignmentX(0f);
			javax.swing.JCheckBox cb = new javax.swing.JCheckBox(Utils.getRS("ShowRoads"));
			cb.setSelected(drawRoads);
			cb.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					javax.swing.JCheckBox cb = (javax.swing.JCheckBox) e
							.getSource();
					drawRoads = cb.isSelected();
				}
			});
			box.add(cb);
			cb = new javax.swing.JCheckBox(Utils.getRS("ShowLabels"));
			cb.setSelected(drawLabels);
			cb.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					javax.swing.JCheckBox cb = (javax.swing.JCheckBox) e
							.getSource();
					drawLabels = cb.isSelected();
				}
				});
			box.add(cb);
			javax.swing.JPanel pal2 = new javax.swing.JPanel();
			javax.swing.JButton redraw = new javax.swing.JButton(Utils.getRS("RedrawLayer"));
			redraw.setActionCommand("redrawCmd");
			redraw.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					RoadMapLayer.this.repaint();
				}
			});
			pal2.add(redraw);
			box.add(pal2);
		}
		return box;
	}
	
	/**
	 * Centers the projection on the two bounding points and scales it so
	 * that both are visible.
	 */
	protected static Proj projectBounding(Projection pr, LatLonPoint[] boundings){
		// The center is the midpoint on each axis: latitudes 10 and 14 give 10 + 4/2 = 12. The
		// scale that fits both points is multiplied by 1.5 to leave a margin. The given projection
		// is cast to Proj, changed in place and returned.
		Proj proj = (Proj)pr;
		float clat = Math.min(boundings[0].getLatitude(), boundings[1].getLatitude()) + 
					Math.abs(boundings[1].getLatitude()-boundings[0].getLatitude())/2f;
		float clon = Math.min(boundings[0].getLongitude(), boundings[1].getLongitude()) + 
					Math.abs(boundings[1].getLongitude()-boundings[0].getLongitude())/2f;
		proj.setCenter(clat, clon);
		proj.setScale(ProjMath.getScale(boundings[0], boundings[1], pr) * 1.5f);
		return proj;
	}
	
	public void setBoundingPoints(LatLonPoint[] bounding){
		// A null array is ignored. The stored projection is used, so a projection event must
		// already have arrived.
		if (bounding == null) return;
		Proj proj = projectBounding(projection, bounding);
		mapBean.setProjection(proj);
	}
	
	/**
	 * The drawing tool creates the graphic by class name with this layer as requestor, so
	 * drawingComplete is called back when drawing ends. The node layer is moved to index 0, the
	 * top, and nodeLayerActive is set so nodes receive hover. New road and toggle stay disabled
	 * until drawingComplete.
	 */
	private void addNewRoad() {
		selectedRoad = new BaseRoadImpl(mapData);
		this.omRoad = (OMRoad)this.drawT.create("net.sf.prinoDor.roadMap.OMRoad", this);
		this.omRoad.setRoad(selectedRoad);
		this.omRoad.setSelected(true);
		eomRoad = (EditableOMRoad)this.drawT.getCurrentEditable();
		this.eomRoad.setRoadMapLayer(this);
		layerHandler.moveLayer(nodeLayer, 0);
		mouseDelegator.firePropertyChange("NewListOfMouseModes", null, selectMouseMode);
		nodeLayerActive = true;
		newRoadAction.setEnabled(false);
		toggleEditAction.setEnabled(false);
		selectMouseMode.setVisible(true);
		// Undo and redo stay disabled until the new road is completed in drawingComplete.
		undoAction.setEnabled(false);
		redoAction.setEnabled(false);
	}
	
	/**
	 * Refreshes the node's graphic and the roads linked at it, then reads the altitude again from
	 * the DEM at the node's coordinates, cast to short.
	 */
	public void updateNode(MapNode node){
		nodeLayer.updateNode(node);
		roadLayer.updateLinkedRoadAtNode(node);
		node.setAltitude((short)demHandler.getElevation(node.getCoords()));
		repaint(); 
	}
	
	/**
	 * Track points with altitude zero or below get a DEM elevation, and each point gets the
	 * cumulative distance in km from the first point. Legs of 1.2 and 0.8 km give 0, 1.2 and 2.0.
	 * The end-node altitudes are then averaged, the drawing tool is closed, and modes and actions
	 * are restored.
	 */
	public void drawingComplete(OMGraphic omg, OMAction action){
		roadLayer.unselect();
		TrackPoint lastPt = null;
		float dist = 0;
		for(TrackPoint tp : selectedRoad.getTrackPoints()){
			if (tp.getAltitude() <= 0){
				tp.setAltitude(demHandler.getElevation(tp));
			}
			if (lastPt != null){
				dist += Geo.distanceKM(lastPt.getLatitude(), lastPt.getLongitude(), 
									   tp.getLatitude(), tp.getLongitude());
			}
			tp.setDistance(dist);
			lastPt = tp;
		}
		adjustNodeAltitude(selectedRoad.getStartNode());
		adjustNodeAltitude(selectedRoad.getEndNode());
		drawT.deactivate();
		drawT.setCurrentEditable(null);
		eomRoad = null;
		// Setting this flag makes generate recompute the screen coordinates under the current
		// projection.
		omRoad.setNeedToRegenerate(true);
		omRoad.generate(projection);
		nodeLayerActive = false;
		selectMouseMode.setVisible(true);
		mouseDelegator.firePropertyChange("NewListOfMouseModes", null, selectMouseMode);
		newRoadAction.setEnabled(true);
		toggleEditAction.setEnabled(true);
		undoAction.update();
		redoAction.update();
		repaint();
		assertValidRoad();
	}

	/**
	 * Sets the node altitude to the mean of the neighbouring point (second, or second-to-last) of
	 * each road that starts or ends at the node. That value is then written to the node's own end
	 * point on those roads, so they agree at the node: neighbours at 300 and 310 give 305. With no
	 * linked roads nothing changes. A road whose start and end are both the node is counted once,
	 * at its start.
	 */
	public void adjustNodeAltitude(MapNode aNode){
		int tot = 0;
		float totAlt = 0;
		for (Iterator roads = mapData.getRoads(); roads.hasNext(); ){
			Road road = (Road)roads.next();
			if (road.getStartNode() == aNode){
				tot++;
				totAlt += road.getTrackPoints()[1].getAltitude();
			} else if (road.getEndNode() == aNode){
				tot++;
				TrackPoint[] rp = road.getTrackPoints();
				totAlt += rp[rp.length-2].getAltitude();
			}
		}
		if (tot > 0){
			short newAlt = (short)(totAlt / tot);			
			aNode.setAltitude(newAlt);
			for (Iterator roadsToUpdate = mapData.getRoads(); roadsToUpdate.hasNext(); ){
				Road road = (Road)roadsToUpdate.next();
				if (road.getStartNode() == aNode){
					road.getTrackPoints()[0].setAltitude(newAlt);
				} else if (road.getEndNode() == aNode){
					TrackPoint[] rp = road.getTrackPoints();
					rp[rp.length-1].setAltitude(newAlt);
				}
			}	
		}
	}
	
	
	/**
	 * Runs only when assertions are enabled. The road must have at least two points and two
	 * distinct end nodes, both registered in mapData, with its first and last points exactly on
	 * their coordinates.
	 */
	private void assertValidRoad(){
		TrackPoint[] rp = selectedRoad.getTrackPoints();
		assert rp.length > 1;
		assert selectedRoad.getStartNode() != selectedRoad.getEndNode();
		assert mapData.getMapNode(selectedRoad.getStartNode().getID()) != null;
		assert mapData.getMapNode(selectedRoad.getEndNode().getID()) != null;
		assert rp[0].getLatitude() == selectedRoad.getStartNode().getCoords().getLatitude();
		assert rp[0].getLongitude() == selectedRoad.getStartNode().getCoords().getLongitude();
		assert rp[rp.length-1].getLatitude() == selectedRoad.getEndNode().getCoords().getLatitude();
		assert rp[rp.length-1].getLongitude() == selectedRoad.getEndNode().getCoords().getLongitude();
	}
	
	/**
	 * get the node at this mouse event
	 * @param e mouse event
	 * @return nothing or a node 
	 */
	public OMNode getNode(MouseEvent e) {
		// Returns null when no node lies under the event position.
		return nodeLayer.selectNode(e);
	}
	
	public OMNode addNode(MapNode node) {
		// The node is registered in the data first; the node layer then returns the graphic it
		// made for it.
		mapData.addMapNode(node);
		return nodeLayer.addNode(node);
	}
	
	public void removeNode(MapNode node){
		mapData.removeMapNode(node);
		nodeLayer.removeNode(node);
	}
	
	/**
	 * The menu passes 2 for a plain node and 0 for a crossing, so only plain nodes show the
	 * dialog. The dialog's operation is run here directly and is not posted for undo.
	 */
	private MapNode createNewNode(int dim0, LatLonPoint llp, MouseEvent event) {
		MapNode node = new BaseMapNodeImpl(llp.getLatitude(), llp.getLongitude());
		if (dim0 > 0) {
			EditorOperation op = MapDialogs.getInstance().showNodeDialog(node, null, event);
			if (op != null){
				op.setManager(this);
				op.redo();
			}
		}
		return node;
	}

	/**
	 * The road is wrapped in an EditableOMRoad and handed to the drawing tool, which calls
	 * drawingComplete when editing ends. mapChanged is set as soon as editing starts, even if
	 * nothing is changed.
	 */
	protected void editOMRoad(OMRoad omRoad){
		this.omRoad = omRoad;
		selectedRoad = omRoad.getRoad();
		eomRoad = new EditableOMRoad(omRoad);
		eomRoad.setRoadMapLayer(this);
		drawT.edit(eomRoad, this);
		nodeLayerActive = false;
		roadLayer.updateOMRoad(omRoad);
		omRoad.generate(projection);
		newRoadAction.setEnabled(false);
		toggleEditAction.setEnabled(false);
		mouseDelegator.firePropertyChange("NewListOfMouseModes", null, selectMouseMode);
		mapChanged = true;
		repaint();
	}
	
	protected void editNodeProps(MapNode node, Road road, MouseEvent event) {
		// The dialog returns null on cancel. Otherwise the operation is applied with redo and then
		// posted, making it one undo step.
		EditorOperation op = MapDialogs.getInstance().showNodeDialog(node, omRoad, event);
		if (op != null){
			op.setManager(this);
			op.redo();
			undoSupport.postEdit(op);
		}
	}

	protected void editRoadProps(OMRoad omRoad, MouseEvent event) {
		// Same sequence as editNodeProps: the dialog's operation, or null on cancel, is applied
		// and then posted for undo.
		EditorOperation op = MapDialogs.getInstance().showRoadDialog(omRoad, event);
		if (op != null){
			op.setManager(this);
			op.redo();
			undoSupport.postEdit(op);
		}
	}
	
	/**
	 * The node under the cursor and the event are stored for the menu actions. Link is enabled
	 * only over a node other than the start node of the road being drawn, which requires
	 * selectedRoad to be set; adding a node or a crossing is enabled only over empty space.
	 */
	public void showPopupMenu(MouseEvent e){
		boolean alreadyLinked = false;
		OMNode omn = getNode(e);
		if (omn != null) {
			currentNode = omn.getNode();
		}
		if (omn != null && omn.getNode() == selectedRoad.getStartNode()){
			alreadyLinked = true;
		}
		mouseEventMenu = e;
		menuLink.setEnabled(omn != null && !alreadyLinked);
		menuAddCrossing.setEnabled(omn == null);
		
		menuAddNode.setEnabled(omn == null);
		
		popup.show(e.getComponent(), e.getX(), e.getY());

	}
	
	public void setEditMode(boolean editing){
		// Entering edit mode drops the selection and any route. nodeLayerActive is always set to
		// the opposite of editing. Mouse-mode visibility follows edit mode only while route
		// creation is off.
		editMode = editing;
		nodeLayerActive = !editing;
		if (editing){
			selectedRoad = null;
			if (createRouteEnabled){
				routeManager.clear();
				trackLayer.deleteRoute();
			}
		}
		if (!createRouteEnabled){
			selectMouseMode.setVisible(editing);
			mouseDelegator.firePropertyChange("NewListOfMouseModes", null, selectMouseMode);
		}
		newRoadAction.setEnabled(editing);
	}
	
	public void enableCreateRoute(boolean createRouteEnabled){
		// Shows or hides the select mouse mode and announces it through the delegator so the mode
		// list is refreshed.
		this.createRouteEnabled = createRouteEnabled;
		selectMouseMode.setVisible(createRouteEnabled);
		mouseDelegator.firePropertyChange("NewListOfMouseModes", null, selectMouseMode);
	}
	
	public RideTrack getRoute(){
		return trackLayer.getRoute();
	}
	
	public Road getSelectedRoad(){
		// A road is returned only while an editable exists, that is while a road is being drawn or
		// edited.
		if (eomRoad != null){
			return selectedRoad;
		} else { 
			return null;
		}
	}
	
	public RoadLayer getRoadLayer(){
		return roadLayer;
	}

	public EditableOMRoad getEditableOMRoad() {
		return eomRoad;
	}

	/**
	 * @param mp
	 * @param event
	 */
	public void processRoadPointMoved(GrabPoint mp, MouseEvent event) {
		// If the grab point was just inserted, its screen position is inverse-projected and added
		// to the road at the grab index. If the first or last point is dropped on another node and
		// the user answers Yes (OK_OPTION equals YES_OPTION), that node is merged with the road's
		// end node. Move and merge are posted separately, so undoing takes two steps.
		boolean isNewPoint = eomRoad.isNewPoint();
		int pt = eomRoad.whichGrabPoint(mp);
		if (isNewPoint) {
			LatLonPoint point = getProjection().inverse(mp.getX(),
					mp.getY());
			eomRoad.getRoad().addTrackPoint(point.getLatitude(), point
					.getLongitude(), pt);
			LOGGER.finer("Add point at index " + pt);
		}
		MapNode nodeToMerge = null;
		// first or last ?
		if (pt == 0 || pt == selectedRoad.getTrackPoints().length - 1)
		{
			OMNode aOMNode = getNode(event);
			if (aOMNode != null) {
				MapNode node = aOMNode.getNode();
				if (node != selectedRoad.getStartNode()
						&& node != selectedRoad.getEndNode()) {
					int link = JOptionPane.showConfirmDialog(this, "Merge with "
							+ node.getLabel() + " ? ");
					if (link == JOptionPane.OK_OPTION) {
						nodeToMerge = node;
					}
				}
			}
		}
		EditorOperation op = null;
		// startPointAction is the position recorded earlier through storeStartPointAction, handed
		// to the operation with the index and the new-point flag.
		op = new MoveRoadPointOp(this, omRoad, mp, pt, startPointAction, isNewPoint);
		op.redo();
		undoSupport.postEdit(op);
		if (nodeToMerge != null) {
			// merge start point with node
			MapNode mergeNode = (pt == 0 ? selectedRoad.getStartNode()
					: selectedRoad.getEndNode());
			op = new MergeNodesOp(this, mergeNode, nodeToMerge);
			op.redo();
			undoSupport.postEdit(op);
		}
		assertValidRoad();
	}

	public void storeStartPointAction(LatLonPoint point) {
		// Expected to be called before processRoadPointMoved, which passes this value to
		// MoveRoadPointOp.
		this.startPointAction = point;
	}
	public RedoAction getRedoAction() {
		return redoAction;
	}
	public UndoAction getUndoAction() {
		return undoAction;
	}
	
	/**
	 * @param mp
	 * @param e
	 */
	public void processRightMouse(GrabPoint mp, MouseEvent e) {
		// A null grab point means the click hit the road line, so road properties are edited. The
		// first and last points open the dialog for the start or end node. An inner point is
		// turned into a node that splits the road.
		if (mp == null) {
			// Anywhere on road line
			editRoadProps(this.omRoad, e);
		} else {
			//Point on Road
			int nPt = eomRoad.whichGrabPoint(mp);
			if (nPt == 0) {
				editNodeProps(this.selectedRoad.getStartNode(),
						this.selectedRoad, e);
			}
			else if (nPt == this.selectedRoad.getTrackPoints().length - 1) {
				editNodeProps(this.selectedRoad.getEndNode(),
						this.selectedRoad, e);
			}
			// mid point
			else {
				// The array holds lat, lon pairs in radians, so point 3 is at elements 6 and 7.
				float[] ll = omRoad.getLatLonArray();
				float degLat = ProjMath.radToDeg(ll[nPt*2]);
				float degLon = ProjMath.radToDeg(ll[nPt*2+1]);
				processPt2Node(degLat, degLon, e, nPt);
			}	
		}
	}

	public void refreshEditableOMRoad() {
		// Does nothing when no road is being drawn or edited.
		if (eomRoad == null) {
			return;
		}
		eomRoad.rebuild();
	}

	/**
	 * set this node as start or end node of the road being drawn
	 * @param node the node to append
	 * @param newNode whether the node has to be added to the map
	 * @param ev mouse event
	 */
	public void appendNode(MapNode node, boolean newNode, MouseEvent ev){
		// In RoadUndefinedState the node becomes the start node, a new node is added to the map,
		// the state machine switches to adding points, and two moving points are placed at the
		// cursor. Otherwise the node becomes the end node, checkEndRoad registers the road, and
		// AddRoadOp is posted with both new-node flags. Undo and redo are disabled on return in
		// both branches.
		if ((eomRoad.getStateMachine().getState()) instanceof RoadUndefinedState){
			isNewFirstRoadNode = newNode;
			firstRoadNode = node;
			if (isNewFirstRoadNode) {
				addNode(firstRoadNode);
			}
			selectedRoad.setStartNode(firstRoadNode);
			eomRoad.setRoadChanged();
			((RoadStateMachine)eomRoad.getStateMachine()).setAddPoint();
			// add moving point
			eomRoad.addMovingPoint(ev.getX(), ev.getY());
			eomRoad.addMovingPoint(ev.getX(), ev.getY());
			eomRoad.redraw(ev);
			repaint();
		}
		else{
			if (newNode) {
				addNode(node);
			}
			selectedRoad.setEndNode(node);
			checkEndRoad();
			EditorOperation op = new AddRoadOp(omRoad, isNewFirstRoadNode, newNode);
			op.setManager(this);
			op.redo();
			undoSupport.postEdit(op);
			// reset EditableRoad
			firstRoadNode = null;
		}
		undoAction.setEnabled(false);
		redoAction.setEnabled(false);
		// The pointer is moved to the event's screen position, converted from component
		// coordinates. If a Robot cannot be created, the move is skipped.
		try{ // move cursor to mouse position
			java.awt.Point p = ev.getPoint();
			Robot robot = new Robot();
			SwingUtilities.convertPointToScreen(p, ev.getComponent());
			robot.mouseMove(p.x, p.y);
		} catch (AWTException ex){}
	}
	
	public void addOMRoad(OMRoad omroad) {
		// Adds the road to both the data and the display and marks the map changed.
		mapData.addRoad(omroad.getRoad());
		roadLayer.addOMRoad(omroad);
		mapChanged = true;
	}

	public void removeOMRoad(OMRoad omRoadToRemove) {
		// Roads are matched by ID. If the removed road is the one being edited, the drawing tool
		// is closed and the editing state cleared; omRoad is cleared when it refers to the same
		// road.
		mapData.removeRoad(omRoadToRemove.getRoad());
		roadLayer.removeOMRoad(omRoadToRemove);
		if (eomRoad != null && eomRoad.getRoad().getID() == omRoadToRemove.getRoad().getID()){
			this.drawT.deactivate();
			this.drawT.setCurrentEditable(null);
			nodeLayerActive = false;
			roadLayer.unselect();
			newRoadAction.setEnabled(true);
			eomRoad = null;

		}
		if (omRoad != null && omRoad.getRoad().getID() == omRoadToRemove.getRoad().getID()){
			omRoad = null;
		}
		mapChanged = true;
		repaint();
	}
	
	/**
	 * remove this point from omRoad
	 * @param position index of the point to remove
	 */
	public boolean processRoadDeletePoint(int position) {
		// Only inner points can be removed; for the first or last point a warning is logged and
		// false is returned. Otherwise the operation is applied and posted for undo.
		if (position == 0 || position == eomRoad.getRoad().getTrackPoints().length - 1) 
		{
			LOGGER.warning("remove first/last point not implemented");
			return false;
		}
		RemoveRoadPointOp op = new RemoveRoadPointOp(omRoad, position);
		op.setManager(this);
		op.redo();
		undoSupport.postEdit(op);
		return true;
	}

	public void resetLayer() {
			// Drops all undo history and editing state and marks the map unchanged. The null
			// checks let it run before the tool is found or the actions are created.
			if (drawT != null) {
				drawT.deactivate();
				drawT.setCurrentEditable(null);
			}
			// clear undo state
			undo.discardAllEdits();
			undoAction.update();
			redoAction.update();
			eomRoad = null;
			if (newRoadAction != null) {
				newRoadAction.setEnabled(true);
			}
			if (toggleEditAction != null) {
				toggleEditAction.setEnabled(true);
			}
			firstRoadNode = null;
			mapChanged = false;
	}
	
	/**
	 * @return the mapChanged
	 */
	public boolean isMapChanged() {
		// Set by road edits and cleared only by resetLayer or setMapChanged.
		return mapChanged;
	}

	/**
	 * @param mapChanged the mapChanged to set
	 */
	public void setMapChanged(boolean mapChanged) {
		this.mapChanged = mapChanged;
	}

	public javax.swing.Action getNewRoadAction() {
		// Created on first call. addNewRoad, drawingComplete and setEditMode call setEnabled on
		// this action, so it must be fetched before they run.
		if (newRoadAction == null){
			newRoadAction =	new javax.swing.AbstractAction("new Road", 
												Utils.makeImageIcon("images/newRoad")){
			public void actionPerformed(ActionEvent e) {
				addNewRoad();
			}};
			newRoadAction.putValue(javax.swing.Action.SHORT_DESCRIPTION, "add a new road");
		}
		
		return newRoadAction;
	}
	
	public javax.swing.Action getToggleEditAction() {
		// Created on first call. addNewRoad, editOMRoad and drawingComplete call setEnabled on it,
		// so it must exist before they run.
		if (toggleEditAction == null){
			toggleEditAction =	new javax.swing.AbstractAction("toggle map editor / find path mode ", 
												Utils.makeImageIcon("images/edit")){
			public void actionPerformed(ActionEvent e) {
			}};
			toggleEditAction.putValue(javax.swing.Action.SHORT_DESCRIPTION, "toggle map editor / find path mode");
		}
		
		return toggleEditAction;
	}
	
	public void setActive(boolean active) {
		// Forwarded only while an editable road exists.
		if (eomRoad != null) {
			eomRoad.setActive(active);
		}
	}

	public void setDrawT(OMDrawingTool tool) {
		drawT = tool;
	}
	
	public void setLayerHandler(LayerHandler handler){
		this.layerHandler = handler;
	}

	/**
	 * Every item acts on currentNode and mouseEventMenu as stored by showPopupMenu. The add-node
	 * and crossing items inverse-project the click point and append a new node there. Cancel has
	 * no action; choosing it only closes the popup.
	 */
	private void makePopupMenu() {
		// create a popup menu
		popup = new javax.swing.JPopupMenu();
		
		menuLink = new javax.swing.JMenuItem(Utils.getRS("Link"));
		menuLink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RoadMapLayer.this.appendNode(currentNode, false, mouseEventMenu);
			}
		});
		popup.add(menuLink);
		
		menuAddNode = new javax.swing.JMenuItem(Utils.getRS("addNode"));
		menuAddNode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 LatLonPoint llp = projection.inverse(mouseEventMenu.getX(),
						mouseEventMenu.getY());
				 currentNode = createNewNode(2, llp, mouseEventMenu);
				RoadMapLayer.this.appendNode(currentNode, true, mouseEventMenu);
			}
		});
		popup.add(menuAddNode);
		
		menuAddCrossing = new javax.swing.JMenuItem(Utils.getRS("addCrossroad"));
		menuAddCrossing.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				 LatLonPoint llp = projection.inverse(mouseEventMenu.getX(),
							mouseEventMenu.getY());
				 currentNode = createNewNode(0, llp, mouseEventMenu);
				 RoadMapLayer.this.appendNode(currentNode, true, mouseEventMenu);
			}
		});
		popup.add(menuAddCrossing);
		menuProps = new javax.swing.JMenuItem(Utils.getRS("RoadProps"));
		menuProps.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RoadMapLayer.this.editRoadProps(omRoad, mouseEventMenu);
			}
		});
		popup.add(menuProps);
		
		menuCancel = new javax.swing.JMenuItem(Utils.getRS("cancel"));
		menuCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {}
		});
		popup.add(menuCancel);
	}
	
	/**
	 * Moves the road layer back to the top, which reverses the node-layer move made in addNewRoad.
	 * It then selects the road, syncs its points, registers it through addOMRoad and rebuilds the
	 * editable.
	 */
	private void checkEndRoad() {
		layerHandler.moveLayer(roadLayer, 0);
		eomRoad.getStateMachine().setSelected();
		omRoad.updateRoadPoints();
		roadLayer.selectOMRoad(omRoad);
		addOMRoad(omRoad); // register new RoadEdge 
		refreshEditableOMRoad();
		redoAction.setEnabled(true);
		undoAction.setEnabled(true);
		repaint();
		assertValidRoad();
	}
	
	/**
	 * Shares its logger name with the editable package.
	 */
	private static final Logger LOGGER = Logger.getLogger("net.sf.prinoDor.roadMap.editable");
	// global parameters
	protected boolean drawRoads = true;
	protected boolean drawLabels = true;

	// current objects
	private MouseEvent mouseEventMenu;
	protected OMDrawingTool drawT;
	protected EditableOMRoad eomRoad;
	protected LayerHandler layerHandler;
	protected OMRoad omRoad;
	protected Road selectedRoad;
	protected MapNode currentNode;

	// popup menu
	private javax.swing.JPopupMenu popup;
	private javax.swing.JMenuItem menuLink; // link to an existing node
	private javax.swing.JMenuItem menuAddNode;
	private javax.swing.JMenuItem menuAddCrossing;
	private javax.swing.JMenuItem menuCancel;
	private javax.swing.JMenuItem menuProps;
	/**
	 * True while hover should go to the node layer: while a new road is drawn, or outside edit
	 * mode.
	 */
	private boolean nodeLayerActive;
	private boolean editMode = false;
	private boolean createRouteEnabled;
	private ResDEMHandler demHandler;
	
	/**
	 * Posted edits go from undoSupport through undoHandler into undo, which holds the history that
	 * both actions read.
	 */
	protected UndoableEditListener undoHandler = new UndoHandler();
	private UndoableEditSupport undoSupport = new UndoableEditSupport();
	protected UndoManager undo = new UndoManager();
	private UndoAction undoAction;
	private RedoAction redoAction;
	
	/**
	 * Start data kept from the first appendNode call until the road is completed: the start node
	 * and whether it was newly created, a flag passed on to AddRoadOp.
	 */
	private LatLonPoint startPointAction;
	private MapNode firstRoadNode = null;
	private boolean isNewFirstRoadNode = false;
	
	/**
	 * Set by road edits, cleared by resetLayer or setMapChanged.
	 */
	protected boolean mapChanged = false;
	
	protected javax.swing.Action newRoadAction;
	protected javax.swing.Action toggleEditAction;
	protected javax.swing.Action viewProfileAction;
	protected SelectMouseMode selectMouseMode;
	protected MouseDelegator mouseDelegator;
	protected TrackLayer trackLayer;
	
	/**
	 * Adds each posted edit to the UndoManager and refreshes both actions, so their enabled state
	 * and labels follow the history.
	 */
	class UndoHandler implements UndoableEditListener {
		/**
		 * Messaged when an edit has been posted; the edit is added to
		 * <code>undo</code>, an instance of UndoManager.
		 */
		public void undoableEditHappened(UndoableEditEvent e) {
			undo.addEdit(e.getEdit());
			undoAction.update();
			redoAction.update();
		}
	}

	/**
	 * Undoes the latest edit. A failure is logged and printed, and the actions are still
	 * refreshed.
	 */
	class UndoAction extends AbstractAction {

		public UndoAction() {
			super("Undo", Utils.makeImageIcon("images/undo"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				undo.undo();
			}
			catch (CannotUndoException ex) {
				LOGGER.info("Unable to undo: " + ex);
				ex.printStackTrace();
			}
			update();
			redoAction.update();
		}

		/**
		 * When an edit can be undone, the label and tooltip show the UndoManager's presentation
		 * name; otherwise the action goes back to a disabled plain Undo.
		 */
		protected void update() {
			if (undo.canUndo()) {
				setEnabled(true);
				putValue(Action.NAME, undo.getUndoPresentationName());
				putValue(Action.SHORT_DESCRIPTION, undo.getUndoPresentationName());
			}
			else {
				setEnabled(false);
				putValue(Action.NAME, "Undo");
				putValue(Action.SHORT_DESCRIPTION, "");
			}
		}
	}
	
	/**
	 * Redoes the latest undone edit, mirroring UndoAction, and refreshes both actions afterwards.
	 */
	class RedoAction extends AbstractAction {

		public RedoAction() {
			super("Redo", Utils.makeImageIcon("images/redo"));
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			try {
				undo.redo();
			}
			catch (CannotRedoException ex) {
				LOGGER.info("Unable to redo: " + ex);
				ex.printStackTrace();
			}
			update();
			undoAction.update();
		}

		/**
		 * Mirrors UndoAction.update, using the redo presentation name.
		 */
		protected void update() {
			if (undo.canRedo()) {
				setEnabled(true);
				putValue(Action.NAME, undo.getRedoPresentationName());
				putValue(Action.SHORT_DESCRIPTION, undo.getRedoPresentationName());
			}
			else {
				setEnabled(false);
				putValue(Action.NAME, "Redo");
				putValue(Action.SHORT_DESCRIPTION, "");
			}
		}
		
	}

	/**
	 * Makes a node at the inner point, and the dialog supplies its label and type. The dialog's
	 * result is cast to ChangeNodePropsOp and only read, not run. BreakRoadOp then splits the
	 * current road at the position into the old road and a new one and is posted for undo.
	 * Cancelling the dialog changes nothing.
	 */
	private void processPt2Node(float lat, float lon, MouseEvent event, int position) {
		MapNode newNode = new BaseMapNodeImpl(lat, lon);
		// use menu to get node label and *type*
		EditorOperation op = MapDialogs.getInstance().showNodeDialog(newNode, null, event);
		if (op != null){
			// create a new node with this right click point. 
			ChangeNodePropsOp nOp = (ChangeNodePropsOp)op;
			newNode.setLabel(nOp.getNodeLabel());
			newNode.setType((byte)nOp.getNodeType());
			// create a new road, starting with the point at the treated node
			// and ending with the previous end point
			Road newRoad = new BaseRoadImpl(mapData);
			OMRoad newOMRoad = new OMRoad(newRoad);
			BreakRoadOp breakOp = new BreakRoadOp(omRoad, newOMRoad, newNode, position);
			breakOp.setManager(this);
			breakOp.redo();
			undoSupport.postEdit(breakOp);			
		}
	}
}
