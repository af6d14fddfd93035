/*
 * Exercises ride archives without a window, on the small test map copied into a temporary home.
 * Each test gets a fresh archive from newArchive, which depends on settings having already pointed
 * the road map directory at that copy and loaded the biker speeds. Rides come from GPX and TCX
 * files, from a legacy XML string or are built field by field. They are checked directly, after a
 * save to XML and a reopen through saveAndOpen, or through SQL run by the archive's DAO.
 */
package net.sf.prinoDor.rides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ProgressMonitor;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.data.GarminEdgeRide;
import net.sf.prinoDor.data.RideTrackPoint;
import net.sf.prinoDor.roadMap.BikerRoadWeight;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.RoadMapRouteManager;
import net.sf.prinoDor.util.ResManager;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ride archive jobs as RidesViewer joins them, without its window: J5-J7 with J9, J12, J13,
 * J20 and J22, on an archive made from the shipped template and the small test map.
 */
public class RideArchiveTest {
	@ClassRule
	public static TemporaryFolder tmp = new Home();

	@BeforeClass
	public static void settings() throws Exception {
		// The map is copied as small.xml because that is the name newArchive passes to setMapName.
		File maps = tmp.newFolder("maps");
		Files.copy(RideArchiveTest.class.getResourceAsStream("/smallMap.xml"), new File(maps, "small.xml").toPath());
		ResManager.getInstance().setString("prinoDor.roadMap.dir", maps.getPath());
		// Loaded before any archive exists, because newArchive reads the selected speed to weight
		// the roads.
		BikerSpeedsManager.getInstance().load();
	}

	/** createNewArchive with the shipped template and the small map, then setArchive's road weights. */
	static RideArchive newArchive() throws Exception {
		File template = new File(ResManager.getInstance().getString("prinoDor.templates.dir"), "bikeRides.xml");
		RideArchive archive = new RideArchive(new SAXBuilder(false).build(template), true);
		archive.setMapName("small.xml");
		// Road weights come from the selected biker speed, so routes planned and GPX times
		// modelled in the tests use that speed.
		BikerRoadWeight weight = new BikerRoadWeight();
		weight.setBikerSpeed(BikerSpeedsManager.getInstance().getSelectedSpeed());
		weight.update(archive.getMapData());
		return archive;
	}

	/** parseGPXFile: a ride named after the file, its route the GPX file's URL. */
	private static Ride importGpx(RideArchive archive) throws Exception {
		Ride ride = new Ride();
		ride.setName("ride.gpx");
		GPXRoute route = new GPXRoute(RideArchiveTest.class.getResource("/ride.gpx").toString());
		route.setMapData(archive.getMapData());
		ride.setRoute(route);
		archive.addRide(ride);
		return ride;
	}

	/** parseGarminTCXFile: the activities of the file. */
	private static ArrayList<GarminEdgeRide> parseTcx() {
		ReadGarminTrainingCenterXML parser = new ReadGarminTrainingCenterXML();
		// The monitor has no parent and a 0 to 100 range; it is passed only so that parseFile has
		// somewhere to report progress.
		parser.parseFile(RideArchiveTest.class.getResource("/ride.tcx").getPath(), new ProgressMonitor(null, "", "", 0, 100));
		return parser.getRides();
	}

	private static Ride ride(String name, float km, String time) {
		Ride ride = new Ride();
		ride.setName(name);
		ride.setField("distance", new Float(km));
		// A null time leaves the field null, which the query test uses to check that a ride
		// without a time yields no row.
		ride.setField("time", time == null ? null : Time.valueOf(time));
		return ride;
	}

	private static RideArchive saveAndOpen(RideArchive archive) throws Exception {
		File file = tmp.newFile();
		Document doc = new Document();
		archive.save(doc);
		// The stream is closed before the file is parsed again, so the reader sees the whole
		// document.
		OutputStream out = new FileOutputStream(file);
		new XMLOutputter().output(doc, out);
		out.close();
		return new RideArchive(new SAXBuilder(false).build(file), false, null);
	}

	private static Object value(Object o) {
		// Numbers are compared as floats, so a Double 42.5 and a Float 42.5 match; other values
		// are compared by their text, and null stays null.
		return o instanceof Number ? (Object) ((Number) o).floatValue() : o == null ? null : o.toString();
	}

