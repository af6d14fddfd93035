/*
 * Main window of the road map editor. It builds a MapPanel, its road layer and the menus, then
 * starts on an empty map. Load and save go through XMLBaseMap. Before a map is discarded by new,
 * load or exit, checkSaveRoad asks whether to save it. Road costs are recomputed as distances when
 * a map loads and when edit mode is left. On exit the window bounds are stored in the resources,
 * and the constructor reads them back on the next start.
 */
package net.sf.prinoDor.roadMap.editable;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.util.JConsole;

import com.bbn.openmap.MapHandler;
import com.bbn.openmap.gui.GoToMenu;
import com.bbn.openmap.gui.NavigateMenu;
import com.bbn.openmap.gui.menu.MouseModeMenu;
import com.bbn.openmap.gui.menu.SaveAsMenu;
import com.bbn.openmap.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import net.sf.prinoDor.roadMap.DistanceRoadWeight;
import net.sf.prinoDor.roadMap.MapPanel;
import net.sf.prinoDor.roadMap.RoadMapLayer;
import net.sf.prinoDor.roadMap.baseImpl.BaseMapDataImpl;
import net.sf.prinoDor.roadMap.baseImpl.XMLBaseMap;
import net.sf.prinoDor.roadMap.multimap.ExtProjMenu;
import net.sf.prinoDor.roadMap.multimap.MyLayersMenu;
import net.sf.prinoDor.terrainVis.TerrainVisAdapter;
import net.sf.prinoDor.util.AboutWindow;
import net.sf.prinoDor.util.ProgressMan;
import net.sf.prinoDor.util.PropertyEditor;
import net.sf.prinoDor.util.ResManager;
import net.sf.prinoDor.util.Utils;

