package net.sf.prinoDor.roadMap;

/**
 * An edge of a planned route, with the real distance and time of its stretch when known (-1 when
 * not).
 */
public interface RouteEdge extends RoadEdge {

	/**
	 * The value is -1 when unknown.
	 */
	void setPartialDistance(float distance);

	float getPartialDistance();

	void setPartialTime(int secs);

	/**
	 * The value is -1 when unknown.
	 */
	int getPartialTime();
}
