package net.sf.prinoDor.profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Simple sequence of ProfilePoints.
 */
public class SimpleProfileData implements ProfileData {
	protected boolean isValid = false;
	protected int minAlt;
	protected int maxAlt;

	protected float length;
	/** Difference in H to sum up the eventual uphill */
	protected int disl;
	
	//List of ProfilePoint
	List list = new ArrayList();

	/** Number of points; may be less then points.length
	 * because of not incremental points */
	protected int pointsNumber;
	protected ProfilePoint[] points;
	
	public float getLength () {
		checkValid();
		return length;
	}
	public void addPoint(ProfilePoint p) {
		list.add(p);
		isValid = false;
	}
	
	public int getMaxAlt() {
		checkValid();
		return maxAlt;
	}

	public int getMinAlt() {
		checkValid();
		return minAlt;
	}
	
	public int getPointsNumber() {
		checkValid();
		return pointsNumber;
	}
	
	public ProfilePoint getPoint(int index) {
		checkValid();
		return points[index];
	}

	public int getDifference () {
		checkValid();
		return disl;
	}

	public void clear () {
		list.clear();
		isValid = false;
	}

	/** Check whether the quick static results are valid (when using the ProfilePoint - Array) */
	protected void checkValid () {
		// Derived values are computed lazily and cached; clear() and addPoint reset the flag.
		if (isValid) return;
		computeProfile();
		isValid = true;
	}

	/** Retrieving profile points */
	private ProfilePoint getPointVector (int i) {
		return (ProfilePoint)list.get(i);
	}

	/** Compute the profile characteristics after adding new points */
	protected void computeProfile() {
		// Sorting needs every point to be a SimpleProfilePoint, because compareTo casts to that
		// type.
		Collections.sort(list);
		int n = list.size();
		
		points = new ProfilePoint[list.size()];
		for (int i = 0; i < n; i++) 
			points[i] = getPointVector(i);
		pointsNumber = list.size();
		update();
	}

	/** Filter the points by removing multiple ones */
	protected void applyFilter () {
		// The first point is copied unconditionally, so this throws on an empty list.
		List list2 = new ArrayList (list.size()/2 + 2);
		ProfilePoint prev = (ProfilePoint)list.get(0);
		ProfilePoint curr;
		ProfilePoint next = null;
		list2.add(new SimpleProfilePoint(prev));
		if (list.size() > 1) {
			curr = (ProfilePoint)list.get(1);
			int ct = 0;
			for (int i = 2; i < list.size(); i++) {
				next = (ProfilePoint)list.get(i);
				ct++;
				// Only every second run of three object-free points is merged into its mean, so
				// about half of the plain points survive each pass; points with objects are always
				// kept.
				if ((ct % 2 == 0)
						&& (curr.getObject() == null) && (prev.getObject() == null)
						&& (next.getObject() == null)) {
					/* several ways to filter; 
					 * this consumes the curr point and takes the mean altitude of prev, curr and next */
					list2.add(new SimpleProfilePoint(curr.getDistance(), (short)((prev.getAltitude() + curr.getAltitude() + next.getAltitude()) / 3), curr.getObject()));
					ct = 0;
				} else if (curr.getObject() != null) {
					list2.add(new SimpleProfilePoint(curr));
					ct = 0;
				}
				prev = curr;
				curr = next;
			}
			// The last point is kept as it is, so the profile end does not move.
			if (next != null)
				list2.add(new SimpleProfilePoint(next));
			list = list2;
		} else
			throw new RuntimeException ("unexpected profile size");
	}

	/** Filter the points by removing multiple ones */
	public void filterProfile (int filterLevel) {
		checkValid(); // There may be uncomputed points before
		List l2 = new ArrayList (list.size());
		for (int i = 0; i < list.size(); i++) {
			l2.add(new SimpleProfilePoint((ProfilePoint)list.get(i)));
		}
		// Each pass needs more than two points. The filtered result is cached in points, and list
		// goes back to the unfiltered copies.
		for (int i = 0; i < filterLevel && list.size() > 2; i++)
			applyFilter();
		computeProfile();
		list = l2;
	}

