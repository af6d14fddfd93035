/*
 * Holds an archive of rides with their custom-field values, the map they are drawn against and the
 * IDs of deleted rides, and reads it from or writes it to a JDOM XML document. Loading reads the
 * map name, then the custom-field definitions (or, when the file has none, template fields plus
 * imported lookup lists), then parses rides and replays them through addRide. Every add, update or
 * removal goes both to the in-memory Vector and to a lazily created ArchiveDAO. addRide and
 * updateRide run computeFields first, which evaluates computed-field formulas in one shared
 * BeanShell interpreter.
 */
package net.sf.prinoDor.rides;

import bsh.EvalError;
import bsh.Interpreter;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ProgressMonitor;

import net.sf.prinoDor.data.GarminEdgeRide;
import net.sf.prinoDor.rides.custom.CustomField;
import net.sf.prinoDor.rides.custom.LookupCustomField;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.baseImpl.BaseMapDataImpl;
import net.sf.prinoDor.roadMap.baseImpl.XMLBaseMap;
import net.sf.prinoDor.util.AboutWindow;
import net.sf.prinoDor.util.ResManager;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Rides are kept in insertion order, so an index from getRide or getRideIndexByID stays valid only
 * until the next removal.
 */
public class RideArchive extends CustomArchive {
	
	static final String RIDEARCHIVE_TAG = "RideArchive";
	
	static final String CUSTOM_VALUES_TAG = "fields";
	
	//tag for bikes values
	static final String BIKES_TAG = "Bikes"; 

	static final String RIDES_TAG = "Rides";
	
	static final String MAPNAME_TAG = "mapName"; 

	//	tag for ride weather values
	static final String WEATHER_TAG = "weather";
	
	//tag for wind
	static final String WIND_TAG = "wind"; 
	
	// tag for category
	static final String CATEGORIES_TAG = "category";
	
	// tag for custom fields
	static final String FIELDS_TAG = "CustomFields";
	
	
	/**
	 * archive file version
	 */
	static final String VERSION_TAG = "version";
	static final String DELETED_RIDES_ID_TAG = "DeletedRides";
	static final String RIDE_ID_TAG = "ID";
	static final String LAST_RIDE_ID_TAG = "last_ID";

	
	/**
	 * Constructor - loads new empty archive
	 * @param mapName 
	 */
	public RideArchive(String mapName) throws Exception {
		
		// A null name leaves mapData null; the map file is read only when a name is given.
		this.mapName = mapName;

		if (mapName != null)
			loadMapData();		
	}

	public RideArchive(Document doc) throws Exception	{
		this(doc, false);
	}
	
	/**
	 * Constructor - to load and existing archive from XML (use SaxBuilder to build Document parameter)
	 * @param doc
	 * @throws Exception
	 */
	public RideArchive(Document doc, boolean readOnlyTemplate) throws Exception	{
		this(doc, readOnlyTemplate, null);
	}
	
	public RideArchive(Document doc, boolean readOnlyTemplate, ProgressMonitor progress) throws Exception	{

		// Ride loading here calls addRide, so the DAO is already filled with every loaded ride
		// when the constructor returns.
		loadArchiveFromXML(doc, readOnlyTemplate, progress);
		
	}		

	public MapData getMapData() {
		return mapData;
	}
	
	public void setMapData(MapData mapData) {
		this.mapData = mapData;
	}
	
	public String getMapName() {
		return mapName;
	}
	
	public void setMapName(String mapName) throws Exception {
		this.mapName = mapName;
		loadMapData();
	}
	
	public int getRideCount()	{
		return rides.size();
	}
	
	public Ride getRide(int i)	{
		// Out-of-range indexes, negative ones included, give null instead of throwing.
		if (i < getRideCount() && i >= 0)
			return rides.elementAt(i);
		else
			return null;
	}
	
	/**
	 * 
	 * @param ride
	 * @return
	 * @throws Exception If there is database error
	 */
	public int addRide(Ride ride) throws Exception {
		// A ride without an ID gets the next counter value: with lastRideID at 7 it becomes "8". A
		// numeric ID above the counter raises it: "12" sets lastRideID to 12, so later generated
		// IDs do not collide with it.
		if (ride.getID() == null)
			ride.setID(Integer.toString(++lastRideID));
		try {
			int rideID = Integer.parseInt(ride.getID());
			if (rideID > lastRideID)
				lastRideID = rideID;
		} catch (NumberFormatException nfe) {
			// Don't care if the IDs being assigned are not numeric
		}
		
		rides.addElement(ride);
		ride.setArchive(this);
		// Computed fields are filled before the DAO insert so the stored row already carries them.
		computeFields(ride);
		getDAO().addRide(ride);
		return rides.indexOf(ride);
	}
	
