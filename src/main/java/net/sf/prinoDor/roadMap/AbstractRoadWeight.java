package net.sf.prinoDor.roadMap;

import java.util.Iterator;

/**
 * Implementing classes set the cost (weight) for every road of a MapData. 
 *
 */
public abstract class AbstractRoadWeight {
    
    /**
     * Set the weight (time) for a road segment. 
     */
    abstract public void setCost(Road road);

    
    public void update(MapData map) {
        if (map==null) {
            return;
        }
        // Declared outside the loop so the catch block can report the road that failed; the
        // exception is then rethrown wrapped.
        Road road = null;
        try {
            for (Iterator it = map.getRoads(); it.hasNext();) {
                road = (Road)it.next();
                setCost(road);
            }
        } 
        catch(RuntimeException e) {
            System.out.println("Error updating road :"+road);
            throw new RuntimeException(e);
        }
    }
}