	/** Test method */
	public String toString () {
		checkValid();
		StringBuffer sb = new StringBuffer ();
		sb.append("SimpleProfileData object; points=");
		sb.append(getPointsNumber());
		sb.append("\n");
		for (int i = 0; i < getPointsNumber(); i++) {
			sb.append(i + ": " + getPoint(i) + "\n");
		}
		return sb.toString();
	}
	
	/** Aggregate the points with equidistant handles */
	public void groupProfile (double dist) {
		checkValid(); // There may be uncomputed points before
		List l2 = new ArrayList (list.size());
		for (int i = 0; i < list.size(); i++) {
			l2.add(new SimpleProfilePoint((ProfilePoint)list.get(i)));
		}
		List list2 = new ArrayList ();
		// An empty list throws here.
		ProfilePoint prev = (ProfilePoint)list.get(0);
		list2.add(new SimpleProfilePoint(prev));
		prev = (ProfilePoint)list.get(0);
		float cum_dist = 0.f;
		float part_dist;
		int expAlt, prevAlt;
		double perc;
		double x_dist = 0.;
		ProfilePoint curr;
		for (int i = 1; i < list.size(); i++) {
			curr = (ProfilePoint)list.get(i);
			part_dist = curr.getDistance() - prev.getDistance();
			prevAlt = prev.getAltitude();
			// Interpolated points are added every dist units along the profile. For example, with
			// dist 1.0 and a segment of 2.5 from altitude 100 to 200, points are added at +1.0
			// (altitude 140) and +2.0 (altitude 180).
			while (x_dist + part_dist > dist) {
				perc = dist / (part_dist - x_dist);
				// linearly interpolated altitude:
				expAlt = prevAlt + (int)Math.round((curr.getAltitude() - prevAlt) * perc);
				cum_dist += perc * part_dist;
				prev = new SimpleProfilePoint(cum_dist, expAlt);
				list2.add(prev);

				x_dist = 0.;
				part_dist -= dist;
				prevAlt = expAlt;
			}
			// A point carrying an object is always kept at its own place, and the distance count
			// is restarted from it.
			if (curr.getObject() != null
					|| x_dist + part_dist == dist) {
				// There is a new object, which demands the new place to start
				cum_dist += part_dist;
				x_dist = 0.;
				prev = new SimpleProfilePoint(cum_dist, curr.getAltitude(), curr.getObject());
				prev.setDescription(curr.getDescription());
				list2.add(prev);
			}
		}
		// Only the cached points show the grouping; list goes back to copies of the original
		// points so that the next grouping starts again from them.
		list = list2;
		computeProfile();
		list = l2;
	}

	/**
	 * Update the quick access properties.
	 */
	public void update() {
		// Nothing is set for an empty profile except disl and length; minAlt and maxAlt keep their
		// old values.
		if (points.length == 0) {
			disl = 0;
			length = 0.f;
			return;
		}
		// Points that do not move forward in distance are dropped by packing the array in place;
		// pointsNumber then counts only the kept ones.
		int lastPointNumber = pointsNumber;
		pointsNumber = 0;
		
		float lastDistance = points[0].getDistance();
		// Distances are shifted so that the first point is at 0. Point 0 already counts as kept,
		// so the loop's check leaves it out.
		points[0].setDistance(0.f);
		float startDistance = lastDistance;
		pointsNumber++;

		int lastAlt = points[0].getAltitude();
		minAlt = lastAlt;
		maxAlt = lastAlt;
		disl = 0;
		for (int i = 0; i < lastPointNumber; i++) {
			ProfilePoint ppi = points[i];
			float distance = ppi.getDistance();
			if (distance - lastDistance > 0.f) {

				points[pointsNumber++] = ppi;
				ppi.setDistance(ppi.getDistance() - startDistance);
				int alt = ppi.getAltitude();
				if (alt > maxAlt) {
					maxAlt = ppi.getAltitude();
				}
				if (alt < minAlt) {
					minAlt = ppi.getAltitude();
				}
				// disl adds up only the rises, so it is the total climb, not the net change.
				if (alt > lastAlt) {
					disl += alt - lastAlt;
				}
				lastAlt = alt;
				lastDistance = distance;
			}
		}
		// Point 0 is at 0 at this point, so length is the distance of the last kept point.
		length = points[pointsNumber-1].getDistance() - points[0].getDistance();
	}
}
