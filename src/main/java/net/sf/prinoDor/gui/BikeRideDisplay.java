package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.sf.prinoDor.rides.Ride;
import net.sf.prinoDor.rides.RideArchive;
import net.sf.prinoDor.util.MyObservable;

/**
 * In read-only mode, instead of the plain name text field
 * of {@link BikeRidePanel}, it shows a {@link JComboBox} which
 * permits to select one of the {@link Ride}s in a ride archive 
 */
public class BikeRideDisplay extends BikeRideController
{
	/** lists the rides of the archive; shown when not editable */
	protected JComboBox combo_ridesName;

	/** holds the rides combo and the name field */
	protected JPanel namePanel;

public BikeRideDisplay()
{
	super();
	// Starts in read-only mode, so the rides combo is shown instead of the name field.
	this.setEditable( false );
}

public void displayRide(Ride ride, int selectedIndex)
{
	super.displayRide(ride);
	
	// select the right element 
	// (not going to throw event in ignored listener)
	comboListenerDisabled = true;
	combo_ridesName.setSelectedIndex(selectedIndex);
	comboListenerDisabled = false;
}

	/**
	 * Rebuilds the combo from the archive in index order, so combo index i matches
	 * arch.getRide(i). Listener events are suppressed during the refill.
	 */
	public void updateRidesList(RideArchive arch)
	{
		// "fill" the combobox with the new rides names

		// block for combo listener 
		comboListenerDisabled = true;
		// remove old elements
		combo_ridesName.removeAllItems();
		// add the new ones
		for( int i = 0; i < arch.getRideCount(); ++i)
		{
			Ride ride = arch.getRide(i);
			combo_ridesName.addItem(ride);
		}
		
		// unblock for combo listener
		comboListenerDisabled = false;
	}

	public int getRidesCount()
	{
		return combo_ridesName.getItemCount();
	}

	public String getRideName(int index)
	{
		Object item = combo_ridesName.getItemAt(index);
		if (item instanceof Ride)
			return ((Ride) item).getName();
		// Items not of type Ride are assumed to be Strings; any other type throws
		// ClassCastException.
		return (String) item;
	}

	public void addObserver(Observer o)
	{
		notifier.addObserver(o);
	}
	
	public void deleteObserver(Observer o)
	{
		notifier.deleteObserver(o);
	}

	
/**
 * Swaps between the editable name field and the read-only rides combo.
 */
public void setEditable(boolean editable)
{
	super.setEditable( editable );

	this.combo_ridesName.setVisible( ! editable );
	f_name.setVisible( editable );
	this.namePanel.revalidate();
}

/** triggered upon event of combo list
	 * 
	 * @param rideIndex the id of the selected ride
	 */
	private void changed(int rideIndex)
	{
		// Observers receive the selected combo index as an Integer.
		notifier.notifyObservers( new Integer( rideIndex) );
	}
	
	protected void setRideName(String name)
	{
		super.setRideName(name);
	}
	


	/**
	 * adds the ride name displayer on top of the gui
	 */
	protected JComponent addNameComponent()
	{
		// manage non-editable mode
		if( this.namePanel == null)
		{
			namePanel = new JPanel( new BorderLayout() );

			this.combo_ridesName = new JComboBox();
			
			this.combo_ridesName.setMaximumRowCount( 20 );
			this.combo_ridesName.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent ev)
				{
					if( comboListenerDisabled)
						return;
					changed( combo_ridesName.getSelectedIndex() );
				}
				} );
				namePanel.add( combo_ridesName, BorderLayout.CENTER);

				// The superclass name field sits above the combo and starts hidden because the
				// display begins read-only.
				namePanel.add( super.addNameComponent(), BorderLayout.NORTH);
				f_name.setVisible(false);
		}
		
		return namePanel;
	}

/**
 * Initialised only after the BikeRidePanel constructor has finished.
 */
Observable notifier = new MyObservable();

private boolean comboListenerDisabled = false;


} // class
