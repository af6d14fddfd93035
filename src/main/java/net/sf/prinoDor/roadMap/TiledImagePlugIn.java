/*
 * An OpenMap plug-in that keeps a list of TiledImageInfo tiles, draws them on the map and offers a
 * Swing panel to manage them. On each redraw, getRectangle refills the handler's graphic list with
 * every visible tile in view, plus a calibration preview that is shown once. A tile is drawn as
 * its scaled image when enough screen pixels cover it, and as a gray outline otherwise. The tile
 * list is saved to and restored from properties, and the panel's table, buttons and cell editors
 * all edit that same list. New files enter through addFile, which reads a world file or falls back
 * to the calibration dialog.
 */
package net.sf.prinoDor.roadMap;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.MapBean;
import com.bbn.openmap.omGraphics.OMGraphic;
import com.bbn.openmap.omGraphics.OMGraphicList;
import com.bbn.openmap.omGraphics.OMRect;
import com.bbn.openmap.plugin.OMGraphicHandlerPlugIn;
import com.bbn.openmap.proj.Orthographic;
import com.bbn.openmap.proj.Projection;
import com.bbn.openmap.util.PropUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.sf.prinoDor.gui.stocksmonitor.UiUtil;
import net.sf.prinoDor.util.Utils;

/** OpenMap plug-in for displaying geo-referenced images
 */
public class TiledImagePlugIn extends OMGraphicHandlerPlugIn {
    /**
     * Shared by drawing, properties and the table model; a table row index is an index into this
     * list.
     */
    ArrayList<TiledImageInfo> listImages = new ArrayList<TiledImageInfo>();
    JTable table;
    private JPanel pane;
    private JFileChooser fileChooser = new JFileChooser();
    private MapBean mapBean;
    protected CalibrateDialog calibrate;
    private ImageIcon calibrateIcon;
    // Images are displayed as rectangles, no actual pixels below this screen ratio
    private static double ratio_limit = 0.2;
	/**
	 * Both are created by getGUI and read by addFile(File, boolean), so the panel must exist
	 * before that method is called.
	 */
	private JFormattedTextField utmZoneTF;
	private JComboBox utmLetterCB;

    public TiledImagePlugIn() {
    }

    public TiledImagePlugIn(Component comp) {
        super(comp);
    }

    /**
     * The MapBean is kept for the visibility check in getRectangle, for the current view during
     * calibration, and as the parent of dialogs.
     */
    @Override
    public void findAndInit(Object obj) {
        super.findAndInit(obj);
        if (obj instanceof MapBean) {
            mapBean = (MapBean) obj;
        }
    }

    @Override
    public void findAndUndo(Object obj) {
        super.findAndUndo(obj);
        if (obj instanceof MapBean) {
            mapBean = null;
        }
    }

    /**
     * Rebuilds the list from prefix.images and from prefix.image.<i>.filename, lat0, lon0, lat1,
     * lon1, width, height and visible, for i from 0 to images-1. A missing width or height becomes
     * -1, so the size is later read from the file. A missing visible key hides the tile, and any
     * value other than "false" shows it.
     */
    @Override
    public void setProperties(String prefix, Properties setList) {
        super.setProperties(prefix, setList);
        listImages.clear();
        String realPrefix = PropUtils.getScopedPropertyPrefix(prefix);
        String sImages = setList.getProperty(realPrefix + "images");
        if (sImages == null) {
            // Properties for this layer do not exist
            return;
        }
        int images = Integer.parseInt(sImages);

        for (int i = 0; i < images; i++) {
            String filename = setList.getProperty(realPrefix + "image." + i + ".filename");
            float lat0 = Float.parseFloat(setList.getProperty(realPrefix + "image." + i + ".lat0"));
            float lon0 = Float.parseFloat(setList.getProperty(realPrefix + "image." + i + ".lon0"));
            float lat1 = Float.parseFloat(setList.getProperty(realPrefix + "image." + i + ".lat1"));
            float lon1 = Float.parseFloat(setList.getProperty(realPrefix + "image." + i + ".lon1"));
            int width = Integer.parseInt(setList.getProperty(realPrefix + "image." + i + ".width", "-1"));
            int height = Integer.parseInt(setList.getProperty(realPrefix + "image." + i + ".height", "-1"));
            TiledImageInfo tile = addImage(filename, lat0, lon0, lat1, lon1, width, height);
            String visible = setList.getProperty(realPrefix + "image." + i + ".visible");
            tile.setVisible(visible != null && !visible.equals("false"));
        }
    }

