/*
 * Distance field that keeps the inherited unit conversion and uses the average-speed label from
 * Utils as its unit label.
 */
package net.sf.prinoDor.rides.custom;

import net.sf.prinoDor.util.Utils;

public class SpeedCustomField extends DistanceCustomField {
	public SpeedCustomField(String ID) {
		super(ID);
	}

	protected String getUnitLabel() {
		return Utils.getAvgLabel();
	}
}
