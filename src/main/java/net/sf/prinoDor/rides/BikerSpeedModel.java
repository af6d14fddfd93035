package net.sf.prinoDor.rides;

/**
 * 
 * <p>
 * Biker Speed model interface
 * <p>
 * Note: rndSlp values and steep values depends on profile region!
 * 0.01  - 0.03: steep is in [175..410], rdnSlp is 0.02
 * 0.025 - 0.050: steep is in [500..625], rdnSlp is 0.03
 * 0.050 - 0.050: steep is in [750..1100], rdnSlp is 0.06
 *  
 */
public interface BikerSpeedModel
{
  float speedForSlope( float slope );
  float computeTime( float lengthInMeters, float slope );
}
