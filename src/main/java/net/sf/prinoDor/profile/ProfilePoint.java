/*
 * Describes one profile point: its distance along the route, altitude, description and attached
 * object, each with a getter and setter.
 */
package net.sf.prinoDor.profile;

/** Interface for Profile Points.
 * @see ProfileData
 */
public interface ProfilePoint {
    
    float getDistance();    
    int getAltitude();    
    Object getObject();    
    /**
     * May be null; the panel then labels the point with its altitude alone and prefers described
     * points for labels.
     */
    String getDescription();
    
    void setAltitude(int altitude);    
    void setObject(Object object);    
    void setDistance(float distance);   
    void setDescription(String description);
    
}
