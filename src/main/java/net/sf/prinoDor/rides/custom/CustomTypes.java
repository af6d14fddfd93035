/*
 * Holds the fixed list of field types a user can choose from, built once on first use, and maps a
 * CustomField class back to its entry.
 */
package net.sf.prinoDor.rides.custom;

public class CustomTypes
{
  static CustomType[] data;
  
  public static CustomType[] getAvailableTypes()
  {
    // Built lazily here and in getTypeForClass, so either method can be called first.
    if (data==null)
      makeData();
    return data;
  }

  private static void makeData()
  {
    data=new CustomType[]{
      new CustomType("Text",TextCustomField.class),
      new CustomType("Decimal",DecimalCustomField.class),
      new CustomType("Distance [km / mil]",DistanceCustomField.class),
      new CustomType("Speed [km/h / mph]",SpeedCustomField.class),
      new CustomType("Height [m / f]",HeightCustomField.class),
      new CustomType("Date",DateCustomField.class),
      new CustomType("Time",TimeCustomField.class),
      
      new CustomType("Lookup",LookupCustomField.class),
      new CustomType("File",FileCustomField.class),
      new CustomType("Text area",TextAreaCustomField.class),
    };
  }

  /**
   * Matches by exact class, so a subclass of a listed class gives null.
   */
  public static CustomType getTypeForClass(Class clazz)
  {
    if (data==null)
      makeData();
    
    for (int i=0;i<data.length;i++)
    {
      if (data[i].getClassType().equals(clazz))
        return data[i];
    }
    return null;
  }
}
