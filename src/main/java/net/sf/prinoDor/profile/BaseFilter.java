/*
 * Thins a profile into a new SimpleProfileData that keeps the first point, every labelled point,
 * the last point, and the points where the slope measured back from the current point differs from
 * the current segment's slope by at least slopeLimit. applyFilter stores the profile so both
 * computeSlope overloads read it, then walks the points once.
 */
package net.sf.prinoDor.profile;

public class BaseFilter {
	
	public BaseFilter() {
	}

	public ProfileData applyFilter(ProfileData profile) {
		
		int numPoints;
		
		setProfile(profile);
		
		numPoints = profile.getPointsNumber();
		SimpleProfileData filteredData = new SimpleProfileData();

        
        int i=0; // first segment point index
        int j=1; // last segment point index
        double currentSlope = computeSlope(i, j);
        filteredData.addPoint(profile.getPoint(i));
        while (j < numPoints) {
        	int step = j-1;
        	if(profile.getPoint(j).getObject() != null){
        		// labelled points are always kept, and start the next segment as anchor
        		filteredData.addPoint(profile.getPoint(j));
        		currentSlope = computeSlope(j, j+1);
        		i = j;
        	}else{
	        	boolean again = true;
	            // Scans back from j-1 toward the anchor i and keeps the nearest point whose slope
	            // to j differs from the current one by slopeLimit or more; that point becomes the
	            // new anchor.
	            while (step > i && again){
		            if (Math.abs(computeSlope(step, j) - currentSlope) >= slopeLimit){
			            filteredData.addPoint(profile.getPoint(step));
		            	currentSlope = computeSlope(step, j);
			            again = false;
			            i = step;
		            }
	            	step--;
	            }
        	}
            j++;
        }
        // always keep the last point, unless it is the first one or labelled, so already kept
        if (numPoints > 1 && profile.getPoint(numPoints-1).getObject() == null)
        	filteredData.addPoint(profile.getPoint(profile.getPointsNumber()-1));
        return filteredData;
	}
	
	public void setSlopeLimit(double slope){
		slopeLimit = slope;
	}
	
	
	public void setProfile(ProfileData profile){
		data = profile;
	}
	
	double computeSlope(int i, int j){
		int deltaAlt;
		double deltaKm;

		// Returns 0 when j is past the last point, as when a labelled last point asks for the
		// slope to the point after it.
		if(data.getPointsNumber() < j+1)
			return 0;
		
		ProfilePoint pt1 = data.getPoint(i);
		ProfilePoint pt2 = data.getPoint(j);
		
		deltaAlt = pt2.getAltitude() - pt1.getAltitude();
		deltaKm = pt2.getDistance() - pt1.getDistance();
		
		return computeSlope(deltaAlt, deltaKm);
		
	}
	double computeSlope(int deltaAlt, double deltaKm){
		// With altitude in m and distance in km this is a percentage, e.g. 20 m over 0.5 km gives
		// 20 / (0.5 * 10) = 4.0.
		return (double)deltaAlt/(deltaKm*10);
		
		
	}
	
	/**
	 * Default threshold, in the same units that computeSlope returns.
	 */
	private double slopeLimit = 1;
	private ProfileData data;
}
