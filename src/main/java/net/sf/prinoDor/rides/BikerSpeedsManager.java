package net.sf.prinoDor.rides;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import net.sf.prinoDor.util.ResManager;
import net.sf.prinoDor.util.XMLUtils;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * 
 * it loads from file the list of user model speed at startup, it lets the 
 * user to create new speed profiles, it lets the user to edit or remove 
 * an existing one
 * <br></p>
 * List in this way fixed to expose vector functionalities and adds 'get and set'
 * of selected bike model index.
 * 
 * 
 */
public class BikerSpeedsManager
{
	/**
	 * Created lazily on first use. getInstance is not synchronized.
	 */
	private static BikerSpeedsManager instance;
    /**
     * Static, but it is reassigned by every constructor call, including the one in clone.
     */
    protected static String speedFile;
    
	public static BikerSpeedsManager getInstance()
	{
		if( instance == null ) instance = new BikerSpeedsManager();
		return instance;
	}

	// begin delegation to speeds List
	
	public SimpleBikerModel get(int i) { return ((SimpleBikerModel) speeds.get(i)); }
	public void addElement(BikerSpeedModel bikerModel) { speeds.add(bikerModel); }
	public void removeElement(BikerSpeedModel bikerModel) { speeds.removeElement(bikerModel); }
	public int size() { return speeds.size(); }

	// end delegation to speeds List
	
	public int getSelected() { return selected; }
	/**
	 * With selected at -1 this throws from Vector.get.
	 */
	public SimpleBikerModel getSelectedSpeed() {
		return get(selected);		
	}
	public void setSelected(int newValue) {
		// An index outside 0..size-1 throws ArrayIndexOutOfBoundsException here. The
		// RuntimeException covers only a stored null.
		if( speeds.get( newValue ) == null )
			throw new RuntimeException( "Invalid selected" );
		selected = newValue;
	}
	

	/**
	 * Clones the speeds profiles manager. it executes deep clone of speeds vector.
	 */
	public Object clone() {
		// Goes through the private constructor rather than super.clone. Each model is cloned, so
		// edits to the copy stay separate.
		BikerSpeedsManager sp1 = new BikerSpeedsManager();
		for(int i=0;i<size();i ++ ) {
			sp1.addElement(  (SimpleBikerModel) get( i ).clone());
		}
		sp1.selected = selected;
		return sp1;
	}

	// saves in xml the profiles of this speedManager as children of root
	public void save( Document doc ) {
		Element root = new Element(SPEEDPROFILES_TAG);
		doc.addContent( root );
		
		//note there's no validation for selected index (e.g. here I can save index of not-existing model!)
		Element selectedEl = new Element( SELECTED_TAG );
		selectedEl.setText( Integer.toString( selected ) );
		root.addContent( selectedEl );
		
		for (int i=0; i < size() ; i ++ ) {
			Element modelElement = new Element( SPEEDMODEL_TAG );
			root.addContent( modelElement );
			get(i).save( modelElement );
		}
	}

//	 loads from xml the profiles of this speedManager as children of root
	public void load( Document doc ) {
		Element root = doc.getRootElement();
		if( !SPEEDPROFILES_TAG.equals( root.getName() ) )
			throw new RuntimeException( "Not a speed profiles file" );
		// Appends to the existing models, and load() clears first. selected is read before any
		// model and is not range-checked.
		selected = XMLUtils.parseInt( root.getChildText( SELECTED_TAG ));
		Iterator i = root.getChildren( SPEEDMODEL_TAG ).iterator();
	    Element modEl; SimpleBikerModel m;
		while( i.hasNext() ) {
			modEl = (Element ) i.next();
			m = new SimpleBikerModel( modEl );
			addElement( m );
		}
		
	}
	
	public void clear() {
		speeds.clear();
		selected = -1; //no-bike is selected
	} 
	
	//loads from speed XML file
	public void load() {
		//create a clean result
		clear();
        //clean jdom
        Document doc = new Document();
        SAXBuilder builder=new SAXBuilder(false);
        try
        {
          // External entities are turned off, so the parser neither fetches nor expands them.
          builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
          builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
          URL speedURL = new File(speedFile).toURI().toURL();
          doc = builder.build( speedURL );
          this.load( doc ); 
        } catch(Exception e)
        {
          // Any failure, including a missing file, adds one default model and selects index 0. A
          // partial parse may already have appended models before it.
          if (! (e instanceof FileNotFoundException))
            System.out.println(e);
          // no biker models defined
          addElement(new SimpleBikerModel());
          setSelected(0);
        }		
	}
	//saves to speed xml file
	public void save() {
        Document docSpeeds = new Document();
        this.save(docSpeeds);
		// write to the speed profiles file
		XMLOutputter fmt = new XMLOutputter();
		// Overwrites the whole file. Failures are only printed.
		try ( FileOutputStream out = new FileOutputStream( speedFile ) )
		{
		  fmt.output( docSpeeds , out );
		} catch( Exception e ) {
		  e.printStackTrace();
		}		
	}
	
    private BikerSpeedsManager() 
    {
      super();
      speeds = new Vector();
      speedFile = System.getProperty("user.home") +
                  File.separator + ResManager.USER_RESOURCE_DIR_NAME +
                  File.separator+"speedProfiles.xml";
        
    }
	
	private Vector speeds;
	private int selected = -1; //-1 means no bike is selected
	private static final String SPEEDPROFILES_TAG = "SpeedProfiles";
	private static final String SPEEDMODEL_TAG = "SpeedModel";
	private static final String SELECTED_TAG = "SelectedIndex";
	
}
