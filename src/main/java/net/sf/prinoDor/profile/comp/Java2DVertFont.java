/*
 * Draws text turned a quarter turn so it reads bottom to top, with its anchor at the given point.
 * setGraphics must be called first: it captures the current transform and a rotated copy.
 * drawString switches to the rotated copy only for the length of each call.
 */
package net.sf.prinoDor.profile.comp;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Draw the string 's' vertically on the positions {x,y}.
 * Hacks a basical way to draw a vertical text.
 *  
 *
 */
public class Java2DVertFont implements VertFontManager
{
  private static final double FONT_ROTATE_ANGLE = -Math.PI / 2;

  private AffineTransform  at , at1;
  private Point2D p2d     = new Point2D.Double();
  private Graphics2D g2d;


  public void drawString( String string, int x, int y )
  {
    g2d.setTransform(at1);
    try
    {
      drawVertString( g2d, string, x, y );
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    g2d.setTransform(at);
  }
  
  /**
   * getTransform hands back copies, so rotating at1 leaves the graphics' own transform untouched
   * until drawString installs it.
   */
  public void setGraphics( Graphics g )
  {
    g2d = ((Graphics2D) g);
    at = g2d.getTransform();
    at1 = g2d.getTransform();
    
    at1.rotate( FONT_ROTATE_ANGLE );
  }
  
  private void drawVertString( Graphics g, String s, int x, int y) throws NoninvertibleTransformException
  {
    p2d.setLocation(x,y);
    // Moves the point to device space and back into rotated space. With an identity base
    // transform, (10,50) becomes (-50,10), which the rotation places back at (10,50).
    at.transform(p2d, p2d);
    at1.inverseTransform(p2d, p2d);
    g.drawString( s, (int) p2d.getX(), (int) p2d.getY() );
  }

}
