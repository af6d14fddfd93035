package net.sf.prinoDor.profile.comp;

/**
 * Common interface of the scroll bar components
 *
 */
public interface ScrollBarComp extends DrawableComp
{
  /**
   * Arguments follow the JScrollBar.setValues order: value, extent, min, max.
   */
  void setValues( int newValue, int extent, int min, int max);
  int  getValue();
  void setVisibleAmount( int newValue );
  int  getVisibleAmount();

  int getMaximum();
  
}
