/*
 * Reads a Garminist Training Center XML file with a SAX parser and builds one GarminEdgeRide per
 * Activity or Course element, filling in laps and trackpoints. parseFile makes a fresh ride list
 * and hands MyHandler to the parser. The handler's startElement opens ride, lap and trackpoint
 * objects and sets flags; characters gathers the element text; endElement passes that text to
 * whatever object is open and then closes it. The Folders section counts activity references to
 * set the progress maximum, and each finished ride advances the progress bar. Call getRides only
 * after parseFile.
 */
package net.sf.prinoDor.rides;

import java.util.ArrayList;

import javax.swing.ProgressMonitor;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.sf.prinoDor.data.GarminEdgeLap;
import net.sf.prinoDor.data.GarminEdgeRide;
import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.util.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReadGarminTrainingCenterXML {

	private ArrayList<GarminEdgeRide> rides;

	/**
	 * Any exception is printed and swallowed; if the parse fails partway, the list keeps only the
	 * rides closed before the error.
	 */
	public void parseFile(String fileName, ProgressMonitor monitor) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// do not resolve external entities from the parsed file
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = spf.newSAXParser();
			// A new list on each call, so parsing a second file does not add to the rides of the
			// first.
			rides = new ArrayList<GarminEdgeRide>();
			DefaultHandler handler = new MyHandler(monitor);
			parser.parse(fileName, handler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null until parseFile has reached the point of creating the list.
	 */
	public ArrayList<GarminEdgeRide> getRides() {
		return rides;
	}

	/**
	 * Takes the file path from args[0]; the parsed rides are not used afterwards.
	 */
	public static void main(String[] args) {
		ReadGarminTrainingCenterXML readxml = new ReadGarminTrainingCenterXML();
		ProgressMonitor progressMonitor = new ProgressMonitor(null,
				"Parsing file", "", 0, 100);
		progressMonitor.setProgress(0);
		progressMonitor.setMillisToDecideToPopup(10);
		readxml.parseFile(args[0], progressMonitor);
	}

	class MyHandler extends DefaultHandler {

		ProgressMonitor monitor;
		int activities;
		int currActivity;

		public MyHandler(ProgressMonitor monitor) {
			this.monitor = monitor;
		}

		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			// Counters are reset here and filled as ActivityRef and CourseNameRef elements end, so
			// the monitor maximum is known before rides are read.
			if (qName.equals("Folders")) {
				activities = 0;
				currActivity = 0;
			}

			// Timing state is reset so the partial times of each ride start from zero.
			if (qName.equals("Activity") || qName.equals("Course")) {
				in_activity = true;
				currentRide = new GarminEdgeRide();
				currentRide.setField("Sport", attributes
						.getValue("Sport"));
				cumulativeTimeInSecs = 0;
				startTimeInSecs = 0;
				prevTimeInSecs = 0;
				progrTimeInSecs = 0;
				pauseTime = 0;
			}
			// Id and Name share one flag, and whichever of them ends first clears it; a Name
			// nested under Creator, Training or CoursePoint is skipped because those elements turn
			// in_activity off.
			if (qName.equals("Id") && in_activity) {
				expecting_activity_id = true;
			}
			if (qName.equals("Name") && in_activity) {
				expecting_activity_id = true;
			}

			if (qName.equals("Lap")) {
				currentLap = new GarminEdgeLap(attributes
						.getValue("StartTime"));
			}
			if (qName.equals("Track")) {
				newTrack = true;
			}

			// Latitude and longitude start at zero; while this object is non-null, child elements
			// such as DistanceMeters are taken as trackpoint values rather than lap values.
			if (qName.equals("Trackpoint")) {
				currentTrackPoint = new RideTrackPoint(0.0F, 0.0F);
			}

			if (qName.equals("HeartRateBpm") && currentTrackPoint != null) {
				expecting_trackpoint_bpm = true;
			}

			if (qName.equals("CoursePoint")) {
				in_activity = false;
			}
			if ((qName.equals("Creator"))
					|| (qName.equals("Training"))) {
				in_activity = false;
			}

		}

		/**
		 * The buffer is cleared at every element end, so each element gets only the text received
		 * since the previous end.
		 */
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// get text set by "characters()"
			String text = null;
			if (characters_ != null) {
				text = characters_.toString();
			}
			characters_ = null;

			if (qName.equals("ActivityRef") || qName.equals("CourseNameRef")) {
				activities++;
			}
			if (qName.equals("Folders")) {
				monitor.setMaximum(activities);
			}

			// The monitor must be non-null here; progress goes up by one for each finished ride.
			if (qName.equals("Activity") || qName.equals("Course")) {
				rides.add(currentRide);
				in_activity = false;
				currentRide = null;
				monitor.setProgress(++currActivity);
			}

			if (qName.equals("Id") && expecting_activity_id) {
				expecting_activity_id = false;
				currentRide.setGarminTCX_ID(text);
			}

			if (qName.equals("Name") && expecting_activity_id) {
				expecting_activity_id = false;
				currentRide.setName(text);
			}

			if (qName.equals("Lap") && currentRide != null) {
				currentRide.addLap(currentLap);
				currentLap = null;
			}

			// Lap totals are read only while no trackpoint is open, because DistanceMeters also
			// appears inside Trackpoint.
			if (currentLap != null && currentTrackPoint == null) {
				if (qName.equals("TotalTimeSeconds")) {
					currentLap.setTotalTimeSeconds(text);
					cumulativeTimeInSecs += Double.parseDouble(text);
				}
				if (qName.equals("DistanceMeters")) {
					currentLap.setDistanceMeters(text);
				}
				if (qName.equals("MaximumSpeed")) {
					currentLap.setMaximumSpeed(text);
				}
				if (qName.equals("Calories")) {
					currentLap.setCalories(text);
				}
			}

			// Time between points counts as moving time when the point has a fix (nonzero
			// latitude) and as pause time otherwise. Example with points at 100 s (fix), 105 s (no
			// fix) and 112 s (fix): the first sets prev to 100 and partial 0; the second adds 5 to
			// the pause; the third adds 7 to progr, gets partial 7 and pause 5, and the pause
			// resets.
			if (qName.equals("Trackpoint")) {

				int secs = Utils.dateToSecs(currentTrackPoint.getDate());
				if (prevTimeInSecs == 0) {
					prevTimeInSecs = secs;
				}
				if (currentTrackPoint.getLatitude() != 0) {
					progrTimeInSecs = progrTimeInSecs + (secs - prevTimeInSecs);
					if (pauseTime > 0) {
						currentTrackPoint.setPauseSecs(pauseTime);
					}
					pauseTime = 0;
				} else {
					pauseTime = pauseTime + (secs - prevTimeInSecs);
				}
				currentTrackPoint.setPartialSeconds(progrTimeInSecs
						+ startTimeInSecs);
				prevTimeInSecs = secs;
				// newTrack stays set until the first point with a fix, because points without one
				// are not stored.
				if (newTrack) {
					currentTrackPoint.setNewTrack(true);
				}
				// Points without a fix are dropped; the others go to the open lap, or straight to
				// the ride when no lap is open.
				if (currentTrackPoint.getLatitude() != 0) {
					if (currentLap != null) {
						currentLap.addTrackpoint(currentTrackPoint);
					} else {
						currentRide.addTrackpoint(currentTrackPoint);
					}
					newTrack = false;
				}
				currentTrackPoint = null;
			}

			// A Trackpoint end has already set this to null above, so only the trackpoint's child
			// elements reach this block.
			if (currentTrackPoint != null) {
				if (qName.equals("Time")) {
					currentTrackPoint.setTime(text);
				}
				if (qName.equals("LatitudeDegrees")) {
					currentTrackPoint.setLatitude(text);
				}
				if (qName.equals("LongitudeDegrees")) {
					currentTrackPoint.setLongitude(text);
				}
				if (qName.equals("AltitudeMeters")) {
					currentTrackPoint.setAltitude(text);
				}
				if (qName.equals("DistanceMeters")) {
					currentTrackPoint.setDistance(text);
				}
				// Value is read only under HeartRateBpm, so other Value elements inside the
				// trackpoint are ignored.
				if (qName.equals("Value") && expecting_trackpoint_bpm) {
					currentTrackPoint.setHeartRateBPM(text);
					expecting_trackpoint_bpm = false;
				}
				if (qName.equals("Cadence")) {
					currentTrackPoint.setCadence(text);
				}

			}

		}

		/**
		 * SAX may deliver one element's text in several chunks, so they are appended;
		 * whitespace-only chunks are skipped, and because each chunk is trimmed, spaces at chunk
		 * edges are lost.
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String chars = (new String(ch, start, length)).trim();
			if (chars.length() > 0) {
				if (characters_ == null) {
					characters_ = new StringBuffer(chars);
				} else {
					characters_.append(chars);
				}
			}
		}

		// parser state
		private boolean in_activity = false;
		private boolean expecting_activity_id = false;
		private boolean expecting_trackpoint_bpm = false;
		/**
		 * Null means no text has arrived since the last element end.
		 */
		protected StringBuffer characters_;
		private GarminEdgeRide currentRide;
		private GarminEdgeLap currentLap;
		private RideTrackPoint currentTrackPoint;
		private boolean newTrack;
		private double cumulativeTimeInSecs;
		/**
		 * Whole-second times; pauseTime adds up the gaps spent in points without a fix until the
		 * next point with one.
		 */
		private int progrTimeInSecs, prevTimeInSecs, pauseTime, startTimeInSecs;

		private static final boolean DEBUG_ALL = false;

	}
}
