package net.sf.prinoDor.roadMap;

import com.bbn.openmap.omGraphics.OMPoint;
import com.bbn.openmap.omGraphics.OMText;
import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class OMNode extends OMPoint {
	
	protected OMText label;
	
	/**
	 * A point of radius 2 that keeps the node as its app object. The label sits at the same
	 * coordinates, shifted by the node's label offsets.
	 */
	public OMNode(MapNode node) {
		super(node.getCoords().getLatitude(), node.getCoords().getLongitude(), 2);
		setAppObject(node);
		label = new OMText(node.getCoords().getLatitude(), node.getCoords()
				.getLongitude(), node.getLabelXOffset(),
				node.getLabelYOffset(), node.getLabel(), node.getLabelAlign());
		label.setSelectPaint(Color.CYAN);
		setSelectPaint(Color.YELLOW);
	}		

	/**
	 * Copies the node's current coordinates and label fields into the point and label. The caller
	 * must regenerate afterwards.
	 */
	public void updateNode(){
		MapNode node = getNode();
		float lon = node.getCoords().getLongitude();
		float lat = node.getCoords().getLatitude();
		label.setLat(lat);
		label.setLon(lon);
		label.setData(node.getLabel());
		label.setJustify(node.getLabelAlign());
		label.setX(node.getLabelXOffset());
		label.setY(node.getLabelYOffset());
		setLat(lat);
		setLon(lon);		
	}
	
	public OMText getLabel() {
		return label;
	}

	public MapNode getNode() {
		return (MapNode) getAppObject();
	}

	/**
	 * Set the font for the OMText label. Use null as the value for the font
	 * to make the label disappear.
	 */
	public void setLabelFont(Font font) {
		if (font != null) {
			label.setFont(font);
			label.setVisible(true);
		} else {
			label.setVisible(false);
		}
	}

	/**
	 * Generates the text label, if visible, and the point.
	 */
	public boolean generate(Projection proj) {
		// A hidden label is not projected. It is projected on the next generate after setLabelFont
		// shows it again.
		if (label.isVisible()) {
			label.generate(proj);
		}
		return super.generate(proj);
	}

	/**
	 * Renders the label and, if visible, the point.
	 */
	public synchronized void render(Graphics gr) {
		// The label is drawn before the point and is independent of the point's visibility.
		if (label.isVisible()) {
			label.render(gr);
		}
		if (isVisible()) {
			super.render(gr);
		}		
	}

}
