package net.sf.prinoDor.profile.comp;

import java.awt.Graphics;

/**
 * Interface to draw vertical string
 *
 */
public interface VertFontManager
{
  /**
   * setGraphics must be called first. x,y are unrotated coordinates.
   */
  public void drawString(String string, int x, int y);
  
  public void setGraphics( Graphics g );
  
}
