/*
 * Pairs a display name, shown through toString, with the CustomField subclass it creates.
 */
package net.sf.prinoDor.rides.custom;

public class CustomType
{
  String desc;
  Class clazz;
  
  CustomType(String desc,Class clazz)
  {
    this.desc=desc;
    this.clazz=clazz;
  }
  
  public String toString()
  {
    return desc;
  }

  public Class getClassType()
  {
    return clazz;
  }
}
