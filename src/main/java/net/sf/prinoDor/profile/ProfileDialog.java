/*
 * A modal dialog for viewing and editing a road's altitude profile, laid out as the profile editor
 * on top, a table of profile points at the bottom left, and resample buttons with the editor's
 * info labels at the bottom right. Every table cell is read live from the editor's current
 * ProfileData, and edits flow both ways: table edits change point altitudes directly, and a
 * finished drag in the editor notifies an observer that refreshes the table. setDistances rescales
 * point distances so the CrossRoad points match the given partial distances. profileEditor exists
 * only after getGUI has run, so setMapData and setDistances depend on getGUI having been called
 * first.
 */
package net.sf.prinoDor.profile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import net.sf.prinoDor.gui.BaseDialog;
import net.sf.prinoDor.roadMap.CrossRoad;
import net.sf.prinoDor.roadMap.DistanceAdapter;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.roadMap.RoadDistanceDialog;
import net.sf.prinoDor.roadMap.editable.RoadSampler;
import net.sf.prinoDor.util.ArrangeDecimal;
import net.sf.prinoDor.util.Utils;

public class ProfileDialog extends BaseDialog {
	
	private static final String defClass = "";
	private JTable table;
	private MapData mapData;
	private ProfileEditor profileEditor;
	private Road road;
	private DecimalFormat decF;
	
	private RoadSampler roadSampler;
	private RoadDistanceDialog distDialog;
	/**
	 * Reused across setDistances calls, and reconfigured each time before adapt runs.
	 */
	private DistanceAdapter distAdapter = new DistanceAdapter();
	/**
	 * Partial distances from the most recent setDistances call.
	 */
	private float[] partDist;
	/**
	 * Sized to the point count, but only the first (number of CrossRoad points) entries are
	 * written; the rest stay 0.
	 */
	private int[] index;
	private ArrangeDecimal arrDecimal = new ArrangeDecimal();
	
	public ProfileDialog(JFrame frame) {
		super(frame, Utils.getRS("Profile_dialog"), true);
	}
	
	public JComponent getGUI() {
		JPanel content = new JPanel(new BorderLayout());
		// The model reads from profileEditor, so every row lookup returns 0 rows until road is set;
		// profileEditor is created below, before any row can be asked for.
		table = new JTable(new MyTableModel());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(150, 150) );
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Column 1 is the Description text, so it gets extra width.
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		// Formats the Slope and Partial columns with at most two decimals.
		decF = new DecimalFormat();
		decF.setMaximumFractionDigits(2);
		
