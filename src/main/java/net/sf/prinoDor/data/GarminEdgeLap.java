/*
 * Holds one lap of a ride: its start time, its totals parsed from text (distance in metres,
 * maximum speed, total seconds, calories) and the ordered trackpoints recorded in it. The numeric
 * setters parse with Float.parseFloat or Integer.parseInt, so malformed text throws
 * NumberFormatException and the previous value stays.
 */
package net.sf.prinoDor.data;

import java.util.ArrayList;

public class GarminEdgeLap
{
  public GarminEdgeLap(String start)
  {
    startTime = start;
    trackpoints = new ArrayList<RideTrackPoint>();
  }

  public float getDistanceMeters()
  {
    return distanceMeters;
  }

  public float getMaximumSpeed()
  {
    return maximumSpeed;
  }

  public float getTotalTimeSeconds()
  {
    return totalTimeInSecs;
  }

  public void setStartTime(String start_time)
  {
    startTime = start_time;
  }

  public void addTrackpoint(RideTrackPoint tp)
  {
    trackpoints.add(tp);
  }

  /**
   * Returns the list itself, so a caller that adds to or clears it changes this lap.
   */
  public ArrayList<RideTrackPoint> getTrackPoints()
  {
    return trackpoints;
  }

  public void setMaximumSpeed(String max)
  {
    maximumSpeed = Float.parseFloat(max);
  }

  public void setDistanceMeters(String dist)
  {
    distanceMeters = Float.parseFloat(dist);
  }

  public void setTotalTimeSeconds(String total)
  {
    totalTimeInSecs = Float.parseFloat(total);
  }

  /**
   * The metres-per-point figure is a float divided by the count, so a lap with no trackpoints
   * prints Infinity, or NaN when distance is also 0, instead of throwing.
   */
  public String toString()
  {
    return startTime + " - KM " + (distanceMeters / 1000) + "   ct="
        + trackpoints.size() + "   m/pt= " + (distanceMeters / trackpoints
        .size());
  }

  public String getStartTime()
  {
    return startTime;
  }

  public void setCalories(String cal)
  {
    calories = Integer.parseInt(cal);
  }

  public int getCalories()
  {
    return calories;
  }

  private String startTime;
  private float maximumSpeed;
  private float distanceMeters;
  private float totalTimeInSecs;
  private ArrayList<RideTrackPoint> trackpoints;
  private int calories;
}
