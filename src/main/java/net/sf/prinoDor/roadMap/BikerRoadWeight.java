package net.sf.prinoDor.roadMap;

import com.bbn.openmap.geo.Geo;

import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.rides.BikerSpeedModel;

/**
 * Compute the expected time required on a given road by
 * the given biker model. 
 * The cost is the time required by the biker 
 * model to do the given road.
 */
public class BikerRoadWeight extends AbstractRoadWeight {

    /**
     * Must be set before update or setCost is called, because computeTime calls it for every
     * segment.
     */
    BikerSpeedModel bikerSpeed;
    
    public void setCost(Road road) {
        RoadEdge[] edges = road.getEdges();
        float[] time = computeTime(road.getTrackPoints());
        // edges[0] takes the time in point order and edges[1] the time in reverse order, so a road
        // needs at least two edges.
        edges[0].setWeight(time[0]);
        edges[1].setWeight(time[1]);
    }
    
    /**
     * Compute the time. 
     * @param points the points describing a road segment. 
     * @return two times: one in each direction !
     */
    protected float[] computeTime(TrackPoint[] points) {
        float slope=0;
        float time=0;
        float timeInverse=0;
        for (int i = 1 ; i<points.length; i++) {
            float currDist = (float)Geo.distanceKM(points[i-1].getLatitude(), points[i-1].getLongitude(), 
                                                   points[i].getLatitude(), points[i].getLongitude());
            double deltaAlt = points[i].getAltitude()-points[i-1].getAltitude();
            // A zero-length step keeps the slope of the previous step.
            if (currDist>0) {
                // With altitude in metres and distance in km this is a percent grade: 50 m up over
                // 1 km gives 50/(10*1) = 5.
                slope = (float)deltaAlt/(10*currDist);
            }
            time += bikerSpeed.computeTime(currDist, slope);
            // The reverse direction covers the same distance with the slope negated.
            timeInverse += bikerSpeed.computeTime(currDist, -slope);
        }
        
        // Fewer than two points give {0, 0}.
        return new float[] {time, timeInverse};
    }

    /**
     * @return Returns the bikerSpeed.
     */
    public BikerSpeedModel getBikerSpeed() {
        return bikerSpeed;
    }

    /**
     * @param bikerSpeed The bikerSpeed to set.
     */
    public void setBikerSpeed(BikerSpeedModel bikerSpeed) {
        this.bikerSpeed = bikerSpeed;
    }
    
}
