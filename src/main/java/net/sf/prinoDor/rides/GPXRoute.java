/*
 * Reads a GPX file into a list of track points and an elevation profile, building both on first
 * use. A SAX handler turns each trkpt element into a point: lat and lon come from its attributes
 * and ele and time from child text, and track and segment boundaries are flagged. parseFile then
 * walks the points in order. It fills in missing altitude from the DEM, keeps a running distance,
 * and estimates missing timestamps with the selected biker speed model. getProfile and getPoints
 * share the points and profile fields and both start parsing when needed. save stores only the
 * file name, so a route loaded back from XML parses the file again.
 */
package net.sf.prinoDor.rides;

import com.bbn.openmap.geo.Geo;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.ProgressMonitor;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.profile.ProfileData;
import net.sf.prinoDor.profile.SimpleProfileData;
import net.sf.prinoDor.profile.SimpleProfilePoint;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.ResDEMHandler;

import org.jdom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GPXRoute
implements RideTrack
{
  /**
   * Null until the first getProfile or getPoints call, which builds it together with points.
   */
  private ProfileData profile;
  private ArrayList<RideTrackPoint> points;

	
  public static final String GPX_ROUTE = "GPX";
  
	/**
	 * Passed straight to the SAX parser, and the only value save writes out.
	 */
	private String fileName;
	
	public GPXRoute( String fileName ) {
		this.fileName = fileName;

	}
	  public GPXRoute( Element routeEl, MapData mapData )
	  {
	    this.fileName = routeEl.getChildText( "FileName" );
	    setMapData( mapData );
	  }

	public ProfileData getProfile() {
		if ( profile == null )
		  parseFile();
		return profile;
	}

	/**
	 * A file that fails before its first trkpt leaves no points, so the route counts as empty.
	 */
	public boolean isEmpty() {
		return this.getProfile().getPointsNumber() == 0;
	}

	public ArrayList<RideTrackPoint> getPoints() {
	  if (points == null)
	    parseFile();
		return points;
	}
	
	  public void save(Element element)
	  {
	    Element routeEl = new Element("route");
	    routeEl.setAttribute("type", GPX_ROUTE);
	    element.addContent(routeEl);
	    Element fileNameElement = new Element("FileName");
	    fileNameElement.setText(fileName);
	    routeEl.addContent(fileNameElement);
	  }


	  public void setMapData(MapData mapData)
	  {}

	  private void parseFile()
	  {
	    System.out.println("Reading gpx " + fileName);
  		// Reset before parsing because the handler appends directly to this field.
  		points = new ArrayList<RideTrackPoint>();
		parseFile( fileName, null );
		
		profile = new SimpleProfileData();

		// distance sums the Geo.distanceKM results between consecutive points, and every point
		// stores the running total.
		float distance = 0;
		int altitude = 0;
		float secs =0;
		Date startDate = null;
		RideTrackPoint currPoint, prevPoint;

		/* process the points:
		 *  - add elevation, if missing
		 *  - compute partial distances (partial = portion of the whole ride)
		 *  - compute time, if missing  
		 * add each point to the profile, as we have the 'distance from origin' in it.
		 */
        SimpleBikerModel bikerSpeedModel = BikerSpeedsManager.getInstance().getSelectedSpeed();
		
		// Points are handled in file order, since each one's distance and time build on its
		// predecessor's.
		for ( int i=0; i < points.size(); i++  ) {
			currPoint = points.get( i );
			
			// if missing, get the altitude trough DEM
			altitude = (int) currPoint.getAltitude(); // this is not too kosher...
			// The cast truncates, so any altitude between -1 and 1 becomes 0 and is also looked up
			// in the DEM.
			if ( altitude == 0 )
				altitude = ResDEMHandler.getInstance().getElevation( currPoint );
			currPoint.setAltitude( altitude );
			
			if ( i == 0 ) {
				// A first point with no date gets the current time, and it becomes the base for
				// all estimated timestamps.
				if ( currPoint.getDate() == null ) {
					currPoint.setDate( new Date());
				}
				startDate = currPoint.getDate();
			} else {
				prevPoint = points.get( i-1 );
				// calculate the distance from the previous point
				double currDist = Geo.distanceKM( 
						prevPoint.getLatitude(), prevPoint.getLongitude(), 
						currPoint.getLatitude(), currPoint.getLongitude() );
				// Distance is in kilometres, as returned by Geo.distanceKM, and accumulates over
				// all points.
				distance += currDist;
				// With no date, the time is estimated from the speed model. Otherwise elapsed
				// milliseconds are divided as longs, so 1500 ms adds 1 second.
				if ( currPoint.getDate() == null ) {
					// if missing calculate time stamp
					float deltaAlt = currPoint.getAltitude() - prevPoint.getAltitude();
                    // Points at the same position add no time, so they share the previous
                    // estimated timestamp.
                    if ( currDist > 0 )
                    {
                      // really strange! - slope == rise / (run*10)
                      double slope = deltaAlt/(currDist*10.0d);
					  // With a 20 m rise over 0.5 km, slope = 20 / (0.5 * 10) = 4, which is the
					  // grade in percent (20/500 = 4%).
					  secs += bikerSpeedModel.computeTime( (float)currDist, (float) slope );
                    }
                    // The estimate is the start date plus the running seconds, not the previous
                    // point's date plus a step.
                    currPoint.setDate( new Date( startDate.getTime() + (long) (secs * 1000) ) );
				} else
					secs += ( currPoint.getDate().getTime() - prevPoint.getDate().getTime() )/1000;
			}
			currPoint.setDistance( distance );
			// Seconds accumulate as a float but are stored truncated to an int.
			currPoint.setPartialSeconds((int)secs);
			profile.addPoint( new SimpleProfilePoint( distance, altitude ) );
		}
	    
	  }


	public  void parseFile( String fileName, ProgressMonitor monitor )
	{
		try
		{
			// create factory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Turns off external entity expansion so the parser never fetches outside content
			// referenced by the GPX file.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// create parser
			SAXParser parser = spf.newSAXParser();
			DefaultHandler handler = new MyGPXHandler(monitor);
			// parse file
			parser.parse(fileName, handler);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * As an inner class it writes into the enclosing route's points list. Its own state carries
	 * the current point and the text gathered between tags.
	 */
	class MyGPXHandler extends DefaultHandler
	{
	    ProgressMonitor monitor;
	    boolean newTrack;
	    public MyGPXHandler( ProgressMonitor monitor )
	    {
	      this.monitor = monitor;
	    }
	    
	    public ArrayList<RideTrackPoint> getPoints()
	    {
	      return points;
	    }
	      
	    @Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes ) throws SAXException {

			  // If a point is still current here, it is flagged as a track boundary.
			  if (qName.equals("trk")) {
			    newTrack = true;
			    if (currentTrackPoint != null)
			      currentTrackPoint.setNewTrack(true);
			  }
			  
			// The current point is still the last one of the previous segment, so that point gets
			// the boundary flag.
			if (qName.equals( "trkseg" ))
			  if (currentTrackPoint != null)
			    currentTrackPoint.setNewTrack(true);

			if ( qName.equals("trkpt") )
			{
			  // The point is added at once, and the ele and time children that follow fill it in
			  // through currentTrackPoint.
			  currentTrackPoint = new RideTrackPoint(0, 0);

			  if (attributes.getValue("lat") != null)
			    currentTrackPoint.setLatitude(attributes.getValue("lat"));
			  if (attributes.getValue("lon") != null)
			    currentTrackPoint.setLongitude(attributes.getValue("lon"));
			    
			  points.add(currentTrackPoint);
			}
			
		}
		
		public void endElement(String uri, String localName, String qName)
		throws SAXException {
		    String text = null;
			  if (characters_ != null)
			    text = characters_.toString();
			  // Clearing the buffer on every end tag makes the text belong only to the element
			  // just closed.
			  characters_ = null;

			  if (qName.equals("Name") && expecting_activity_id) {
			    expecting_activity_id = false;
			    name = text; // save it, we may need if later, but at the moment we don't set the name of the activity
			  }
			  
			  if (qName.equals("trk")) {
			    // Flags the track's last point and then clears the current point, so later ele or
			    // time tags outside a track reach no point.
			    if (newTrack && currentTrackPoint != null)
			      currentTrackPoint.setNewTrack(true);
			    newTrack = false;
			    currentTrackPoint = null;
			  }
			  
			  // currentTrackPoint stays set after its trkpt closes, so these updates apply to the
			  // most recent point.
			  if (currentTrackPoint != null) {
			    // point metadata
			    if (qName.equals("time"))
			      currentTrackPoint.setTime(text);
			    if (qName.equals("ele") && (text != null))
			      currentTrackPoint.setAltitude(text);
			  }
			  
			}
	    
	    @Override
	    public void characters( char[] ch, int start, int length ) throws SAXException {
	            
	            // Chunks are trimmed and joined with no separator, and chunks of pure whitespace
	            // are dropped.
	            String chars = new String(ch, start, length).trim();

	            if (chars.length() == 0)
	              return;


	            if (characters_ == null)
	                characters_ = new StringBuffer(chars);
	            else
	                characters_.append(chars);

	    }      
	    // instance vars
		private boolean expecting_activity_id = false;
		protected StringBuffer characters_;
		private RideTrackPoint currentTrackPoint;
        private static final boolean DEBUG_ALL = false;

		private String name;

	}

  /**
   * @param args
   */
  public static void main(String[] args)
  {
    // Expects the GPX path as the first argument, and the route reads its file when parseFile
    // runs.
    GPXRoute readxml = new GPXRoute(args[0]);
    ProgressMonitor progressMonitor = new ProgressMonitor(null,
                "Parsing file",
                "",
                0, 100);
    progressMonitor.setProgress(0);
    progressMonitor.setMillisToDecideToPopup(10);
    readxml.parseFile();
  }
        
}
