/*
 * Form editor dialog for laying out custom fields. Fields are placed by dragging, and their
 * position, size, label, formula and computed flag are set in a properties dialog. customize
 * copies the archive into cloneArchive, shows the clone's fields in the panel and wires mouse
 * listeners to every component. Mouse and property events update the selected field, and okAction
 * copies the clone's fields back into the real archive. getGUI must have built the panel and
 * dialogs before customize runs. mapGui finds the field behind a clicked component, and
 * mapCustomFields finds a field by its ID.
 */
package net.sf.prinoDor.rides.custom;

import bsh.EvalError;
import bsh.Interpreter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import net.sf.prinoDor.gui.AddCustomDialog;
import net.sf.prinoDor.gui.BaseDialog;
import net.sf.prinoDor.gui.CustomFieldDialog;
import net.sf.prinoDor.gui.FormulaEvalDialog;
import net.sf.prinoDor.rides.CustomArchive;
import net.sf.prinoDor.rides.RideArchive;

public class GuiEditor extends BaseDialog implements MouseListener, MouseMotionListener, PropertyChangeListener, ItemListener{

	/**
	 * Positions and sizes set by dragging are snapped down to multiples of this value.
	 */
	public static final int GRID_SIZE = 10;

	JTextField tf;
	JTextField tf1, tf2;
	/**
	 * Where the mouse was pressed inside the pressed component; subtracting it keeps the grab
	 * point under the cursor while dragging.
	 */
	int dx, dy;
	Component selectedComp, movedLabel;
	/**
	 * Offset of the field component from its label, kept the same while the field is dragged so
	 * the label moves with it.
	 */
	int labelDx, labelDy;
	int x, y;

	/**
	 * Maps each component, including nested children, to its CustomField, so a click on any part
	 * selects the whole field.
	 */
	Map mapGui;
	Map mapCustomFields;

	JComboBox cb;

	CustomFieldDialog customDialog ;
	CustomField selectedCustomField;
	/**
	 * Selection outline, kept one pixel outside the selected component on every side.
	 */
	JPanel rect;
	JButton addButton; 
	CustomFieldsPanel panel;
	AddCustomDialog addDialog;
		
	JPanel pane;
	
	/**
	 * Working copy that all edits go to; archive is changed only in okAction, so cancelling leaves
	 * it as it was.
	 */
	protected CustomArchive cloneArchive;
	protected CustomArchive archive;

	/**
	 * Cleared while the ID combo box is changed from code, so itemStateChanged does not treat that
	 * change as a user choice.
	 */
	private boolean listenerIDActive = true;
	/**
	 * Ride bound as "ride" in the interpreter when a formula is evaluated; null when no ride was
	 * selected.
	 */
	private Object rideToEvaluate;
	
