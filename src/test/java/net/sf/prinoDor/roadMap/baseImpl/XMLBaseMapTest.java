package net.sf.prinoDor.roadMap.baseImpl;

import static org.junit.Assert.assertEquals;

import java.io.File;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.rides.RoadMapTrack;
import net.sf.prinoDor.roadMap.BikerRoadWeight;
import net.sf.prinoDor.roadMap.DistanceRoadWeight;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.RoadMapRouteManager;
import net.sf.prinoDor.rides.SimpleBikerModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J39 and J44 on the small test map: five nodes, and from node 0 to node 2 a single long road,
 * a short road over a hill (node 1, 400 m up) and a longer flat road (nodes 3 and 4).
 */
public class XMLBaseMapTest {
	@ClassRule
	public static TemporaryFolder tmp = new Home();

	/** The small map, as the editor's load reads it. */
	public static BaseMapDataImpl smallMap() throws Exception {
		return XMLBaseMap.getInstance().readXML(new File(XMLBaseMapTest.class.getResource("/smallMap.xml").toURI()));
	}

	@Test
	public void mapWrittenAndReadBackKeepsDisplayAsAndNames() throws Exception {
		File file = tmp.newFile("map.xml");
		XMLBaseMap.getInstance().writeXML(file.getPath(), smallMap());
		MapData map = XMLBaseMap.getInstance().readXML(file);
		assertEquals("Città", map.getMapNode(0).getLabel());
		assertEquals(500, map.getMapNode(1).getAltitude());
		assertEquals(2, map.getRoad(2).getDisplayAs());
		assertEquals(1, map.getRoad(0).getDisplayAs());
		assertEquals(3, map.getRoad(2).getTrackPoints().length);
		assertEquals(4, map.getRoad(5).getEndNode().getID());
	}

	/** The nodes of the shortest route from node 0 to node 2, the editor's two clicks. */
	private static String path(MapData map) {
		RoadMapRouteManager manager = map.getRouteManager();
		manager.addNode(map.getMapNode(0));
		manager.addNode(map.getMapNode(2));
		RoadMapTrack route = (RoadMapTrack) manager.getRoute();
		String nodes = "0";
		for (int i = 0; i < route.size(); i++)
			nodes += " " + route.getEdge(i).getTargetNode().getID();
		return nodes;
	}

	@Test
	public void shortestPathByDistanceAndByBikerTime() throws Exception {
		BaseMapDataImpl map = smallMap();
		new DistanceRoadWeight().update(map);
		assertEquals("0 1 2", path(map));

		map = smallMap();
		BikerRoadWeight weight = new BikerRoadWeight();
		weight.setBikerSpeed(new SimpleBikerModel());
		weight.update(map);
		assertEquals("0 3 4 2", path(map));
	}
}
