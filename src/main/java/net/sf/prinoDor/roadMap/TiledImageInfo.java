/*
 * Describes one geo-referenced image: its file, its north-west corner (lat0/lon0), its south-east
 * corner (lat1/lon1) and its pixel size. Pixels are loaded on demand through ImageIO and held by a
 * SoftReference, so the garbage collector can reclaim them and the file is read again on the next
 * getImage call. readWorldFile fills the corners from a world file stored next to the image,
 * converting UTM values with the zone the caller passes. isOnMap must run before getDisplayRatio,
 * because isOnMap is where the screen-to-image ratio is computed. getOMGraphic wraps the image and
 * corners in an OMScalingRaster that is built once and then reused.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.omGraphics.OMScalingRaster;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.proj.coords.UTMPoint;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.SoftReference;

import javax.imageio.ImageIO;

public class TiledImageInfo {

	/**
	 * The width and height given here last until an image load replaces them; -1 means unknown, so
	 * getWidth and getHeight will read the file.
	 */
	public TiledImageInfo(String fileName, float lat0, float lon0, float lat1, float lon1, int width, int height) {
		this.lat0 = lat0;
		this.lon0 = lon0;
		this.lat1 = lat1;
		this.lon1 = lon1;
		this.width = width;
		this.height = height;
		setFileName(fileName);
	}
	
	public TiledImageInfo() {
		file = null;
	}
	
	public String getFileName() {
		if (fileName == null)
			return "";
		else
			return fileName;
	}
	
	/**
	 * Goes through setFile, so the stored name is absolute and any cached image is dropped.
	 */
	public void setFileName(String fileName) {
		setFile(new File(fileName));
	}
	
	public float getLat0() {
		return lat0;
	}
	public void setLat0(float lat0) {
		this.lat0 = lat0;
	}
	public float getLat1() {
		return lat1;
	}
	public void setLat1(float lat1) {
		this.lat1 = lat1;
	}
	public float getLon0() {
		return lon0;
	}
	public void setLon0(float lon0) {
		this.lon0 = lon0;
	}
	public float getLon1() {
		return lon1;
	}
	public void setLon1(float lon1) {
		this.lon1 = lon1;
	}
	
	/** Should not be called directly.
	 * To load the image from the disk, use OMGraphic and repaint */
	public Image getImage() {
		// On the first call only the reference is missing; the load happens here.
		if (image_ref_ == null) {
			image_ref_ = new SoftReference <BufferedImage>(loadImage());
		}
		image = image_ref_.get();
		// get() returns null once the collector has reclaimed the image, and the file is then read
		// again. The result is also kept in the image field, which readWorldFile tests after
		// calling this method.
		if (image == null) {
			image_ref_ = new SoftReference <BufferedImage>(loadImage());
			image = image_ref_.get();
		}
		return image;
	}	

	/**
	 * Reads the file named by getFileName and, on success, replaces width and height with the real
	 * pixel size. When the file cannot be read or decoded, it prints a message and returns null.
	 */
	protected BufferedImage loadImage() {
		File f = new File(getFileName());
		BufferedImage image = null;
		try {
			image = ImageIO.read(f);
			// ImageIO returns null for formats it cannot decode
			if (image != null) {
				width = image.getWidth();
				height = image.getHeight();
			}
		} catch (IOException e) {
			System.out.println("Error reading " + fileName + " :" + e.getMessage());
		}
		System.out.println("Loading image " + fileName);
		return image;
	}

	/**
	 * Projects both corners to screen pixels and tests that rectangle against the one spanned by
	 * the view's upper-left and lower-right corners. As a side effect it stores displayRatio, the
	 * screen width divided by the image width in pixels. For example, a 4000-pixel-wide image
	 * spanning 800 screen pixels gives 0.2.
	 */
	public boolean isOnMap(Projection proj) {
		Point p1 = proj.forward(lat0, lon0);
		Point p2 = proj.forward(lat1, lon1);
		int h = (int)(p2.getY() - p1.getY());
		int w = (int) (p2.getX() - p1.getX());
	    displayRatio = Math.abs((float) w) / width;
		Rectangle imageRect = new Rectangle((int)p1.getX(), (int)p1.getY(), w, h);
		// p1 and p2 are reused as output points for the map's corners.
		proj.forward(proj.getUpperLeft(), p1);
		proj.forward(proj.getLowerRight(), p2);
		h = (int)(p2.getY() - p1.getY());
		w = (int) (p2.getX() - p1.getX());
		Rectangle mapRect = new Rectangle((int)p1.getX(), (int)p1.getY(), w, h);
		return mapRect.intersects(imageRect);
	}

	/**
	 * Built on first use from the current corners and image, then returned as is.
	 */
	public OMScalingRaster getOMGraphic() {
		if (scalingRaster == null) {
			scalingRaster = new OMScalingRaster(lat0, lon0, lat1, lon1, getImage());
		}
		return scalingRaster;
	}
	
	public void setVisible (boolean b) {
		visible = b;
	}
	
	public boolean isVisible() {
		return visible;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		// Clearing the reference makes the next getImage read the new file.
		this.file = file;
		this.fileName = file.getAbsolutePath();
		this.image_ref_ = null;
	}

	/**
	 * Needs at least two points: index 0 gives lat0/lon0 and index 1 gives lat1/lon1.
	 */
	public void setBounds(LatLonPoint[] llp) {
		setLat0(llp[0].getLatitude());
		setLon0(llp[0].getLongitude());
		setLat1(llp[1].getLatitude());
		setLon1(llp[1].getLongitude());
	}

	/**
	 * Returns false when the image cannot be loaded, when the extension has no world-file name, or
	 * when the world file cannot be read. The corners change only after all six lines have been
	 * read.
	 */
	public boolean readWorldFile(int utmZone, char utmLetter) {
		
		// Must load image to get width / height
		getImage();
		if (image == null) {
			return false;
		}
		
		String projfilename = getProjfileName();

		if (projfilename == null)
			return false;

		try (FileReader projectionFile = new FileReader (projfilename)) {
			BufferedReader reader = new BufferedReader(projectionFile);

			String line;
			// A world file holds one number per line: pixel width, two rotation terms, pixel
			// height (negative for north-up images), then the x and y of the upper-left pixel. The
			// rotation lines are read past and ignored.
			line = reader.readLine();
			double xscale = Double.valueOf(line);
			line = reader.readLine();
			line = reader.readLine();
			line = reader.readLine();
			double yscale = -Double.valueOf(line);
			line = reader.readLine();
			double lonNW = Double.valueOf(line);
			line = reader.readLine();
			double latNW = Double.valueOf(line);
			projectionFile.close();
			reader.close();

			// Example: upper-left y of 500000, a pixel height line of -2 (so yscale is 2) and a
			// height of 1000 give lat1 = 500000 - 2*1000 = 498000.
			lat0 = (float) latNW;
			lon0 = (float) lonNW;
			lat1 = (float)(latNW - yscale * height);
			lon1 = (float)(lonNW + xscale * width);
			
			// Is it UTM ?
		    if (lat0 > 100 && lon0 > 100) {
		    	UTMPoint u1 = new UTMPoint(lat0, lon0, utmZone, utmLetter);
		    	lat0 = u1.toLatLonPoint().getLatitude();
		    	lon0 = u1.toLatLonPoint().getLongitude();
		    	u1 = new UTMPoint(lat1, lon1, utmZone, utmLetter);
		    	lat1 = u1.toLatLonPoint().getLatitude();
		    	lon1 = u1.toLatLonPoint().getLongitude();
		    }
		} catch (IOException e) {
			System.out.println(e.getMessage());
			return false;
		}
		return true;
	}

	// Geo-referencing file "worldfile" is stored along with the image.
	private String getProjfileName() {
		// Swaps the image extension for its world-file extension, e.g. map.jpg to map.jgw,
		// matching only all-lowercase or all-uppercase endings; any other ending returns null.
		if (fileName.endsWith("tif"))
			return fileName.replaceAll("\\.tif", ".tfw");
		if (fileName.endsWith("jpg"))
			return fileName.replaceAll("\\.jpg", ".jgw");
		if (fileName.endsWith("bmp"))
			return fileName.replaceAll("\\.bmp", ".bpw");
		if (fileName.endsWith("TIF"))
			return fileName.replaceAll("\\.TIF", ".TFW");
		if (fileName.endsWith("JPG"))
			return fileName.replaceAll("\\.JPG", ".JGW");
		if (fileName.endsWith("BMP"))
			return fileName.replaceAll("\\.BMP", ".BPW");

		return null;
	}
	/**
	 * -1 marks a size not yet known from the file.
	 */
	private int width = -1, height = -1;
	private BufferedImage image;
	private SoftReference<BufferedImage> image_ref_;
	private boolean visible = true;
	private float lat0, lon0, lat1, lon1;
	private OMScalingRaster scalingRaster;

	private String fileName;
	private File file;
	/**
	 * Written only by isOnMap.
	 */
	private float displayRatio;
	
	/**
	 * Loads the image when the size is still unknown; it stays -1 if the load fails.
	 */
	public int getWidth() {
		if (width == -1)
			getImage();
		return width;
	}

	public int getHeight() {
		if (height == -1)
			getImage();
		return height;
	}

	// Return the ratio between the image and its 
	// screen rendering. This can help to know if the 
	// image quality is degraded (e.g. drawn a 5 Mpixel on 1 screen pixel)
	// Calling method must have called isOnMap first
	public float getDisplayRatio() {
		return displayRatio;
	}
	
	
}
