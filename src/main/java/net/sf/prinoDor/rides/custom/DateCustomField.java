package net.sf.prinoDor.rides.custom;

import com.toedter.calendar.JCalendar;
import com.toedter.calendar.JDateChooser;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JComponent;

public class DateCustomField extends CustomField
{
  JDateChooser dateChooser;
  JCalendar jcal=new JCalendar(); // for setting enable 
  static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
  
  public DateCustomField(String ID)
  {
    super(ID);

    dateChooser=new JDateChooser(jcal, new java.util.Date(), null, null);
  }
  
  
  
  public JComponent getComponent()
  {
    return dateChooser;
  }

  
  public Object getValue()
  {
    // No date chosen gives null, as a ride without a date has.
    java.util.Date date = dateChooser.getDate();
    return date == null ? null : new java.sql.Date(date.getTime());
  }
  
  public void setValue(Object value)
  {
    // null empties the chooser, so a ride without a date shows none
    dateChooser.setDate((java.util.Date)value);
  }

  public void setEditable(boolean editable)
  {
    //use also the spinner component!
    jcal.setEnabled(editable);
    // Disabling the calendar alone would leave the date field editable.
    dateChooser.getDateEditor().getUiComponent().setEnabled(editable);
  }
  
  protected String getValueAsText(Object value)
  {
    if (value!=null && value instanceof java.util.Date) {
      return dateFormat.format(value);
    }
    return null;
  }
  /**
   * Text that cannot be parsed yields the current date, not null.
   */
  public Object parseValue(String value)
  {
    java.util.Date date=new java.util.Date();
    try
    {
      date=dateFormat.parse(value);
    }
    catch (ParseException e)
    {
      // keep the current date
    }

    // a date value, since the time must be 0
    return new java.sql.Date(date.getTime());
  }
  
  public String getSqlType()
  {
    return "DATE";
  }
}
