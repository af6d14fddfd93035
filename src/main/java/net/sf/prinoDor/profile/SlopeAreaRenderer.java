package net.sf.prinoDor.profile;

import org.jfree.chart.renderer.xy.XYAreaRenderer;

/**
 * Draws the elevation profile of the chart as a filled area.
 */
public class SlopeAreaRenderer extends XYAreaRenderer {
}
