/*
 * Resamples road geometry at a fixed spacing of sample_dist kilometres. subdivide walks flat
 * lat/lon pairs in radians and emits a point, with its running distance, at each sample_dist of
 * length. addInterpolatePoints walks track points in degrees, splits gaps longer than one and a
 * half sample_dist, and sets each point's DEM elevation and cumulative distance. Both measure legs
 * with computeDistance.
 */
package net.sf.prinoDor.roadMap.editable;

import com.bbn.openmap.proj.GreatCircle;
import com.bbn.openmap.proj.Length;
import com.bbn.openmap.proj.ProjMath;

import java.util.ArrayList;
import java.util.List;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.profile.BaseFilter;
import net.sf.prinoDor.profile.ProfileData;
import net.sf.prinoDor.profile.SimpleProfileData;
import net.sf.prinoDor.roadMap.DistanceAdapter;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.ResDEMHandler;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.util.ArrangeDecimal;

public class RoadSampler {
    private SimpleProfileData pd = new SimpleProfileData();
    /**
     * in km
     */
    private float sample_dist = 0.1f;
    private int filter = 2;
    
    private ResDEMHandler dem;
	private MapData mapData;
	private Road road;
	private float totDist;
	private boolean arrangeDecimal = true;
	private ArrangeDecimal arrDecimal;
	private BaseFilter bf;
	private DistanceAdapter distAdapter;

    
    public RoadSampler(MapData mapData) {
    	this.mapData=mapData;
        this.dem = ResDEMHandler.getInstance();
        arrDecimal = new ArrangeDecimal();
        this.distAdapter = new DistanceAdapter();
        bf = new BaseFilter();
    }

    /**
     * @param mapData The mapData to set.
     */
    public void setMapData(MapData mapData) {
        this.mapData = mapData;
    }

    public ProfileData getProfile() {
        return this.pd;
    }

    public void setFilter(int filter) {
        this.filter=filter;
    }

    public void setSample_dist(float sample_dist) {
        this.sample_dist = sample_dist;
    }

 
    public void setArrangeDecimal(boolean value){
    	this.arrangeDecimal = value;
    }

    private void clear() {
        pd.clear();
        totDist=0;
    }

	/**
     * subdivide the segments of the road in sub segments of
     * sample_dist length.
     */
    protected List subdivide(float[] reducedCoords) {
    	// Needs at least two pairs; the first point itself is never put in the result.
    	float lat0 =  reducedCoords[0];
    	float lon0 =  reducedCoords[1];
    	float lat1 =  reducedCoords[2];
    	float lon1 =  reducedCoords[3];
    	float Nlat0, Nlon0, Nlat1, Nlon1;
    	double d;
    	// offset is the length walked since the last emitted point, and tot is the running
    	// distance stored as the third value.
    	float offset=0;
    	float tot=0;
    	
    	 List l = new ArrayList();
    	float dist;
        
        
        for (int ct = 2; ct < reducedCoords.length; ct+=2) {
            lat1 = reducedCoords[ct];
            lon1 = reducedCoords[ct+1];
            
            dist = computeDistance(lat0,lon0,lat1,lon1);

            // With sample_dist 0.1, a 0.25 km leg from offset 0 gives points at 0.1 and 0.2 km and
            // leaves offset 0.05. On a following 0.08 km leg, d is 0.625 and tot reaches 0.3.
            while (dist + offset > sample_dist) {
                d = (sample_dist - offset) / dist;
                Nlat0=lat0+(float)((lat1-lat0)*d);
                Nlon0=lon0+(float)((lon1-lon0)*d);
                Nlat1=lat1;
                Nlon1=lon1;

                // Adding offset counts the part of this sample already walked on earlier legs.
                tot+=computeDistance(lat0,lon0,Nlat0,Nlon0)+offset;

                lat0=Nlat0;
                lon0=Nlon0;
                lat1=Nlat1;
                lon1=Nlon1;

               
                
                l.add(new float[] {lat0,lon0,arrangeDecimals(tot)});          
                offset=0;
                // The rest of the leg is re-measured from the interpolated point rather than
                // derived.
                dist = computeDistance(lat0,lon0,lat1,lon1);
            }

            offset+=dist;
            lat0=lat1;
            lon0=lon1;
        }        
        // The last vertex is always added with the full length, even when it lies closer than
        // sample_dist to the previous sample.
        l.add(new float[] {lat1,lon1, arrangeDecimals(tot+offset)});
        return l;
    }
    
