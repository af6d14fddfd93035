package net.sf.prinoDor.roadMap;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J38: elevations looked up in a DTED file and an SRTM tile, both south-west of 0/0.
 */
public class DEMHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void elevationsFromDtedAndSrtm() throws Exception {
		// DTED level 1 frame from 2S 2W: 11 x 11 posts 0.1 degree (3600 tenths of a second) apart.
		File dted = new File(tmp.newFolder("dted"), "w002");
		dted.mkdir();
		int n = 11;
		// Room for headers of 80, 648 and 2700 bytes, then n longitude records. Each record is an
		// 8-byte head, n two-byte posts and 4 more bytes. Record 7 lies at 2W + 0.7 = 1.3W, and
		// its post 3 at 2S + 0.3 = 1.7S.
		ByteBuffer frame = ByteBuffer.allocate(80 + 648 + 2700 + n * (12 + 2 * n));
		frame.put(String.format("UHL10020000W0020000S36003600NA$$U  %12s%04d%04d0", "", n, n).getBytes("US-ASCII"));
		// post of longitude line 7 and latitude 3, nearest to 1.66S 1.34W
		frame.putShort(80 + 648 + 2700 + 7 * (12 + 2 * n) + 8 + 2 * 3, (short) 812);
		Files.write(new File(dted, "s02.dt1").toPath(), frame.array());

		// SRTM tile 1S..0, 1W..0: 1201 rows from the north of 1201 big-endian samples.
		File srtm = tmp.newFolder("srtm");
		ByteBuffer tile = ByteBuffer.allocate(1201 * 1201 * 2);
		// Row 300 of 1200 steps from the north edge is 0 - 300/1200 = 0.25S. Column 300 from the
		// west edge is 1W + 0.25 = 0.75W. Each sample is 2 bytes.
		tile.putShort((300 * 1201 + 300) * 2, (short) 1234); // 0.25S 0.75W
		Files.write(new File(srtm, "S01W001.hgt").toPath(), tile.array());

		// The DTED root is the folder that holds the longitude folder w002, not w002 itself.
		DEMHandler.setDTEDDirectory(dted.getParent());
		DEMHandler.setSRTMDirectory(srtm.getPath());
		DEMHandler dem = DEMHandler.getInstance();
		// 1.66S lies 0.04 from the 1.7S post and 0.06 from 1.6S, so the nearest post is the one
		// written.
		assertEquals(812, dem.getElevation(-1.66f, -1.34f));
		assertEquals(1234, dem.getElevation(-0.25f, -0.75f));
	}
}
