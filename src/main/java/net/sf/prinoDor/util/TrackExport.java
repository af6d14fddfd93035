/*
 * Builds an XML tree from a list of rides and writes it to a file, either as GPX 1.1 with one
 * track per ride or as a TCX course database with one course per ride. writeTracks picks the
 * format, sets the shared namespace field and the root, then passes each ride's route points to
 * writeTrack or writeCourse. Every element, the root included, is made by add, which tags it with
 * that namespace, so ns must be set before any add call. All times go through one formatter that
 * writes UTC.
 */
package net.sf.prinoDor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.rides.Ride;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes the tracks of rides as a GPX 1.1 file or as a Garmin Training Center course file.
 */
public class TrackExport {
	/** One GPX track per ride. */
	public static final String TEMPLATE_GPX = "gpx";
	/** One Garmin course (TCX) per ride. */
	public static final String TEMPLATE_COURSE = "course";

	private static final Namespace GPX = Namespace.getNamespace("http://www.topografix.com/GPX/1/1");
	private static final Namespace TCX = Namespace
			.getNamespace("http://www.garmin.com/xmlschemas/TrainingCenterDatabase/v2");

	/**
	 * The pattern writes a literal Z, which holds only because the constructor sets the zone to
	 * GMT: a point at 12:00 local time in a zone two hours ahead of UTC is written as 10:00:00Z.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	/**
	 * Namespace of the format being written; writeTracks sets it at the start of each call, and
	 * add reads it.
	 */
	private Namespace ns;

	public TrackExport() {
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Writes the tracks of rides (Ride objects) into file in the form templateName names; errors
	 * are printed.
	 */
	public void writeTracks(File file, List rides, String templateName) {
		// Any template name other than TEMPLATE_GPX, null included, yields a TCX file.
		boolean gpx = TEMPLATE_GPX.equals(templateName);
		ns = gpx ? GPX : TCX;
		Element root = add(null, gpx ? "gpx" : "TrainingCenterDatabase", null);
		// GPX tracks hang directly under the root, while TCX courses go inside a Courses element.
		Element parent = root;
		if (gpx) {
			root.setAttribute("version", "1.1");
			root.setAttribute("creator", "PrinoDor");
		} else
			parent = add(root, "Courses", null);
		for (Iterator it = rides.iterator(); it.hasNext();) {
			Ride ride = (Ride) it.next();
			// Rides without a route are left out of the file; a route with no points still gives
			// an empty track, or a course with only its name.
			if (ride.getRoute() != null) {
				if (gpx)
					writeTrack(parent, ride.getName(), ride.getRoute().getPoints());
				else
					writeCourse(parent, ride.getName(), ride.getRoute().getPoints());
			}
		}
		// Write errors are printed, not thrown, so the caller gets no sign of failure; a stream
		// that opened is closed even when the output fails.
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeTrack(Element gpx, String name, ArrayList<RideTrackPoint> points) {
		Element trk = add(gpx, "trk", null);
		add(trk, "name", name);
		Element seg = add(trk, "trkseg", null);
		for (int i = 0; i < points.size(); i++) {
			RideTrackPoint tp = points.get(i);
			// The first point's new-track flag is ignored because a segment already exists; any
			// later flagged point starts a new trkseg, so a route in two parts gives one trk with
			// two segments.
			if (i > 0 && tp.isNewTrack())
				seg = add(trk, "trkseg", null);
			Element pt = add(seg, "trkpt", null);
			pt.setAttribute("lat", Float.toString(tp.getLatitude()));
			pt.setAttribute("lon", Float.toString(tp.getLongitude()));
			add(pt, "ele", Float.toString(tp.getAltitude()));
			add(pt, "time", timeFormat.format(tp.getDate()));
			if (tp.getComment() != null)
				add(pt, "name", tp.getComment());
		}
	}

	private void writeCourse(Element courses, String name, ArrayList<RideTrackPoint> points) {
		Element course = add(courses, "Course", null);
		// Course names are cut to 15 characters, so a ride named 2008-05-01T10:00:00Z is written
		// as 2008-05-01T10:0.
		add(course, "Name", name.length() > 15 ? name.substring(0, 15) : name);
		// Without points there is no lap, track or course point, and the first and last points
		// below need at least one point.
		if (points.size() == 0)
			return;
		RideTrackPoint first = points.get(0), last = points.get(points.size() - 1);
		Element lap = add(course, "Lap", null);
		// Lap time is the span from the first point to the last in whole seconds, truncated:
		// points 18 minutes and 0.9 seconds apart give 1080.
		add(lap, "TotalTimeSeconds", Long.toString((last.getDate().getTime() - first.getDate().getTime()) / 1000));
		// The last point's cumulative distance stands for the length of the whole lap.
		add(lap, "DistanceMeters", Float.toString(last.getDistanceInMeters()));
		position(add(lap, "BeginPosition", null), first);
		position(add(lap, "EndPosition", null), last);
		add(lap, "Intensity", "Active");
		Element track = add(course, "Track", null);
		for (RideTrackPoint tp : points) {
			Element pt = add(track, "Trackpoint", null);
			add(pt, "Time", timeFormat.format(tp.getDate()));
			position(add(pt, "Position", null), tp);
			add(pt, "AltitudeMeters", Float.toString(tp.getAltitude()));
			add(pt, "DistanceMeters", Float.toString(tp.getDistanceInMeters()));
		}
		// Course points follow the whole track, one for each commented point, with names cut to 10
		// characters.
		for (RideTrackPoint tp : points) {
			if (tp.getComment() != null) {
				Element cp = add(course, "CoursePoint", null);
				add(cp, "Name", tp.getComment().length() > 10 ? tp.getComment().substring(0, 10) : tp.getComment());
				add(cp, "Time", timeFormat.format(tp.getDate()));
				position(add(cp, "Position", null), tp);
				add(cp, "PointType", "Generic");
			}
		}
	}

	private void position(Element el, RideTrackPoint tp) {
		add(el, "LatitudeDegrees", Float.toString(tp.getLatitude()));
		add(el, "LongitudeDegrees", Float.toString(tp.getLongitude()));
	}

	/** A new element of the current format under parent (none for the root), with text if given. */
	private Element add(Element parent, String name, String text) {
		// With a null parent the element stays detached, which is how the root is made.
		Element el = new Element(name, ns);
		if (text != null)
			el.setText(text);
		if (parent != null)
			parent.addContent(el);
		return el;
	}
}
