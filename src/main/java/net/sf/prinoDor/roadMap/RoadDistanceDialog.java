package net.sf.prinoDor.roadMap;

/**
 * Placeholder for the dialog asking the real distances between a road's crossroads; the profile
 * dialog only declares a field of this type.
 */
public class RoadDistanceDialog {
}
