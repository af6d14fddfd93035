/*
 * Loads GPS tracks lazily and draws them. The first projection change parses the configured file
 * into one point per waypoint and one straight polyline per track. After that, each projection
 * change regenerates the graphics against a cloned projection and repaints. Points are generated
 * and drawn only below scale 20000, while track lines appear at every scale. Drawing attributes
 * are created on first use and applied to both lists on every paint.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.Layer;
import com.bbn.openmap.event.ProjectionEvent;
import com.bbn.openmap.omGraphics.DrawingAttributes;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.omGraphics.OMPoint;
import com.bbn.openmap.omGraphics.OMPoly;
import com.bbn.openmap.proj.ProjMath;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.util.PropUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.dinopolis.gpstool.gpsinput.GPSTrack;
import org.dinopolis.gpstool.gpsinput.GPSWaypoint;
import org.dinopolis.gpstool.gpx.ReadGPX;

/**
 * Shows GPX tracks from the file named by the fileName property, as points and a polyline per
 * track. The file is read on the first projection change, not when properties are set.
 */
public class GPXLayer extends Layer {

	/**
	 * One OMPoint per waypoint of every track with at least two waypoints.
	 */
	protected OMGraphicList omPoints;
	protected Projection projection;
	protected DrawingAttributes drawingAttributes;
	private OMGraphicList polyline = new OMGraphicList();
	public static final String gpxFileProperty = "gpxFile";
	private String fileName = "";
	/**
	 * Set after any parse attempt, even for a missing file, so the file is not re-read on later
	 * projection changes.
	 */
	private boolean fileRead = false;

	public GPXLayer() {
		omPoints = new OMGraphicList();
	}

	/**
	 * Uses the projection stored by projectionChanged, so it relies on a projection event having
	 * come first.
	 */
	public void paint(Graphics g) {
		getDrawingAttributes().setTo(omPoints);
		if (polyline != null) {
			getDrawingAttributes().setTo(polyline);
		}
		// This matches the threshold in projectionChanged, so points are drawn only at the scales
		// where they were generated.
		if (projection.getScale() < 20000.0F) {
			omPoints.render(g);
		}
		if (polyline != null) {
			polyline.render(g);
		}
	}

	public void projectionChanged(ProjectionEvent e) {
		// Parsing comes before generation so that newly added graphics are projected in this same
		// pass.
		if(!fileRead)
			parseFile();
		projection = e.getProjection().makeClone();
		Iterator iterator = omPoints.iterator();
		if (projection.getScale() < 20000.0F) {
			while (iterator.hasNext()) {
				OMGraphic graphic = (OMGraphic) iterator.next();
				graphic.generate(projection);
			}
		}
		if (polyline != null) {
			polyline.generate(projection);
		}
		repaint();
	}

	public DrawingAttributes getDrawingAttributes() {
		if (drawingAttributes == null) {
			drawingAttributes = new DrawingAttributes();
			drawingAttributes.setLinePaint(new Color(100, 100, 100, 200));
			drawingAttributes.setStroke(new BasicStroke(1));
		}
		return drawingAttributes;
	}

	public Component getGUI() {
		return getDrawingAttributes().getGUI();
	}

	public void project() {
		omPoints.project(projection, false);
	}

	public void setProperties(String prefix, Properties setList) {
		super.setProperties(prefix, setList);
		String realPrefix = PropUtils.getScopedPropertyPrefix(prefix);
		// Keeps the current name when the property is absent; a name set after the first read is
		// not loaded, because fileRead stays true.
		fileName = setList.getProperty(realPrefix + "fileName", fileName);
	}

	public Properties getProperties(Properties props) {
		props = super.getProperties(props);
		String prefix = PropUtils.getScopedPropertyPrefix(this);
		props.put(prefix + "fileName", fileName);		
		return props;
	}

	public Properties getPropertyInfo(Properties list) {
		list = super.getPropertyInfo(list);
		DrawingAttributes da;
		if (drawingAttributes != null) {
			da = drawingAttributes;
		} else {
			da = DrawingAttributes.DEFAULT;
		}
		da.getPropertyInfo(list);
		list.put("initProperties", fileName
				+ da.getInitPropertiesOrder() + " " + "addToBeanContext");
		list.put("fileName", "GPX File name");
		list.put("fileName.label", "GPX File name");
		list.put("fileName.editor", "com.bbn.openmap.util.propertyEditor.FUPropertyEditor");
		return list;
	}
	
	private void parseFile() {
        ReadGPX r=new ReadGPX();
        File file = new File(fileName);
        // A missing file gives a console message, marks the file as read and adds no graphics.
        if(!file.exists()){
        	System.out.println("GPX File "+fileName+" not found!");
        	fileRead = true;
        	return;
        }
        
        r.parseFile(file.getAbsolutePath());
        List l=r.getTracks();
        Iterator iter=l.iterator();
        while (iter.hasNext()) {
			GPSTrack element = (GPSTrack) iter.next();
			// Single-waypoint and empty tracks are skipped; a polyline needs at least two points.
			if(element.size()>1){
				// Interleaved latitude and longitude; three waypoints give six floats.
				float[] f=new float[element.size()*2];
				for (int i = 0; i < element.size(); i++) {
					GPSWaypoint wp=element.getWaypoint(i);
					f[i*2]=(float)wp.getLatitude();
					f[i*2+1]=(float)wp.getLongitude();	
				}
				addGPX(f);
			}
		}
        fileRead = true;
	}

	/**
	 * Add the given lat/lon points to the graphic.
	 * 
	 * @param f
	 *            float array of latitude/longitude points - in sequential
	 *            latitude, longitude format.
	 */
	private void addGPX(float[] f) {
		for (int i = 0; i < f.length; i += 2) {
			OMPoint pt = new OMPoint(f[i], f[i + 1]);
			omPoints.add(pt);
		}
		// Converts in place only after the points have been built from the degree values; the same
		// array then feeds the polyline as radians.
		ProjMath.arrayDegToRad(f);
		OMPoly track = new OMPoly(f, OMGraphic.RADIANS, OMGraphic.LINETYPE_STRAIGHT);
		track.setLinePaint(Color.DARK_GRAY);
		polyline.add(track);
	}

}
