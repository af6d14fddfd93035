package net.sf.prinoDor.profile;

/**
 * A simple profile point.
 */
public class SimpleProfilePoint implements ProfilePoint, Comparable {

	/** The distance in km since the last point (normally the beginning) */
	protected float distance;	// km
	
	/** The altitude in absolute meters */
	protected int altitude;		// m
	
	/** The optional object anchor */
	protected Object object;

	/**
	 *  The optional descriptive String of the respective object, 
	 *  Object toString() by default 
	*/
	protected String description;

	/** The importance of this feature */
	protected int importance;

	/** Standard constructor */
	public SimpleProfilePoint () {
		;
	}
	
	/** Standard constructor */
	public SimpleProfilePoint (float distance, int altitude) {
		// Unlike the four-argument constructor, this path fills the description from the object
		// through setDesc.
		this (distance, altitude, null);
	}
	
	/** Standard constructor */
	public SimpleProfilePoint (float distance, int altitude, Object object) {
		this.distance = distance;	// km
		this.altitude = altitude;	// m
		this.object = object;
		setDesc ();
	}
	
	/** Standard constructor */
	public SimpleProfilePoint (float distance, int altitude, Object object, String description) {
		this.distance = distance;	// km
		this.altitude = altitude;	// m
		this.object = object;
		this.description = description;
	}

	/** Cloning constructor 
	 * (which only works to clone derived classes more easily) */
	public SimpleProfilePoint (ProfilePoint point) {
		// This copies the distance, altitude, object and description, but not importance. The
		// object is shared, not copied.
		this (point.getDistance(), point.getAltitude(),
				point.getObject());
		this.description = point.getDescription();
	}

	protected void setDesc () {
		if (object != null)
			description = object.toString();
	}
	
	/** Debugging String builder */
	public String toString () {
		return " km:" + distance + " alt:" + altitude + " :" + object;
	}
	
	//*** GET methods ***//

	public float getDistance() {
		return distance;
	}

	public int getAltitude() {
		return altitude;
	}

	public Object getObject() {
		return object;
	}

	public String getDescription () {
		return description;
	}

	//*** Comparable methods ***//
	public int compareTo(Object o) {
		SimpleProfilePoint ap = (SimpleProfilePoint)o;
		// Points are ordered by distance only, so points at equal distances compare as equal and
		// sorting keeps them in their original order.
		return Float.compare(this.getDistance(), ap.getDistance());
	}
	
	//*** Setter methods ***//
	public void setAltitude(int alt) {
		this.altitude = alt;
	}

	public void setObject(Object o) {
		this.object = o;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	/** Set description */
	public void setDescription (String description) {
		this.description = description;
	}
}
