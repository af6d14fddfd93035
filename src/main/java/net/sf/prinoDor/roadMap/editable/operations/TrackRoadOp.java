package net.sf.prinoDor.roadMap.editable.operations;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.geo.Geo;

import java.util.ArrayList;

import javax.swing.undo.CannotRedoException;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.rides.RoadMapTrack;
import net.sf.prinoDor.roadMap.OMRoad;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.editable.EditorOperation;

public class TrackRoadOp extends EditorOperation {

   static double max_point_distance = 0.3;
   static double min_point_distance = 0.02;

   // This is the distance between an existing node and a point in the
   // GPS track that will allow snapping to the node:
   static float thresholdDistanceToNode = 0.1f;

   static double max_error_ratio = 0.002; // 0.2%

   private Road road;
   private OMRoad omRoad;
   private TrackPoint[] originalPoints;
   private TrackPoint[] newPoints;

   static double maxDistanceFactor = 3.0;  // only for finding best distance of found tracks

   private boolean trackFound = false;
	
   public TrackRoadOp(OMRoad omRoad) {
      super();
      this.omRoad = omRoad;
      this.road = omRoad.getRoad();
      TrackPoint[] rp = road.getTrackPoints();
      originalPoints = new TrackPoint[rp.length];
      for (int i=0; i < rp.length; i++){
         // Copies are taken so later edits to the road's own points cannot alter what undo
         // restores.
         originalPoints[i] = new TrackPoint(rp[i].getLatitude(), rp[i].getLongitude());
      }
   }
	
   public boolean canRedo() {
      return true;
   }

   public boolean canUndo() {
      return true;
   }

   public String getPresentationName() {
      return "Adapt to track";
   }

   public void redo() throws CannotRedoException {
      super.redo();
      // The track is matched only on the first redo; later redos reuse the stored newPoints so the
      // result stays the same between undo and redo.
      if (firstTime){	
         trackToRoad();
      }
      firstTime = false;
      setRoadPoints(newPoints);
      
   }

private void setRoadPoints(TrackPoint[] points) {
	// When no matching path was found, both redo and undo leave the road untouched.
	if (!trackFound) return;
	
	road.setTrackPoints(points);
      omRoad.setLocation();
      omRoad.regenerate(manager.getProjection());
      manager.refreshEditableOMRoad();
      manager.repaint();
}

   public void undo() throws CannotRedoException {
      super.undo();
      setRoadPoints(originalPoints);
   }

   private boolean firstTime = true;

   private void trackToRoad() {
      RideTrack route = manager.getRoute();
      if (road == null) {
         System.out.println("no selected road!");
         return;
      }
      if (route == null) {
         System.out.println("no route!");
         return;
      }
      if (route instanceof RoadMapTrack){
         System.out.println("cannot use RoadMapTrack route");
         return;
      }
      
		ArrayList<RideTrackPoint> routePT = route.getPoints();
		// Returns the start and end indices in the route of the stretch nearest the road's two end
		// nodes, in either order.
		int[] i = findPath(routePT,road.getStartNode().getCoords(), road.getEndNode().getCoords(), true);
		if (i != null) {
		   trackFound = true;
			// k counts the route points from one index to the other, both included; the two end
			// slots are then filled with the road's own end points so the nodes stay fixed.
			int k = Math.abs(i[1]-i[0]) + 1; // no. points required for path
			newPoints = new TrackPoint[k];
			newPoints[0] = road.getTrackPoints()[0];
			newPoints[k-1] = road.getTrackPoints()[road.getTrackPoints().length-1];

			if (i[0] <i[1]) {
			   for (int j=1; j<k-1; j++) {
			      RideTrackPoint rpt = routePT.get(i[0]+j);
			      newPoints[j] = new TrackPoint(rpt);
			   }
			} else {
			   // When the match runs from end to start, the route is walked backwards so newPoints
			   // still runs from the road's start node.
			   for (int j=1; j<k-1; j++) {
			      RideTrackPoint rpt = routePT.get(i[0]-j);
			      newPoints[j] = new TrackPoint(rpt);
			   }
			}
			
		   // filter points -- a point is kept if its deviation from the
		   // straight line between its neighbours is larger than
		   // max_error_ratio and it is not too close to the previous kept
		   // point, or if it is too far from the previous kept point.
			ArrayList<TrackPoint> filteredPoints = new ArrayList<TrackPoint>();
			filteredPoints.add(newPoints[0]);
			TrackPoint tpPrev = newPoints[0];
			// Distances are in kilometres. A point is kept when it bends the line (dist1 shorter
			// than dist + dist2 by more than 0.2%) and lies more than 20 m from the last kept
			// point, or lies more than 300 m away.
			for(int m = 1; m < newPoints.length -1; m++) {
			   TrackPoint tp = newPoints[m];
			   TrackPoint tpNext = newPoints[m+1];
			   
			   double dist = Geo.distanceKM(tpPrev.getLatitude(),tpPrev.getLongitude(),tp.getLatitude(), tp.getLongitude());
			   double dist1 = Geo.distanceKM(tpPrev.getLatitude(),tpPrev.getLongitude(),tpNext.getLatitude(), tpNext.getLongitude());
			   double dist2 = Geo.distanceKM(tpNext.getLatitude(), tpNext.getLongitude(),tp.getLatitude(), tp.getLongitude());
			   
			   // For a straight line dist1 equals dist + dist2 and the ratio is 0; e.g. 0.1 + 0.1
			   // km legs with a 0.199 km chord give 0.005, above 0.002.
			   double errorRatio = Math.abs(1 - (dist1/(dist + dist2)));
			   if ((errorRatio > max_error_ratio && dist > min_point_distance) || dist > max_point_distance){
			      filteredPoints.add(tp);
			      tpPrev = tp;
			   }
			}
			filteredPoints.add(newPoints[newPoints.length-1]);
			newPoints = new TrackPoint[filteredPoints.size()];
			newPoints = filteredPoints.toArray(newPoints);
	    	    
		    	
		}
   }

