package net.sf.prinoDor.roadMap.baseImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.roadMap.MapData;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J39: the small test map written and read back. The map: five nodes, and from node 0 to node 2 a
 * single long road, a short road over a hill (node 1, 400 m up) and a longer flat road (nodes 3, 4).
 */
public class XMLBaseMapTest {
	@ClassRule
	public static TemporaryFolder tmp = new Home();

	/** The small map, as the editor's load reads it. */
	public static BaseMapDataImpl smallMap() throws Exception {
		// Read from the test class path; toURI turns the resource URL into a file path, so the map
		// must lie in a folder, not inside a jar.
		return XMLBaseMap.getInstance().readXML(new File(XMLBaseMapTest.class.getResource("/smallMap.xml").toURI()));
	}

	@Test
	public void mapWrittenAndReadBackKeepsDisplayAsAndNames() throws Exception {
		File file = tmp.newFile("map.xml");
		XMLBaseMap.getInstance().writeXML(file.getPath(), smallMap());
		MapData map = XMLBaseMap.getInstance().readXML(file);
		// The accented label checks that non-ASCII text survives the write and the read.
		assertEquals("Città", map.getMapNode(0).getLabel());
		assertEquals(500, map.getMapNode(1).getAltitude());
		assertEquals(2, map.getRoad(2).getDisplayAs());
		assertEquals(1, map.getRoad(0).getDisplayAs());
		assertEquals(3, map.getRoad(2).getTrackPoints().length);
		assertEquals(4, map.getRoad(5).getEndNode().getID());
	}

	@Test
	public void removedNodeIsNoLongerFoundAtItsPlace() throws Exception {
		BaseMapDataImpl map = smallMap();
		map.removeMapNode(map.getMapNode(1));
		// 0.5 is the search radius around the place where node 1 stood; once it is removed, no
		// node may be found there.
		assertNull(map.getMapNode(45.005f, 9.02f, 0.5));
	}
}
