/*
 * Combo box of LookupData entries with a ".." button that opens a LookupDialog to edit them. The
 * chosen entry's key is kept in selected, which setKey sets and the combo listener updates when
 * the user picks an entry.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import net.sf.prinoDor.rides.LookupData;

public class LookupField extends JComponent {

	LookupData data;
	private JComboBox combo;
	private JButton button;
	int selected = -1;
	DefaultComboBoxModel model;
	/**
	 * False while setKey changes the combo, so the listener does not overwrite selected.
	 */
	private boolean listenerActive = true;
	LookupDialog dialog;

	public LookupField() {

		setLayout(new BorderLayout());
		combo = new JComboBox();
		model = new DefaultComboBoxModel();
		combo.setModel(model);
		combo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (!listenerActive) return;
				LookupData.Entry entry =  (LookupData.Entry)combo.getSelectedItem() ;
				if (entry != null){
					selected = entry.getKey();
				}else {
					selected = -1;
				}
			}});


		button = new JButton("..");
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				showDialog();		

			}});

		add(combo,BorderLayout.CENTER);
		add(button, BorderLayout.EAST);

	}


	protected void showDialog() {

		if (dialog == null){
			dialog = new LookupDialog(this);
		}

		if (data == null){
			data = new LookupData();
		}
		// A cancelled dialog returns null and leaves the current data in place.
		LookupData data1 = dialog.showDialog(data);
		if (data1 != null){
			setData(data1);
		}
	}

	public void setData(LookupData data){		
		this.data = data;
		model = new DefaultComboBoxModel(data.getVector());
		combo.setModel(model);
		// Reselects the previously chosen key in the new model.
		setKey(selected);
	}

	public void setKey(int key){

		int index;
		if (data == null) {
			selected = -1;
			index = -1;

		}
		else{
			
			// selected keeps the requested key whatever index the combo ends up at, since the
			// listener is off during the change.
			selected = key;
			index = data.getIndex(key); 
		}
		listenerActive = false;
		combo.setSelectedIndex(index);
		listenerActive= true;
		
	}

	public int getKey(){	

		return selected;	
	}

	public String getDisplayString(){

		// Throws NullPointerException when no data has been set.
		return (String) data.get(selected);
	}

	protected JComboBox getCombo(){
		return combo;
	}
	/**
	 * When not editable the button is hidden as well as disabled.
	 */
	public void setEditable(boolean editable){
		combo.setEnabled(editable);
		button.setEnabled(editable);
		button.setVisible(editable);
	}
}
