/*
 * Edits a file reference as a label showing the file name plus a ".." button that opens a file
 * chooser. The Swing parts are built lazily by getComponent, and setValue and setEditable work on
 * that label and button, so getComponent has to run before either of them. The value is stored as
 * a File, written out as text with toString and read back by wrapping the text in a new File.
 */
package net.sf.prinoDor.rides.custom;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class FileCustomField extends CustomField {
	
	/**
	 * One chooser per field, so a second browse starts from wherever the previous one was left.
	 */
	JFileChooser fileChooser = new JFileChooser();
	JPanel panel;
	JLabel label;
	/**
	 * The chosen or assigned file, or null when none has been set; getValue returns it as it is.
	 */
	File value;
	JButton button;
	
	public FileCustomField(String ID) {
		super(ID);
	}
	
	public JComponent getComponent() {
		// The panel is built only on the first call and the same instance is returned after that.
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			label = new JLabel();
			label.setBorder(new LineBorder(Color.GRAY));
			panel.add(label, BorderLayout.CENTER);
			label.setBorder(new LineBorder(Color.GRAY));
			button = new JButton("..");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Any result other than CANCEL_OPTION is handled, but a selection is stored
					// only if the file exists; otherwise value and label stay as they were.
					if (fileChooser.showOpenDialog(panel) != JFileChooser.CANCEL_OPTION) {
						File file = fileChooser.getSelectedFile();
						if (file.exists()) {
							value = file;
							label.setText(file.getName());
						}
					}
				}				
			});
			panel.add(button, BorderLayout.EAST);
		}
		return panel;
	}
	
	public Object getValue() {
		return value;
	}
	/**
	 * A String is treated as a path and a File is used directly. Any other non-null object keeps
	 * the previous value and only refreshes the label from it.
	 */
	public void setValue(Object value) {
		if (value == null) {
			this.value = null;
			label.setText("");
		} else {
		if (value instanceof String) {
			this.value = new File((String)value);
		}
		else if (value instanceof File) 
			this.value = (File)value;
		label.setText(this.value.getName());
		}
	}
	public void setEditable(boolean b) {
		button.setVisible(b);
	}
	
	@Override
	protected String getValueAsText(Object value) {
		// Gives the File's toString, its path, which parseValue turns back into a File.
		return value.toString();
	}
	
	@Override
	public Object parseValue(String value) {
		return new File(value);
	}
		
	@Override
	public String getSqlType() {
		return "VARCHAR";
	}

}
