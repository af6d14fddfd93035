package net.sf.prinoDor.roadMap.multimap;

import com.bbn.openmap.LatLonPoint;

import java.awt.Graphics;

import org.dinopolis.gpstool.projection.FlatProjection;

public class MyFlatProjection extends FlatProjection
{

    /**
     * Initialize a Projection of the default type.
     *
     * @param center the place on Earth where the center of the map is
     *               looking.
     * @param scale a scale value to be used for the map. The scale
     *              value is the equivalent scale (1:XX) of the map
     *              when the resolution of the projection's display is
     *              exactly 1/72 inches per pixel.
     * @param width the width of the map, in pixels.
     * @param height the height of the map, in pixels.
     */
    public MyFlatProjection ( LatLonPoint center, float scale, int width, int height )
    {   super(center,scale,width,height,12345);
    }

    /**
     * Initialize a Projection.
     *
     * @param center the place on Earth where the center of the map is
     *               looking.
     * @param scale a scale value.
     * @param width the width of the map, in pixels.
     * @param height the height of the map, in pixels.
     * @param type the projection type.
     */
    public MyFlatProjection ( LatLonPoint center, float scale, int width, int height, int type )
    {   super(center,scale,width,height,type);
    }

    /**
     * Fills the whole projection area with whatever colour is set on g. The caller must choose the
     * colour first.
     */
    public void drawBackground(Graphics g)
    {
        g.fillRect(0,0,getWidth(),getHeight());
    }
}