	public void removeRide(int i)	{
		// The ID is recorded as deleted and removed from the DAO before the element leaves the
		// Vector, while getRide(i) can still reach it.
		removeRideByID(getRide(i).getID());
		rides.removeElementAt(i);
	}
	
	
	/**
	 * Removes ride from the DAO and adds key to deleted rides keys
	 * @param ID
	 */
	public void removeRideByID(String ID)	{
		getDAO().removeRide(ID);
		// Deleted IDs are kept so that save writes them out and contains(ride, true) can refuse a
		// ride that was removed earlier.
		deletedRidesKeys.add(ID);
	}
	
	public void updateRide(Ride ride)	{
		computeFields(ride);
		getDAO().updateRide(ride);
	}
	
	public int getRideIndexByID(String ID) {
		for (int i = 0; i < rides.size(); i++)
			if (getRide(i).getID().equals(ID))
				return i;
		return -1;
	}

	/**
	 * save archive to XML
	 * @param doc
	 */
	public void save(Document doc)	{

		Element archiveEl = new Element(RIDEARCHIVE_TAG);
		doc.addContent(archiveEl);
		
		// Child order written below: custom-field definitions, rides, deleted IDs, then the ID
		// counter.
		archiveEl.setAttribute(VERSION_TAG,AboutWindow.getVERSION());
		
		if (mapName != null)
			archiveEl.setAttribute(MAPNAME_TAG, mapName);
		
		//CUSTOM FIELDS.......................................................
		Element fieldsEl = new Element(FIELDS_TAG);
		archiveEl.addContent(fieldsEl);

		Collection fields = customFields.values();
		Iterator fieldIter = fields.iterator();
		while (fieldIter.hasNext()) {
			CustomField field = (CustomField)fieldIter.next();
			field.save(fieldsEl);
		}
		
		// RIDES.................................................
		Element ridesEl = new Element(RIDES_TAG);
		archiveEl.addContent(ridesEl);
		
		for (int i = 0; i < getRideCount(); i++) {
			Element rideEl = getRide(i).save(ridesEl);
			
			// Save custom values
			Element customValuesEl = new Element(CUSTOM_VALUES_TAG);
			
			Iterator valueIter = fields.iterator();
			while (valueIter.hasNext()) {
				CustomField field = (CustomField)valueIter.next();
				Object rideCFValue =  getRide(i).getField(field.getID());
				// Only non-null values are written, and the fields element is added to a ride only
				// when at least one value was written.
				if (rideCFValue != null)
					field.saveValue(customValuesEl, rideCFValue);
			}
			if (customValuesEl.getChildren().size() > 0)
				rideEl.addContent(customValuesEl);		
		}

		// DELETED RIDES .............................................
		Element delRideKeysEl = new Element(DELETED_RIDES_ID_TAG);
		archiveEl.addContent(delRideKeysEl);
		
		Iterator listIter = deletedRidesKeys.iterator();
		while (listIter.hasNext()) {
			String id = (String) listIter.next();
			Element idEl = new Element(RIDE_ID_TAG);
			idEl.setText(id);
			delRideKeysEl.addContent(idEl);
		}
		
		// LAST ID
		Element lastRideIDEl = new Element(LAST_RIDE_ID_TAG);
		lastRideIDEl.setText(Integer.toString(lastRideID));
		archiveEl.addContent(lastRideIDEl);
	}
	
	public void addCustomField(CustomField cf)	{
		// Existence is checked before the superclass call so that the DAO only receives a field
		// whose ID is new. This uses the dao field rather than getDAO, so no DAO is created just
		// to add a field.
		boolean exists = getCustomField(cf.getID()) != null;
		super.addCustomField(cf);
		if (!exists && dao != null)	{
			try {
				dao.addField(cf);
			} catch (SQLException e) {
				// Only the message of the SQLException is kept in the unchecked exception.
				throw new RuntimeException(e.getMessage());
			}
		}
	}
	
	public void removeCustomField(String key)	{
		// Each ride drops its value for the key before the definition itself is removed from the
		// archive and the DAO.
		for (int i = 0; i < getRideCount(); i++)
			getRide(i).removeField(key);
		super.removeCustomField(key);
		if (dao!=null)	dao.removeField(key);
	}

	public boolean contains(Ride ride, boolean includeDeleted)	{
		String rideID = ride.getID();
		// A ride without an ID is never reported as contained.
		if (rideID == null)	return false;
		for (int i = 0; i < getRideCount(); i++)
		{
			String currRideID = getRide(i).getID();
			if (currRideID != null && currRideID.equals(rideID))
				return true;
		}
		if (includeDeleted)	{
			for (int i = 0; i < deletedRidesKeys.size(); i++)
				if (deletedRidesKeys.get(i).equals(rideID))
					return true;
		}
		return false;
	}
	
