/*
 * Lets the user edit the speed profiles held by a BikerSpeedsManager and returns the profile
 * selected on OK, or null on cancel. showDialog copies the manager's profiles into a list model
 * and selects its current one. The list selection listener then loads that profile into the shared
 * fields speed and speedData, which the three parameter fields, the slope/speed table and the
 * chart all read. Edits flow back into the profile: leaving a parameter field rewrites table row 0
 * and the model parameters, editing a cell rewrites the data array, and each path redraws the
 * table and chart. Add and remove change both the list model and the manager, so an index means
 * the same profile in each.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.sf.prinoDor.gui.stocksmonitor.UiUtil;
import net.sf.prinoDor.rides.BikerSpeedModel;
import net.sf.prinoDor.rides.BikerSpeedsManager;
import net.sf.prinoDor.rides.SimpleBikerModel;
import net.sf.prinoDor.util.Utils;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Edit dialog for SimpleBikerModel profiles: a list of speed profiles
 * managed with the buttons add, remove, rename; fields and a table of
 * slope/speed pairs describing the cycling speed; a chart of speed against
 * slope.
 */
public class BikerModelDialog extends BaseDialog {

	private static final boolean DEBUG=false;
	private JFormattedTextField vamF;

	private JFormattedTextField pdVamF;

	private JFormattedTextField minVF;

	private JTable table;

	/**
	 * Slope/speed rows of the loaded profile, with speeds kept in internal units; row 0 is derived
	 * from the parameter fields and cannot be edited in the table.
	 */
	private float[][] speedData;

	private SpeedSlopeChart grafico;

	private SimpleBikerModel speed;

	/**
	 * Shared by the table for display and for parsing edits, so a cell shows at most two decimals,
	 * e.g. 12.5 shows as 12.5 and 3.0 as 3.
	 */
	private DecimalFormat decF = new DecimalFormat("0.##");

	private JFrame f;

	private JList profileList;
	private DefaultListModel listModel;

	private BikerSpeedsManager sp;

	/**
	 * Index of the current list selection, -1 when nothing is selected; it is handed back to the
	 * manager when the dialog closes with OK.
	 */
	private int selected;

	public BikerModelDialog (JFrame f) {
		super(f, Utils.getRS("CycSp_tit"), true);
		this.f = f;
		ALFields f1 = new ALFields();
		// One shared ALFields listener serves all three parameter fields, so leaving any of them
		// recomputes row 0 and the model parameters from all three values.
		vamF.addFocusListener(f1);
		pdVamF.addFocusListener(f1);
		minVF.addFocusListener(f1);

		pack();
		Utils.centerComp(this);
	}

