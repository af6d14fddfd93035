/* Replacement written for this program's calls: stands in for OpenMap's CSVTiledImagePlugIn; not OpenMap's code. */
package com.bbn.openmap.plugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import javax.imageio.ImageIO;

import com.bbn.openmap.omGraphics.OMScalingRaster;
import com.bbn.openmap.util.PropUtils;

/**
 * Shows the images listed in the CSV file named by "prefix.tileFile", one a line: file name
 * (relative to the CSV file's folder unless absolute), then upper left latitude and longitude,
 * then lower right latitude and longitude, in degrees.
 */
public class CSVTiledImagePlugIn extends OMGraphicHandlerPlugIn {

	private String tileFile;

	/** Reads the CSV file and its images; unreadable lines and images are reported and skipped. */
	public void setProperties(String prefix, Properties props) {
		super.setProperties(prefix, props);
		tileFile = props.getProperty(PropUtils.getScopedPropertyPrefix(prefix) + "tileFile");
		getList().clear();
		if (tileFile == null) {
			return;
		}
		File csv = new File(tileFile);
		try (BufferedReader in = new BufferedReader(new FileReader(csv))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String[] f = line.split(",");
				try {
					File image = new File(f[0].trim());
					if (!image.isAbsolute()) {
						image = new File(csv.getParentFile(), f[0].trim());
					}
					getList().add(new OMScalingRaster(Float.parseFloat(f[1]), Float.parseFloat(f[2]),
							Float.parseFloat(f[3]), Float.parseFloat(f[4]), ImageIO.read(image)));
				} catch (IOException | RuntimeException e) {
					System.err.println("CSVTiledImagePlugIn: skipped line \"" + line + "\": " + e);
				}
			}
		} catch (IOException e) {
			System.err.println("CSVTiledImagePlugIn: cannot read " + tileFile + ": " + e);
		}
	}

	/** Writes "prefix.tileFile". */
	public Properties getProperties(Properties props) {
		props = super.getProperties(props);
		if (tileFile != null) {
			props.setProperty(PropUtils.getScopedPropertyPrefix(this) + "tileFile", tileFile);
		}
		return props;
	}
}
