package net.sf.prinoDor.roadMap.multimap;

import com.bbn.openmap.Layer;
import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.event.CoordMouseMode;
import com.bbn.openmap.event.MapMouseMode;

import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.sf.prinoDor.util.Utils;

import org.dinopolis.gpstool.plugin.PluginSupport;
import org.dinopolis.gpstool.plugin.downloadmousemode.DownloadMouseMode;

/** Adapter to integrate the MM download mouse mode into OM.
 */
public class DownloadMMAdapter extends CoordMouseMode
{
    public static final transient String modeID = "Download".intern();
    
    DownloadMouseMode dmm;
    ImageIcon icon;
    MouseDelegator mouseDelegator;
    MapMouseMode formerMouseMode;

    Layer downloadLayer;
    
    public DownloadMMAdapter()
    { super();
        //Tell our parent class about our mode ID. The ID is used internally
        // to keep track of the current mouse mode and lets us know when we've
        // been made the current mouse mode.
        setID(modeID);

        // All mouse events and plugin setup are forwarded to this wrapped mode.
        dmm = new DownloadMouseMode();
 
        icon = Utils.makeImageIcon("images/gnome-globe", 20, "png");
        icon.setDescription("download a map");
        
        //this is the name that will appear in the cursor
        //menu when this mouse mode is available. 
        setPrettyName("map download");
    }

    /**
     * Returns a short blurb that describes what this MouseMode does. This
     * string is what will appear in the Tooltip for an MouseMode button on the
     * MouseModePanel in the Map GUI.
     */
    public String getMouseModeDescription() {
          return "download map";
    }

    // forwards the plugin support to the wrapped download mouse mode
    public void initializePlugin(PluginSupport pluginSupport) {
        dmm.initializePlugin(pluginSupport);
    }

    /**
     * Fetches the layer from the wrapped mode and names it on the first call only. Later calls
     * return the same instance.
     */
    public Layer getLayer() {
        if( downloadLayer==null )
        {   downloadLayer = dmm.getLayer();
            downloadLayer.setName("download layer");
        }
        return downloadLayer;
    }

    public void mouseDragged(MouseEvent e) {
        dmm.mouseDragged(e);
    }

    public void mouseMoved(MouseEvent e) {
        dmm.mouseMoved(e);
    }

    public void mousePressed(MouseEvent e) {
        dmm.mousePressed(e);
    }

    public void mouseReleased(MouseEvent e) {
        dmm.mouseReleased(e);
    }

    public void mouseClicked(MouseEvent e) {
        dmm.mouseClicked(e);
    }
 
    /**
     * Sets the active state of this mouse mode and of the
     * wrapped download mouse mode.
     */
    public void setActive(boolean b) {
      // Sets both so the wrapped mode's active flag matches this adapter's.
      super.setActive(b);
        dmm.setActive(b);
    }

    /**
     * Get an icon to use in GUI buttons.
     *
     * @return The icon associated with this MouseMode
     */
    public Icon getGUIIcon() {
        return icon;
    }

    /**
     * Remembers the active mode so deactivate can restore it. Removing before adding keeps this
     * mode from being registered twice.
     */
    public void activate()
    {   formerMouseMode = mouseDelegator.getActiveMouseMode();
        mouseDelegator.removeMouseMode(this);
        mouseDelegator.addMouseMode(this);
    }

    /**
     * Puts the earlier mode back before removing this one. Does nothing until a MouseDelegator has
     * been found.
     */
    public void deactivate()
    {   if( mouseDelegator!=null )
        {   if( formerMouseMode!=null )
                mouseDelegator.setActiveMouseMode(formerMouseMode);
            mouseDelegator.removeMouseMode(this);
        }
    }
    
    /**
     * Visibility always follows b. Registering with the delegator happens only once findAndInit
     * has supplied a MouseDelegator.
     */
    public void setEnabled(boolean b)
    {   setVisible(b);
        if( mouseDelegator==null )
            return;
        if( b )
            activate();
        else
            deactivate();
    }
    
    public void findAndInit(Object someObj){
	super.findAndInit(someObj);
	// Picks up the MouseDelegator as it appears. findAndUndo clears it again when that object goes
	// away.
	if (someObj instanceof MouseDelegator) { 
	    mouseDelegator = (MouseDelegator) someObj;
	}
    }

    public void findAndUndo(Object someObj){
	super.findAndUndo(someObj);
	if (someObj instanceof MouseDelegator) {
	    mouseDelegator = null;
	}
    }
    
}