	public GuiEditor(JFrame owner, boolean modal) {
		super(owner, "Form Editor", modal);
		mapGui = new HashMap();
		mapCustomFields  = new HashMap();
		// customDialog is only assigned in getGUI, so these calls need it to be already built when
		// the superclass constructor returns.
		customDialog.fX.addPropertyChangeListener("value", this);
		customDialog.fY.addPropertyChangeListener("value", this);
		customDialog.fWidth.addPropertyChangeListener("value", this);
		customDialog.fHeight.addPropertyChangeListener("value", this);
		customDialog.fLabel.addPropertyChangeListener("value", this);
	    customDialog.fFormula.addPropertyChangeListener("value", this);
	    customDialog.cbComputed.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				selectedCustomField.setComputed(customDialog.cbComputed.isSelected());			
			}
		});
	    customDialog.cID.addItemListener(this);
	    customDialog.lookupFormula.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
	      		showEvaluateDialog();
	    	}
	    });
		
		rect = new JPanel();
		rect.setBorder(BorderFactory.createLineBorder(Color.black));
	}
	
	/**
	 * Builds the dialogs and panel once; later calls return the same pane.
	 */
	public JComponent getGUI() {
		if (pane != null)
			return pane;
		customDialog = new CustomFieldDialog(this);
		addDialog = new AddCustomDialog(this);
		panel = new CustomFieldsPanel();
		pane = new JPanel(new BorderLayout());
		pane.add(makeToolBar(), BorderLayout.NORTH);
		pane.add(new JScrollPane(panel), BorderLayout.CENTER);
		return pane;
	}

	private Component makeToolBar() {
		addButton = new JButton("Add");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addCustomAction();
			}			
		});	

		removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int confirm = JOptionPane.showConfirmDialog(
			    	panel, 
			    	"Remove field\n Are you sure?",
			    	"",
			    	JOptionPane.YES_NO_CANCEL_OPTION);
				if (confirm != JOptionPane.YES_OPTION) {
					return;
				}
				removeCustomField();
			}
		});

		// Nothing is selected yet; selectComponent enables the button and removeCustomField
		// disables it again.
		removeButton.setEnabled(false);

		JToolBar tool = new JToolBar();
		tool.add(addButton);
		tool.add(removeButton);
		return tool;
	}
	
	public void customize(CustomArchive archive) {
		this.archive = archive;
		try {
			// If cloning fails, the error is printed and cloneArchive keeps its earlier value.
			cloneArchive = archive.makeClone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		panel.customize(cloneArchive);

		// Clears the component map and the ID list before they are refilled from the clone's
		// fields.
		mapGui.clear();
		customDialog.cID.removeAllItems();
		Set set = cloneArchive.getCustomFieldKeys();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			CustomField cf = cloneArchive.getCustomField(key);	
			addListenerToCustomField(cf);
		}

		// rect is added after the fields and stays hidden until something is selected.
		panel.add(rect);
		rect.setVisible(false);
	}

	public void addListenerToCustomField(CustomField cf){
		JComponent comp = cf.getComponent();
		JComponent label = cf.getLabel_comp();
		addListener(comp, cf);
		addListener(label, cf);
		
		mapCustomFields.put(cf.getID(), cf);
		
		// Adding the first item to a combo box can select it, so the ID listener is turned off
		// around the call.
		listenerIDActive = false;
		customDialog.cID.addItem(cf.getID());
		listenerIDActive = true;
	}
	
	int maxYComponent ;
	/**
	 * Refreshes the used IDs and the lowest edge before the add dialog opens, then does nothing
	 * unless OK was pressed.
	 */
	private void addCustomAction() {
    	setUsedFields();
		
		addDialog.showDialog();
		if (!addDialog.isOkPressed()) {
			return;
		}

		String newName = addDialog.getName();
		String newLabel = addDialog.getLabel();
		CustomType newType = addDialog.getCustomType();
		// New fields go 10 pixels below the lowest existing one, e.g. bottoms at 40 and 120 give y
		// = 130.
		addCustomField(newName, newLabel, newType.getClassType(), maxYComponent + 10);
	}
	
	private void setUsedFields() {
		Collection customs = mapCustomFields.values();
		// The first two slots hold the reserved names "ID" and "NAME", so the add dialog rejects
		// them as well as every existing field ID.
		String[] usedIDs = new String[customs.size() + 2];
		maxYComponent = 0;
		usedIDs[0] = "ID";
		usedIDs[1] = "NAME";
	    
		int i= 2;
		Iterator iter = (customs).iterator();
		while (iter.hasNext()) {
			CustomField element = (CustomField) iter.next();
			usedIDs[i++] = element.getID();
			// Tracks the largest bottom edge, y plus height, over all fields; it stays 0 when
			// there are none.
			if ( element.getBounds().getMaxY() > maxYComponent ) {
				maxYComponent = element.getBounds().y +  element.getBounds().height;
			}
		}
		addDialog.setUsedFields(usedIDs);
	}
	
	/**
	 * Walks the component tree so that clicks on inner children, such as a button inside a panel,
	 * also reach this editor.
	 */
	private void addListener(Component c, CustomField cf) {
		c.addMouseMotionListener(this);
		c.addMouseListener(this);
		mapGui.put(c, cf);
		if (c instanceof JComponent) {
			JComponent jc = (JComponent) c;
			for (int i = 0; i < jc.getComponentCount(); i++) {
			    addListener(jc.getComponent(i), cf);
			}		    
		}	    
	}
	/**
	 * Detaches the listeners only; the components stay keys in mapGui.
	 */
	private void removeListener(Component c) {
		c.removeMouseMotionListener(this);
		c.removeMouseListener(this);
		if (c instanceof JComponent) {
			JComponent jc = (JComponent) c;
			for (int i = 0; i < jc.getComponentCount(); i++) {
			    removeListener(jc.getComponent(i));
			}		    
		}	    
	}	
	
	public void mouseDragged(MouseEvent e) {
		doProcessMouse(e);
	}

	public void mousePressed(MouseEvent e) {
		// The press point is in the pressed component's own coordinates.
		dx = e.getX();
		dy = e.getY();
		selectComponent(e.getComponent());
	}
	
	/**
	 * The last drag position is applied, then the field's stored bounds and the outline are
	 * updated to match it.
	 */
	public void mouseReleased(MouseEvent e) {
		doProcessMouse(e);
		arrangeCustomFieldBounds();		
	}
	
	public void mouseMoved(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
	
	// right button resizes the selected component, any other drag moves it
	private void doProcessMouse(MouseEvent e) {
		// Only an exact right-button-only modifier value resizes; holding a key such as Shift with
		// the right button makes it a move.
		if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
			selectedComp.setSize(round(e.getX() + dx), round(e.getY() + dy));
		}
		else {
			// The event point is converted to panel coordinates so that moves work whichever child
			// component received the event.
			Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), panel);
			selectedComp.setLocation(round(p.x - dx), round(p.y - dy));
			if (movedLabel != null)
				movedLabel.setLocation(selectedComp.getX() - labelDx, selectedComp.getY() - labelDy);
		}
		updateDialogValues(selectedComp);
	}
	
	private void updateDialogValues(Component c) {
		Rectangle bounds = c.getBounds();
			customDialog.fX.setValue(new Integer(bounds.x));
			customDialog.fY.setValue(new Integer(bounds.y));
			customDialog.fWidth.setValue(new Integer(bounds.width));
			customDialog.fHeight.setValue(new Integer(bounds.height));
	}

	/**
	 * Copies the on-screen bounds of the component and the label back into the CustomField, so
	 * they survive okAction.
	 */
	private void arrangeCustomFieldBounds(){
		selectedCustomField.setBounds(selectedCustomField.getComponent().getBounds());
		selectedCustomField.setLabel_bounds(selectedCustomField.getLabel_comp().getBounds());
		rect.setBounds(selectedComp.getX() - 1, selectedComp.getY() - 1,selectedComp.getWidth() + 2 , selectedComp.getHeight() + 2);
	}
	
	public CustomFieldDialog getDialog() {
		return customDialog;
	}

	/**
	 * Integer division truncates toward zero: 37 gives 30, 40 stays 40, and -7 gives 0.
	 */
	public int round(int pos) {
		return (pos / GRID_SIZE) * GRID_SIZE;
	}
	
	/**
	 * c must be a key of mapGui. Pressing the label moves only the label, while pressing the field
	 * moves the field with its label following.
	 */
	public void selectComponent(Component c) {
		selectedCustomField = (CustomField)mapGui.get(c);
		if (c == selectedCustomField.getLabel_comp()) {
			movedLabel = null;
			selectedComp = c;
		} else {
			selectedComp = selectedCustomField.getComponent();
			movedLabel = selectedCustomField.getLabel_comp();
			labelDx = selectedComp.getX() - movedLabel.getX();
			labelDy = selectedComp.getY() - movedLabel.getY();
		}
		customDialog.fLabel.setText(selectedCustomField.getLabel());
		
		// The combo box is set from code here, so the ID listener is switched off around the call
		// to avoid selecting the field again.
		listenerIDActive = false;
		customDialog.cID.setSelectedItem(selectedCustomField.getID());
		listenerIDActive = true;
		
		customDialog.fFormula.setText((selectedCustomField.getFormula()));
		customDialog.cbComputed.setSelected(selectedCustomField.isComputed());
		customDialog.cType.setSelectedItem(CustomTypes.getTypeForClass(selectedCustomField.getClass()));
		
		updateDialogValues(selectedComp);

		// The properties dialog is opened on the first selection and then stays open while the
		// selection changes.
		if (!customDialog.isVisible() )
			customDialog.showDialog();

		rect.setVisible(true);
		removeButton.setEnabled(true);
	}

	/**
	 * Each edited dialog control applies its value to the selected component or field, and the
	 * stored bounds and outline are then updated.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if ( selectedComp == null)
			return;
		// Zero or negative numbers, e.g. a width of 0, are rejected and the dialog fields are
		// reset to the component's current bounds.
		if ( e.getNewValue() instanceof Number && ((Number)e.getNewValue()).floatValue() <= 0){
			System.out.println ("skipped negative values");
			updateDialogValues(selectedComp);
			return;

		}
		Object source = e.getSource();
		if (source == customDialog.fX) {
			selectedComp.setLocation(((Number) customDialog.fX.getValue()).intValue(), selectedComp.getY());
		} else if (source == customDialog.fY) {
			selectedComp.setLocation(selectedComp.getX(), ((Number) customDialog.fY.getValue()).intValue());
		} else if (source == customDialog.fWidth) {
			selectedComp.setSize(((Number) customDialog.fWidth.getValue()).intValue(), selectedComp.getHeight());
			
		} else if (source == customDialog.fHeight) {
			selectedComp.setSize(selectedComp.getWidth(), ((Number) customDialog.fHeight.getValue()).intValue());
		} else if (source == customDialog.fLabel) {
			String newLabel = customDialog.fLabel.getText();
			selectedCustomField.getLabel_comp().setText(newLabel);
			selectedCustomField.setLabel(newLabel);
		}
		else if (source == customDialog.fFormula) {
			String newValue = customDialog.fFormula.getText();
			selectedCustomField.setFormula(newValue);
		}
		else if (source == customDialog.cbComputed) {
			selectedCustomField.setComputed(customDialog.cbComputed.isSelected());
		}
		arrangeCustomFieldBounds();
	}

	/**
	 * If the factory throws, the error is printed and nothing is added. A blank label falls back
	 * to the field name.
	 */
	protected void addCustomField(String name, String label, Class classType, float yPos) {
		try {
			selectedCustomField = CustomField.customFactory(name, classType );
		}  catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (label.length() == 0) {
			label = name;
		}
		selectedCustomField.setLabel(label);
		// New fields are always placed at x = 100.
		panel.addCustomField(selectedCustomField, 100, (int) yPos);
			
		addListenerToCustomField(selectedCustomField);
		cloneArchive.addCustomField(selectedCustomField);
		selectComponent(selectedCustomField.getComponent());
		// Removing and re-adding rect moves it to the end of the panel's children, after the new
		// field.
		panel.remove(rect);
		panel.add(rect);
	}
	
    /**
     * A negative index means no ride is selected, so formula evaluation runs with "ride" set to
     * null.
     */
    public void showDialog(RideArchive archive, int selectedRide){
      	customize(archive);
      	
      	if (selectedRide>=0){
      		rideToEvaluate = archive.getRide(selectedRide); 
      	}
      	else{
      		rideToEvaluate = null;
      	}
      	
      	showDialog();
      	
      	// Runs once showDialog returns and detaches the editor from every field component in the
      	// clone.
      	removeListener();
    }

	/**
	 * Adding and updating first, then deleting, makes the archive hold exactly the clone's set of
	 * fields.
	 */
	protected void okAction() {		
		setVisible(false);
		addUpdateCustom();
		removeDeletedCustoms();
	}
	
	private void removeDeletedCustoms(){
		// remove archive customs no more present in cloneArchive
		List keysToRemove = new ArrayList();
		// Keys are gathered first and removed in a second loop, away from the iteration over the
		// archive's keys.
		Iterator iter = archive.getCustomFieldKeys().iterator();
		while  (iter.hasNext()) {
			String key = (String) iter.next();
			if (cloneArchive.getCustomField(key) == null)
				keysToRemove.add(key);
		}
		iter = keysToRemove.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			archive.removeCustomField(key);
		}
	}
	
	private void addUpdateCustom(){
		// add/update custom of cloneArchive to archive
		Iterator iter = cloneArchive.getCustomFieldKeys().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			// Every field of the clone is passed to the archive, whether it was new or already
			// there.
			archive.addCustomField(cloneArchive.getCustomField(key));
		}
	}
	
	protected void cancelAction() {
		setVisible(false);
	}

	protected void removeListener() {
		Set set = cloneArchive.getCustomFieldKeys();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			CustomField cf = cloneArchive.getCustomField(key);
			JComponent comp = cf.getComponent();
			JComponent label = cf.getLabel_comp();
			removeListener(comp);
			removeListener(label);
		}		
	}

	/**
	 * Only user selections are handled; a SELECTED item is looked up by its ID and selected as if
	 * its component had been pressed.
	 */
	public void itemStateChanged(ItemEvent e) {
		if ( ! listenerIDActive )
			return;
		if (e.getStateChange() == ItemEvent.SELECTED){
			String value = (String)e.getItem();
			selectedCustomField = (CustomField) mapCustomFields.get(value);
			selectComponent(selectedCustomField.getComponent());
		}
		
	}
	
	public JButton removeButton;

	protected void showEvaluateDialog() {
		FormulaEvalDialog feDialog = new FormulaEvalDialog(this);
		// expose the current ride to the archive's interpreter
		
		Interpreter interpreter = ((RideArchive) archive).getInterpreter();
		try{
			interpreter.set("ride", rideToEvaluate);
		}
		catch(EvalError e){
			
		}
		feDialog.showDialog(selectedCustomField, interpreter);
      	// Selecting again reloads the formula and the other properties into the dialog after
      	// evaluation.
      	selectComponent(selectedComp);
	}

	/**
	 * Detaches the field everywhere: listeners, panel, clone archive, ID map and combo box. It
	 * then clears the selection and hides the properties dialog, whose controls act on it.
	 */
	public void removeCustomField() {
		removeListener(selectedCustomField.getComponent());
		removeListener(selectedCustomField.getLabel_comp());

		panel.removeCustomField(selectedCustomField);
		String keyToRemove = selectedCustomField.getID();
		cloneArchive.removeCustomField(keyToRemove);
		mapCustomFields.remove(keyToRemove);
		customDialog.cID.removeItem(keyToRemove);
		selectedCustomField  = null;
		selectedComp= null;
		removeButton.setEnabled(false);
		rect.setVisible(false);
		customDialog.setVisible(false);
	}
	
}
