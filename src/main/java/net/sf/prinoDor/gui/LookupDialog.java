/*
 * Dialog that lists the entries of a LookupData as key and name rows and lets the user add, rename
 * and delete them. showDialog copies the data into the table model, and each button changes both
 * the table row and the LookupData object directly. okAction only hides the dialog, while
 * cancelAction drops the reference so showDialog returns null.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import net.sf.prinoDor.gui.stocksmonitor.UiUtil;
import net.sf.prinoDor.rides.LookupData;

public class LookupDialog extends BaseDialog {

	JTable table;
	DefaultTableModel model; 
	LookupData data;


	/**
	 * The root of comp must be a JFrame, or the cast fails.
	 */
	public LookupDialog(JComponent comp) {
		super((JFrame)SwingUtilities.getRoot(comp),"title", true );
	}

	public JComponent getGUI() {

		JPanel pane = new JPanel();
	
		pane.setLayout(new BorderLayout());

		//TABLE
		model = new DefaultTableModel(){
			public boolean isCellEditable(int row, int column) {
				return false;
			}

		};
		model.addColumn("ID");
		model.addColumn("name");
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(400,200));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		pane.add(new JScrollPane(table),BorderLayout.CENTER);

		//COMMAND LINE
		JButton addB = new JButton("add");
		addB.setMnemonic(KeyEvent.VK_A);
		addB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				String newItem = JOptionPane.showInputDialog(LookupDialog.this, "Add a new item");
				if( newItem != null){
					// The key comes from LookupData.add and the row shows it beside the new name;
					// a cancelled input (null) adds nothing.
					int newKey = data.add(newItem);
					model.addRow(new Object[]{new Integer(newKey), newItem});				
				}
			}

		});
		JButton editB = new JButton("edit");
		editB.setMnemonic(KeyEvent.VK_E);
		editB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				if (selectedRow == -1) return;
				int key = ((Integer)(model.getValueAt(selectedRow, 0))).intValue();
				String actual = (String)model.getValueAt(selectedRow, 1);
				String newItem = JOptionPane.showInputDialog(LookupDialog.this, "Add a new item", actual );
				if(newItem != null){
					model.setValueAt(newItem,table.getSelectedRow(),1);
					// The name is passed to data.add with the row's existing key, so the key
					// column is left unchanged.
					data.add(key,newItem);
				}
			}

		});
		JButton deleteB = new JButton("delete");
		deleteB.setMnemonic(KeyEvent.VK_D);
		deleteB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				int selectedRow = table.getSelectedRow();
				if (selectedRow == -1) return;
				int returnVal = JOptionPane.showConfirmDialog(LookupDialog.this, "Delete item?");
				// Only a Yes answer deletes; the key is read before the row is removed.
				if (returnVal == JOptionPane.YES_OPTION) {
					int key = ((Integer)(model.getValueAt(selectedRow, 0))).intValue();
					model.removeRow(table.getSelectedRow());
					data.remove(key);
				}
			}

		});
		List listB = new ArrayList();
		listB.add(addB);
		listB.add(editB);
		listB.add(deleteB);
		pane.add(UiUtil.getCommandColumn(listB),BorderLayout.EAST);

		return pane;
	}

	/**
	 * model is set only by getGUI, which must have run before this. Because the buttons edit the
	 * passed object in place, its changes remain even when a cancel makes this return null.
	 */
	public LookupData showDialog(LookupData data) {
		this.data = data;
		updateModel();
		super.showDialog();
		return this.data;
	}

	private void updateModel(){

		// Clearing the data vector directly drops rows left from an earlier showDialog; addRow
		// then fires the events that refresh the table.
		model.getDataVector().clear();
		Vector v = data.getVector();
		for( int i = 0 ; i < v.size() ; i++){
			LookupData.Entry entry = (LookupData.Entry) v.get(i);
			model.addRow(new Object[]{new Integer(entry.getKey()),entry.toString()});
		}

	}


	protected void okAction(){		
		this.setVisible(false);
	}

	protected void cancelAction(){
		data = null;
		super.cancelAction();
	}

	
	public static void main(String[] args){
		JFrame d = new JFrame();
		d.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		d.setSize(100,100);
		d.setVisible(true);
		JPanel p = new JPanel();
		d.getContentPane().add(p);
		final LookupDialog lookup = new LookupDialog(p);
		LookupData data = new LookupData();
		data.add(1,"Uno");
		lookup.showDialog(data); 
	
	}
}