public class RoadMapEditor
    extends JFrame
    {

    /**
     * Starts in the directory from prinoDor.roadMap.dir and is shared by load and save, so each
     * dialog opens where the other left off.
     */
    private JFileChooser fileChooser;
    private JFileChooser exportFC;
    /**
     * Prefix of the window title; doLoad appends the chosen file's name.
     */
    private String titleFrame = Utils.getRS("RoadMapEditor")+ " : ";
    MapPanel map;
    /**
     * Current map: replaced by new and load, written by doSave.
     */
    BaseMapDataImpl mapData;
    private XMLBaseMap xmlHandler ;
    /** Road costs in km (shortest paths by distance), set on a loaded map and on leaving edit mode. */
    private DistanceRoadWeight roadWeight = new DistanceRoadWeight();

    private RoadMapLayer roadMapLayer;
    /**
     * Resource Manager (properties)
     */
    protected ResManager resources;
    // menu
    private JMenuItem menuItem3D;

    public RoadMapEditor() {
        super();
        
        setTitle(titleFrame);


        ProgressMan.setMax(8);

        exportFC = new JFileChooser();

        // to handle write
        xmlHandler = XMLBaseMap.getInstance();

        // roadWeight is a field initializer, so it already exists when this override first runs.
        map = new MapPanel(this) {
            public void setEditMode(boolean value) {
                super.setEditMode(value);
                // back to find path mode: the roads drawn or changed get their length as cost
                if (!value)
                    roadWeight.update(getMapData());
            }
        };
        map.initResources();

        resources = ResManager.getInstance();
        String mapsDir = resources.getString("prinoDor.roadMap.dir");

        fileChooser = new JFileChooser(mapsDir);

        // Cached here because checkSaveRoad, doSave and the Edit menu all use this layer.
        roadMapLayer = map.getRoadMapManager();
        roadMapLayer.enableCreateRoute(true);

        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(map, BorderLayout.CENTER);
        
        // Must come after map, roadMapLayer and resources are set, because makeMenu reads all
        // three.
        makeMenu();

        // closing is handled by doExit
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // Closing the window goes through doExit, so cancelling the save prompt keeps the window
        // open.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
               doExit();
            }
        });

        mapData = new BaseMapDataImpl(); 
        map.setMapData(mapData);
        ProgressMan.close();
        Rectangle rect = resources.getBounds("prinoDor.editor.bounds");
        // Stored bounds are used only if both sides exceed 10 pixels; a stored 5 by 600 rectangle
        // is ignored and the window is packed and maximized instead.
        if (rect != null && rect.width > 10 && rect.height > 10)
            setBounds(rect);
        else {
            pack();
            // Set maximized
            int state = this.getExtendedState();
            // OR-ing keeps any other state bits already set.
            state |= Frame.MAXIMIZED_BOTH;
            this.setExtendedState(state);
        }

        map.setEnabled(true);
        map.repaint();

    }


    /**
     * Returns true when the caller may discard the current map: nothing changed, the user chose
     * No, or the save succeeded. Cancel, closing the prompt, or cancelling or failing the save
     * returns false.
     */
    protected boolean checkSaveRoad(){
        if (mapData != null && roadMapLayer.isMapChanged() ) {
            int v = JOptionPane.showConfirmDialog(this, "Save current map?","Map modified", JOptionPane.YES_NO_CANCEL_OPTION);
            if(v == JOptionPane.YES_OPTION){
                return doSave();
            }
            else if (v == JOptionPane.CANCEL_OPTION || v == JOptionPane.CLOSED_OPTION){
                return false;
            }
            else{
                return true;
            }
        }
        return true;
    }
    private void makeMenu() {
        
        JMenuItem item;
        // Menu bar
        JMenuBar menuBar = new JMenuBar();

        // Menus added to this handler are connected by OpenMap to the map's other components, so
        // each one is added both to the handler and to the bar.
        MapHandler handler = map.getMapHandler();

        //>>>>>>>>>>>>>>>>>> file <<<<<<<<<<<<<<<<<<<<<
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);

        menuBar.add(menu);

        // new
        item = new JMenuItem("new", KeyEvent.VK_L);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               // The current map is discarded only when checkSaveRoad allows it.
               if(checkSaveRoad() == false){
                   return;
               }
               mapData = new BaseMapDataImpl(); 
               map.setMapData(mapData);
               map.repaint();
            }
        });
        menu.add(item);
        
        // Load
        item = new JMenuItem("load", KeyEvent.VK_L);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(checkSaveRoad() == false){
                    return;
                }
                doLoad();
            }
        });

        menu.add(item);
        item = new JMenuItem("save as", KeyEvent.VK_S);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Always opens the save dialog, with no changed-map check; the result is not used
                // here.
                doSave();
            }
        });
        menu.add(item);

        menu.addSeparator();

        item = new SaveAsMenu("save image as");
        handler.add(item);
        menu.add(item);

        menu.addSeparator();
        menuItem3D = new JMenuItem("3D view");
        menuItem3D.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Java 3D is detected by loading one of its classes; when it is absent, the item
                // is disabled so the message is not shown again.
                try {
                    Class.forName("javax.media.j3d.Canvas3D");
                }
                catch (ClassNotFoundException ex) {
                    // Show the error message and stop
                    JOptionPane.showMessageDialog(RoadMapEditor.this, "You must install java3D in order to use this feature");
                    menuItem3D.setEnabled(false);

                    return;
                }

                // TerrainVisAdapter is built in the worker's construct, off the event thread, so
                // the menu does not block while the 3D view is created.
                SwingWorker worker = new SwingWorker() {
                    public Object construct() {
                        new TerrainVisAdapter(RoadMapEditor.this.map);
                        return null;
                    }
                };
                worker.execute();

            }
        });
        menu.add(menuItem3D);
        menu.addSeparator();
        item = new JMenuItem("preferences", java.awt.event.KeyEvent.VK_P);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                PropertyEditor.displayPrefs(RoadMapEditor.this);
            }
        });
        menu.add(item);

        menu.addSeparator();
        item = new JMenuItem("BeanShell", java.awt.event.KeyEvent.VK_B);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                    showBeanShellConsole();
            }
        });
        menu.add(item);

        menu.addSeparator();
        
        item = new JMenuItem("exit", KeyEvent.VK_X);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doExit();
            }
        });
        menu.add(item);

        //>>>>>>>>>>>>>>>>> Edit <<<<<<<<<<<<<<<<<<<<<
        menu = new JMenu("Edit");
        menu.setMnemonic(KeyEvent.VK_E);

        menuBar.add(menu);
        menu.add(roadMapLayer.getUndoAction());
        menu.add(roadMapLayer.getRedoAction());


        //******** NavigateMenu*************
        NavigateMenu nm = new NavigateMenu();
        handler.add(nm);
        menuBar.add(nm);

        //******** ProjectionMenu*************
        ExtProjMenu epm = new ExtProjMenu();
        map.setProjMenu(epm);
        handler.add(epm);
        menuBar.add(epm);

        //******** MouseModeMenu*************
        MouseModeMenu mmm = new MouseModeMenu();
        handler.add(mmm);
        menuBar.add(mmm);

        //******** GoToMenu*************
        GoToMenu gm = new GoToMenu();
        handler.add(gm);
        menuBar.add(gm);

        //******** LayersMenu*************
        MyLayersMenu mlm = new MyLayersMenu(map);
        handler.add(mlm);
        menuBar.add(mlm);
        
        // The DTED entry is enabled only when prinoDor.DTED.dir is set to a non-empty value; the
        // "" default covers a missing property.
        mlm.setDTEDMenuActive(resources.getString("prinoDor.DTED.dir","").length() > 0);

        // Glue takes up the free width, so Help sits at the right end of the bar.
        menuBar.add(Box.createHorizontalGlue());

        menu = new JMenu("Help");
        
        item = new JMenuItem("about", java.awt.event.KeyEvent.VK_A);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AboutWindow.execute(RoadMapEditor.this);
            }
        });
        menu.add(item);
        

        menuBar.add(menu);
        setJMenuBar(menuBar);



    }


    /**
     * Opens a BeanShell console in its own frame, with this editor bound to "app".
     * setAccessibility(true) lets scripts reach private members. The interpreter runs on its own
     * thread and reads input from the console, and an EvalError from the eval call is only
     * printed.
     */
    protected void showBeanShellConsole(){
        try{
            JConsole console = new JConsole();
            console.print("The application may be referred to as \"app\".\n");
    
            JFrame f = new JFrame();
            f.getContentPane().add(console, BorderLayout.CENTER);
            Interpreter interpreter = new bsh.Interpreter(console);
            interpreter.set("app", this);
            interpreter.eval("setAccessibility(true)");
            f.setSize(new Dimension(430, 240));
            f.setVisible(true);
            new Thread(interpreter).start();
        }
        catch(bsh.EvalError e){
            System.out.println(e);
        }
    }


    protected void doLoad() {

        if (fileChooser.showOpenDialog(this) == JFileChooser.CANCEL_OPTION) {
            return;
        }

        // For a name that does not exist, confirming starts a new empty map that takes that name
        // in the title.
        if (!fileChooser.getSelectedFile().exists()) {
            int n = JOptionPane.showConfirmDialog(
                this, Utils.getRS("MEQsNewMap"),
                Utils.getRS("MENoMap"),
                                                  JOptionPane.YES_NO_OPTION);

            if (n != JOptionPane.YES_OPTION)
                return;
        }

        File file = fileChooser.getSelectedFile();
        
        if(file.exists()){
            try {
                // If reading fails, mapData keeps its old value and the method returns before
                // anything else changes.
                mapData  = xmlHandler.readXML(file);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Error in loading map");
                e.printStackTrace();
                return;
            }            
        }
        else{
            mapData = new BaseMapDataImpl(); 
        }
        setTitle(titleFrame  + fileChooser.getSelectedFile().getName());
        

       // Costs are computed before the data reaches the panel, so the new map already has distance
       // weights.
       roadWeight.update(mapData);
       map.setMapData(mapData);

       RoadMapLayer roadLayer = map.getRoadMapManager();
       // The layer receives the loaded map's bounding points.
       roadLayer.setBoundingPoints(mapData.getBoundingPoints());

       roadLayer.repaint();

    }
    /**
     * @return true if the map was saved
     */
    private boolean doSave() {
        // Cancelling the dialog or a failed write returns false and leaves the changed flag set.
        // Otherwise the map is written and the flag is cleared.
        if (fileChooser.showSaveDialog(this) == JFileChooser.CANCEL_OPTION) {
            return false;
        }
        roadMapLayer.getSelectedRoad();

        if (!xmlHandler.writeXML(fileChooser.getSelectedFile().getAbsolutePath(), mapData)) {
            JOptionPane.showMessageDialog(this, "Error in saving map");
            return false;
        }

        // Clearing the flag stops checkSaveRoad from prompting again until the layer reports new
        // changes.
        roadMapLayer.setMapChanged(false);
        return true;
    }

    private void doExit() {
       // Exit stops here if the user cancels the save prompt or the save does not succeed.
       if(checkSaveRoad() == false){
           return;
       }
        // to make sure the THE MAP STATUS is change accordin to the map states
        map.saveStatus();

        Rectangle bounds = this.getBounds();
        // Stored under the same key the constructor reads, so the next start reopens at this size
        // and place.
        resources.setBounds("prinoDor.editor.bounds", bounds);
        try {
            resources.store();
        }
        catch (IOException exc) {

        }
        System.exit(0);
    }

    public static void main(String[] args) {

        System.out.println("PrinoDor version "+AboutWindow.getVERSION());
        System.out.println(" http://roadmaps.example/");
        System.out.println();
    
      // Set look and feel
        String nativeLF = UIManager.getSystemLookAndFeelClassName();
        try
        {
        	// Set before any frame is created, so all components use the native look; if it fails,
        	// Swing's default look stays.
        	UIManager.setLookAndFeel(nativeLF);
        }
        // If the LF couldn't be load, catch the exception and continue
        catch (Exception e)
        {
        }
        
        
        RoadMapEditor editor = new RoadMapEditor();
        editor.setVisible(true);
    }
}
