package net.sf.prinoDor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static net.sf.prinoDor.GuiTestUtil.drag;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.sf.prinoDor.GuiTestUtil.Home;
import net.sf.prinoDor.profile.comp.Java2DVertFont;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J17: the elevation profile saved as a GIF and as a JPEG image, both showing the slope-coloured
 * profile; its data, filter and vertical labels; the profile editor.
 */
public class ProfileViewerTest {

	@ClassRule
	public static TemporaryFolder tmp = new Home();

	/** @return the pixels painted with a slope colour (red to green, no blue). */
	private static int slopeColoured(BufferedImage image) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int rgb = image.getRGB(x, y);
				int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
				// A slope colour lies on the red-green line, r + g ≈ 255 with little blue:
				// (255,0,0), (128,127,0), (0,255,0). The 60 margin absorbs JPEG colour shifts.
				if (b < 60 && Math.abs(r + g - 255) < 60) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void profileSavedAsGifAndJpeg() throws Exception {
		SimpleProfileData data = new SimpleProfileData();
		// Eight points 1.5 km apart: a 10.5 km profile that climbs, falls and rises again.
		int[] altitudes = {200, 260, 380, 420, 350, 300, 310, 250};
		for (int i = 0; i < altitudes.length; i++) {
			data.addPoint(new SimpleProfilePoint(i * 1.5f, altitudes[i]));
		}
		ProfileViewer viewer = new ProfileViewer();
		viewer.setProfileData(data);
		JFrame frame = new JFrame();
		frame.add(viewer);
		frame.pack();
		frame.setSize(500, 250);
		frame.validate();
		// lets the viewer take its new size
		SwingUtilities.invokeAndWait(() -> { });
		try {
			File gif = new File(tmp.getRoot(), "profile.gif");
			File jpeg = new File(tmp.getRoot(), "profile.jpg");
			viewer.saveProfileImage(gif);
			viewer.saveProfileImage(jpeg);
			BufferedImage g = ImageIO.read(gif);
			BufferedImage j = ImageIO.read(jpeg);
			int w = viewer.drawComponent.getWidth();
			int h = viewer.drawComponent.getHeight();
			// Guards that the sizes compared below come from a laid-out component, not a 0 × 0
			// one.
			assertTrue(w > 300 && h > 100);
			assertEquals(w, g.getWidth());
			assertEquals(h, g.getHeight());
			assertEquals(w, j.getWidth());
			assertEquals(h, j.getHeight());
			// the profile fills a good part of the picture, in both files alike
			int area = slopeColoured(g);
			// More than a tenth of the picture, so an empty or blank image fails.
			assertTrue("slope coloured pixels: " + area, area > w * h / 10);
			// The lossy JPEG may count a few edge pixels differently, so 10 % of the GIF count is
			// allowed.
			assertEquals(area, slopeColoured(j), area / 10);
		} finally {
			frame.dispose();
		}
	}

	/** @return a profile of points 1 km apart at these altitudes, labelled where the label isn't null. */
	private static SimpleProfileData profile(int[] altitudes, String... labels) {
		SimpleProfileData data = new SimpleProfileData();
		for (int i = 0; i < altitudes.length; i++) {
			data.addPoint(new SimpleProfilePoint(i, altitudes[i], i < labels.length ? labels[i] : null));
		}
		return data;
	}

	@Test
	public void pointsAddedLaterCountAndFilterKeepsEachPointOnce() {
		SimpleProfileData data = profile(new int[] {100, 150});
		assertEquals(2, data.getPointsNumber());
		data.addPoint(new SimpleProfilePoint(2, 120));
		assertEquals(3, data.getPointsNumber());
		// The length is the last point's distance: points at 0, 1 and 2 km give 2.
		assertEquals(2, data.getLength(), 0);
		// labelled points (the middle and the last) are kept once, as are the slope changes
		data = profile(new int[] {100, 150, 200, 200, 250, 300}, null, null, "a", null, null, "b");
		SimpleProfileData filtered = (SimpleProfileData) new BaseFilter().applyFilter(data);
		// Slopes 50, 50, 0, 50, 50 keep km 0, 2 (also "a"), 3 and 5 (also "b"): four points, not
		// six.
		assertEquals(4, filtered.getPointsNumber());
		// The list holds no duplicates of points that are both labelled and slope changes.
		assertEquals(4, filtered.list.size());
		// A single point survives the filter.
		assertEquals(1, ((SimpleProfileData) new BaseFilter().applyFilter(profile(new int[] {100}))).list.size());
	}

	@Test
	public void verticalLabelsStandUpright() {
		BufferedImage image = new BufferedImage(100, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 100, 300);
		g.setColor(Color.BLACK);
		Java2DVertFont font = new Java2DVertFont();
		font.setGraphics(g);
		// Twenty characters drawn up from y = 280 would stretch far wider than the 100 px image if
		// laid out horizontally.
		font.drawString("MMMMMMMMMMMMMMMMMMMM", 50, 280);
		// Start inverted, so the first non-white pixel sets both bounds.
		int left = 100, right = 0;
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 300; y++) {
				if (image.getRGB(x, y) != Color.WHITE.getRGB()) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		// upright text is no wider than a line of it is high
		assertTrue("text " + left + ".." + right, right - left < g.getFontMetrics().getHeight());
	}

	@Test
	public void editorDragsAPointsAltitude() throws Exception {
		ProfileEditor editor = new ProfileEditor();
		SimpleProfileData data = profile(new int[] {100, 150, 120});
		editor.setProfileData(data);
		JFrame frame = new JFrame();
		frame.add(editor);
		frame.setSize(500, 300);
		frame.validate();
		// Lets the editor take its size before screen coordinates are computed.
		SwingUtilities.invokeAndWait(() -> { });
		try {
			ProfilePoint point = data.getPoint(1);
			Point at = new Point(editor.profilePanel.toScreenX(1), editor.profilePanel.toScreenY(150));
			// Screen y grows downwards, so 30 px up raises the altitude.
			drag(editor.drawComponent, at, new Point(at.x, at.y - 30));
			assertTrue("altitude " + point.getAltitude(), point.getAltitude() > 160);
		} finally {
			frame.dispose();
		}
	}
}
