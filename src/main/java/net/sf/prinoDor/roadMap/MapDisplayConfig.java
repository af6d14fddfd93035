/*
 * Contract giving scale-dependent label fonts, node visibility and road strokes, plus spline
 * segment counts for road drawing.
 */
package net.sf.prinoDor.roadMap;

import java.awt.Font;

public interface MapDisplayConfig {

	Font getLabelFont(MapNode node, float scale);

	boolean isNodeVisible(MapNode node, float scale);

	void setRoadStroke(OMRoad road, float scale);

	int getRoadSplinesSegm();

	int getDefRoadDisplay();

	int getRoadSplinesSegm(int type);

}
