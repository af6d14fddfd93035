/*
 * Shows a decimal editor with a unit label beside it, converting between the stored value and the
 * unit chosen in the ResManager preference. setValue converts to the shown unit and getValue
 * converts back. A change of the followed property relabels the field and redisplays the last
 * value set.
 */
package net.sf.prinoDor.rides.custom;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.prinoDor.util.ResManager;
import net.sf.prinoDor.util.Utils;

public class DistanceCustomField extends DecimalCustomField implements PropertyChangeListener
{
  // used also for speed
  
  JPanel p1=new JPanel(new BorderLayout());
  JLabel unitLabel;
  /**
   * Value as last passed to setValue, before conversion, so a unit switch redisplays it from the
   * stored value rather than from the shown number.
   */
  Object lastValue;
  
  public DistanceCustomField(String ID)
  {
    super(ID);
    p1.add(super.getComponent(),BorderLayout.CENTER);
    unitLabel=new JLabel(getUnitLabel());
    p1.add(unitLabel,BorderLayout.EAST);
    
    ResManager rm=ResManager.getInstance();
    rm.addPropertyChangeListener(getPropertyToListen(),this);
  }
  
  public JComponent getComponent()
  {
    return p1;
  }

  public Object getValue()
  {
    // extract unscale dist
    Object value=super.getValue();
    // Non-numeric values, including null, pass through unconverted.
    if (value!=null && value instanceof Number) {
      float f=((Number)value).floatValue();
      
      return new Float(fromUnit(f));
    }
    return value;
  }
  
  public void setValue(Object value)
  {
    lastValue=value;
    // scale dist
    if (value!=null && value instanceof Number) {
      float f=((Number)value).floatValue();
      float newValue=toUnit(f);
      super.setValue(new Float(newValue));
      return;
    }
    super.setValue(value);
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    unitLabel.setText(getUnitLabel());
    p1.repaint();
    // update value, ignoring the property value
    Object value=lastValue;
    if (value!=null && value instanceof Number) {
      float f=((Number)value).floatValue();
      float newValue=toUnit(f);
      super.setValue(new Float(newValue));
    }

  }

  /**
   * Overriding these four hooks changes the conversion, the label and the property followed.
   */
  protected float fromUnit(float f)
  {
    return Utils.fromDistUnit(f);
  }

  protected float toUnit(float f)
  {
    return Utils.toDistUnit(f);
  }
  
  protected String getUnitLabel()
  {
    return Utils.getDistLabel();
  }
  protected String getPropertyToListen()
  {
    return "prinoDor.use_miles";
  }
}
