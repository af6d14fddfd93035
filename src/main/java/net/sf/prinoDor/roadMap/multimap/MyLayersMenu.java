/*
 * Builds the menu that switches the map panel between its groups of layers: shapefiles, the
 * MultiMap layers, elevation shading, one raster layer or a WMS layer. Most actions turn the
 * chosen group on and the others off through the panel's turn methods. Raster items come from the
 * panel's raster layers when the menu is built, and WMS items come from the files in a resources
 * directory.
 */
package net.sf.prinoDor.roadMap.multimap;

import com.bbn.openmap.Layer;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.gui.AbstractOpenMapMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.sf.prinoDor.roadMap.MapPanel;

/** Menu to activate various layers.
 */
public class MyLayersMenu extends AbstractOpenMapMenu
{
    /**
     * Kept so setDTEDMenuActive can enable or disable the whole Elevation submenu.
     */
    private JMenu dtedMenu;
    MapBean mapB;
    MapPanel roadMap;

    public MyLayersMenu(final MapPanel roadMap)
    { this.roadMap=roadMap;
        
        setText("Active layer");
        setMnemonic('A');

        JMenuItem mi=new JMenuItem("All shapefiles");
        add(mi);
        // Shows shapefiles alone by turning every other group off.
        mi.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e) {
                roadMap.turnMapLayersOn(false);
                roadMap.turnDTEDLayersOn(false);
                roadMap.turnRasterLayersOn(false);
                roadMap.turnShapeLayersOn(true);
                roadMap.turnWMSLayerOn(false);
            }});

        mi=new JMenuItem("MultiMap");
        add(mi);
        // Shows the MultiMap layers alone.
        mi.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e) {
                roadMap.turnShapeLayersOn(false);
                roadMap.turnDTEDLayersOn(false);
                roadMap.turnRasterLayersOn(false);
                roadMap.turnMapLayersOn(true);
                roadMap.turnWMSLayerOn(false);
            }});

        dtedMenu=new JMenu("Elevation");
        add(dtedMenu);

        // Each item passes a DTED level, a view type and whether shapefiles stay visible; all four
        // use level 1.
        dtedMenu.add(new DTEDMenuItem("Color shading",1,5,false));
        dtedMenu.add(new DTEDMenuItem("Slope shading",1,1,false));
        dtedMenu.add(new DTEDMenuItem("Color shading & shapefiles",1,5,true));
        dtedMenu.add(new DTEDMenuItem("Slope shading & shapefiles",1,1,true));

        JMenu raster=new JMenu("Raster");
        add(raster);
        // The list is read once here, so raster layers added later get no menu item.
        Vector rasterLayers=roadMap.getRasterLayers();
        for( int i=0; i<rasterLayers.size(); i++)
        {   Layer sl=(Layer)rasterLayers.get(i);
            mi=new JMenuItem(sl.getName());
            raster.add(mi);
            mi.addActionListener(new TurnRasterOnActionListener(sl));
        }

        JMenu wms=new JMenu("WMS");
        add(wms);
        // The path is relative to the working directory; if it is missing or not a directory,
        // listFiles returns null and the WMS submenu stays empty.
        File dir=new File("resources"+File.separator+"wms");
        File [] wmsFiles=dir.listFiles();
        if( wmsFiles!=null )
        { for( int i=0; i<wmsFiles.length; i++ )
            { mi=new JMenuItem(wmsFiles[i].getName());
                wms.add(mi);
                mi.addActionListener(new TurnWMSOnActionListener(wmsFiles[i]));
            }
        }
    }

    public void setDTEDMenuActive( boolean b )
    {   dtedMenu.setEnabled(b);
    }

    /**
     * Turns every group except DTED off and keeps shapefiles on only when asked; the caller then
     * sets up the DTED layer itself.
     */
    private void turnDTEDOn(boolean turnShapeOn)
    {   roadMap.turnShapeLayersOn(turnShapeOn);
        roadMap.turnMapLayersOn(false);
        roadMap.turnRasterLayersOn(false);
        roadMap.turnDTEDLayersOn(true);
        roadMap.turnWMSLayerOn(false);
    }

    class TurnRasterOnActionListener implements ActionListener
    {   Layer l;
        TurnRasterOnActionListener(Layer l)
        { this.l=l;
        }
        /**
         * Unlike the other actions, this one does not switch the other groups off here and leaves
         * that to the panel.
         */
        public void actionPerformed(ActionEvent e)
        { roadMap.turnRasterLayerOn(l);
        }
    }

    class TurnWMSOnActionListener implements ActionListener
    {   File file;
        TurnWMSOnActionListener(File file)
        { this.file=file;
        }
        public void actionPerformed(ActionEvent e)
        {   Properties properties = new Properties();
            // Each click reads the file again, so edits to it take effect the next time the item
            // is chosen.
            try (FileInputStream in = new FileInputStream(file))
            { properties.load(in);
            } catch (IOException ex) {
                // An unreadable file leaves the layers as they are.
                ex.printStackTrace();
                return;
            }

            roadMap.turnMapLayersOn(false);
            roadMap.turnShapeLayersOn(false);
            roadMap.turnRasterLayersOn(false);
            roadMap.turnDTEDLayersOn(false);
            roadMap.turnWMSLayerOn(true);
            // The properties are handed to the WMS plugin before doPrepare, so the prepare step
            // uses this file's settings.
            roadMap.getWMSPlugin().setProperties(properties);
            roadMap.getWMSPlugin().doPrepare();
        }
    }

    class DTEDMenuItem extends JMenuItem
    {
        DTEDMenuItem(String text, final int level, final int viewType, final boolean showShapes)
        { super(text);
            addActionListener(new ActionListener()
            { public void actionPerformed(ActionEvent e) {
                    // Layers are switched first; then the DTED layer gets its level and view type,
                    // is prepared again and is repainted.
                    turnDTEDOn(showShapes);
                    roadMap.getDTEDLayer().setDtedLevel(level);
                    roadMap.getDTEDLayer().setViewType(viewType);
                    roadMap.getDTEDLayer().doPrepare();
                    roadMap.getDTEDLayer().repaint();
                }});
        }
    }
}