    /**
     * Writes the same keys that setProperties reads; getWidth and getHeight may load an image to
     * fill in unknown sizes.
     */
    @Override
    public Properties getProperties(Properties props) {
        props = super.getProperties(props);
        String prefix = PropUtils.getScopedPropertyPrefix(this);
        props.put(prefix + "images", new Integer(listImages.size()).toString());
        for (int i = 0; i < listImages.size(); i++) {
            TiledImageInfo info = listImages.get(i);
            props.put(prefix + "image." + i + ".filename", info.getFileName());
            props.put(prefix + "image." + i + ".lat0", new Float(info.getLat0()).toString());
            props.put(prefix + "image." + i + ".lon0", new Float(info.getLon0()).toString());
            props.put(prefix + "image." + i + ".lat1", new Float(info.getLat1()).toString());
            props.put(prefix + "image." + i + ".lon1", new Float(info.getLon1()).toString());
            props.put(prefix + "image." + i + ".width", new Integer(info.getWidth()).toString());
            props.put(prefix + "image." + i + ".height", new Integer(info.getHeight()).toString());
            props.put(prefix + "image." + i + ".visible", new Boolean(info.isVisible()).toString());
        }
        return props;
    }

    @Override
    public Properties getPropertyInfo(Properties props) {
        props = super.getPropertyInfo(props);
        return props;
    }

    /** Method called by the OpenMap when something is drawn on a map
     */
    public OMGraphicList getRectangle(Projection p) {
        // Clearing and refilling the handler's own list means nothing from an earlier view
        // remains.
        OMGraphicList list = getList(); // The OMGraphicList that will go to the MapBean
        list.clear();
        if (mapBean != null && ! mapBean.isVisible())
            return list;
        if (p instanceof Orthographic) {
        	System.out.println("Cannot diplay tiled imaged with orthographic/flat proj");
        	return list;
        }
        // while calibrating, previewRect is not null
        if (previewRect != null) {
        	// The preview is drawn on one pass only, because it is cleared right after being
        	// added; a later redraw shows it again only if setPreviewRect was called again.
        	previewRect.setLinePaint(Color.DARK_GRAY);
        	previewRect.setFillPaint(new Color(0.7f, 0.7f, 0.8f, 0.5f));
            previewRect.generate(p);
            list.add(previewRect);
            previewRect = null;
        }
        Iterator it = listImages.iterator();
        while (it.hasNext()) {
            TiledImageInfo tile = (TiledImageInfo) it.next();
            // isOnMap must come first, since it updates the ratio read on the next line.
            if (tile.isVisible() && tile.isOnMap(p)) {
            	OMGraphic g = null;
            	// With the default limit of 0.2, a 5000-pixel-wide tile spanning 800 screen pixels
            	// has a ratio of 0.16, so only a gray outline of its corners is drawn and the
            	// image is not requested.
            	if (tile.getDisplayRatio() >= ratio_limit)
            		// will return image
            		g = tile.getOMGraphic();
            	else {
            		// image ratio is too small, do not display image
            		// (will speed up rendering)
            		g = new OMRect(tile.getLat0(), tile.getLon0(), 
            				tile.getLat1(), tile.getLon1(), 
            				OMGraphic.LINETYPE_STRAIGHT);
            		g.setLinePaint(Color.GRAY);
            	}
                g.generate(p);
                list.add(g);            	
            }
        }
        // Force a redraw
        repaint();
        return list;
    }

