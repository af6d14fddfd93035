/*
 * Presents a list of ride track points as a read-only Swing table with nine columns: distance,
 * clock time, elapsed time, altitude, slope, speed, comment, heart rate and cadence. getValueAt
 * formats each cell on demand from the point in that row. The slope and speed cells are averaged
 * by walking back through earlier points until a minimum distance gap is covered.
 */
package net.sf.prinoDor.gui;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.util.Utils;

public class TrackTableModel implements TableModel {
	public TrackTableModel(ArrayList<RideTrackPoint> trackPoints, MapData mapData) {
		super();
		// The list is kept by reference, so the row count follows later changes to it.
		this.trackPoints = trackPoints;
	} 

	/**
	 * Get the number of rows.
	 */
	public int getRowCount() {
		return trackPoints.size();
	}

	/**
	 * Get the number of columns.
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Get the column names.
	 */
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	/**
	 * Get the column class.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		// With no rows there is no sample value, so every column is reported as String.
		if (trackPoints.isEmpty()) {
			return String.class;
		}
		// The class comes from the row 0 value; the slope and speed cells of row 0 are empty
		// strings, so those two columns report String, while altitude reports Integer.
		Object o = getValueAt(0, columnIndex);
		if (o != null) {
			return o.getClass();
		}
		return String.class;
	}

	/**
	 * We decide if a cell is editable or not.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Get the value for a row and column.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {
		
		RideTrackPoint tp = trackPoints.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return decF.format(tp.getDistance());
		case 1:
			return tf1.format(tp.getDate());
		case 2:
			return tf1.format(Utils.secsToDate(tp.getPartialSecs()));
		case 3:
			return (int)tp.getAltitude();
		case 4:
			// Row 0 has no earlier point to average against, so its slope and speed cells are
			// empty.
			if (rowIndex>0) {
				return computeSlope(rowIndex, .1f);
			}
			return "";
		case 5:
			if (rowIndex>0) {
				return computeSpeed(rowIndex, .05f);
			}
			return "";
		case 6:
			return tp.getComment();
		case 7:
			return tp.getHeartRate();
		case 8:

			return tp.getCadence();
		default:
			return "";
		}		
	}
    
	// return a string containing slope average on deltaDistance
	private Object computeSlope(int rowIndex, float deltaDistance) {
		RideTrackPoint tp = trackPoints.get(rowIndex);
		// Walks back from the previous row until the distance gap reaches deltaDistance, or stops
		// at row 0 if it never does, so near the start the average spans a shorter gap.
		int i=rowIndex-1;
		RideTrackPoint lastTP;
		float deltaDist, deltaDist1;
		float dist = tp.getDistance();
		while (i>0) {
			deltaDist = dist-trackPoints.get(i).getDistance();
			if (deltaDist >= deltaDistance) {
				break;
			}
			i--;
		}
		lastTP = trackPoints.get(i);
		deltaDist1 = lastTP.getDistance();
		deltaDist = dist-deltaDist1;
		double deltaAlt = tp.getAltitude()-lastTP.getAltitude();
		// With distance in km and altitude in m this is a percentage: a 5 m rise over 0.1 km gives
		// 5 / 0.1 / 10 = 5.0.
		double slope = deltaAlt/deltaDist/10; // in %
		return decF0.format(slope);
	}
	
	// return a string containing speed average on deltaDistance
	private Object computeSpeed(int rowIndex, float deltaDistance) {
		RideTrackPoint tp = trackPoints.get(rowIndex);
		int i=rowIndex-1;
		RideTrackPoint lastTP;
		float deltaDist=0, deltaDist1;
		float dist = tp.getDistance();
		while (i>0) {
			deltaDist = dist-trackPoints.get(i).getDistance();
			if (deltaDist >= deltaDistance) {
				break;
			}
			i--;
		}
		lastTP = trackPoints.get(i);
		deltaDist1 = lastTP.getDistance();
		deltaDist = dist-deltaDist1;
		long deltaTimeMillis = tp.getDate().getTime()-lastTP.getDate().getTime();
		// km per millisecond to km/h
		double speed = deltaDist/deltaTimeMillis *3600000.0;
		return decF0.format(speed);
	}
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		}
    public void addTableModelListener(TableModelListener l) {
	}
	public void removeTableModelListener(TableModelListener l) {
	}

	private String[] columnNames = {
			Utils.getRS("distance" ),
			Utils.getRS("time" ),
			Utils.getRS("progr"),
			Utils.getRS("altitude"),
			Utils.getRS("slope"),
			Utils.getRS("speed"),
			Utils.getRS("name"),
			Utils.getRS("HR"),
			Utils.getRS("cad.")
	};

	private DecimalFormat decF=new DecimalFormat("0.000");
	private DecimalFormat decF0=new DecimalFormat("0.0");
	/**
	 * Static, so one formatter serves both time columns of every table model.
	 */
	private static final SimpleDateFormat tf1 = new SimpleDateFormat("HH:mm:ss");
	private ArrayList<RideTrackPoint> trackPoints;
}
