/*
 * Base for user-defined ride fields. Each field keeps an ID, a label, its own rectangle and its
 * label's rectangle on the fields panel, a computed flag and a formula. Subclasses supply the
 * editing component, the value conversion and the SQL column type. The definition is written to
 * and rebuilt from an XML element, and ride values are saved as separate value elements keyed by
 * the field ID.
 */
package net.sf.prinoDor.rides.custom;

import java.awt.Rectangle;
import java.lang.reflect.Constructor;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.sf.prinoDor.util.XMLUtils;

import org.jdom.Element;

public abstract class CustomField
{
  public final static String
      FIELD_TAG = "CustomField";
  final static String
      ID_TAG = "ID",
      LABEL_TAG = "label",
      CLASS_TAG = "class",
      COMPUTED_TAG = "computed", 
      BOUNDS_TAG = "bounds",
      LABEL_BOUNDS_TAG = "labelBounds",
      FORMULA_TAG = "formula";
  
  public final static String 
    VALUE_TAG="value",
    KEY_TAG="id";
  
  private String ID;
  private String label;
  /**
   * Both rectangles stay null until a CustomFieldsPanel places the field, which then fills them
   * in.
   */
  private Rectangle bounds,label_bounds;
  /** used by a CustomFieldsPanel to show field description */
  private JLabel label_comp;
  
  private boolean computed=false;
  private String formula;

  public CustomField(String ID)
  {
    this.ID=ID;
  }
  

  public JLabel getLabel_comp()
  {
    return label_comp;
  }

  public void setLabel_comp(JLabel label_comp)
  {
    this.label_comp=label_comp;
  }

  public Rectangle getBounds()
  {
    return bounds;
  }

  public void setBounds(Rectangle bounds)
  {
    this.bounds=bounds;
  }

  abstract public JComponent getComponent();

  public Rectangle getLabel_bounds()
  {
    return label_bounds;
  }

  public void setLabel_bounds(Rectangle label_bounds)
  {
    this.label_bounds=label_bounds;
  }

  /**
   * field description
   * @return Returns the label.
   */
  public String getLabel()
  {
    return label;
  }
  /**
   * @param label The label to set.
   */
  public void setLabel(String label)
  {
    this.label=label;
  }
  /**
   * field id
   * @return Returns the iD.
   */
  public String getID()
  {
    return ID;
  }

  abstract public Object getValue();
  
  abstract public void setValue(Object value);
  
  public boolean isComputed()
  {
    return computed;
  }
  public void setComputed(boolean computed)
  {
    this.computed=computed;
  }
  
  public String getFormula()
  {
    return formula;
  }
  public void setFormula(String formula)
  {
    this.formula=formula;
  }

  public abstract void setEditable(boolean b);
  
  /**
   * The concrete class name is stored so that load can rebuild the same subclass.
   */
  public Element save(Element root)
  {
    Element field=new Element(FIELD_TAG);
    root.addContent(field);
    field.setAttribute(ID_TAG,getID());
    XMLUtils.addElement(field,LABEL_TAG,getLabel());
    XMLUtils.addElement(field,CLASS_TAG,getClass().getName());
    XMLUtils.addElement(field,COMPUTED_TAG,Boolean.toString(isComputed()));
    XMLUtils.addElement(field,FORMULA_TAG,getFormula());
    XMLUtils.addElement(field,BOUNDS_TAG,bounds);
    XMLUtils.addElement(field,LABEL_BOUNDS_TAG,label_bounds);
    return field;
  }

  public static CustomField load(Element root) throws ClassNotFoundException, Exception
  {
    String className=root.getChildText(CLASS_TAG);
    String ID = root.getAttributeValue(ID_TAG);
    
    // The named class must be on the classpath and have a public constructor taking the ID string,
    // or an exception is thrown.
    CustomField field = CustomField.customFactory(ID, Class.forName(className));
    field.setLabel(root.getChildText(LABEL_TAG));
    // Boolean.valueOf gives false for a missing element or for any text other than true, ignoring
    // case.
    field.setComputed(Boolean.valueOf(root.getChildText(COMPUTED_TAG)));
    field.setFormula(root.getChildText(FORMULA_TAG));
    field.setBounds(XMLUtils.parseRect(root.getChildText(BOUNDS_TAG)));
    field.setLabel_bounds(XMLUtils.parseRect(root.getChildText(LABEL_BOUNDS_TAG)));

    // Called last, after the common properties are set, so a subclass can read its own extra
    // elements.
    field.loadData(root);
    
    return field;
  }
  
  protected void loadData(Element root) { }
  
  public static CustomField customFactory(String name, Class classType) throws Exception
  {
    Constructor con=classType.getConstructor(new Class[]{String.class});
    return (CustomField)con.newInstance(new Object[]{name});
  }


  /**
   * A null value writes nothing, so absent values are simply missing from the saved element.
   */
  public void saveValue(Element customValuesEl, Object value)
  {
    if (value==null)
      return;
    Element e=new Element(VALUE_TAG);
    customValuesEl.addContent(e);
    e.setAttribute(KEY_TAG,getID());
    e.setText(getValueAsText(value));
  }
  
  /**
   * Turns a ride value into the element text; saveValue calls it only with non-null values.
   */
  abstract protected String getValueAsText(Object value);
  
  abstract public Object parseValue(String value);
  
  abstract public String getSqlType();
  
  

  

}
