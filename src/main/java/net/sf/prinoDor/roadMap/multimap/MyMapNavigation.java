/*
 * Carries out the navigation requests of the gpstool hook interface on an OpenMap MapBean by
 * moving its center and changing its scale.
 */
package net.sf.prinoDor.roadMap.multimap;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.proj.Projection;

import java.awt.Point;

import org.dinopolis.gpstool.hook.MapNavigationHook;

public class MyMapNavigation implements MapNavigationHook
{
    MapBean map;

    public MyMapNavigation(MapBean map)
    { this.map=map;
    }

    public void setMapCenter(double latitude, double longitude)
    {
        map.setCenter((float)latitude,(float)longitude);
    }

    public void reScale(float scale_factor)
    {
        // The factor multiplies the current scale, so 50000 with a factor of 0.5 becomes 25000.
        map.setScale(map.getScale()*scale_factor);
    }

    public void setScale(float scale)
    {
        map.setScale(scale);
    }

    public void translateMapCenterRelative(float factor_x, float factor_y)
    {   Projection proj = map.getProjection();
        // Factors are fractions of the view measured from its middle: on an 800 pixel wide view,
        // factor_x 0.25 gives x = 800 * 0.75 = 600, and that pixel's position becomes the new
        // center.
        Point center_xy = new Point(
                (int)(proj.getWidth()*(0.5f+factor_x)),
                (int)(proj.getHeight()*(0.5f+factor_y)));
        LatLonPoint new_center = proj.inverse(center_xy);
        map.setCenter(new_center.getLatitude(),new_center.getLongitude());
    }

    public Projection getMapProjection()
    {
        return map.getProjection();
    }

    public void setMapProjection(Projection projection)
    {
    }

}
