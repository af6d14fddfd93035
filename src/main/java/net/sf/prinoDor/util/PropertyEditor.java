/*
 * A modal preferences dialog that shows application settings from ResManager in a property sheet,
 * grouped by category, and writes them back when OK is pressed. getProperty reads the current
 * value of each key according to its declared type. saveProperty stores colours with setColor and
 * every other value as text. The constructor body uses sheet, which only getGUI assigns, so getGUI
 * must already have run by then.
 */
package net.sf.prinoDor.util;

import com.l2fprod.common.beans.editor.DirectoryPropertyEditor;
import com.l2fprod.common.propertysheet.DefaultProperty;
import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.sf.prinoDor.gui.BaseDialog;

public class PropertyEditor extends BaseDialog {
    /**
     * Field initializers run only after the superclass constructor returns, so res is ready in the
     * constructor body. sheet has no initializer, so a value assigned to it before that point is
     * kept.
     */
    ResManager res = ResManager.getInstance();
    PropertySheetPanel sheet;
    /**
     * Filled by getProperty and read by saveProperty; saving depends on getProperty having run
     * first, which the constructor does.
     */
    Property[] property;

    public PropertyEditor(JFrame frame) {
        super(frame, "Preferences", true);
        // Properties of type Directory get a directory-chooser editor.
        sheet.getEditorRegistry().registerEditor(Directory.class,
		    DirectoryPropertyEditor.class);
	// Removes the default editors for both boxed and primitive float, then registers
	// MyFloatPropEditor for boxed Float only.
	sheet.getEditorRegistry().unregisterEditor(Float.class);
	sheet.getEditorRegistry().unregisterEditor(Float.TYPE);
	sheet.getEditorRegistry().registerEditor(Float.class, new MyFloatPropEditor(Float.class));    
	// Groups rows under the category strings set in makeProp.
	sheet.setMode(PropertySheetPanel.VIEW_AS_CATEGORIES);
        // Values are read from ResManager here, once per dialog instance.
        sheet.setProperties(getProperty());
    }

    public JComponent getGUI() {
        JPanel panel = new JPanel(new BorderLayout());
        sheet = new PropertySheetPanel();
        panel.add(sheet, BorderLayout.CENTER);

        return panel;
    }

    public void okAction() {
        // Saves before hiding; cancel hides without writing anything back.
        saveProperty();
        setVisible(false);
    }

    protected void cancelAction() {
        setVisible(false);
    }

    /**
     * Builds 16 properties in four categories, plus a "view3D" group. Each call creates a new
     * array and replaces the property field, so saveProperty writes the values from the most
     * recently built array.
     */
    public Property[] getProperty() {
        List array = new ArrayList();
	String dirCategory = "Directory";
        array.add(makeProp("prinoDor.roadMap.dir", Directory.class,
		    "Road Map directory", dirCategory));	        
        array.add(makeProp("prinoDor.SRTM.dir", Directory.class, "SRTM DEM directory", dirCategory));

        array.add(makeProp("prinoDor.DTED.dir", Directory.class, "DTED directory", dirCategory));

	String unitsCategory = "Units";
        array.add(makeProp("prinoDor.use_miles", Boolean.class, "Use miles", unitsCategory));

        array.add(makeProp("prinoDor.use_feets", Boolean.class, "Use feets", unitsCategory));
	
	String map = "Map";
        array.add(makeProp("prinoDor.map.labelColor", Color.class, "Label color", map));    
 
        array.add(makeProp("prinoDor.map.backColor", Color.class, "Background color",map));	
	
        array.add(makeProp("prinoDor.map.useSpline", Boolean.class,
		    "Use spline as default for draw road", map));
      
	String proxy = "Proxy configuration";
        array.add(makeProp("http.proxy.use", Boolean.class, "Use proxy ?", proxy));
	array.add(makeProp("http.proxy.host", String.class, "Proxy host", proxy));
	array.add(makeProp("http.proxy.port", Integer.class, "Proxy port", proxy));
        array.add(makeProp("http.proxy.authentication.use", Boolean.class, "Use proxy authentication?", proxy));
	array.add(makeProp("http.proxy.authentication.username", String.class, "Proxy user", proxy));
	array.add(makeProp("http.proxy.authentication.password", String.class, "Proxy password", proxy));

	String view3D = "view3D";
        array.add(makeProp("prinoDor.3D.points", Integer.class, "Map points (512/1024/2048)", view3D));
	array.add(makeProp("prinoDor.3D.verticalExag", Integer.class, "Vertical exageration", view3D));
	
	
        // Copies the list into a typed array in order; every element is a DefaultProperty from
        // makeProp.
        property = new Property[array.size()];
	
	for (int i = 0; i < array.size(); i++) {
            property[i] = (Property)array.get(i);
        }
        return property;
    }

    /**
     * The key also serves as the property name, which saveProperty uses as the key when writing
     * back. The value's type follows the type argument: String, Integer, Boolean, File or
     * Directory, or Color; any other type leaves the value unset. Directory properties hold a File
     * value.
     */
    private DefaultProperty makeProp(String key, Class type, String displayName, String category) {
        DefaultProperty prop = new DefaultProperty();
        prop.setName(key);
        prop.setDisplayName(displayName);
        prop.setCategory(category);
        prop.setType(type);
       
	if (type == String.class)
            prop.setValue(res.getString(key));
        else if (type == Integer.class)
            prop.setValue(new Integer(res.getInt(key)));
        else if (type == Boolean.class)
            prop.setValue(new Boolean(res.getBoolean(key)));
        else if (type == File.class || type == Directory.class)
            prop.setValue(new File(res.getString(key)));
	else if (type == Color.class)
            prop.setValue(res.getColor(key));

	return prop;
    }


    /**
     * Standalone launcher: shows an empty 200x200 frame as the parent, then opens the preferences
     * dialog; closing the frame exits the program.
     */
    public static void main(String[] args) throws Exception {
        JFrame frame = new JFrame("PropertySheet");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(200, 200);
        frame.setVisible(true);

        PropertyEditor propEditor = new PropertyEditor(frame);
        propEditor.showDialog();
    }

    /**
     * Colours go through setColor; every other value is stored as its toString text, for example
     * Boolean true as "true" and a File as its path.
     */
    public void saveProperty() {
        ResManager instance = ResManager.getInstance();
        for(int i = 0; i < property.length; i++) {
	    if (property[i].getType() == Color.class) 
		 instance.setColor
		    (property[i].getName(), (Color)property[i].getValue()); 
	    else 
		
		instance.setString(property[i].getName(), property[i].getValue().toString());
        }
    }

    /**
     * Builds a new dialog on each call, so values are reloaded from ResManager every time.
     */
    public static void displayPrefs(JFrame frame) {



        PropertyEditor propEditor = new PropertyEditor(frame);
        propEditor.showDialog();
    }
}
