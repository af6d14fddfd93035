/* Replacement written for this program's calls: stands in for OpenMap's DTEDLayer; not OpenMap's code. */
package com.bbn.openmap.layer.dted;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.proj.Proj;
import com.bbn.openmap.proj.Projection;

/**
 * Shades the view from the DTED frames of its folders: coloured by height in bands (view type 5)
 * or grey by the slope towards the light from the north west (view type 1), sampled every other
 * pixel; no data is left clear.
 */
public class DTEDLayer extends Layer {

	private static final int STEP = 2;
	/** Whether the frames are dropped when the layer leaves the map. */
	protected boolean killCache = true;
	protected DTEDCacheManager cache;
	private String[] paths, level2Paths;
	private int level = 1, opaqueness = 255, numColors = 216, viewType = 5, slopeAdjust = 2, bandHeight = 25;
	private BufferedImage image;

	public DTEDLayer() {
	}

	/** A layer on the DTED folders. */
	public DTEDLayer(String[] paths) {
		this(paths, null);
	}

	/** A layer on the DTED folders, level 2 frames from their own folders. */
	public DTEDLayer(String[] paths, String[] level2Paths) {
		setPaths(paths, level2Paths);
	}

	/** Sets the DTED folders (level2Paths may be null), dropping the frames read. */
	public void setPaths(String[] paths, String[] level2Paths) {
		this.paths = paths;
		this.level2Paths = level2Paths;
		cache = null;
	}

	/** Sets the DTED level (0, 1 or 2) of the frames shown. */
	public void setDtedLevel(int level) {
		this.level = level;
	}

	/** Sets the alpha, 0 to 255, of the shading. */
	public void setOpaqueness(int opaqueness) {
		this.opaqueness = opaqueness;
	}

	/** Sets the number of colours between sea level and 4000 m. */
	public void setNumColors(int numColors) {
		this.numColors = Math.max(1, numColors);
	}

	/** Sets 1 for slope shading, 5 for coloured shading. */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	/** Sets the contrast of the slope shading. */
	public void setSlopeAdjust(int slopeAdjust) {
		this.slopeAdjust = slopeAdjust;
	}

	/** Sets the metres of each colour band. */
	public void setBandHeight(int bandHeight) {
		this.bandHeight = Math.max(1, bandHeight);
	}

	public void projectionChanged(ProjectionEvent e) {
		setProjection(e.getProjection());
		doPrepare();
	}

	/** Shades the current view again. */
	public void doPrepare() {
		Projection p = getProjection();
		image = null;
		if (p != null && paths != null) {
			if (cache == null) {
				cache = new DTEDCacheManager(paths, level2Paths);
			}
			int w = p.getWidth() / STEP + 1;
			int h = p.getHeight() / STEP + 1;
			int[] elev = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					LatLonPoint ll = p.inverse(x * STEP, y * STEP);
					elev[y * w + x] = cache.elevationAt(ll.getLatitude(), ll.getLongitude(), level);
				}
			}
			float metresPerSample = STEP * p.getScale() / Proj.PIXELS_PER_METER;
			image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			for (int i = 0; i < elev.length; i++) {
				if (elev[i] > -32767) {
					image.setRGB(i % w, i / w, opaqueness << 24 | shade(elev, i, w, metresPerSample) & 0xffffff);
				}
			}
		}
		repaint();
	}

	/** @return the colour of sample i. */
	private int shade(int[] elev, int i, int w, float metresPerSample) {
		if (viewType == 1) {
			int nw = i >= w && i % w > 0 && elev[i - w - 1] > -32767 ? elev[i - w - 1] : elev[i];
			int grey = Math.max(0, Math.min(255, Math.round(128 + (elev[i] - nw) * 100f * slopeAdjust / metresPerSample)));
			return new Color(grey, grey, grey).getRGB();
		}
		float t = Math.min(numColors - 1, Math.max(0, elev[i] / bandHeight * bandHeight) * numColors / 4000) / (float) numColors;
		return Color.HSBtoRGB(0.33f - 0.3f * t, 0.8f * (1 - t), 0.5f + 0.5f * t);
	}

	public void paint(Graphics g) {
		if (image != null) {
			g.drawImage(image, 0, 0, image.getWidth() * STEP, image.getHeight() * STEP, null);
		}
	}

	/** Drops the frames when the layer leaves the map, unless killCache is off. */
	public void removeNotify() {
		super.removeNotify();
		if (killCache) {
			cache = null;
		}
	}
}
