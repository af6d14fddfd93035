package net.sf.prinoDor.gui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.sf.prinoDor.rides.custom.CustomFieldsPanel;

/** general gui for accessing a bike ride: name, custom fields and notes.
 */
@SuppressWarnings("serial")
public class BikeRidePanel extends JPanel
{
protected JTextField f_name;
protected JTextArea f_notes;	
protected JScrollPane jScrollPane1;
protected CustomFieldsPanel customPanel; 
protected JButton addCustom;
protected JButton removeCustom;


	/**
	 * constructor building all gui components used to show a ride. Then it layouts them 
	 */
	public BikeRidePanel()
	{
		// makecomps must run before makeGUI, because makeGUI lays out customPanel and the name
		// component.
		super();
		this.makecomps();
		this.makeGUI();
	}
	
/**
 * Changes the appereance of components to imply they can be interacted with
 */
public void setEditable(boolean editable)
{
	// f_name may be null in subclasses that build their own name component.
	if( f_name != null) 
		f_name.setEditable(editable);
	f_notes.setEditable(editable);
	customPanel.setEditable(editable);
}

	/**
	 * Layouts the name component from {@link #addNameComponent}, the custom fields
	 * and the notes area
	 */
protected void makeGUI()
{
	// layout
	setLayout(new BorderLayout());
	
	GuiEntry guiEntry = new GuiEntry("Name", addNameComponent(), 2);
	guiEntry.setMinimumCols(10);
	
	JPanel dataPanel = new JPanel( new BorderLayout() );
	dataPanel.add(guiEntry, BorderLayout.NORTH);
	dataPanel.add(customPanel, BorderLayout.CENTER);
	
	
	// Replaces the notes area created in makecomps, so only this 5-row area is shown.
	f_notes = new JTextArea(5, 40);
	jScrollPane1 = new JScrollPane();
	jScrollPane1.setBorder( BorderFactory.createTitledBorder("Notes") );
	jScrollPane1.setViewportView(f_notes);
	
	JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, dataPanel, jScrollPane1);
	// The divider starts 300 pixels from the top, giving the name and custom fields most of the
	// initial height.
	pane.setDividerLocation(300);
	pane.revalidate();
	add( pane, BorderLayout.CENTER);
}

	/**
	 * Returns the component showing the ride name; children classes may override it.
	 */
	protected JComponent addNameComponent()
	{
		// create the field if needed
		if( f_name == null)
			f_name = new JTextField();
		return f_name;
	}

	/**
	 * builds the not layouted gui components used to show a ride
	 */
	protected void makecomps()
	{
		f_name = new JTextField();
		f_notes = new JTextArea(10, 40);
	customPanel = new CustomFieldsPanel();
	}

	
	public static void main(String[] args)
	{
		BikeRidePanel rd = new BikeRidePanel();
		JFrame f = new JFrame();
		f.getContentPane().add(rd);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
		
	}

}
