/*
 * Builds an altitude profile for a ride and labels the trackpoints that pass closest to map nodes.
 * The constructor walks the ride's points once and asks the map for a node within
 * MIN_DISTANCE_TO_NODE of each one. While points stay near the same node it keeps the nearest of
 * them. When the node changes or the track leaves it, setBestNodeLabel writes the node's label
 * into that point's comment and resets the search. A second pass then copies every point's
 * distance, altitude and comment into the profile, so all labels must already be set.
 */
package net.sf.prinoDor.data;

import com.bbn.openmap.geo.Geo;

import java.util.ArrayList;

import net.sf.prinoDor.profile.ProfileData;
import net.sf.prinoDor.profile.SimpleProfileData;
import net.sf.prinoDor.profile.SimpleProfilePoint;
import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.MapNode;

import org.jdom.Element;

public class GarminEdgeRideTrack
    implements RideTrack
{
  public GarminEdgeRideTrack(GarminEdgeRide edgeRide, MapData mapData)
  {
    ride = edgeRide;
    profile = new SimpleProfileData();

    int nt = 0;
    for (RideTrackPoint tp : edgeRide.getTrackPoints())
    {
      // This replaces any earlier comment on the point, such as the lap marker set when laps are
      // added. Node labels set later are appended after it.
      if (tp.getPauseSecs() > 0)
      {
        tp.setComment("pause " + tp.getPauseSecs());
      }
      MapNode node = mapData.getMapNode(tp.getLatitude(), tp.getLongitude(),
          MIN_DISTANCE_TO_NODE);
      if (node != null)
      {
        // The track moved straight from one node's range into another's, so the previous node's
        // nearest point is labelled first. That reset also puts bestDistance back to the limit
        // before the new node is measured.
        if (node != bestNode && bestNode != null)
        {
          setBestNodeLabel();
        }
        double distToNode = distanceTPNode(tp, node);
        // Keeps the nearest point seen so far. For example, if three points are 0.08, 0.03 and
        // 0.05 km from a node, the 0.03 point is labelled.
        if (distToNode < bestDistance)
        {
          bestNode = node;
          bestDistance = distToNode;
          bestTrackPoint = tp;
        }
      }
      else if (bestNode != null)
      {
        // We got out of a node, label it
        setBestNodeLabel();
      }
      nt++;
    }
    // Labels the last node when the track ends while still inside its range.
    if (bestNode != null)
    {
      setBestNodeLabel();
    }

    for (RideTrackPoint tp : edgeRide.getTrackPoints())
    {
      // Altitude is truncated to whole metres here, so 123.9 becomes 123.
      profile.addPoint(new SimpleProfilePoint(tp.getDistance(), (int) tp
          .getAltitude(), tp.getComment()));
    }
  }

  /**
   * Appends the node label after any existing comment, giving for example "pause 30 - (wp)". It
   * then clears bestNode and restores bestDistance so the next node starts a fresh search.
   */
  private void setBestNodeLabel()
  {
    String label = bestNode.getLabel();
    if (label == null || label.length() == 0)
    {
      label = EMPTY_LABEL;
    }

    String currentComment = bestTrackPoint.getComment();
    if (currentComment != null)
    {
      label = currentComment + " - " + label;
    }
    bestTrackPoint.setComment(label);
    bestNode = null;
    bestDistance = MIN_DISTANCE_TO_NODE;
  }

  private double distanceTPNode(RideTrackPoint tp, MapNode node)
  {
    float lat0 = node.getCoords().getLatitude();
    float lon0 = node.getCoords().getLongitude();
    float lat1 = tp.getLatitude();
    float lon1 = tp.getLongitude();
    // Returns the great-circle distance in kilometres, the same unit as MIN_DISTANCE_TO_NODE.
    return Geo.distanceKM(lat0, lon0, lat1, lon1);
  }

  public ProfileData getProfile()
  {
    return profile;
  }

  @Override
  public void save(Element element)
  {
  }

  @Override
  public void setMapData(MapData mapData)
  {}

  /**
   * Returns the ride's own list, not a copy.
   */
  @Override
  public ArrayList<RideTrackPoint> getPoints()
  {
    return ride.getTrackPoints();
  }

  public static final double MIN_DISTANCE_TO_NODE = 0.1; // kilometres

  private static final String EMPTY_LABEL = "(wp)";

  private RideTrackPoint bestTrackPoint = null;

  private MapNode bestNode = null;
  private double bestDistance = MIN_DISTANCE_TO_NODE;

  private SimpleProfileData profile;

  private GarminEdgeRide ride;
}