   /**
    * Finds a path in the list of points between the points nearest to
    * two reference points given as LatLonPoints.
    * @param points track points to search
    * @param coord1 reference point 1
    * @param coord2 reference point 2 
    * @param bidirectional If false, only a path from coord1 to coord2 is accepted.
    * If true then the best path between the nearest points to coord1 and
    * coord2 is found independent of the order.
    * @return an array of two index values of entries in points
    * which represent the beginning and end of the path, or null if no match.
    */
   public static int[] findPath(ArrayList<RideTrackPoint> points, LatLonPoint coord1, LatLonPoint coord2, boolean bidirectional) {
      // find path best fulfilling conditions and return indices or null
      float lat0 = coord1.getLatitude();
      float lon0 = coord1.getLongitude();
      float lat1 = coord2.getLatitude();
      float lon1 = coord2.getLongitude();

      int[] retValues = {-1, -1};	

      double prevDistance = 999f;
      float maxDistToNode1 = thresholdDistanceToNode;
      float maxDistToNode2 = thresholdDistanceToNode;
      float bestDistance = 9999f;
      int[] currValues = {-1, -1};
      // Scans once: each end node claims the closest point within 100 m, and a candidate pair is
      // scored when the track leaves both zones.
      for (int i=0; i < points.size(); i++) {
         RideTrackPoint tp = points.get(i);

         float distToNode1 = (float) Geo.distanceKM(lat0, lon0, tp.getLatitude(), tp.getLongitude());
         float distToNode2 = (float) Geo.distanceKM(lat1, lon1, tp.getLatitude(), tp.getLongitude());
         // Node 1 wins when a point is near both nodes, so very short roads may never get a node-2
         // match.
         if (distToNode1 < maxDistToNode1) {

            maxDistToNode1 = distToNode1;
            currValues[0] = i;
         } else if (distToNode2 < maxDistToNode2) {
            maxDistToNode2 = distToNode2;
            currValues[1] = i;
         } else if (currValues[0] >= 0 && currValues[1] >=0){
            if ((currValues[0] < currValues[1]) || bidirectional) {
               // Scores a candidate by the difference of the points' cumulative distance along the
               // track; the shortest one wins.
               float currDistance =  Math.abs(points.get(currValues[0]).getDistance() - points.get(currValues[1]).getDistance());
               // prevDistance is never updated, so this bound is always 999 * 3 km.
               if ((currDistance < bestDistance) && (currDistance < (prevDistance * maxDistanceFactor))){
                  bestDistance = currDistance;
                  retValues[0] = currValues[0];
                  retValues[1] = currValues[1];
               }
            }
            // Resets both zones so the next pass of the track near the nodes is scored on its own.
            maxDistToNode1 = thresholdDistanceToNode;
            maxDistToNode2 = thresholdDistanceToNode;
            currValues[0] = -1;
            currValues[1] = -1;
         }
      }
      if (retValues[0] != -1){
         return retValues;
      } else {
         return null;
      }
   }
}
