/*
 * Plans a route from node 0 to node 2 on the small map, puts it in a Ride, writes the ride as GPX
 * and as a Garmin course, and reads each file back with its importer. assertSamePoints then
 * compares the read points with the planned ones, one by one.
 */
package net.sf.prinoDor.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ProgressMonitor;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.data.GarminEdgeRide;
import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.rides.BikerSpeedsManager;
import net.sf.prinoDor.rides.GPXRoute;
import net.sf.prinoDor.rides.ReadGarminTrainingCenterXML;
import net.sf.prinoDor.rides.Ride;
import net.sf.prinoDor.rides.RoadMapTrack;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.baseImpl.XMLBaseMapTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J14: a ride planned on the small map exported as GPX and as Garmin course, read back by the importers. */
public class TrackExportTest {
	@ClassRule
	public static TemporaryFolder tmp = new Home();

	/**
	 * Tolerances are 1e-6 degrees for position, 1e-3 for altitude and distance, and 1.5 seconds
	 * for the partial time.
	 */
	private static void assertSamePoints(List<RideTrackPoint> expected, List<RideTrackPoint> actual) {
		assertEquals(expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++) {
			RideTrackPoint e = expected.get(i), a = actual.get(i);
			assertEquals(e.getLatitude(), a.getLatitude(), 1e-6);
			assertEquals(e.getLongitude(), a.getLongitude(), 1e-6);
			assertEquals(e.getAltitude(), a.getAltitude(), 1e-3);
			assertEquals(e.getDistance(), a.getDistance(), 1e-3);
			assertEquals(e.getPartialSecs(), a.getPartialSecs(), 1.5);
		}
	}

	@Test
	public void exportsReadBack() throws Exception {
		BikerSpeedsManager.getInstance().load();
		MapData map = XMLBaseMapTest.smallMap();
		RoadMapTrack route = new RoadMapTrack();
		route.setMapData(map);
		map.getRouteManager().setRoute(route);
		map.getRouteManager().addNode(map.getMapNode(0));
		map.getRouteManager().addNode(map.getMapNode(2));
		Ride ride = new Ride();
		ride.setName("Round of the three villages");
		ride.setRoute(route);
		List<RideTrackPoint> points = route.getPoints();
		// The route from node 0 to node 2 gives three points.
		assertEquals(3, points.size());

		File gpx = tmp.newFile("ride.gpx");
		new TrackExport().writeTracks(gpx, new ArrayList(Arrays.asList(ride)), TrackExport.TEMPLATE_GPX);
		assertSamePoints(points, new GPXRoute(gpx.toURI().toString()).getPoints());

		File tcx = tmp.newFile("ride.tcx");
		new TrackExport().writeTracks(tcx, new ArrayList(Arrays.asList(ride)), TrackExport.TEMPLATE_COURSE);
		ReadGarminTrainingCenterXML reader = new ReadGarminTrainingCenterXML();
		reader.parseFile(tcx.getPath(), new ProgressMonitor(null, "", "", 0, 100));
		assertEquals(1, reader.getRides().size());
		GarminEdgeRide course = reader.getRides().get(0);
		// The course keeps only the first 15 characters of the ride name.
		assertEquals("Round of the th", course.getName());
		assertSamePoints(points, course.getTrackPoints());
		// The course's distance field equals the cumulative distance at the last point.
		assertEquals(points.get(2).getDistance(), ((Number) course.getField("distance")).floatValue(), 1e-3);
	}
}
