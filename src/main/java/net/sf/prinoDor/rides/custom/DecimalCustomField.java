package net.sf.prinoDor.rides.custom;

import java.text.DecimalFormat;
import java.text.Format;

import net.sf.prinoDor.util.XMLUtils;

public class DecimalCustomField extends FormattedCustomField
{
  
  public DecimalCustomField(String ID)
  {
    super(ID);
  }

  protected int getDefaultColumns()
  {
    return 6;
  }

  protected Format getFormatter()
  {
    return DecimalFormat.getInstance();
  }

  /**
   * Throws on null, so callers must pass a value; saveValue already checks.
   */
  protected String getValueAsText(Object value)
  {
    return value.toString();
  }
  
  public Object parseValue(String value)
  {
    // this class is intended for decimal value... but maybe someone needs
    // other numbers types!!
    return new Float(XMLUtils.parseFloat(value));
  }
  
  public String getSqlType()
  {
    return "DOUBLE";
  }
}
