/*
 * A latitude and longitude point from OpenMap's LatLonPoint, extended with altitude, cumulative
 * distance and flags. The copy constructors carry position, and where shown also altitude and
 * distance, into a new independent point.
 */
package net.sf.prinoDor.data;

import com.bbn.openmap.LatLonPoint;

public class TrackPoint
    extends LatLonPoint
{
  public TrackPoint(float latitude, float longitude)
  {
    super(latitude, longitude);
  }

  public TrackPoint(LatLonPoint coords)
  {
    this(coords.getLatitude(), coords.getLongitude());
  }

  public TrackPoint(TrackPoint other)
  {
    this(other.getLatitude(), other.getLongitude());
    setAltitude(other.getAltitude());
    setDistance(other.getDistance());
  }

  /**
   * Altitude is truncated to whole metres here, so 245.7 becomes 245, unlike the TrackPoint copy.
   * getDistance runs RideTrackPoint's override, so the value is that point's distance in
   * kilometres.
   */
  public TrackPoint(RideTrackPoint rpt)
  {
    this(rpt.getLatitude(), rpt.getLongitude());
    setAltitude((int) rpt.getAltitude());
    setDistance(rpt.getDistance());
  }

  public float getDistance()
  {
    return distance;
  }

  public void setDistance(float distance)
  {
    this.distance = distance;
  }

  public short getFlags()
  {
    return flags;
  }

  public void setFlags(short flags)
  {
    this.flags = flags;
  }

  public void setAltitude(float altitude)
  {
    this.altitude = altitude;
  }

  public float getAltitude()
  {
    return altitude;
  }

  public String toString()
  {
    return "TrackPoint lat" + getLatitude() + "  lon" + getLongitude() + " alt:"
        + getAltitude();
  }

  /**
   * Package-private, so a subclass field with the same name hides this one.
   */
  float distance;
  float altitude;
  short flags;
}