		profileEditor = new ProfileEditor();
		// The editor calls its observers when a mouse drag is released, so the table picks up the
		// new altitude.
		profileEditor.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				updateTable();
			}
		});
		JPanel pDx = new JPanel(new BorderLayout());
		JPanel pSampler = new JPanel();
		pSampler.add(new JLabel(Utils.getRS("Resample")+":"));
		JButton b = new JButton(Utils.getRS("High")); pSampler.add(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resample(.1, 1);
			}
		});
		b = new JButton(Utils.getRS("Medium")); pSampler.add(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resample(.125, 2);
			}
		});
		b = new JButton(Utils.getRS("Low")); pSampler.add(b);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resample(.25, 2);
			}
		});
		pDx.add(pSampler, BorderLayout.NORTH);
		pDx.add(profileEditor.getLabelPane(), BorderLayout.CENTER);

		JSplitPane splitBottom = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
								new JScrollPane(table),
								pDx);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
							profileEditor,
							splitBottom);
		
		content.add(split, BorderLayout.CENTER);
		// Puts the divider 300 px from the left, half of the 600 px preferred width.
		splitBottom.setDividerLocation(300);
		content.setPreferredSize(new Dimension(600, 400));
		return content;
	}
	
	protected void okAction() {
		setVisible(false);
		updateRoadProfile();
	}
	
	private void updateRoadProfile() {
	}
	
	/**
	 * Re-runs setProfile on the editor's current data, so the editor must already hold a profile.
	 */
	protected void setDistances(float[] partDist) {
		this.partDist = partDist;
		setProfile(profileEditor.getAltData());
	}
	
	/**
	 * Distances are copied out of the points, rescaled as a block, and written back point by point
	 * before pd.update() runs and the editor gets the data again, so the table and the drawing
	 * both see the new distances.
	 */
	private void setProfile(ProfileData pd) {
		int n = pd.getPointsNumber();
		int ctIndex = 0;
		float[] data = new float[n];
		index = new int[n];
		for(int i=0; i<n; i++) {
			data[i] = pd.getPoint(i).getDistance();
			Object o = pd.getPoint(i).getObject();
			// index holds the positions of the CrossRoad points, in order.
			if(o != null && o instanceof CrossRoad)
				index[ctIndex++] = i;
		}
		arrDecimal.compute(partDist);
		// only the partial distances rescale: no map distances
		distAdapter.setMapDistances(new float[0]);
		distAdapter.setPartialDistances(partDist);
		distAdapter.adapt(data, index);
		arrDecimal.compute(data);
		for(int i=0; i<n; i++) 
			pd.getPoint(i).setDistance(data[i]);
		pd.update();
		profileEditor.setProfileData(pd);
		updateTable();
	}

	public void setMapData(MapData mapData) {
		this.mapData = mapData;
		profileEditor.setMapData(mapData);
	}
	
	
	/**
	 * Hiding, showing and revalidating the table makes it read the model again; no table model
	 * change event is fired.
	 */
	private void updateTable() {
		table.setVisible(false);
		table.setVisible(true);
		table.revalidate();
	}
	
	public void showRoad(Road road) {
	
	}
	
	
	
	/**
	 * Created once on first use with the mapData held at that moment; a later setMapData does not
	 * replace it.
	 */
	private RoadSampler getRoadSampler() {
		if(roadSampler == null) {
			roadSampler = new RoadSampler(mapData);
			roadSampler.setArrangeDecimal(false);
		}
		return roadSampler;
	}
	
	private void resample(double dist, int filter) {
	}
	
	/**
	 * Row i shows profile point i; only the Altitude column is editable.
	 */
	class MyTableModel extends AbstractTableModel {
	    String[] title = new String[5];
	    int trattoSelez;
		
		MyTableModel() {
			title[0] = Utils.getRS("Distance");
			title[1] = Utils.getRS("Description");
			title[2] = Utils.getRS("Altitude");
			title[3] = Utils.getRS("Slope");
			title[4] = Utils.getRS("Partial");
		}
	  
	    public int getColumnCount() { return 5; }
	    
	    public int getRowCount() {
			// With no road the table stays empty even if profileEditor holds data.
			if(road == null) return 0;
			return profileEditor.getAltData().getPointsNumber ();
		}

		public String getColumnName(int col) {
			return title[col];
		}
	    
	    /**
	     * Slope and Partial compare a point with the one before it, so row 0 gives null for both.
	     */
	    public Object getValueAt(int nrow, int ncol) {
	    	ProfilePoint pp = profileEditor.getAltData().getPoint(nrow);
			switch(ncol) {
	    		case 0:
		    		return Float.toString(Utils.toDistUnit(pp.getDistance()));
	    		case 1:
	    			return pp.getDescription();
				case 2:
					return new Integer(Utils.toAltUnit(pp.getAltitude()));
				case 3:
					if(nrow > 0) {
						// Example: a previous point at distance 2.0 and altitude 100 and this
						// point at 2.5 and 130 give dist = 10*0.5 = 5 and slope 30/5 = 6. A zero
						// or negative gap leaves the slope at 0 and avoids dividing by zero.
						float dist = 10*(pp.getDistance()-profileEditor.getAltData().getPoint(nrow-1).getDistance());						
						double pd = 0;
						if(dist > 0) pd = ((double) pp.getAltitude()-profileEditor.getAltData().getPoint(nrow-1).getAltitude())/dist;
						return decF.format(pd);
					}else return null;
				case 4:
					if(nrow > 0)
		    			return decF.format(Utils.toDistUnit(pp.getDistance()-profileEditor.getAltData().getPoint(nrow-1).getDistance()));
					else return null;
	    	}
	    	return null;
		}
	    
	    /**
	     * Probes row 0 for the type; a null cell (Slope or Partial in row 0) counts as String.
	     * Column 2 reports Integer, so the table's editor returns the Integer that setValueAt
	     * casts.
	     */
	    public Class getColumnClass(int c) { 
	    	Object ogg = getValueAt(0, c);
	    	if(ogg == null) ogg = "";
			return ogg.getClass();
		}

	    /**
	     * Converts the entered value from display units back to the stored altitude. Observers are
	     * not notified; only the editor is repainted.
	     */
	    public void setValueAt(Object value, int nrow, int ncol) {
	    	switch(ncol) {
	    		case 2:
					setAlt(Utils.fromAltUnit(((Integer)value).intValue()), nrow);
					profileEditor.repaint();
					return;
	    	}
	    }
	    
	    public boolean isCellEditable(int row, int col) { 
    		if(col == 2) return true;
    		return false;
    	}
	    
	    private void setAlt(int altitude, int row) {
	    	profileEditor.getAltData().getPoint(row).setAltitude(altitude);
	    	updateTable();
	    }
	}
}
