package net.sf.prinoDor.rides;

import static org.junit.Assert.assertEquals;

import com.bbn.openmap.geo.Geo;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.data.TrackPoint;
import net.sf.prinoDor.roadMap.BikerRoadWeight;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.baseImpl.BaseMapNodeImpl;
import net.sf.prinoDor.roadMap.baseImpl.BaseRoadImpl;

import org.jdom.Document;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J24: a speed profile set up as the dialog does, kept in the profiles file, gives the road times. */
public class SimpleBikerModelTest {
	/**
	 * The profiles written by save and read by load sit under this folder, so each run starts
	 * without another run's profiles.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new Home();

	@Test
	public void speedProfileTimes() throws Exception {
		BikerSpeedsManager manager = BikerSpeedsManager.getInstance();
		manager.load();
		SimpleBikerModel model = new SimpleBikerModel();
		model.setName("climber");
		model.setParam(1200, 5, 8);
		float[][] data = model.getData();
		data[1][1] = 30; // the row of slope 0
		model.setData(data);
		manager.addElement(model);
		// The new model is the last element. Selecting it makes it what getSelectedSpeed returns
		// once the document is read back.
		manager.setSelected(manager.size() - 1);
		Document doc = new Document();
		manager.save(doc);
		// Clearing first makes the asserted model come from the saved document and not from the
		// list still in memory.
		manager.clear();
		manager.load(doc);

		SimpleBikerModel loaded = manager.getSelectedSpeed();
		assertEquals("climber", loaded.toString());
		// computeTime gives seconds for the kilometres passed: 1 km at 12 km/h is 3600 / 12 = 300
		// s.
		assertEquals(300, loaded.computeTime(1, 10), 1e-3); // 1200 m/h up 10 %: 12 km/h
		assertEquals(450, loaded.computeTime(1, 20), 1e-3); // 6 km/h, under the 8 km/h floor
		// 3600 / 27 km/h = 400 / 3 s.
		assertEquals(400 / 3f, loaded.computeTime(1, 2.5f), 1e-3); // half way from 30 km/h at 0 % to 24 at 5 %
		assertEquals(80, loaded.computeTime(1, -6), 1e-3); // half way from 40 km/h at -4 % to 50 at -8 %
		assertEquals(72, loaded.computeTime(1, -12), 1e-3); // the last row's 50 km/h

		// setMapDataCost on a road 1.7 km long and 400 m high, about 24 % up and down
		Road hill = new BaseRoadImpl(null);
		hill.setStartNode(new BaseMapNodeImpl(0, 45.0f, 9.0f));
		hill.setEndNode(new BaseMapNodeImpl(1, 45.005f, 9.02f));
		TrackPoint foot = new TrackPoint(45.0f, 9.0f), top = new TrackPoint(45.005f, 9.02f);
		foot.setAltitude(100);
		top.setAltitude(500);
		hill.setTrackPoints(new TrackPoint[] { foot, top });
		BikerRoadWeight weight = new BikerRoadWeight();
		weight.setBikerSpeed(manager.getSelectedSpeed());
		weight.setCost(hill);
		double km = Geo.distanceKM(45.0, 9.0, 45.005, 9.02);
		// Edge 0 climbs from foot to top at the 8 km/h floor. Edge 1 descends at the last row's 50
		// km/h. The tolerance is 0.1 s.
		assertEquals(km / 8 * 3600, hill.getEdges()[0].getWeight(), 0.1);
		assertEquals(km / 50 * 3600, hill.getEdges()[1].getWeight(), 0.1);
	}
}
