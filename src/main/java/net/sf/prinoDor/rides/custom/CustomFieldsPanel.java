/*
 * Lays out a ride's custom fields on a panel with absolute positions, each editor paired with a
 * right-aligned label on its left. customize must run first: it records the archive and rebuilds
 * the components and the ID-to-field map. setValues, getValues and setEditable then walk the
 * archive's keys to copy values between a ride and the editors. Computed fields are never written
 * back to the ride and never made editable.
 */
package net.sf.prinoDor.rides.custom;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.sf.prinoDor.rides.CustomArchive;
import net.sf.prinoDor.rides.Ride;

public class CustomFieldsPanel extends JPanel
{
  /**
   * Maps each field ID to its CustomField; filled by addCustomField and looked up by key.
   */
  Map map=new HashMap();
  CustomArchive archive;

  public CustomFieldsPanel()
  {
    setPreferredSize(new Dimension(400, 400));
    // With no layout manager, the bounds set on each component decide its position.
    setLayout(null);
  }

  /**
   * Rebuilds the panel from the archive; fields without stored bounds are stacked at x=10, y=10,
   * 20, 30 and so on, each moved right as far as its label needs.
   */
  public void customize(CustomArchive archive)
  {
    this.archive = archive;
    int row = 1;
    removeAll();
    map.clear();
  
    Set set = archive.getCustomFieldKeys();
    Iterator iter = set.iterator();
    while (iter.hasNext())
    {
      String key = (String) iter.next();
      CustomField cf = archive.getCustomField(key);

      addCustomField(cf, 10, row++ * 10);
    }
    repaint();
  }

  public void addCustomField(CustomField cf, int posX, int posY)
  {
    JComponent comp = cf.getComponent();
    comp.setName(cf.getID());
    Rectangle bounds = cf.getBounds();

    // A field not yet placed gets posX/posY and its preferred size, and its label bounds are
    // cleared so they are recomputed below.
    if (bounds == null)
    {
      Dimension pref = comp.getPreferredSize();
      bounds = new Rectangle(posX, posY, pref.width, pref.height);
      cf.setBounds(bounds);
      comp.setBounds(bounds);
      cf.setLabel_bounds(null);
    }
    comp.setBounds(bounds);

    JLabel label_comp = cf.getLabel_comp();
    if (label_comp == null)
    {
      label_comp = new JLabel(cf.getLabel(), SwingConstants.RIGHT);
      label_comp.setName("label_" + cf.getID());
      label_comp.setLabelFor(comp);
      label_comp.setText(cf.getLabel());
      cf.setLabel_comp(label_comp);
    }

    if (cf.getLabel_bounds() == null)
    {
      Dimension pref = label_comp.getPreferredSize();
      // The label goes 5 px left of the component, right-aligned and of the same height; a label
      // wider than the room left of the component moves the component right.
      bounds.x = Math.max(bounds.x, pref.width + 5);
      // Example: a label 60 px wide beside a component at x=10 moves the component to x=65 and
      // puts the label at x=0.
      comp.setBounds(bounds);
      cf.setLabel_bounds(new Rectangle(comp.getX() - pref.width - 5, comp.getY(), pref.width, comp.getBounds().height));
    }
    label_comp.setBounds(cf.getLabel_bounds());

    add(label_comp);
    add(comp);

    map.put(cf.getID(), cf);

    cf.setEditable(false);
  }

  public void setValues(Ride ride)
  {
    Set set = archive.getCustomFieldKeys();
    Iterator iter = set.iterator();
    while (iter.hasNext())
    {
      String key = (String) iter.next();
      // Each archive key needs a field added through customize; otherwise the lookup gives null.
      CustomField field = getCustomField(key);
      field.setValue(ride.getField(key));
    }
  }
    

  public CustomField getCustomField(String key)
  {
    return (CustomField) map.get(key);
  }

  public void getValues(Ride ride)
  {
    Set set = archive.getCustomFieldKeys();
    Iterator iter = set.iterator();
    while (iter.hasNext())
    {
      String key = (String) iter.next();
      CustomField field = getCustomField(key);
      if (!field.isComputed())
        ride.setField(key, field.getValue());
    }
  }
  
  public void setEditable(boolean editable)
  {
    // Before customize there is no archive, so nothing is changed.
    if (archive==null)
      return;
    Set set = archive.getCustomFieldKeys();
    Iterator iter = set.iterator();
    while (iter.hasNext())
    {
      String key = (String) iter.next();
      CustomField field = getCustomField(key);
      field.setEditable(editable && !field.isComputed());
    }
  }
  
  public void removeCustomField(CustomField cf)
  {
    remove(cf.getLabel_comp());
    remove(cf.getComponent());
    repaint();
    map.remove(cf.getID());
  }
}
