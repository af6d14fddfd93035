/*
 * Draws the map images that the map manager hook reports for the current projection, each clipped
 * to its visible rectangle. initializePlugin must run before paintImage, because it sets the hook
 * and the scale factor that painting reads. Each paint retries the image lookup at ever smaller
 * scale factors until some images turn up.
 */
package net.sf.prinoDor.roadMap.multimap;

import com.bbn.openmap.proj.Projection;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.dinopolis.gpstool.gui.layer.MultiMapLayer;
import org.dinopolis.gpstool.gui.util.ImageInfo;
import org.dinopolis.gpstool.gui.util.VisibleImage;
import org.dinopolis.gpstool.hook.MapManagerHook;
import org.dinopolis.gpstool.plugin.PluginSupport;
import org.dinopolis.util.Resources;

public class ExtMultiMapLayer extends MultiMapLayer
{
    Vector visible_images_;
    Object visible_images_lock_ = new Object();
    Rectangle old_clip_rect = new Rectangle();
    MapManagerHook map_manager_;
    Resources resources_;
    double visible_map_scale_factor_;

    public ExtMultiMapLayer()
    { super();
    }

    public void initializePlugin ( PluginSupport support )
    {   super.initializePlugin(support);
        resources_ = support.getResources();
        map_manager_ = support.getMapManagerHook();
        // Stored as a reciprocal, so a configured value of 2.0 gives 0.5.
        visible_map_scale_factor_= 1.0/resources_.getDouble("map.visible_map_scale_factor");
    }

    public void paintImage(final Graphics g, final Projection projection)
    {   // need to determine which images are visible within the
        // current projection
        Vector worker_visible_images_ = new Vector();
        Vector worker_empty_rectangles_ = new Vector();
        double tmp_visible_map_scale_factor=visible_map_scale_factor_;
        Collection visible_images;
        // Halves the factor after each empty lookup and stops once images are found or the factor
        // falls to 0.001 or below; starting from 0.5, the lookups use 0.5, 0.25, 0.125 and so on.
        do
        {
            visible_images = map_manager_.getAllVisibleImages(projection,tmp_visible_map_scale_factor);
            tmp_visible_map_scale_factor=tmp_visible_map_scale_factor/2.0;
        }
        while ((visible_images.size()==0)&&(tmp_visible_map_scale_factor>0.001));

        // Keeps only the images that show within the projection's pixel area, and the result
        // replaces the field on every paint.
        visible_images_ =
                VisibleImage.findVisibleImages(0,projection.getWidth(),0,projection.getHeight(),visible_images,worker_visible_images_,worker_empty_rectangles_);
        Graphics2D g2 = (Graphics2D)g;
        // Hack alert! reset composite so everything is drawn with
        // that same composite
        g2.setPaintMode();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        // Saved once so it can be restored after each image; clipRect only narrows the clip, so
        // without the restore each image would be cut to the overlap of all earlier rectangles.
        old_clip_rect =g2.getClipBounds(old_clip_rect);
        if (visible_images_!=null)
        {   Iterator image_iterator = visible_images_.iterator();
            while (image_iterator.hasNext())
            {   ImageInfo visible_image = (ImageInfo)image_iterator.next();
                float scale_factor = visible_image.getScaleFactor();
                g2.clipRect(visible_image.getVisibleRectangleX(),visible_image.getVisibleRectangleY(),
                        visible_image.getVisibleRectangleWidth(),
                        visible_image.getVisibleRectangleHeight());
                // A near-zero scale factor draws the image at its own size, and any other value
                // stretches it to its stated width and height.
                if (scale_factor<0.0001)
                {   g2.drawImage(visible_image.getImage(),visible_image.getX(),visible_image.getY(),this);
                }
                else
                {   g2.drawImage(visible_image.getImage(),visible_image.getX(),visible_image.getY(),
                        visible_image.getWidth(),visible_image.getHeight(),this);
                }
                g2.setClip(old_clip_rect);
            }
        }
    }
}
