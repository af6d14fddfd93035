/* Replacement written for this program's calls: stands in for OpenMap's WMSPlugIn; not OpenMap's code. */
package com.bbn.openmap.plugin.wms;

import java.awt.Image;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.omGraphics.OMScalingRaster;
import com.bbn.openmap.plugin.AbstractPlugIn;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.util.PropUtils;

/**
 * Shows the map image a Web Map Service returns for the area in view. Its properties name the
 * server ("wmsserver", a URL), "layers", "styles", "format" (image/png by default),
 * "transparent", "backgroundColor" (RRGGBB) and "wmsversion" (1.1.1 by default). The image is
 * fetched on a thread of its own, then shown stretched between the view's corners.
 */
public class WMSPlugIn extends AbstractPlugIn {

	private final Properties settings = new Properties();
	private OMScalingRaster raster;
	private Projection fetched;
	private Projection pending;

	/** Takes the server's settings. */
	public void setProperties(String prefix, Properties props) {
		super.setProperties(prefix, props);
		settings.clear();
		for (String key : new String[] {"wmsserver", "layers", "styles", "format", "transparent",
				"backgroundColor", "wmsversion"}) {
			String v = props.getProperty(PropUtils.getScopedPropertyPrefix(prefix) + key);
			if (v != null) {
				settings.setProperty(key, v.trim());
			}
		}
		raster = null;
		fetched = null;
		pending = null;
	}

	/** @return the GetMap request for the view, or null without a server. */
	private String getMapURL(Projection p) {
		String server = settings.getProperty("wmsserver");
		if (server == null) {
			return null;
		}
		String version = settings.getProperty("wmsversion", "1.1.1");
		LatLonPoint ul = p.getUpperLeft();
		LatLonPoint lr = p.getLowerRight();
		String bg = settings.getProperty("backgroundColor");
		return server + (server.indexOf('?') < 0 ? "?" : "&") + "SERVICE=WMS&REQUEST=GetMap&VERSION=" + version
				+ (version.startsWith("1.3") ? "&CRS=CRS:84" : "&SRS=EPSG:4326")
				+ "&BBOX=" + ul.getLongitude() + "," + lr.getLatitude() + "," + lr.getLongitude() + "," + ul.getLatitude()
				+ "&WIDTH=" + p.getWidth() + "&HEIGHT=" + p.getHeight()
				+ "&LAYERS=" + settings.getProperty("layers", "") + "&STYLES=" + settings.getProperty("styles", "")
				+ "&FORMAT=" + settings.getProperty("format", "image/png")
				+ "&TRANSPARENT=" + settings.getProperty("transparent", "false").toUpperCase()
				+ (bg == null ? "" : "&BGCOLOR=0x" + bg);
	}

	/** @return the image of this view once fetched (none if that failed); until then nothing, the fetch being started. */
	public synchronized OMGraphicList getRectangle(Projection p) {
		OMGraphicList list = new OMGraphicList();
		if (p.equals(fetched)) {
			if (raster != null) {
				raster.generate(p);
				list.add(raster);
			}
			return list;
		}
		// This stub returns an empty list at once and fetches on its own thread, redrawing later
		// through doPrepare; OpenMap's WMSPlugIn fetches the image within getRectangle.
		String url = getMapURL(p);
		if (url != null && !p.equals(pending)) {
			pending = p.makeClone();
			fetch(url, pending);
		}
		return list;
	}

	private void fetch(final String url, final Projection p) {
		new Thread("WMS GetMap") {
			public void run() {
				Image image = null;
				try {
					URLConnection c = new URL(url).openConnection();
					c.setConnectTimeout(10000);
					c.setReadTimeout(30000);
					image = ImageIO.read(c.getInputStream());
				} catch (Exception e) {
					System.err.println("WMS request " + url + " failed: " + e);
				}
				synchronized (WMSPlugIn.this) {
					if (p != pending) {
						return;
					}
					pending = null;
					fetched = p;
					raster = image == null ? null : new OMScalingRaster(p.getUpperLeft().getLatitude(),
							p.getUpperLeft().getLongitude(), p.getLowerRight().getLatitude(),
							p.getLowerRight().getLongitude(), image);
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						doPrepare();
					}
				});
			}
		}.start();
	}
}
