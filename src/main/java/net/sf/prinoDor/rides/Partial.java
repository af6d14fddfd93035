/*
 * Holds one sample of distance, seconds, altitude and heart rate; to_s prints seconds and distance
 * to two decimals, adding the heart rate only when nonzero.
 */
package net.sf.prinoDor.rides;

import java.text.DecimalFormat;

class Partial {
	public double dist;
	public double secs;
	public double alt;
	public int hr;
	
	Partial (double d, double s, double a, int h) {
		dist = d;
		secs = s;
		alt = a;
		hr = h;
	}
	
	String to_s () {
        return  "  " + f.format(secs) + " : " + f.format(dist) + getHR();
	}
	
	String getHR () {
		if (hr == 0) return emptyS;
		return  (" (" + hr + ")");
	}
	
	private static DecimalFormat f = new DecimalFormat("0.00");
	private static String emptyS = "";
}
