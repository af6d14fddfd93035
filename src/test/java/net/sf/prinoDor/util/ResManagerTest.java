/*
 * Stores a bounds and a string setting with one ResManager, then reads them with a second one as
 * the next run would. The stored string wins over the default passed to getString, and a key this
 * test never sets gives ".".
 */
package net.sf.prinoDor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Rectangle;

import net.sf.prinoDor.GuiTestUtil.Home;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J4: settings set at exit and stored are those of the next run. */
public class ResManagerTest {
	@Rule
	public TemporaryFolder home = new Home();

	@Test
	public void storedSettingsAreReadByNextRun() throws Exception {
		ResManager first = new ResManager();
		assertNull(first.getBounds("prinoDor.viewer.bounds"));
		first.setBounds("prinoDor.viewer.bounds", new Rectangle(10, 20, 300, 400));
		first.setString("prinoDor.viewer.status", ";500;300;200");
		first.store();

		ResManager next = new ResManager();
		assertEquals(new Rectangle(10, 20, 300, 400), next.getBounds("prinoDor.viewer.bounds"));
		assertEquals(";500;300;200", next.getString("prinoDor.viewer.status", ";432;395;394"));
		assertEquals(".", next.getString("prinoDor.roadMap.dir"));
	}
}