	public ArchiveDAO getDAO()	{
		if (dao == null)	{
			dao = new ArchiveDAO();
			dao.setArchive(this);
		}
		return dao;
	}

	Interpreter interpreter;
	
	/**
	 * The interpreter is created and the scripts directory is sourced once. A sourcing failure is
	 * only printed, and the interpreter is still cached and returned without those scripts.
	 */
	public Interpreter getInterpreter()	{
		if (interpreter!=null)	return interpreter;
		interpreter = new Interpreter();
		try {
			interpreter.source("resources" + File.separator + "scripts");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return interpreter;
	}
	
	public void computeFields(Ride ride)	{
		// Called for its side effect of setting the interpreter field used below.
		getInterpreter();
		try {
			interpreter.set("ride", ride);
			// BeanShell's setAccessibility(true) lets formulas reach non-public members of the
			// bound ride.
			interpreter.eval("setAccessibility(true)");
		} catch (EvalError e1) {
			e1.printStackTrace();
		}
		Set set = getCustomFieldKeys();
		Iterator iter = set.iterator();
		while(iter.hasNext())	{
			String key = (String)iter.next();
			CustomField field = getCustomField(key);
			Object value = null;
			if (field.isComputed())	{
				try {
					// When a formula fails, value stays null and null is still stored, so an
					// earlier computed value is replaced. Non-computed fields are not touched.
					value = interpreter.eval(field.getFormula());
				} catch (EvalError e) {
					System.out.println("Error evaluating " + key + " :" + e.getMessage());
				}
				ride.setField(key, value);
			}
		}
	}
	
	/** 
	 * loads Archive: loads ride data from XML; updates custom fields and their values; moves old 
	 * lookup data from RideArchive to custom fields   
	 * @param doc
	 * @throws Exception
	 * @throws IOException
	 */
	private void loadArchiveFromXML(Document doc, boolean readOnlyTemplate, ProgressMonitor progress) throws Exception, IOException	{

		int progressCount = 1;
		Element archive = doc.getRootElement();
		Attribute mapNameAttr = archive.getAttribute(MAPNAME_TAG);
		// A read-only template load skips the map and, further down, all ride data; only
		// custom-field definitions are read.
		if (mapNameAttr != null && ! readOnlyTemplate)	{
			mapName = mapNameAttr.getValue();
			loadMapData();
		}

			//		LOAD CUSTOM FIELDS FROM FILE................................................................						
			Element fields = archive.getChild(FIELDS_TAG);
			if (fields != null)
			{	
				Iterator i = fields.getChildren("CustomField").iterator();
				while (i.hasNext())	{
					Element field = (Element)i.next();
					try	{																					
						// A field definition that fails to load is printed and skipped, and
						// loading goes on.
						addCustomField(CustomField.load(field));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
			} // End of custom fields
			else	
			{
				// With no CustomFields element, the default fields come from the template, and
				// importLookupData then expects the bike, weather, wind and category lookup fields
				// to be among them.
				setMissingCustomFields();			
												
				// Update fields if not a custom fields element..................................................
				// Note that: Old archives has no CustomFields tag but they have custom fields similar to 
				//			  the ones predefined in the XML template.
				
				//Each bike is now a lookup field
				importLookupData(archive);

					
			} // End of loading custom fields
			
		if (!readOnlyTemplate)	{
			
			// LOAD RIDES FROM FILE ......................................................................				
			Element rides = archive.getChild(RIDES_TAG);
			List ridesList = new ArrayList();
			if (rides != null)
			{
				if (progress != null) {
					// Each ride takes one step while parsing and two while being added, plus two
					// spare. With 4 ride elements the maximum is 14, parsing reports 1 to 4, and
					// addRidesList reports 7, 9, 11 and 13.
					progress.setMaximum(rides.getChildren().size()*3+2);
					progress.setNote("loading rides");
				}

				Iterator i = rides.getChildren("ride").iterator();
				while (i.hasNext()) {
					if (progress != null) {
						// Cancelling returns at once and leaves the archive with the fields loaded
						// but no rides.
						if (progress.isCanceled())	return;
						progress.setProgress(progressCount++);
					}
					
					Element rideEl = (Element) i.next();
					Ride ride = null;
                    // Every ride element must have a type attribute. Any value other than
                    // Ride.BIKERIDE_TAG is built as a GarminEdgeRide.
                    String rideType = rideEl.getAttribute("type").getValue();
                    if (rideType.equals(Ride.BIKERIDE_TAG)) 
                            ride = new Ride(rideEl, mapData);
                    else
                            ride = new GarminEdgeRide(rideEl, mapData);

					Element values = rideEl.getChild(CUSTOM_VALUES_TAG);
					if (values != null) {
						List list = values.getChildren();
						Iterator iter = list.iterator();
						while (iter.hasNext()) {
							Element element = (Element) iter.next();
							String key = element.getAttributeValue("id");
							CustomField field = getCustomField(key);
							// Values whose id names no known custom field are dropped.
							if (key != null && field != null) {
								String value = element.getText();
								Object o = field.parseValue(value);
								ride.setField(key, o);
							}
						}
					}
					ridesList.add(ride);
				}
			}
			
			
			//LOAD DELETED RIDES KEYS LIST From FILE..............................................................
				Element delRideKeysEl = archive.getChild(DELETED_RIDES_ID_TAG);
				if (delRideKeysEl != null) {
					List list = delRideKeysEl.getChildren();
					Iterator iter = list.iterator();
					while (iter.hasNext()) {
						Element idEl = (Element) iter.next();
						deletedRidesKeys.add(idEl.getText());
					}
				}
			
			// LAST ID
			Element lastRideIDEl = archive.getChild(LAST_RIDE_ID_TAG);
			if (lastRideIDEl != null) {
				// The stored counter is set before the rides are added, so addRide only raises it
				// when a ride ID is larger.
				lastRideID = Integer.parseInt(lastRideIDEl.getValue());
			}
			
			if (progress != null)	progress.setNote("building rides routes");
			addRidesList(ridesList, progress, progressCount);
	
		}  //End of Load Rides data
	}

	
	private void addRidesList(java.util.List ridesList, ProgressMonitor progress, int progressCount) throws Exception {
		Iterator iter = ridesList.iterator();
		while (iter.hasNext()) {
			Ride ride = (Ride) iter.next();
			
			if (progress != null) {
				progressCount += 2;
				progress.setProgress(progressCount);
				if (progress.isCanceled()) {
					return;
				}
			}
			
			// Going through addRide recomputes computed fields and inserts each ride into the DAO.
			addRide(ride);
		}
		
	}

	private void loadMapData() throws Exception {
		MapData mapData = null;

		if (mapName != null) {
			XMLBaseMap xmlHandler = XMLBaseMap.getInstance();
			// The maps directory comes from the prinoDor.roadMap.dir resource and defaults to the
			// working directory.
			String mapsDir = ResManager.getInstance().getString(
					"prinoDor.roadMap.dir", ".");
			File file = new File(mapsDir + File.separator + mapName);
			if (!file.exists()) {
				// A missing map file gives an empty BaseMapDataImpl instead of an error. A file
				// that fails to parse throws, with the map name in the message.
				setMapData(new BaseMapDataImpl());
				System.out.println("Not found mapFile " + file.getAbsolutePath() + " !!! ");
				return;				
			}
			try {
				mapData = xmlHandler.readXML(file);
			} catch (Exception e) {
				throw new Exception("Error loading map file: " + mapName, e);
			}
		} 

		setMapData(mapData);		
	}

	private void importLookupData(Element archive)	{
		
		((LookupCustomField)getCustomField("bike")).setData(new LookupData(archive.getChild(BIKES_TAG)));				
		((LookupCustomField)getCustomField("weather")).setData(new LookupData(archive.getChild(WEATHER_TAG)));
		((LookupCustomField)getCustomField("wind")).setData(new LookupData(archive.getChild(WIND_TAG)));
		((LookupCustomField)getCustomField("category")).setData(new LookupData(archive.getChild(CATEGORIES_TAG)));
	
	}

	private void setMissingCustomFields() throws Exception, IOException {
		
		System.out.println("upgrading archive..");
		
		// Read a RideArchive template from the template XML file in order to access the default custom fields
		Document doc = new Document();
		SAXBuilder builder = new SAXBuilder(false);
		// The template is loaded with readOnlyTemplate set, so only its custom-field definitions
		// are built; its map and rides are not read.
		doc = builder.build(TEMPLATE_ARCHIVE_UPGRADE);
		RideArchive template = new RideArchive(doc, true);
		Iterator iter = template.customFields.values().iterator();
		while (iter.hasNext()) {
			CustomField templateCustomField = (CustomField) iter.next();
			// These go through addCustomField, so each one that is new to this archive is also
			// added to an existing DAO.
			addCustomField(templateCustomField);
		}
		
	}
		
	
	/**
	 * This Vector is public, so changes made to it directly bypass the DAO and the deleted-ID
	 * list.
	 */
	public Vector<Ride> 	rides = new Vector<Ride>();
	
	private Vector<String>	deletedRidesKeys = new Vector<String>();
	
	private String mapName;
	private MapData mapData;
	/**
	 * Created on first use by getDAO. addCustomField and removeCustomField only use it once it
	 * exists.
	 */
	protected ArchiveDAO dao;

	private static final String TEMPLATE_ARCHIVE_UPGRADE = "resources" + File.separator + "templateBike";
	
	/**
	 * Static, so the counter is shared by every RideArchive in the JVM.
	 */
	private static int lastRideID = 0;
	
}
