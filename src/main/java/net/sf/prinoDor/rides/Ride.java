/*
 * Holds one ride's ID, name, notes, optional route track and a map of custom fields, and converts
 * them to and from JDOM elements. save writes a ride element with its ID, type, name and notes,
 * then lets the route add its own child. load reads the same values back, turns older fixed child
 * elements into custom fields, loads the stored custom fields and then builds the route. Custom
 * fields are read after the legacy upgrade, so a stored field replaces an upgraded value with the
 * same key.
 */
package net.sf.prinoDor.rides;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.util.ArrangeDecimal;
import net.sf.prinoDor.util.XMLUtils;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Holds data for a ride.
 * A ride consists of a text name, notes and a route track.
 * A ride archive contains a number of rides.
 */
public class Ride {
    private String ID;

    public static final String RIDE_TAG = "ride";
    public static final String RIDETYPE_TAG = "type";
    public static final String ROUTE_TAG = "route";
    public static final String ROUTETYPE_TAG = "type";
    protected static final String NOTES_TAG = "notes";

    // legacy fields stored as child elements of <ride>.

    private static final String MAXSPEED_TAG = "maxSpeed";
    private static final String DATE_TAG = "date";
    private static final String TIME_TAG = "time";
    private static final String DISTANCE_TAG = "distance";

    protected static final String NAME_TAG = "name";
    protected static final String BIKERIDE_TAG = "bike.Diary";

    private static final String BIKE_TAG = "bike";
    private static final String WEATHER_TAG = "weather";
    private static final String WIND_TAG = "wind";
    private static final String CATEGORY_TAG = "category";
 
    // custom ride fields
    private static final String FIELDS_TAG = "fields";
    private static final String FIELD_TAG = "field";
    private static final String FIELD_ID_TAG = "id";


    private String name;
    private String notes;

    private RideTrack route;

    /**
     * Upgraded legacy values are stored as Float, Date or Integer objects; fields read from XML
     * are stored as strings.
     */
    protected Map customFields = new HashMap();// key is the field id, value is the field value

    private ArrangeDecimal ad = new ArrangeDecimal();

    protected RideArchive archive;

    /**
     * The XML constructor also runs this through this(), so ad always has three decimals.
     */
    public Ride() {
        ad.setDecimals(3);
    }

    public Ride(Element data, MapData mapData) throws Exception {
        this();
        load(data, mapData);
    }

    public void setID(String id) {
        this.ID = id;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name, so null when no name was set or loaded.
     */
    public String toString() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
    

    public void setArchive(RideArchive archive) {
        this.archive = archive;
    }

    public void setRoute(RideTrack route) {
        this.route = route;
    }

    public RideTrack getRoute() {
        return route;                           
    }

    /**
     * Putting a key that already exists replaces its earlier value.
     */
    public void setField(String key, Object value) {
        customFields.put(key, value);
    }

    public Object getField(String key) {
        return customFields.get(key);
    }

    public void removeField(String key) {
        customFields.remove(key);
    }

    /** Save to XML file. */
    public Element save(Element root) {
        // The element is attached to root before it is filled in, and the same element is returned
        // to the caller.
        Element ride = new Element(RIDE_TAG);
        root.addContent(ride);
        ride.setAttribute(RIDETYPE_TAG, BIKERIDE_TAG);
        ride.setAttribute("ID", getID());
       
        XMLUtils.addElement(ride, NAME_TAG, name);
        XMLUtils.addElement(ride, NOTES_TAG, notes);

        if (route != null) {
            route.save(ride);
        }

        return ride;                                                                            
    }

    /** Load from a JDOM XML element. */
    protected void load(Element data, MapData mapData) throws Exception {
        if (data.getAttribute("ID") != null) {
            setID(data.getAttribute("ID").getValue());
        }
        // getChildText gives null when the child is missing, so name or notes may be null.
        name = data.getChildText(NAME_TAG);
        notes = data.getChildText(NOTES_TAG);
        // The upgrade runs first so that a field of the same id in the fields element replaces the
        // upgraded value.
        upgradeOldAttributesIntoFields(data);
        Element fields = data.getChild(FIELDS_TAG);
        if (fields != null) {// load custom fields if present
            Iterator i = (fields.getChildren(FIELD_TAG)).iterator();
            while (i.hasNext()) {
                Element field = (Element) i.next();
                String fieldID = field.getAttributeValue(FIELD_ID_TAG);
                String value = field.getText();
                setField(fieldID, value);// fields loaded from XML are stored as strings
            }
        }
        loadRoute(data, mapData);
    }

    protected void loadRoute(Element data, MapData mapData) throws Exception {
        Element routeEl = data.getChild(ROUTE_TAG);
        if (routeEl != null) {
            Attribute typeAttr = routeEl.getAttribute(ROUTETYPE_TAG);
            // GPX routes get a GPXRoute; any other type value falls back to RoadMapTrack.
            if (typeAttr.getValue().equals(GPXRoute.GPX_ROUTE)) {
                route = new GPXRoute(routeEl, mapData);
            } else {
                route = new RoadMapTrack(routeEl, mapData);
            }
        }
    }

    /**
     * Field keys reuse the old tag names, for example the key "distance".
     */
    private void upgradeOldAttributesIntoFields(Element data) {
        //upgrade by loading old fields into the new fields system
        String distanceString = data.getChildText(DISTANCE_TAG);
        // The distance element alone triggers the upgrade. After that, weather, wind, bike and
        // category must hold integer text, because new Integer on missing text throws
        // NumberFormatException.
        if (distanceString != null) {
            setField(DISTANCE_TAG, new Float(XMLUtils.parseFloat(distanceString)));
            // The parsed date is rewrapped as java.sql.Date using the same millisecond time.
            setField(DATE_TAG, new java.sql.Date(XMLUtils.parseDate(data.getChildText(DATE_TAG)).getTime()));
            setField(TIME_TAG, XMLUtils.parseTime(data.getChildText(TIME_TAG)));
            setField(MAXSPEED_TAG,  new Float(XMLUtils.parseFloat(data.getChildText(MAXSPEED_TAG))));
            setField(WEATHER_TAG,  new Integer(data.getChildText(WEATHER_TAG)));
            setField(WIND_TAG,  new Integer(data.getChildText(WIND_TAG)));
            setField(BIKE_TAG,  new Integer(data.getChildText(BIKE_TAG)));
            setField(CATEGORY_TAG,  new Integer(data.getChildText(CATEGORY_TAG)));
        }
    }
}
