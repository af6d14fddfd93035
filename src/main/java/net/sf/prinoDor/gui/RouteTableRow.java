/*
 * One row of a route table, with its values already formatted: distance, arrival time, leg
 * distance and time, average speed, and delay against the expected pace. The long constructor
 * reads and updates static state left by the previous row, so rows must be built in route order,
 * and initVar must be called before each new table. Because this state is static, all instances
 * share it.
 */
package net.sf.prinoDor.gui;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import net.sf.prinoDor.util.Utils;

public class RouteTableRow {

	/**
	 * These hold the values of the previous row that computed a speed; initVar resets them to 0.
	 */
	private static int lastPartTime = 0;
    private static float lastPartDs = 0;
    private static double prevDiffToTimeExp = 0;
    
    private static final SimpleDateFormat tf = new SimpleDateFormat("H:mm"); // no seconds
    private static final SimpleDateFormat tf1 = new SimpleDateFormat("H:mm:ss"); // with seconds
    protected static final DecimalFormat decF = new DecimalFormat("0.0");
    protected static final DecimalFormat decF2 = new DecimalFormat("0.00");
    
    /**
     * distance from start, at which arrive
     */
    String sDistance;
    float distance;

    /**
     * time at which arrive
     */
    String sTime;

    String label;
    
    /**
     * distance from previous
     */
    String sPartDistance;

    /**
     * traveling time from previous
     */
    String sPartTime;

    /**
     * average speed since the previous part
     */
    String sAvgSpeed;
    
    String sDiffToExpectedPart;
    String sDiffToExpectedTot;

    float partDistance = -1;

    int partTime = -1;

	float altitude;
	
	public RouteTableRow(float distance, float time, String label,
			float partDistance, int partTime) {
		this(distance, time, label);
        this.partDistance = partDistance;
        this.partTime = partTime;

        // -1 means the value is absent, which leaves the matching string null.
        if (partDistance != -1) {
        	sPartDistance = decF2.format(Utils.toDistUnit(partDistance));
        }
        if (partTime != -1) {
            sPartTime = tf1.format(Utils.secsToDate(partTime));
        	// partTime is treated as a running total: the leg time is its difference from the
        	// previous row's value. A delta of zero or less returns early, leaving the speed and
        	// delay strings null and the static state unchanged.
        	int deltaT = partTime - lastPartTime; // delta time in seconds
        	if (deltaT <= 0) return;
    		sAvgSpeed = decF2.format(Utils.toSpeedUnit((partDistance - lastPartDs), deltaT));		
    		// compute time advance or delay with respect to expected time (at average speed)
    		double diffToTimeExp = partTime - time * (partDistance/distance);
    		diffToTimeExp = diffToTimeExp/60;  // in minutes 
    		sDiffToExpectedTot = decF.format(diffToTimeExp);
    		sDiffToExpectedPart = decF.format(diffToTimeExp-prevDiffToTimeExp);
    		prevDiffToTimeExp = diffToTimeExp;
    		lastPartTime = partTime;
            lastPartDs = partDistance;
    	}
	}

	public RouteTableRow(float totDistance, float totTime, String s) {
		sDistance = decF.format(Utils.toDistUnit(totDistance));
		this.distance = totDistance;
		label = s;
		// The time is cut to whole seconds and shown as H:mm, without seconds.
		sTime = tf.format(Utils.secsToDate((int)totTime));
	}

	/**
	 * Call this before building the first row of a table, so its delays and speeds do not start
	 * from another table's last row.
	 */
	public static void initVar() {
		lastPartDs = 0;
	    lastPartTime = 0;
	    prevDiffToTimeExp = 0;
		
	}

	public float getAltitude() {
		return altitude;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

}