	@Override
	public JComponent getGUI() {
		JPanel content = new JPanel(new BorderLayout());
		// *********** North ***************************
		JPanel profilePane = new JPanel(new BorderLayout());

		profileList = new JList();
		profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		profilePane.add(new JScrollPane(profileList), BorderLayout.CENTER);

		profileList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Loads the chosen profile into the fields, converting altitude and distance
				// values to display units, and points the table and chart at its data; a cleared
				// selection (-1) leaves everything as it was.
				selected = profileList.getSelectedIndex();
				if (selected == -1)
					return;
				speed = (SimpleBikerModel) listModel.elementAt(selected);
				if (speed == null)
					return;
				vamF.setValue(new Float(Utils.toAltUnit(speed.getVAM())));
				pdVamF.setValue(new Float(speed.getPdVAM()));
				minVF.setValue(new Float(Utils.toDistUnit(speed.getMinVel())));
				speedData = speed.getData();
				// Hiding and showing the table and then revalidating it makes it read MyTableModel
				// again for the new row count and values, since the model fires no change events.
				table.setVisible(false);
				table.setVisible(true);
				table.revalidate();
				grafico.repaint();
			}
		});

		// buttons add, remove, rename
		JButton addB = new JButton(Utils.getRS("add"));
		addB.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The new profile is added to both the list and the manager only when the name
				// prompt is not cancelled; it is appended but not selected.
				SimpleBikerModel cs = new SimpleBikerModel();
				String text = JOptionPane.showInputDialog(f, Utils
						.getRS("Profile_Name"));
				if (text != null) {
					cs.setName(text);
					listModel.addElement(cs);
					sp.addElement(cs);
				}
			}
		});
		JButton removeB = new JButton(Utils.getRS("remove"));
		removeB.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Keeps at least one profile. Removes the profile currently loaded in speed from
				// both the list and the manager, then selecting index 0 reloads the fields through
				// the selection listener.
				if (listModel.size() <= 1)
					return; // At least one elem

				int answer = JOptionPane.showConfirmDialog(f, Utils
						.getRS("Remove"));
				if (answer == JOptionPane.YES_OPTION) {
					listModel.removeElement(speed);
					sp.removeElement(speed);
					profileList.setSelectedIndex(0);
					profileList.repaint();
					grafico.repaint();
				}
			}
		});
		JButton renameB = new JButton(Utils.getRS("Rename"));
		renameB.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// The prompt starts with the current name, and cancelling leaves the name
				// unchanged.
				String text = JOptionPane.showInputDialog(f, Utils
						.getRS("Profile_Name"), speed.getName());
				if (text != null) {
					speed.setName(text);
					profileList.repaint();
				}
			}
		});

		List listButtons = new ArrayList(3);
		listButtons.add(addB);
		listButtons.add(removeB);
		listButtons.add(renameB);
		JComponent commandColumn = UiUtil.getCommandColumn(listButtons);
		profilePane.add(commandColumn, BorderLayout.EAST);

		profilePane.setBorder(BorderFactory.createTitledBorder(Utils
				.getRS("Speed_profiles")));
		content.add(profilePane, BorderLayout.NORTH);
		// *********** Middle **********************
		JPanel p1 = new JPanel(new BorderLayout());
		JPanel p12;
		// A one-column grid, so the three labelled entries stack vertically.
		p12 = new JPanel(new GridLayout(0, 1));
		// first column
		vamF = new JFormattedTextField(new Float(0));
		pdVamF = new JFormattedTextField(new Float(0));
		minVF = new JFormattedTextField(new Float(0));

		String vamLabel = Utils.getRS("Ascensional_speed") + " ("
				+ Utils.getAltLabel() + "/H)";
		p12.add(new GuiEntry(vamLabel, vamF, 5, 8));
		p12.add(new GuiEntry(Utils.getRS("Use_asc.speed_if_slope_>"),
				pdVamF, 5, 8));
		p12.add(new GuiEntry(Utils.getRS("Min_speed"), minVF, 5, 8));

		p1.add(p12, BorderLayout.WEST);
		// second column
		table = new JTable(new MyTableModel());
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.setPreferredScrollableViewportSize(new Dimension(150, 130));
		
		JScrollPane scrollPane = new JScrollPane(table);
		// add the scroll pane to CENTER
		p1.add(scrollPane, BorderLayout.CENTER);
		p1.setBorder(BorderFactory.createTitledBorder(Utils
				.getRS("Configure_cycling_speed")));
		content.add(p1, BorderLayout.CENTER);
		// ********* South ****************************
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createTitledBorder(Utils
				.getRS("Speed_graphic")));
		grafico = new SpeedSlopeChart();
		grafico.setPreferredSize(new Dimension(150, 150));
		p.add(grafico, BorderLayout.CENTER);
		content.add(p, BorderLayout.SOUTH);
		
		return content;
	}

	public BikerSpeedModel showDialog(BikerSpeedsManager sp) {
		this.sp = sp;
		// A fresh list model per call mirrors the manager's profiles in order. Selecting the
		// manager's current index fires the selection listener, which loads speed and speedData
		// before the dialog shows.
		listModel = new DefaultListModel();
		for (int i = 0; i < sp.size(); i++) {
			listModel.addElement(sp.get(i));
		}
		profileList.setModel(listModel);
		profileList.setSelectedIndex(sp.getSelected());
		showDialog();
		// cancelAction clears speed, so null here means the dialog was cancelled and the manager's
		// selection is left unchanged.
		if (speed == null)
			return null;
		sp.setSelected(selected);
		return (SimpleBikerModel)listModel.elementAt(selected);
	}

	@Override
	protected void okAction() {
		setVisible(false);
	}

	@Override
	protected void cancelAction() {
		// Clearing speed is how showDialog tells cancel from OK.
		speed = null;
		setVisible(false);
	}

	/**
	 * A two-column view over speedData: slope, and speed converted to the display distance unit;
	 * cell values are formatted strings.
	 */
	class MyTableModel extends AbstractTableModel {
		String[] title = new String[] { Utils.getRS("Slope"),
				Utils.getRS("Speed") };

		public int getColumnCount() {
			return title.length;
		}

		public int getRowCount() {
			if (speedData == null)return 0;
			return speedData.length;
		}

		@Override
		public String getColumnName(int col) {
			return title[col];
		}

		public Object getValueAt(int nrow, int ncol) {
			// Only the speed column is unit-converted; the slope is shown as stored.
			if (ncol==1)
			return decF.format(Utils.toDistUnit(speedData[nrow][1]));
				else
				return decF.format(speedData[nrow][ncol]);
		}

		@Override
		public Class getColumnClass(int c) {
			// Takes the class from row 0; getValueAt always returns a formatted String.
			return getValueAt(0, 0).getClass();
		}

		@Override
		public void setValueAt(Object aValue, int nrow, int ncol) {
			try {
				// Parses the edited text with decF, converts a speed back to internal units,
				// stores it and pushes the whole array to the model. Text that does not parse is
				// printed and the cell keeps its old value.
				float value = (decF.parse((String) aValue)).floatValue();
				if (ncol==1)value=Utils.fromDistUnit(value);
				speedData[nrow][ncol] = value;
				speed.setData(speedData);
				table.setVisible(false);
				table.setVisible(true);
				table.revalidate();
				grafico.repaint();
			} catch (ParseException nfe) {
				System.out.println(nfe);
			}
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Row 0 is derived from the parameter fields by ALFields, so only later rows can be
			// edited here.
			return (row > 0);
		}
	}

	// vam, pendenza minima utilizzo vam, velocita sotto pendenza minima
	class ALFields extends FocusAdapter {
		@Override
		public void focusLost(FocusEvent e) {
			// Converts the ascensional speed and the minimum speed from display units, then sets
			// row 0 to the slope threshold and to vam / (threshold * 10). For example, vam 1000
			// and threshold 5 give 1000 / 50 = 20. A threshold of 0 yields Infinity, not an
			// exception, because this is float division. Any failure, such as a field not holding
			// a Number or no profile being loaded, is printed, and the table and chart are still
			// refreshed.
			try {
				float vam = ((Number) vamF.getValue()).floatValue();
				vam = Utils.fromAltUnit(vam);
				float minPd = ((Number) pdVamF.getValue()).floatValue();
				float minV = ((Number) minVF.getValue()).floatValue();
				minV = Utils.fromDistUnit(minV);
				speedData[0][0] = minPd;
				speedData[0][1] = vam / (minPd * 10);
				speed.setParam(vam, minPd, minV);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			table.revalidate();
			table.setVisible(false);
			table.setVisible(true);
			grafico.repaint();
		}
	}

	/**
	 * Plots the loaded profile's speed against slope, mapping model coordinates to pixels through
	 * at. The two dLine overloads and dWrite share the point objects pt1 and pt2.
	 */
	class SpeedSlopeChart extends JPanel {
		AffineTransform at;

		Line2D line = new Line2D.Double();

		Point2D pt1 = new Point2D.Double();

		Point2D pt2 = new Point2D.Double();

		SpeedSlopeChart() {
			setBorder(BorderFactory.createLineBorder(Color.black));
		}

		private void dLine(Graphics2D g, int i1, int i2, int i3, int i4) {
			pt1.setLocation(i1, i2);
			pt2.setLocation(i3, i4);
			at.transform(pt1, pt1);
			at.transform(pt2, pt2);
			line.setLine(pt1, pt2);
			g.draw(line);
		}

		/**
		 * Draws one polyline step. With pt1 null it only records the transformed start point;
		 * otherwise it draws from the previous point to this one and makes this the new previous
		 * point. bCircle marks the vertex with a small white circle.
		 */
		private void dLine(Graphics2D g, double i1, double i2, boolean bCircle) {
			if (pt1 == null) {
				pt1 = new Point2D.Double(i1, i2);
				at.transform(pt1, pt1);
				return;
			}
			pt2.setLocation(i1, i2);
			at.transform(pt2, pt2);
			line.setLine(pt1, pt2);
			g.draw(line);
			pt1.setLocation(pt2);
			if (bCircle) {
				g.setColor(Color.white);
				g.drawOval(((int) pt1.getX()) - 1, ((int) pt1.getY()) - 1, 3, 3);
				g.setColor(Color.black);
			}
		}

		private void dWrite(Graphics2D g, String s, int i1, int i2) {
			pt1.setLocation(i1, i2);
			at.transform(pt1, pt1);
			g.drawString(s, (int) pt1.getX(), (int) pt1.getY());
		}

		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (speed == null)
				return;
			Graphics2D g2d = (Graphics2D) g;
			// Maps slope x and ten times speed y to pixels. Translate then scale gives px = -(x -
			// 12) * width / 24 and py = -(y - maxSpeed) * height / maxSpeed. So slope 12 sits at
			// the left edge, -12 at the right, and y = 0 at the bottom; for width 240, slope 2
			// lands at pixel 100.
			at = new AffineTransform();
			boolean useMiles = Utils.getBoolProperty("prinoDor.use_miles", false);
			int maxSpeed = useMiles ? 400 : 500;
			at.scale(-((double) getWidth()) / 24.0, -((double) getHeight())
					/ (maxSpeed));
			at.translate(-12, -maxSpeed);
			// assi
			g.setColor(Color.blue);
			int int1 = 100;
			// Horizontal grid lines every 100 units, labelled divided by 10, so the labels run 0
			// to 4, or 0 to 3 with miles.
			for (int i1 = 0; i1 < maxSpeed; i1 += int1) {
				dLine(g2d, -15, i1, 15, i1);
				dWrite(g2d, Integer.toString(i1 / 10), -10, i1);
			}
			int1 = 2;
			// Vertical grid lines every 2 slope units from -8 to 10, with labels drawn at height
			// 100.
			for (int i1 = -8; i1 < 12; i1 += int1) {
				dLine(g2d, i1, 0, i1, maxSpeed);
				dWrite(g2d, Integer.toString(i1), i1, 100);
			}
			// scrive la spezzata corrispondente al modello
			g.setColor(Color.black);
			// Resetting pt1 makes the next dLine call start a new polyline instead of joining the
			// last grid point.
			pt1 = null;
			// For example, a threshold of 5 gives lim 50, so the loop below samples slopes 12.0,
			// 11.5 and so on down to 5.0.
			float lim = speed.getPdVAM() * 10;
			// Samples the model from slope 12.0 down in steps of 0.5, stopping once the slope
			// falls below the one from which the ascensional speed is used (table row 0).
			for (int i1 = 120;  i1 >= lim; i1 -= 5) {// fisso le ascisse delle
				// pendenze
				float d1 = speed.speedForSlope((float) i1 / 10.0f);
				d1=Utils.toDistUnit(d1);
				dLine(g2d, ((double) i1) / 10.0, 10.0f * (d1), false);
			}
			// Adds a marked vertex at the slope of each table row after row 0.
			for (int i = 1; i < speedData.length; i++) {
				float d1 = speed.speedForSlope(speedData[i][0]);
				d1=Utils.toDistUnit(d1);
				dLine(g2d, speedData[i][0], 10.0f * (d1), true);
			}
			// appendice linea lunga
			float d1 = speed.speedForSlope(-15.0f);
			dLine(g2d, (double) (-15), 10.0f * (d1), true);
        }
	}

    // ******************* test *********************************************
	public static void main(String[] s) {
		// A manual test: loads profiles from an XML file, shows the dialog, then saves the
		// manager's state back over the same file. If the file fails to load, the error is printed
		// and the manager loads an empty Document.
		String speedFile = "tests" + File.separator + "data" + File.separator
				+ "speedProfileData.xml";
		Document doc = new Document();
		SAXBuilder builder = new SAXBuilder(false);
		try {
			doc = builder.build(new File(speedFile));
		} catch (JDOMException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		BikerSpeedsManager sp = BikerSpeedsManager
				.getInstance();
		sp.load(doc);

		JFrame f = new JFrame();
		f.setSize(100, 100);
		f.setVisible(true);

		BikerModelDialog ev = new BikerModelDialog(f);
		ev.showDialog(sp);
		doc = new Document();
		sp.save(doc);
		XMLOutputter fmt = new XMLOutputter();
		try (FileOutputStream out = new FileOutputStream(speedFile)) {
			fmt.output(doc, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
