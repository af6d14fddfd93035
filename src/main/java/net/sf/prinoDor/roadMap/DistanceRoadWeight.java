package net.sf.prinoDor.roadMap;

public class DistanceRoadWeight extends AbstractRoadWeight {

	/**
	 * No cost is set here, so the road keeps whatever cost it already has.
	 */
	@Override
	public void setCost(Road road) {
	}
}
