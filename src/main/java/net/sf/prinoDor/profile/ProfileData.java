/*
 * Defines a profile as points with length and altitude figures, which BaseFilter reads and builds.
 */
package net.sf.prinoDor.profile;

public interface ProfileData {

	float getLength();
	int getMaxAlt();
	int getMinAlt();
	int getPointsNumber();
	ProfilePoint getPoint(int number);
	int getDifference();
	void update();
	
	void addPoint(ProfilePoint point);
}
