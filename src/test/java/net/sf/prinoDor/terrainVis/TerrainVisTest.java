package net.sf.prinoDor.terrainVis;

import static net.sf.prinoDor.GuiTestUtil.button;
import static net.sf.prinoDor.GuiTestUtil.find;
import static net.sf.prinoDor.GuiTestUtil.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bbn.openmap.MapBean;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.roadMap.editable.RoadMapEditor;
import net.sf.prinoDor.util.ResManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J37: the map editor's "3D view" button over an SRTM tile opens the Terrain Viewer showing the
 * terrain textured with the map (its red background), its heights taken where the texture lies;
 * the up arrow moves the view; help opens.
 */
public class TerrainVisTest {

	@Rule
	public TemporaryFolder tmp = new Home();

	private RoadMapEditor editor;

	private Canvas3D canvas;

	@Test
	public void terrainOfTheMapShownAndMoved() throws Exception {
		File srtm = tmp.newFolder("srtm");
		// An SRTM tile of 1201 x 1201 big-endian 16-bit heights, big-endian being ByteBuffer's
		// default order.
		ByteBuffer tile = ByteBuffer.allocate(1201 * 1201 * 2);
		for (int i = 0; i < 1201 * 1201; i++) {
			// Heights are 300 + column/2 + row/3: the first sample is 300, the last is 300 + 600 +
			// 400 = 1300.
			tile.putShort((short) (300 + i % 1201 / 2 + i / 1201 / 3)); // rising to the east and south
		}
		// The name N45E007 makes the tile cover 45-46 N and 7-8 E, so the map center of 45.5 N,
		// 7.5 E lies in its middle.
		Files.write(new File(srtm, "N45E007.hgt").toPath(), tile.array());
		ResManager.getInstance().setString("prinoDor.SRTM.dir", srtm.getPath());
		// The red background lets the screenshot check find the map's texture on the terrain.
		ResManager.getInstance().setColor("prinoDor.map.backColor", Color.red);

		SwingUtilities.invokeAndWait(() -> {
			editor = new RoadMapEditor();
			editor.setVisible(true);
		});
		try {
			List<Dimension> shown = new Vector<Dimension>();
			SwingUtilities.invokeAndWait(() -> {
				MapBean map = find(editor, MapBean.class).get(0);
				map.setCenter(45.5f, 7.5f);
				map.setScale(200000f);
				// Records the size of every projection the map shows, to look for the texture's
				// 512x512 one.
				map.addProjectionListener(e -> shown.add(new Dimension(e.getProjection().getWidth(), e.getProjection().getHeight())));
				for (JButton b : find(editor, JButton.class)) {
					if ("3D view".equals(b.getToolTipText())) {
						b.doClick();
					}
				}
			});
			// Up to 60 s for the viewer window and its 3D canvas.
			assertTrue("viewer shown", waitFor(() -> TeVi.frame != null && TeVi.frame.isShowing()
					&& !find(TeVi.frame, Canvas3D.class).isEmpty(), 60000));
			// the heights are sampled over the texture's projection, which the map shows while the texture is drawn
			assertTrue(shown.toString(), shown.contains(new Dimension(512, 512)));
			canvas = find(TeVi.frame, Canvas3D.class).get(0);
			assertTrue("terrain in the map's red", waitFor(() -> redShare() > 0.1, 30000));

			Point3d start = eye();
			// The up arrow is held: pressed, then waited on until the eye moves more than 0.2,
			// then released.
			canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
			assertTrue("view moved", waitFor(() -> eye().distance(start) > 0.2, 30000));
			canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));

			SwingUtilities.invokeAndWait(() -> button("help").doClick());
			assertTrue("help shown", waitFor(() -> TeVi.infoDialog.isShowing(), 10000));

			// a new view releases the old one's universe; a texture file that cannot be read leaves the terrain plain
			SwingUtilities.invokeAndWait(() -> {
				TeVi.activate(new int[25], (BufferedImage) null);
				TeVi.activate(new int[25], new File(tmp.getRoot(), "none.png"));
			});
			// The first view's canvas is no longer live once later views have replaced it.
			assertFalse(canvas.getView().getViewPlatform().isLive());
		} finally {
			// Disposed even on failure, so no window outlives the test.
			SwingUtilities.invokeAndWait(() -> {
				if (TeVi.infoDialog != null) {
					TeVi.infoDialog.dispose();
				}
				if (TeVi.frame != null) {
					TeVi.frame.dispose();
				}
				editor.dispose();
			});
		}
	}

	/** @return the share of the canvas' pixels on screen that are shaded red. */
	private double redShare() throws Exception {
		// Uses a screen capture, so the canvas must be on screen and not covered.
		Rectangle r = new Rectangle(canvas.getLocationOnScreen(), canvas.getSize());
		BufferedImage shot = new Robot().createScreenCapture(r);
		int red = 0;
		for (int p : shot.getRGB(0, 0, r.width, r.height, null, 0, r.width)) {
			// A pixel counts as red when its red channel is above 80 and its green and blue are
			// both below 40.
			if ((p >> 16 & 255) > 80 && (p >> 8 & 255) < 40 && (p & 255) < 40) {
				red++;
			}
		}
		return red / (double) (r.width * r.height);
	}

	/** @return the eye's place in the virtual world. */
	private Point3d eye() {
		// The eye's center in image-plate coordinates, carried into the virtual world by the
		// canvas's transform.
		Point3d p = new Point3d();
		Transform3D t = new Transform3D();
		canvas.getCenterEyeInImagePlate(p);
		canvas.getImagePlateToVworld(t);
		t.transform(p);
		return p;
	}
}