	public ArrayList<RideTrackPoint> addInterpolatePoints(ArrayList<RideTrackPoint> trackpoints) {
		
		ArrayList<RideTrackPoint> result = new ArrayList<RideTrackPoint>();
		// The list must not be empty; its own points are given altitude and distance and placed in
		// the result.
		RideTrackPoint lastPt = trackpoints.get(0);
		// storing in rad
		float lat0 =  ProjMath.degToRad(lastPt.getLatitude());
		float lon0 =  ProjMath.degToRad(lastPt.getLongitude());
		float lat0Deg = ProjMath.radToDeg(lat0);
		float lon0Deg = ProjMath.radToDeg(lon0);
		float lat1,lon1;
		float dist, residual;
		float progrDistance = 0;
		lastPt.setAltitude(dem.getElevation(lat0Deg, lon0Deg));
		lastPt.setDistance(0);
		result.add(lastPt);
		double d;
		RideTrackPoint pt, intRTP;
		
		// allow a max division distance of sample_dist + 50%,
		// if the distance is larger, add points every sample_dist
		double max_allowed_dist = sample_dist * 1.5;
		for (int i = 1; i < trackpoints.size(); i++) {
			pt = trackpoints.get(i);
			lat1 =  ProjMath.degToRad(pt.getLatitude());
			lon1 =  ProjMath.degToRad(pt.getLongitude());
			
			dist = computeDistance(lat0,lon0,lat1,lon1);
			residual = dist;
			// With sample_dist 0.1 the limit is 0.15, so a 0.32 km gap gets points at 0.1 and 0.2
			// km and a 0.12 km last leg, while a 0.14 km gap stays whole.
			while (dist > max_allowed_dist) {
				d = sample_dist / dist;
				lat0+=(float)((lat1-lat0)*d);
				lon0+=(float)((lon1-lon0)*d);
				
				lat0Deg = ProjMath.radToDeg(lat0);
				lon0Deg = ProjMath.radToDeg(lon0);
				
				intRTP = new RideTrackPoint(lat0Deg,lon0Deg);
				intRTP.setAltitude(dem.getElevation(lat0Deg, lon0Deg));
				progrDistance += sample_dist;
				intRTP.setDistance(progrDistance);
				result.add(intRTP);
				
				dist = computeDistance(lat0,lon0,lat1,lon1);
				residual -= sample_dist;
			}
			// residual is the leg length minus the inserted steps, so distances add up leg by leg.
			progrDistance += residual;
			pt.setDistance(progrDistance);
			pt.setAltitude(dem.getElevation(pt.getLatitude(), pt.getLongitude()));
			result.add(pt);
			lastPt = pt;
			lat0 = lat1;
			lon0 = lon1;
		}
		return result;
	}	    
	
	
	/**
	 * Takes radians and returns kilometres, the same unit as sample_dist.
	 */
	protected float computeDistance(float lat0,float lon0,float lat1,float lon1) {
		return Length.KM.fromRadians(GreatCircle.spherical_distance(lat0,lon0,lat1,lon1));
	}
	
	
	/**
	 * Returns number unchanged when arrangeDecimal is off.
	 */
	protected float arrangeDecimals(float number) {
        if(arrangeDecimal == false)
            return number;
        return arrDecimal.compute(number);
    }
}