	@Test
	public void archiveSavedAndOpenedAgainIsEqual() throws Exception {
		RideArchive archive = newArchive();
		Ride gpx = importGpx(archive);
		// updateRide after the change writes the time into the archive, and the reopened first
		// ride is checked for it at the end.
		gpx.setField("time", Time.valueOf("14:30:00"));
		archive.updateRide(gpx);
		archive.addRide(parseTcx().get(0));
		// J9: Insert, then clicks on two nodes; Confirm takes the manager's route
		MapData map = archive.getMapData();
		RoadMapRouteManager manager = map.getRouteManager();
		Ride planned = new Ride();
		planned.setName("planned");
		RoadMapTrack route = new RoadMapTrack();
		route.setMapData(map);
		planned.setRoute(route);
		// The manager works on the same track the ride holds, so each addNode below extends that
		// route.
		manager.setRoute(route);
		archive.addRide(planned);
		manager.addNode(map.getMapNode(0));
		manager.addNode(map.getMapNode(2));
		planned.setRoute(manager.getRoute());
		archive.updateRide(planned);
		assertEquals(4, route.getPoints().size());
		assertEquals("Borgo", route.getPoints().get(3).getComment());
		// a tract a node: from it the road to the next node; the last node alone
		Element saved = new Element("ride");
		route.save(saved);
		List tracts = saved.getChild("route").getChildren("tract");
		// route.size() counts edges, since getEdge(0) is the first one; there is one tract per
		// edge plus the final node, whose roadID is -1.
		assertEquals(route.size() + 1, tracts.size());
		Element first = (Element) tracts.get(0), last = (Element) tracts.get(route.size());
		assertEquals(map.getMapNode(0).getID() + "/" + route.getEdge(0).getRoad().getID(),
				first.getAttributeValue("nodeID") + "/" + first.getAttributeValue("roadID"));
		assertEquals(map.getMapNode(2).getID() + "/-1", last.getAttributeValue("nodeID") + "/" + last.getAttributeValue("roadID"));

		RideArchive opened = saveAndOpen(archive);
		// Three rides: the GPX import, the TCX activity and the planned route.
		assertEquals(3, opened.getRideCount());
		for (int i = 0; i < 3; i++) {
			Ride a = archive.getRide(i), b = opened.getRide(i);
			assertEquals(a.getClass(), b.getClass());
			assertEquals(a.getName(), b.getName());
			assertEquals(a.getID(), b.getID());
			for (Object key : archive.getCustomFieldKeys())
				assertEquals(key + " of " + a.getName(), value(a.getField((String) key)), value(b.getField((String) key)));
			// The reopened route gets its map before getPoints, as in newly built routes such as
			// the planned one.
			b.getRoute().setMapData(opened.getMapData());
			List<RideTrackPoint> pa = a.getRoute().getPoints(), pb = b.getRoute().getPoints();
			assertEquals(pa.size(), pb.size());
			for (int j = 0; j < pa.size(); j++) {
				assertEquals(pa.get(j).toString(), pb.get(j).toString());
				assertEquals(pa.get(j).getPartialSecs(), pb.get(j).getPartialSecs());
			}
		}
		assertEquals("14:30:00", opened.getRide(0).getField("time").toString());
	}

	@Test
	public void legacyArchiveIsUpgraded() throws Exception {
		// Old format: the bike field 1 refers to the Bikes entry with ID 1, and the time has a
		// one-digit hour.
		String legacy = "<RideArchive><Bikes><data ID='1'>Road bike</data></Bikes><Rides><ride type='bike.Diary' ID='7'>"
				+ "<name>old</name><distance>42.5</distance><date>2007-06-15</date><time>2:05:00</time><maxSpeed>51.2</maxSpeed>"
				+ "<weather>0</weather><wind>0</wind><bike>1</bike><category>0</category></ride></Rides></RideArchive>";
		File file = tmp.newFile();
		Files.write(file.toPath(), legacy.getBytes("UTF-8"));
		// Opened once to upgrade and then saved and opened again, so the checks see the upgraded
		// form as it is written back.
		RideArchive opened = saveAndOpen(new RideArchive(new SAXBuilder(false).build(file), false, null));
		Ride ride = opened.getRide(0);
		assertEquals("2007-06-15", ride.getField("date").toString());
		assertEquals("02:05:00", ride.getField("time").toString());
		assertEquals(51.2f, ((Number) ride.getField("maxSpeed")).floatValue(), 1e-4);
		assertEquals("Road bike", ((net.sf.prinoDor.rides.custom.LookupCustomField) opened.getCustomField("bike")).getData().get(1));
	}

