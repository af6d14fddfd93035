/*
 * Modal dialog that asks for the name, type and label of a new custom field, and accepts them only
 * if they pass validation. OK becomes enabled once the name field has a non-empty value. okAction
 * checks that the name is set, a type is chosen, the name matches the pattern and is not already
 * used, and shows any failure in a message box while keeping the dialog open. Callers set the used
 * names, call showDialog, and then read isOkPressed and the getters.
 */
package net.sf.prinoDor.gui;

import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sf.prinoDor.rides.custom.CustomType;
import net.sf.prinoDor.rides.custom.CustomTypes;

public class AddCustomDialog extends BaseDialog {
	JPanel panel;
	JFormattedTextField fName;
	JComboBox fType;
	JTextField fLabel;
	String[] types;
	boolean okPressed;
	String[] usedFields;
	private static final String regExValidfields = "[A-Z][A-Z_0-9]+";
	private Pattern pattern;

	public AddCustomDialog(JDialog parent) {
		super(parent,"Add custom field", true);
		// The pattern requires at least two characters: an upper-case letter, then letters, digits
		// or underscores.
		pattern = Pattern.compile(regExValidfields);
	}

	public JComponent getGUI() {

		// The panel is built once and the same one is returned on later calls.
		if (panel != null) {
			return panel;
		}
		panel = new JPanel(new GridLayout(0, 2, 2, 2));

		panel.add(new JLabel("Name"));
		fName = new JFormattedTextField( "");
		fName.setColumns( 10);
		// The "value" property of a JFormattedTextField changes only when an edit is committed, so
		// the OK state follows committed text rather than each keystroke.
		fName.addPropertyChangeListener("value",new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				setOKEnabled(checkOkEnabled());
			}
		});
		panel.add( fName);
		panel.add(new JLabel("Type"));
		CustomType[] data = CustomTypes.getAvailableTypes();
		fType = new JComboBox(data);
		panel.add( fType);
		panel.add(new JLabel("Label"));
		fLabel = new JTextField(10);
		panel.add( fLabel);
		
		return panel;
	}

	/**
	 * @return  true if OK button is enabled
	 */
	protected boolean checkOkEnabled() {
		// The value is upper-cased before checking, so any non-empty name enables OK.
		String id = fName.getValue().toString().toUpperCase();

		if ((id == null) || (id.length() == 0)) {
			return false;
		}

		return true;
	}

	/**
	 * @return Returns the okPressed.
	 */
	public boolean isOkPressed() {
		return okPressed;
	}

	public String getLabel() {
		return fLabel.getText();
	}

	/**
	 * Returns the name exactly as typed, not upper-cased as the checks in okAction see it.
	 */
	public String getName() {
		return fName.getText();
	}

	public CustomType getCustomType() {
		return (CustomType) fType.getSelectedItem();
	}

	protected void okAction() {
		try {
			String id = fName.getValue().toString().toUpperCase();
			if (id.length() == 0) {
				throw new RuntimeException("You must set name");
			}
			if (fType.getSelectedIndex() == -1) {
				throw new RuntimeException("You must select a type");
			}
			// Since the name was upper-cased first, lower-case input passes: "km" becomes "KM" and
			// matches, while "k" and "1A" fail.
			boolean isValidPattern=pattern.matcher(id).matches();
			if (!isValidPattern){
				throw new RuntimeException("Invalid field name format (use [A-Z][A-Z_0-9]+)");
			}
			// The duplicate check ignores case and needs setUsedFields to have been called first.
			for (int i = 0; i < usedFields.length; i++) {
				if (usedFields[i].toUpperCase().equals(id.toUpperCase()))
					throw new RuntimeException("Field name already used");
			}
			okPressed = true;
			setVisible(false);
		} catch (RuntimeException e) {
			// Each validation failure is shown as a message, and the dialog stays visible for
			// correction.
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}

	protected void cancelAction() {
		okPressed = false;
		super.cancelAction();
	}

	/* 
	 *
	 * @see net.sf.prinoDor.gui.BaseDialog#showDialog()
	 */
	public void showDialog() {
		// Every opening resets the result, disables OK and clears all three inputs, with no type
		// selected.
		okPressed=false;
		setOKEnabled( false);		
		fName.setText( "");
		fLabel.setText( "");
		fType.setSelectedIndex( -1);
		super.showDialog();
	}
	/**
	 * @param strings names of the fields already in use
	 */
	public void setUsedFields(String[] strings) {
		usedFields=strings;
	}

}
