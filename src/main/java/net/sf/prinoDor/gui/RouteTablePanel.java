/*
 * A panel that shows a route's track points in a single-selection JTable. setRoute copies the
 * points into a new list and wraps it in a TrackTableModel along with the current map data, and
 * getTrackPoint maps a table row back to its point. setMapData therefore has to be called before
 * setRoute for a model to see the map data.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.rides.BikerSpeedModel;
import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.roadMap.MapData;

@SuppressWarnings("serial")
public class RouteTablePanel extends JPanel {

	private static final int[] widthCol = {15,20,100,30,40,40,20,20,100};
	private static final int[] minWidthCol = {10,10,50,20,30,30,10,10,100};
	private ArrayList<RideTrackPoint> trackPoints = new ArrayList<RideTrackPoint>();
	private TrackTableModel model;
	private JTable table = new JTable();
    private MapData mapData;

	public RouteTablePanel() {
		super(new BorderLayout());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setPreferredScrollableViewportSize(new Dimension(400, 200));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        add(new JScrollPane(table), BorderLayout.CENTER);
	}
	
	public void setCyclistSpeed(BikerSpeedModel cyclistSpeed) {
	}

	public void setMapData(MapData mapData) {
		this.mapData = mapData;
	}
	
	/**
	 * A null route empties the table.
	 */
	public void setRoute(RideTrack route) {
		// This empties the list that the current model shares before either branch runs.
		trackPoints.clear();
		if (route == null) {
			// The old model shares the emptied list but tells the table nothing, so the table
			// gets a new, empty model; this also clears the selected row.
			model = new TrackTableModel(trackPoints, mapData);
			table.setModel(model);
			return;
		}
		// Each route gets its own list, which getTrackPoint also reads. No row sorter is set, so
		// table row i is point i.
		trackPoints = new ArrayList<RideTrackPoint>();
    	for (RideTrackPoint tp : route.getPoints()) {
    		trackPoints.add(tp);
    	}
		model = new TrackTableModel(trackPoints, mapData);
        table.setModel(model);
        table.setVisible(true);
        table.revalidate();
    }

	public JTable getTable() {
		return table;
	}
	
	/**
	 * A row outside 0 to size minus 1 throws IndexOutOfBoundsException.
	 */
	public RideTrackPoint getTrackPoint(int row) {
		return trackPoints.get(row);
	}
	
}
