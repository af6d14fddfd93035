/*
 * Every method here has the same signature as one on java.awt.Component, so a JPanel subclass such
 * as SwingDrawable satisfies it with no code of its own, and drawing code can target either kind
 * of area.
 */
package net.sf.prinoDor.profile.comp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Common interface of the swing and the Java2D DrawingArea components
 *
 */
public interface DrawableComp
{
  public void setBackground( Color bgcolor );
  public FontMetrics getFontMetrics( Font f );
  public Font getFont();
  public void setFont( Font f );
  public void paint( Graphics g );
  public void repaint();
  public void repaint( int x, int y, int width, int height );

  public Color getBackground();
  public Dimension getSize();
  public void setSize( int width, int height );
  public Dimension getPreferredSize();
  public Rectangle getBounds();
  
  public boolean isVisible();
  
}
