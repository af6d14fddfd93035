package net.sf.prinoDor.data;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import net.sf.prinoDor.rides.Ride;
import net.sf.prinoDor.rides.RideTrack;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.util.Utils;
import net.sf.prinoDor.util.XMLUtils;

import org.jdom.Element;

public class GarminEdgeRide
    extends Ride
{
  public GarminEdgeRide()
  {
  }

  /**
   * Load ride data from an XML node.
   * 
   * @param rideEl
   *          The XML node of the ride data.
   * @param mapData
   * @throws Exception
   */
  public GarminEdgeRide(Element rideEl, MapData mapData) throws Exception
  {
    this();

    load(rideEl, mapData);
  }

  public void addLap(GarminEdgeLap lap)
  {
    laps.add(lap);
    ArrayList<RideTrackPoint> newPoints = lap.getTrackPoints();
    // The first point of each lap is tagged "Lap N", where N is this lap's 1-based position after
    // it is added; an empty lap adds nothing and gets no tag.
    if (newPoints.size() > 0)
    {
      newPoints.get(0).setComment("Lap " + laps.size());
    }
    trackpoints.addAll(newPoints);
    // Totals only ever accumulate, so adding the same lap twice counts its distance, time and
    // calories twice.
    this.distanceMeters += lap.getDistanceMeters();
    this.totalTimeSeconds += lap.getTotalTimeSeconds();
    this.calories += lap.getCalories();

    // Update the ride's summary fields.
    setField("distance", distanceMeters / 1000.0);
    // Time is truncated to whole seconds before conversion, e.g. 3661.7 s becomes 3661 s.
    Date date = Utils.secsToDate((int) this.totalTimeSeconds);
    setField("time", new Time(date.getTime()));
    setField("calories", calories);
    // The fastest lap's maximum speed, from m/s to km/h.
    maximumSpeed = Math.max(maximumSpeed, lap.getMaximumSpeed());
    setField("max_speed", maximumSpeed * 3.6f);
  }

  public void addTrackpoint(RideTrackPoint tp)
  {
    trackpoints.add(tp);
  }

  public ArrayList<GarminEdgeLap> getLaps()
  {
    return laps;
  }

  public ArrayList<RideTrackPoint> getTrackPoints()
  {
    return trackpoints;
  }

  public RideTrack getRoute()
  {
    if (track == null)
    {
      // Built lazily once and cached; points added after the first call are not labelled or
      // profiled in the cached track.
      track = new GarminEdgeRideTrack(this, archive.getMapData());
    }
    return track;
  }

  /**
   * Sets the name and ID from the given string and the date parsed from it.
   * 
   * @param filename
   */
  public void setGarminTCX_ID(String filename)
  {
    setName(filename);
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    Date date = null;
    try
    {
      // The name must look like "2008-05-01T10:20:30Z"; on failure the date field is left
      // unchanged but name and ID are still set.
      date = df.parse(filename);
      setField("date", new java.sql.Date(date.getTime()));
    }
    catch (ParseException e)
    {
      e.printStackTrace();
    }
    
    setID(filename);
  }

  public Element save(Element root)
  {
    Element ride = new Element("ride");
    root.addContent(ride);

    ride.setAttribute("type", BIKEEDGERIDE_TAG);
    ride.setAttribute("ID", getID());

    XMLUtils.addElement(ride, "name", getName());
    XMLUtils.addElement(ride, "notes", getNotes());

    Element route = new Element("route");
    route.setAttribute("type", EDGE_ROUTE);
    ride.addContent(route);

    // Only the trackpoints are written: on load the lap totals are 0, and RideArchive then sets the
    // ride's summary fields from the values it saved under <fields>.
    for (int i = 0; i < trackpoints.size(); i++)
    {
      trackpoints.get(i).save(route);
    }

    return ride;
  }

  protected void loadRoute(Element data, MapData mapData) throws Exception
  {
    Element routeEl = data.getChild("route");
    if (routeEl != null)
    {
      // On load all saved points go into one lap, so lap boundaries from the original ride become
      // a single "Lap 1".
      GarminEdgeLap lap = new GarminEdgeLap("TODO");
      for (Iterator i = routeEl.getChildren().iterator(); i.hasNext();)
      {
        Element element = (Element) i.next();
        RideTrackPoint tp = new RideTrackPoint(element);
        lap.addTrackpoint(tp);
      }
      addLap(lap);
    }
  }

  private static final String EDGE_ROUTE = "edge";
  private static final String BIKEEDGERIDE_TAG = "bike.Diary.EDGE";
  ArrayList<GarminEdgeLap> laps = new ArrayList<GarminEdgeLap>();
  ArrayList<RideTrackPoint> trackpoints = new ArrayList<RideTrackPoint>();

  private GarminEdgeRideTrack track;
  private float maximumSpeed;
  private float distanceMeters;
  private float totalTimeSeconds;
  private int calories;
}
