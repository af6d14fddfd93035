package net.sf.prinoDor.gui;

import net.sf.prinoDor.rides.Ride;
import net.sf.prinoDor.rides.RideArchive;

/** contains the GUI for accessing a bike ride. 
 */
public class BikeRideController extends BikeRidePanel
{
	/** the logical model currently associated with
	 * the gui components shown by this panel
	 */
	Ride ride;
	
	/** lookup dialog, not set by this class */
	LookupDialog dialog;
	
	/** the logical model of the rides in PrinoDor */
	RideArchive archive;
	
	
	
public BikeRideController()
{
	super();
}

public void setRideArchive(RideArchive archive)
{
	this.archive = archive;
	// The custom fields panel is rebuilt for the archive's field set before any ride is displayed.
	this.customPanel.customize( archive);	
}

public void displayRide(Ride ride)
{
	// ride must be non-null; its name, notes and custom values are all copied into the components.
	this.ride = ride;
	setRideName( ride.getName() );
	
	// the other components
	f_notes.setText( ride.getNotes() );
	customPanel.setValues(ride);
}


/**
 * updates the values in the given ride with what is there in the graphical components
 * @return true, if update is successful
 */
public boolean updateRide( Ride aRide)
{
	aRide.setName( f_name.getText() );
	aRide.setNotes( f_notes.getText() );
	this.customPanel.getValues(aRide);
	return true;
}

protected void setRideName(String name)
{
	f_name.setText( name);
}


	
}
