/*
 * A point along a recorded ride that carries a timestamp, heart rate, cadence, cumulative
 * distance, pause and progressive seconds, and a comment used as a label. It is read from and
 * written to a trkpt element whose extensions child holds the ride values. Distance is kept in
 * kilometres in memory, is written as metres and is divided by 1000 again on reading. Times are
 * read either as UTC with a trailing Z or with a zone offset, and are always written back as UTC.
 */
package net.sf.prinoDor.data;

import com.bbn.openmap.LatLonPoint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Holds TrackPoint info and state for a point along a ride.
 */
public class RideTrackPoint
    extends TrackPoint
{
  /**
   * Each point builds its own formatters. df is set to GMT so that the literal Z in its pattern
   * stands for UTC both when parsing and when formatting, while dfWithTZ reads the zone from the
   * text itself.
   */
  public RideTrackPoint(float latitude, float longitude)
  {
    super(latitude, longitude);
    this.heartRate = 0;
    this.cadence = 0;
    this.distance = 0;

    df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    df.setTimeZone(TimeZone.getTimeZone("GMT"));
    dfWithTZ = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
  }

  /**
   * The lat and lon attributes and the time, ele and extensions children, with distance, heart and
   * cadence inside extensions, must all be present. If one is missing, getAttribute or getChild
   * returns null and the next call throws NullPointerException. The pause and progrSecs children
   * are optional and default to 0.
   */
  public RideTrackPoint(Element element) throws DataConversionException
  {
    this(element.getAttribute("lat").getFloatValue(), element.getAttribute(
        "lon").getFloatValue());

    Element timeEl = element.getChild("time");
    setTime(timeEl.getText());

    Element elevEl = element.getChild("ele");
    setAltitude(elevEl.getText());

    Element extEl = element.getChild("extensions");
    setDistance(extEl.getChild("distance").getText());
    setHeartRateBPM(extEl.getChild("heart").getText());
    setCadence(extEl.getChild("cadence").getText());

    Element psElem = extEl.getChild("pause");
    if (psElem != null)
    {
      setPauseSecs(Integer.parseInt(psElem.getText()));
    }

    Element psProgrSecs = extEl.getChild("progrSecs");
    if (psProgrSecs != null)
    {
      setPartialSeconds(Integer.parseInt(psProgrSecs.getText()));
    }

  }

  /**
   * Copies position and altitude only, so the ride distance of the new point starts at 0.
   */
  public RideTrackPoint(TrackPoint point)
  {
    this(point.getLatitude(), point.getLongitude());
    setAltitude(point.getAltitude());
  }

  public RideTrackPoint(LatLonPoint coords)
  {
    this(coords.getLatitude(), coords.getLongitude());
  }

  public void setTime(String timestr)
  {
    try
    {
      // UTC form, parsed by the GMT-pinned formatter.
      if (timestr.endsWith("Z"))
      {
        setDate(df.parse(timestr));
      }
      else
      {
        // Offset without a GMT prefix: insert it so the z pattern can parse it
        if (timestr.indexOf("GMT") == -1)
        {
          // Before the sign of an offset such as "+02:00" or "-05:00".
          timestr = timestr.replaceFirst("([+-][0-9][0-9]:)", "GMT$1");
        }
        // An offset such as +02:00 has by now become GMT+02:00, a form the z pattern accepts.
        setDate(dfWithTZ.parse(timestr));
      }
    }
    catch (ParseException e)
    {
      // On failure only a message is printed and the date keeps its previous value, which is null
      // for a new point.
      System.out.println("Problem parsing " + timestr);
    }
  }

  public void setHeartRateBPM(String bpm)
  {
    heartRate = Integer.parseInt(bpm);
  }

  public void setCadence(String cad)
  {
    cadence = Integer.parseInt(cad);
  }

  public void setDistance(String dist)
  {
    // The text is in metres and is stored in kilometres, so "1500" becomes 1.5.
    distance = Float.parseFloat(dist) / 1000;// in KM
  }

  public void setDistance(float dist)
  {
    distance = dist;// in KM
  }

  public void setAltitude(String alt)
  {
    setAltitude(Float.parseFloat(alt));
  }

  public void setLongitude(String lon)
  {
    setLongitude(Float.parseFloat(lon));
  }

  public void setLatitude(String lat)
  {
    setLatitude(Float.parseFloat(lat));
  }

  public int getCadence()
  {
    return cadence;
  }

  public float getDistance()
  {
    return distance;
  }

  public float getDistanceInMeters()
  {
    return distance * 1000;
  }

  public int getHeartRate()
  {
    return heartRate;
  }

  public float getSpeed()
  {
    return speed;
  }

  public void setPartialSeconds(int cumtime)
  {
    partialSecs = cumtime;
  }

  public int getPartialSecs()
  {
    return partialSecs;
  }

  /**
   * Writes the same elements the XML constructor reads. Distance goes back to metres, so 1.5 km is
   * written as 1500.0. The pause element is written only when positive, because a missing pause
   * reads back as 0.
   */
  public void save(Element root)
  {
    Element el = new Element("trkpt");
    root.addContent(el);
    el.setAttribute("lat", Double.toString(getLatitude()));
    el.setAttribute("lon", Double.toString(getLongitude()));

    Element elev = new Element("ele");
    elev.setText(Double.toString(getAltitude()));
    el.addContent(elev);

    Element time = new Element("time");
    // Formats in GMT with a literal Z, so a time read with an offset is written as the same
    // instant in UTC. A null date makes format throw.
    String formatDate = df.format(getDate());
    time.setText(formatDate);
    el.addContent(time);

    Element ext = new Element("extensions");
    el.addContent(ext);

    Element dist = new Element("distance");
    dist.setText(Double.toString(getDistance() * 1000));
    ext.addContent(dist);

    Element cad = new Element("cadence");
    cad.setText(Integer.toString(getCadence()));
    ext.addContent(cad);

    Element hr = new Element("heart");
    hr.setText(Integer.toString(getHeartRate()));
    ext.addContent(hr);

    Element ps = new Element("progrSecs");
    ps.setText(Integer.toString(getPartialSecs()));
    ext.addContent(ps);

    if (pauseSecs > 0)
    {
      Element psElem = new Element("pause");
      psElem.setText(Integer.toString(pauseSecs));
      ext.addContent(psElem);
    }

  }

  public Date getDate()
  {
    return date;
  }

  public void setDate(Date date)
  {
    this.date = date;
  }

  public boolean isNewTrack()
  {
    return new_track;
  }

  public void setNewTrack(boolean track)
  {
    this.new_track = track;
  }

  public void setPauseSecs(int pauseSecs)
  {
    this.pauseSecs = pauseSecs;
  }

  public int getPauseSecs()
  {
    return pauseSecs;
  }

  public String toString()
  {
    return "[Point (" + getLatitude() + "," + getLongitude() + "), alt="
        + getAltitude() + ", dist=" + distance + " ]";
  }

  public String getComment()
  {
    return comment;
  }

  public void setComment(String comment)
  {
    this.comment = comment;
  }

  private int heartRate;
  private int cadence;
  /**
   * This field hides the TrackPoint field of the same name. getDistance and setDistance(float)
   * here use this one, so TrackPoint's own distance stays 0 for ride points.
   */
  private float distance;
  private float speed;
  private int partialSecs;

  /**
   * Set in the constructor that takes latitude and longitude, which every other constructor calls.
   */
  private DateFormat df, dfWithTZ;
  private int pauseSecs = 0;
  private Date date;
  private boolean new_track;
  private String comment;

}
