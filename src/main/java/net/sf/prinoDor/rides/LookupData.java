package net.sf.prinoDor.rides;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Manages a vector of data objects each with a unique integer ID.
 * IDs are assigned by the lookup data object when new items are added. Each
 * data object is then associated with its ID.
 */
public class LookupData {
    public static final String ID_TAG = "ID";
    public static final String DATA_TAG = "data";
    
    protected int nextID = 0;
    private Vector vector = new Vector();

    /**
     * add(0, "") already raises nextID to 1, so after this increment the first add(Object) returns
     * 2.
     */
    public LookupData() {
        // create an empty entry at position zero.

        add(0, "");
        nextID++;
    }

    /**
     * A null root leaves the vector empty with nextID 0, and there is no placeholder at key 0
     * unless the XML has one. nextID ends one above the largest loaded key.
     */
    public LookupData(Element root) {
        // load data from XML

        if (root == null) {
            return;
        }

        try {
            Iterator i = (root.getChildren(DATA_TAG)).iterator();

            while (i.hasNext()) {
                Element element = (Element) i.next();
                int key = element.getAttribute(ID_TAG).getIntValue();
                add(key, element.getText());
            }
        } catch (DataConversionException e) {
            e.printStackTrace();
        }
    }

    /** Find the index in vector of the given key. */
    public int getIndex(int key) {
        for (int i = 0; i < vector.size(); i++) {
            Entry entry = (Entry) vector.get(i);
            if (entry.key == key) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns null both for an unknown key and for a key stored with a null value.
     */
    public Object get(int id) {
        int index = getIndex(id);
        if (index == -1) {
            return null;
        }

        Entry entry = (Entry) vector.get(index);

        return entry.value;
    }

    /** Get the entry associated with the given key, or null if there is none. */
    public Entry getEntry(int id) {
        int index = getIndex(id);
        if (index == -1) {
            return null;
        }

        return (Entry) vector.get(index);
    }


    /** Add a new object and return a key which is associated with it in the vector. */
    public int add(Object o) {
        int ID = nextID;
        nextID++;
        add(ID, o);

        return ID;
    }

    /** Add o to the vector and associate it with the given key. An existing entry with that key gets the new value. */
    public void add(int key, Object o) {
        // Replacing a value keeps the entry's position in the vector.
        int index = getIndex(key);
        if (index == -1) {
            vector.add(new Entry(key, o));
        } else {
            Entry entry = (Entry) vector.get(index);
            entry.value = o;
        }

        // Keeps automatic IDs above every explicit key. For example, add(10, x) with nextID 3 sets
        // nextID to 11.
        if (key >= nextID) {
            nextID = key+1;
        }
    }

    /**
     * An unknown key is ignored. nextID is never lowered, so add(Object) does not reuse a removed
     * key.
     */
    public void remove(int key) {
        for (int i = 0; i < vector.size(); i++) {
            Entry entry = (Entry) vector.get(i);
            if (entry.key == key) {
                vector.remove(i);

                return;
            }
        }
    }

    /**
     * This is the live vector. Changes made through it bypass key uniqueness and nextID.
     */
    public Vector getVector() {
        return vector;
    }

    /** Save to an XML element. */
    public void save(Element root) {
        for (int i = 0; i < vector.size(); i++) {
            Entry entry = (Entry) vector.get(i);

            Element e = new Element(DATA_TAG);
            e.setAttribute(ID_TAG, Integer.toString(entry.getKey()));
            // Values are written via toString, so a reload yields Strings, and each value must be
            // non-null.
            e.setText(entry.toString());

            root.addContent(e);
        }
    }


    /** Key value pair returned by getEntry(). */
    public class Entry {
        int key;
        Object value;

        Entry(int key, Object value) {
            this.key = key; 
            this.value = value;
        }

        public String toString() {
            return value.toString();
        }

        public int getKey() {
            return key;
        }
    }
}
