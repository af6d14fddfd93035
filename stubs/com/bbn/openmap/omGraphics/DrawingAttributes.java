/* Replacement written for this program's calls: stands in for OpenMap's DrawingAttributes; not OpenMap's code. */
package com.bbn.openmap.omGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Line paint and stroke to hand to graphics, with a small editor for the colour and width.
 */
public class DrawingAttributes {

	/** Attributes with the graphics' default values. */
	public static final DrawingAttributes DEFAULT = new DrawingAttributes();

	protected Paint linePaint = Color.BLACK;
	protected Stroke stroke = new BasicStroke(1);

	public void setLinePaint(Paint p) {
		linePaint = p;
	}

	public void setStroke(Stroke s) {
		stroke = s;
	}

	/** Sets this line paint and stroke on a graphic (on each one of a list). */
	public void setTo(OMGraphic g) {
		// Only the line paint and stroke are set; OpenMap's setTo also sets the fill and select
		// paints.
		g.setLinePaint(linePaint);
		g.setStroke(stroke);
	}

	/** @return a panel to choose the line colour and width; graphics take them at their next setTo. */
	public Component getGUI() {
		JPanel panel = new JPanel();
		final JButton color = new JButton("Line colour");
		color.setBackground(linePaint instanceof Color ? (Color) linePaint : null);
		color.addActionListener(e -> {
			Color c = JColorChooser.showDialog(color, "Line colour", color.getBackground());
			if (c != null) {
				linePaint = c;
				color.setBackground(c);
			}
		});
		float w = stroke instanceof BasicStroke ? ((BasicStroke) stroke).getLineWidth() : 1;
		final JSpinner width = new JSpinner(new SpinnerNumberModel(Math.round(w), 1, 20, 1));
		width.addChangeListener(e -> stroke = new BasicStroke(((Number) width.getValue()).floatValue()));
		panel.add(color);
		panel.add(new JLabel("Line width"));
		panel.add(width);
		return panel;
	}

	/** Adds a description of each attribute property to the list. @return the list. */
	public Properties getPropertyInfo(Properties list) {
		list.put("lineColor", "Colour of the edge");
		list.put("selectColor", "Colour of the edge when selected");
		list.put("fillColor", "Colour of the fill");
		list.put("lineWidth", "Width of the edge in pixels");
		return list;
	}

	/** @return the attribute property names in editing order, each after a space. */
	public String getInitPropertiesOrder() {
		return " lineColor selectColor fillColor lineWidth";
	}
}
