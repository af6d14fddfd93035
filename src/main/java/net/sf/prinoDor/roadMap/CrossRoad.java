/*
 * Accessors that tie a map node to a position along a road: an index, an edge and its inverse
 * edge, a partial distance, a total distance, and an index into the profile points.
 */
package net.sf.prinoDor.roadMap;

public interface CrossRoad {
    public int getIndex();
    public void setIndex(int index);
    public MapNode getNode();
    public void setNode(MapNode node);
    public RoadEdge getEdge();
    public RoadEdge getInverseEdge();
    public void setEdge(RoadEdge edge);
    public void setInverseEdge(RoadEdge edge);
    public double getPartialDistance();
    public void setPartialDistance(double partialDistance) ;
    public double getDistance()  ;
    public void setDistance(double distance) ;
    public int getProfilePointIndex() ;
    public void setProfilePointIndex(int profilePointIndex);
}
