/*
 * Distance field for heights. It converts and labels values using the altitude unit helpers in
 * Utils and shows whole numbers through an integer formatter. The unit handling that uses these
 * hooks sits in DistanceCustomField, which calls back into them.
 */
package net.sf.prinoDor.rides.custom;

import java.text.DecimalFormat;
import java.text.Format;

import net.sf.prinoDor.util.Utils;

public class HeightCustomField extends DistanceCustomField {
	public HeightCustomField(String ID) {
		super(ID);
	}

	protected float fromUnit(float f) {
		return Utils.fromAltUnit(f);
	}

	protected float toUnit(float f) {
		return Utils.toAltUnit(f);
	}

	protected String getUnitLabel() {
		return Utils.getAltLabel();
	}

	protected String getPropertyToListen() {	
		return "prinoDor.use_feets";
	}

	/**
	 * The integer formatter drops fractional digits when a height is displayed.
	 */
	protected Format getFormatter() {
		return DecimalFormat.getIntegerInstance();
	}
}
