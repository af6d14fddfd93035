package net.sf.prinoDor.rides;

import java.util.ArrayList;

/**
 * helper class to sort the Ride orders by seconds
 */
class DataObj implements Comparable {
	public Object name;
	public int secs;
	public ArrayList<Partial> samples;
	
	DataObj(Object name,int secs,ArrayList<Partial> samples) {
		this.name=name;
		this.samples=samples;
		this.secs=secs;
	}
	/**
	 * Sorts ascending by secs, so 30 comes before 90.
	 */
	public int compareTo(Object o) {
		return secs-((DataObj ) o).secs;
	}
}
