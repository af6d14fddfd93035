/*
 * Keeps the archive's custom field definitions in one map keyed by field ID. makeClone copies
 * every field by writing it to a scratch XML element and reading it back, so the copy shares no
 * field objects.
 */
package net.sf.prinoDor.rides;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.sf.prinoDor.rides.custom.CustomField;

import org.jdom.Element;

/**
 * this class takes care of custom field in the archive
 * 
 *
 */
public class CustomArchive {
    
	/**
	 * A second field with an existing ID replaces the first, because put overwrites by key.
	 */
	protected Map customFields = new HashMap();
        
	public void addCustomField( CustomField cf ) {
		customFields.put(cf.getID(), cf);
	} 
	public CustomField getCustomField( String key ) {
		return (CustomField ) customFields.get( key );
	}
	public void removeCustomField( String key ) {
		customFields.remove( key );
	}
        
	/**
	 * HashMap's key set is a live view: removals through it change the archive, and its iteration
	 * order is unspecified.
	 */
	public Set getCustomFieldKeys() {
		return customFields.keySet();
	}
        
	/**
	 * returns a completely unreferenced archive
	 * @return a clone of this archive
	 */
	public CustomArchive makeClone() throws Exception {
		CustomArchive clone = new CustomArchive();
		Iterator iter = getCustomFieldKeys().iterator();
		while( iter.hasNext() ) {
			String key = (String ) iter.next();
			CustomField field = getCustomField(key);
			org.jdom.Element root = new org.jdom.Element("root");
			field.save( root );
			// Relies on save having added a child named CustomField under the scratch root.
			CustomField cloneField = CustomField.load( root.getChild( "CustomField" ) );
			clone.addCustomField( cloneField );
		}
                
		return clone;
	}

}
