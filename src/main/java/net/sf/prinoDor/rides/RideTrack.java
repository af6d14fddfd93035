/*
 * Defines what a ride's recorded route supplies: its track points, saving as XML under a parent
 * element, a profile, and the map it uses.
 */
package net.sf.prinoDor.rides;

import java.util.ArrayList;

import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.profile.ProfileData;
import net.sf.prinoDor.roadMap.MapData;

import org.jdom.Element;

public interface RideTrack {
	ArrayList<RideTrackPoint> getPoints();
	void save(Element root);
	ProfileData getProfile();
	void setMapData(MapData mapData);
}
