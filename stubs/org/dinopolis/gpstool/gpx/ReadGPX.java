/* Replacement written for this program's calls: stands in for GPSylon's ReadGPX; not GPSylon's code. */
package org.dinopolis.gpstool.gpx;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.dinopolis.gpstool.gpsinput.GPSTrack;
import org.dinopolis.gpstool.gpsinput.GPSWaypoint;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the tracks of a GPX file: one GPSTrack per trk element, holding the lat/lon of all its
 * trkpt elements, segments joined.
 */
public class ReadGPX extends DefaultHandler {
	private final List tracks = new Vector();
	private GPSTrack track;

	/** Reads the file at path; an error is printed, and the tracks read so far are kept. */
	public void parseFile(String path) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new File(path), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** @return the GPSTrack of each trk element read. */
	public List getTracks() {
		return tracks;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) {
		if (qName.equals("trk")) {
			track = new GPSTrack();
			tracks.add(track);
		} else if (qName.equals("trkpt") && track != null) {
			track.addWaypoint(new GPSWaypoint(Double.parseDouble(atts.getValue("lat")),
					Double.parseDouble(atts.getValue("lon"))));
		}
	}
}