    private OMRect previewRect;
    /**
     * doPrepare asks the layer for a new graphic list, so the next getRectangle draws this
     * rectangle.
     */
    public void setPreviewRect (float lat0, float lon0, float lat1, float lon1) {
    	previewRect = new OMRect (lat0, lon0, lat1, lon1, OMGraphic.LINETYPE_STRAIGHT);
        doPrepare();
    }
    
    /**
     * Static, so the threshold applies to every instance of this plug-in.
     */
    public static void setRatio_limit(double ratio_limit) {
		TiledImagePlugIn.ratio_limit = ratio_limit;
	}

	/** Add a new image
     * @return the info of the added image */
    public TiledImageInfo addImage(String fileName, float lat0, float lon0, float lat1, float lon1, int width, int height) {
        if (listImages == null) {
            listImages = new ArrayList<TiledImageInfo>();
        }
        TiledImageInfo tile = new TiledImageInfo(fileName, lat0, lon0, lat1, lon1, width, height);
        listImages.add(tile);
        return tile;
    }

    /**
     * Later tiles shift down one index, and the table rows follow.
     */
    public Object removeImage(int index) {
        return listImages.remove(index);
    }

    /** GUI to edit images
     */
    public Component getGUI() {
        // Built once and returned unchanged on later calls.
        if (pane != null) {
            return pane;
        }
        pane = new JPanel();
        pane.setLayout(new BorderLayout());

        // Column order: 0 is the visible flag, 1 the file name, 2 to 5 the corners and 6 the
        // calibrate button; the widths and editors below rely on this order.
        table = new JTable(new TiledTableModel());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        table.setPreferredScrollableViewportSize(new Dimension(300, 150));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        table.getColumnModel().getColumn(6).setPreferredWidth(10);
        for (int i = 2; i < 6; i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(40);
        }

        TableColumn fileColumn = table.getColumnModel().getColumn(1);
        fileColumn.setCellEditor(new FileCellEditor());
        TableColumn calibrateColumn = table.getColumnModel().getColumn(6);

        // The icon must be set before the calibrate renderer and editor are created, because their
        // constructors use it.
        URL url = getClass().getResource("calibrate20.png");
        calibrateIcon = new ImageIcon(url, "calibrate");
        calibrateColumn.setCellEditor(new CalibrateCellEditor());
        calibrateColumn.setCellRenderer(new CalibrateRenderer());

        pane.add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel pUTM = new JPanel();
        pUTM.add(new JLabel("When adding file.."));
        pUTM.add(new JLabel("UTM Zone"));
        // The zone and letter chosen here apply to the world files of files added later, not to
        // tiles already listed.
        utmZoneTF = new JFormattedTextField(NumberFormat.getIntegerInstance());
        utmZoneTF.setValue(32);
        pUTM.add(utmZoneTF);
        pUTM.add(new JLabel("   "));
        utmLetterCB = new JComboBox(new Character[]{'N', 'S'});
        pUTM.add(utmLetterCB);
        
        JButton addB = new JButton("add");
        addB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // An interactive add opens the calibration dialog when the file has no usable
                // world file.
                int returnVal = fileChooser.showOpenDialog(pane);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    addFile(fileChooser.getSelectedFile(), true);
                    // We may modify the number of rows, needs to tell the JTable
                    table.revalidate();
                }
            }
        });

        JButton addDirB = new JButton("addDirectory");
        addDirB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Only names ending in JPG, TIF or TIFF, in any case, are added, and
                // subdirectories are not entered. These adds are non-interactive, so files without
                // a world file are kept but hidden instead of prompting for each one.
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int returnVal = fileChooser.showOpenDialog(pane);
                // Back to file selection for the other file dialogs
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File dir = fileChooser.getSelectedFile();
                    File[] children = dir.listFiles();
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            File curFile = children[i];
                            String fileName = curFile.getName().toUpperCase();
                            if (fileName.endsWith("JPG") || fileName.endsWith("TIF") || fileName.endsWith("TIFF")) {
                                addFile(curFile, false);
                            }
                        }
                    }
                    // We may modify the number of rows, needs to tell the JTable
                    table.revalidate();
                }
            }
        });

        JButton deleteB = new JButton("delete");
        deleteB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                int selectedRow = table.getSelectedRow();
                // Nothing happens when no row is selected or the list is empty.
                if (selectedRow == -1 || listImages.size() == 0) {
                    return;
                }
                int choose = JOptionPane.showConfirmDialog(mapBean, "Remove selected tiled image?");
                if (choose != JOptionPane.YES_OPTION) {
                    return;
                }
                removeImage(selectedRow);

                // Selecting the first row keeps a selection while rows remain.
                if (listImages.size() > 0) {
                    table.setRowSelectionInterval(0, 0);
                }
                // We may modify the number of rows, needs to tell the JTable
                table.revalidate();
            }
        });

        JButton redrawB = new JButton("redraw");
        redrawB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Triggers a new getRectangle pass with the current tile settings.
                doPrepare();
            }
        });
        List<JButton> listB = new ArrayList<JButton>();
        listB.add(addB);
        listB.add(addDirB);
        listB.add(deleteB);
        listB.add(redrawB);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(pUTM, BorderLayout.NORTH);
        southPanel.add(UiUtil.getCommandRow(listB), BorderLayout.SOUTH);
        pane.add(southPanel, BorderLayout.SOUTH);
        pane.setPreferredSize(new Dimension(500, 300));
        return pane;
    }

    ArrayList getTiles() {
        return listImages;
    }

    /**
     * Reads and writes the tiles directly; row n is listImages at index n.
     */
    class TiledTableModel extends AbstractTableModel {

        String[] title = new String[]{
            " ", Utils.getRS("name"), "lat0", "lon0", "lat1", "lon1", " "
        };

        public int getColumnCount() {
            return title.length;
        }

        public int getRowCount() {
            if (listImages == null) {
                return 0;
            }
            return listImages.size();
        }

        @Override
        public String getColumnName(int col) {
            return title[col];
        }

        public Object getValueAt(int nrow, int ncol) {
            TiledImageInfo info = listImages.get(nrow);
            switch (ncol) {
                case 0:
                    return new Boolean(info.isVisible());
                case 1: {
                    File file = info.getFile();
                    return file != null ? file.getName() : "";
                }
                case 2:
                    return new Float(info.getLat0());
                case 3:
                    return new Float(info.getLon0());
                case 4:
                    return new Float(info.getLat1());
                case 5:
                    return new Float(info.getLon1());
                case 6:
                    // Column 6 has no value; CalibrateRenderer draws the icon regardless.
                    return null;

                default:
                    return null;
            }
        }

        /**
         * Returning Float for columns 2 to 5 makes the table build Float values when they are
         * edited, which setValueAt then casts.
         */
        @Override
        public Class getColumnClass(int c) {
            if (c == 0) {
                return Boolean.class;
            }
            if (c == 1) {
                return String.class;
            }
            if (c == 6) {
                return ImageIcon.class;
            }
            // float
            return Float.class;
        }

        /**
         * Every cell is editable, including column 6, so a click reaches CalibrateCellEditor.
         */
        @Override
        public boolean isCellEditable(int row, int col) {
            return true;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            TiledImageInfo info = listImages.get(rowIndex);
            if (columnIndex == 0) {
                info.setVisible((Boolean) aValue);
                return;
            }
            if (columnIndex == 1) {
                // FileCellEditor supplies a File here, and setFile drops the tile's cached image.
                info.setFile((File) aValue);
                return;
            }
            if (columnIndex == 6) {
                // Calibrate
                return;
            }
            float value = ((Float) aValue).floatValue();
            if (columnIndex == 2) {
                info.setLat0(value);
            } else if (columnIndex == 3) {
                info.setLon0(value);
            } else if (columnIndex == 4) {
                info.setLat1(value);
            } else if (columnIndex == 5) {
                info.setLon1(value);
            }
        }
    }

    /**
     * Reads the UTM zone and letter from the panel, so getGUI must have run first.
     */
    void addFile(File f, boolean interactive) {
        // The formatted field holds a Long once the user has edited it
        int utmZone = ((Number) utmZoneTF.getValue()).intValue();
        char utmLt = (Character) utmLetterCB.getSelectedItem();
        addFile(f, interactive, utmZone, utmLt);
    }
    
    /**
     * Files whose absolute path matches a listed tile are skipped. The new tile is added and made
     * visible before its world file is tried. If that fails while a MapBean is known, a
     * non-interactive add is hidden, and an interactive one starts from the current view's corners
     * and opens the calibration dialog. Without a MapBean the tile stays visible with its corners
     * at 0.
     */
    void addFile(File f, boolean interactive, int zoneNumber, char zoneLetter) {
        for (TiledImageInfo ti : listImages) {
            if (ti.getFileName().equals(f.getAbsolutePath())) {
                System.out.println("File " + f.getName() + " already added");
                return;
            }
        }

        TiledImageInfo info = new TiledImageInfo();
        info.setFile(f);
        info.setVisible(true);
        listImages.add(info);
        if (!info.readWorldFile(zoneNumber, zoneLetter) && mapBean != null) {
            if (!interactive) {
                info.setVisible(false);
                return;
            }
            Projection lastProj = mapBean.getProjection();
            info.setLat0(lastProj.getUpperLeft().getLatitude());
            info.setLon0(lastProj.getUpperLeft().getLongitude());
            info.setLat1(lastProj.getLowerRight().getLatitude());
            info.setLon1(lastProj.getLowerRight().getLongitude());
            showCalibrateDialog(info);
        }
    }

    /**
     * Edits column 1 with a borderless button that opens the shared file chooser.
     */
    public class FileCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

        File currentFile;
        JButton button;

        public FileCellEditor() {
            button = new JButton();
            button.addActionListener(this);
            button.setBorderPainted(false);
        }

        /**
         * Cancelling leaves currentFile as the row's existing file, so stopping the edit writes
         * that same file back through setValueAt.
         */
        public void actionPerformed(ActionEvent e) {
            if (currentFile != null) {
                fileChooser.setSelectedFile(currentFile);
            }
            int returnVal = fileChooser.showOpenDialog(button);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                currentFile = fileChooser.getSelectedFile();
                button.setText(currentFile.getName());
            }
            fireEditingStopped();
        }

        public Object getCellEditorValue() {
            return currentFile;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Remembers the row's current file so the chooser opens on it.
            TiledImageInfo info = listImages.get(row);
            currentFile = info.getFile();
            return button;
        }
    }

    /**
     * The dialog is created once with the MapBean and then reused. Bounds returned by
     * getImageBounds replace the tile's corners, and null leaves them unchanged.
     */
    private void showCalibrateDialog(TiledImageInfo info) {
        if (calibrate == null) {
            calibrate = new CalibrateDialog(mapBean);
        }
        calibrate.setImage(info.getFileName());
        calibrate.showDialog();
        LatLonPoint[] llp = calibrate.getImageBounds();
        if (llp != null) {
            info.setBounds(llp);
            table.revalidate();
        }
    }

    /**
     * Returns the same icon label for every row of column 6.
     */
    public class CalibrateRenderer extends JLabel implements TableCellRenderer {

        TiledImageInfo info;

        public CalibrateRenderer() {
            super(calibrateIcon);
            setToolTipText("Recalibrate image");
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return this;
        }
    }

    /**
     * Remembers the row being edited so that the button click opens the dialog for that tile. Its
     * null editor value is ignored, because setValueAt returns early for column 6.
     */
    public class CalibrateCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

        JButton button;
        TiledImageInfo info;

        public CalibrateCellEditor() {
            button = new JButton(calibrateIcon);
            button.addActionListener(this);
            button.setBorderPainted(false);
            button.setToolTipText("Recalibrate image");
        }

        public void actionPerformed(ActionEvent e) {
            showCalibrateDialog(info);
        }

        public Object getCellEditorValue() {
            return null;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            info = listImages.get(row);
            return button;
        }
    }
}