	@Test
	public void gpxImportGivesKmAndModelTimes() throws Exception {
		// an SRTM tile of 150 m fills the elevation the last point lacks
		File srtm = tmp.newFolder("srtm");
		// An SRTM tile of 1201 by 1201 big-endian 16-bit samples, every one 150; N45E009 names the
		// one-degree square from 45°N, 9°E.
		ByteBuffer tile = ByteBuffer.allocate(1201 * 1201 * 2);
		while (tile.hasRemaining())
			tile.putShort((short) 150);
		Files.write(new File(srtm, "N45E009.hgt").toPath(), tile.array());
		ResManager.getInstance().setString("prinoDor.SRTM.dir", srtm.getPath());

		List<RideTrackPoint> points = importGpx(newArchive()).getRoute().getPoints();
		assertEquals(150, points.get(2).getAltitude(), 0);
		// 0.02 degrees of meridian; flat at 25 km/h, then 4.5 % at 20.5 km/h
		assertEquals(2.225, points.get(2).getDistance(), 3e-3);
		assertEquals(160, points.get(1).getPartialSecs());
		assertEquals(355, points.get(2).getPartialSecs());
		// 355 s is 355000 ms; a tolerance of 500 around 355500 accepts any span from 355000 to
		// 356000 ms.
		assertEquals(355500, points.get(2).getDate().getTime() - points.get(0).getDate().getTime(), 500);
	}

	@Test
	public void gpxTimesWithNegativeOffsetAreRead() throws Exception {
		File gpx = tmp.newFile("west.gpx");
		Files.write(gpx.toPath(), ("<gpx><trk><trkseg><trkpt lat='45' lon='9'><ele>100</ele><time>2008-05-01T07:00:00-05:00</time>"
				+ "</trkpt><trkpt lat='45.01' lon='9'><ele>100</ele><time>2008-05-01T07:10:00-05:00</time></trkpt></trkseg></trk></gpx>")
				.getBytes("UTF-8"));
		List<RideTrackPoint> points = new GPXRoute(gpx.toURI().toString()).getPoints();
		// 07:00 at -05:00 is 12:00 UTC, and the ten minutes between the points give 600 s.
		assertEquals("2008-05-01T12:00:00Z", points.get(0).getDate().toInstant().toString());
		assertEquals(600, points.get(1).getPartialSecs());
	}

	@Test
	public void tcxImportKeepsMaxSpeed() throws Exception {
		RideArchive archive = newArchive();
		ArrayList<GarminEdgeRide> rides = parseTcx();
		assertEquals(1, rides.size());
		GarminEdgeRide ride = rides.get(0);
		// The fresh archive does not hold the activity yet, so addRide stores it as a new ride.
		assertFalse(archive.contains(ride, true));
		archive.addRide(ride);
		// the fastest lap's 12.5 m/s
		assertEquals(45f, ((Number) ride.getField("max_speed")).floatValue(), 1e-3);
		// Reading the ride back through the DAO by its ID shows that the stored value is kept as
		// well as the one on the object.
		assertEquals(45f, ((Number) archive.getDAO().getRide(ride.getID()).getField("max_speed")).floatValue(), 1e-3);
		assertEquals(3f, ((Number) ride.getField("distance")).floatValue(), 1e-6);
		assertEquals("00:15:00", ride.getField("time").toString());
	}

	/** The SQL of the query titled title in resources/sqlQuery.txt. */
	private static String query(String title) throws Exception {
		// Stays null until a [TITLE] line ends with ";" and the title; if no title matches,
		// toString below throws NullPointerException.
		StringBuilder sql = null;
		for (String line : Files.readAllLines(Paths.get("resources", "sqlQuery.txt"))) {
			if (line.startsWith("[TITLE]")) {
				// The next title after the match ends the query's SQL.
				if (sql != null)
					break;
				if (line.endsWith(";" + title))
					sql = new StringBuilder();
			} else if (sql != null && !line.startsWith("[FIELDS]"))
				sql.append(line).append('\n');
		}
		return sql.toString();
	}

	@Test
	public void storedFunctionQueryReturnsRightRows() throws Exception {
		RideArchive archive = newArchive();
		archive.addRide(ride("slow", 20, "2:00:00"));
		archive.addRide(ride("no time", 10, null));
		archive.addRide(ride("fast", 30, "1:00:00"));
		// Expected rows: fast at 30 km in 1 h, or 30 km/h, then slow at 20 km in 2 h, or 10 km/h;
		// the ride without a time yields no row.
		ResultSet rs = archive.getDAO().executeQuery(query("Average speed of each ride"));
		assertTrue(rs.next());
		assertEquals("fast", rs.getString("NAME"));
		assertEquals(30, rs.getDouble(5), 1e-9);
		assertTrue(rs.next());
		assertEquals("slow", rs.getString("NAME"));
		assertEquals(10, rs.getDouble(5), 1e-9);
		assertFalse(rs.next());
	}

	@Test
	public void computedFieldIsEvaluatedOnAddRide() throws Exception {
		Ride ride = ride("r", 30, "1:30:00");
		newArchive().addRide(ride);
		// 30 km in 1.5 h gives 20 km/h, computed as soon as addRide stores the ride.
		assertEquals(20f, ((Number) ride.getField("avg_speed")).floatValue(), 1e-4);
	}
}
