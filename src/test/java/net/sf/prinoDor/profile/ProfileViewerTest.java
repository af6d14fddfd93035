package net.sf.prinoDor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.sf.prinoDor.GuiTestUtil.Home;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * J17: the elevation profile saved as a GIF and as a JPEG image, both showing the slope-coloured
 * profile.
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
			assertTrue(w > 300 && h > 100);
			assertEquals(w, g.getWidth());
			assertEquals(h, g.getHeight());
			assertEquals(w, j.getWidth());
			assertEquals(h, j.getHeight());
			// the profile fills a good part of the picture, in both files alike
			int area = slopeColoured(g);
			assertTrue("slope coloured pixels: " + area, area > w * h / 10);
			assertEquals(area, slopeColoured(j), area / 10);
		} finally {
			frame.dispose();
		}
	}
}
