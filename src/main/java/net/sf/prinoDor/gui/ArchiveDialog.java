/*
 * Asks the user for a ride template file and either an existing road map file or a new map name,
 * listing the file names found in two directories read from ResManager at construction. showDialog
 * blocks until OK, Cancel or the window close hides the modal dialog, and each of those sets the
 * status field first. Callers then read getRoadMapName and getTemplateFile. The Preview button
 * parses the selected template as XML into a RideArchive and shows its custom fields in a nested
 * modal dialog, reusing one preview panel across calls.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.sf.prinoDor.gui.stocksmonitor.UiUtil;
import net.sf.prinoDor.rides.RideArchive;
import net.sf.prinoDor.rides.custom.CustomFieldsPanel;
import net.sf.prinoDor.roadMap.MapData;
import net.sf.prinoDor.util.ResManager;
import net.sf.prinoDor.util.SpringUtilities;
import net.sf.prinoDor.util.Utils;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Asks for some basic settings (map name, ride template name)
 */
public class ArchiveDialog extends JDialog {

	/**
	 * Creates a new modal archive dialog
	 */
	public ArchiveDialog(JFrame aOwner) {
		super(aOwner);
		this.frame = aOwner;
		setModal(true);
		initComponents();
	}

	/**
	 * Blocks until the modal dialog is hidden. Returns OK_OPTION or CANCEL_OPTION; closing the
	 * window with the title bar counts as CANCEL_OPTION.
	 */
	public int showDialog() {
		// Because the constructor made the dialog modal, showing it blocks until a button handler
		// or closeDialog hides it, so status has already been set by the time it is returned.
		UiUtil.centerOnParentAndShow(this);
		return this.status;
	}

	public String getRoadMapName() {
		String mapFile = null;
		// Index 0 is the create-new-map placeholder, so only an index above 0 names an existing
		// map file; otherwise the typed new name is returned.
		if (f_maps.getSelectedIndex() > 0) {
			mapFile = f_maps.getSelectedItem().toString();
		} else {
			mapFile = f_newMapName.getText();
		}
		return mapFile;
	}

	public File getTemplateFile() {
		// The combo holds bare file names, so the directory read at construction is put in front
		// of it, e.g. directory "tpl" and item "road.xml" give "tpl/road.xml" on Unix.
		return new File(templatesDir + File.separator
				+ f_templates.getSelectedItem().toString());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		JPanel content = new JPanel();
		finishBut = new JButton();
		cancelBut = new JButton();

		// Window closing is routed through closeDialog so that it records CANCEL_OPTION instead of
		// closing with the previous status.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeDialog(evt);
			}
		});

		Vector<String> v_maps = new Vector<String>();

		// The placeholder must stay first: getRoadMapName, the enabling listener and the OK check
		// all treat index 0 as "new map".
		v_maps.add("<< create new map >>");

		// Falls back to the working directory when the property is not set; the same holds for the
		// templates directory.
		mapsDir = ResManager.getInstance().getString("prinoDor.roadMap.dir",
				".");
		getFileListIntoVector(v_maps, mapsDir);

		Vector<String> v_templates = new Vector<String>();
		templatesDir = ResManager.getInstance().getString(
				"prinoDor.templates.dir", ".");
		getFileListIntoVector(v_templates, templatesDir);

		JPanel p = new JPanel(new SpringLayout());
		JLabel l = new JLabel("Template:", JLabel.TRAILING);
		p.add(l);
		f_templates = new JComboBox<String>(v_templates);
		l.setLabelFor(f_templates);
		p.add(f_templates);

		l = new JLabel("Map :", JLabel.TRAILING);
		p.add(l);
		f_maps = new JComboBox<String>(v_maps);
		l.setLabelFor(f_maps);
		p.add(f_maps);

		l = new JLabel("New Map name :", JLabel.TRAILING);
		p.add(l);
		f_newMapName = new JTextField(20);
		l.setLabelFor(f_newMapName);
		p.add(f_newMapName);

		// Lay out the panel.
		SpringUtilities.makeCompactGrid(p, 3, 2, // rows, cols
				6, 6, // initX, initY
				6, 6); // xPad, yPad

		// Interactions
		f_maps.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The new-name field is editable only while the placeholder is selected; it starts
				// enabled because index 0 is the initial selection.
				f_newMapName.setEnabled(f_maps.getSelectedIndex() == 0);
			}
		});

		getContentPane().add(p, BorderLayout.CENTER);

		content.setLayout(new FlowLayout(FlowLayout.RIGHT));
		content.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));

		JButton preview = new JButton(Utils.getRS("preview"));
		content.add(preview);
		preview.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showPreview();
			}
		});

		finishBut.setText("OK");
		content.add(finishBut);
		finishBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				// OK is refused only when a new map is requested with an empty name; with an
				// existing map chosen, any typed name is ignored.
				if (f_maps.getSelectedIndex() == 0
						&& f_newMapName.getText().length() == 0) {
					showMessage("Please type new map name");
				} else {
					status = OK_OPTION;
					setVisible(false);
				}
			}
		});

		cancelBut.setText("Cancel");
		content.add(cancelBut);
		cancelBut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				status = CANCEL_OPTION;
				setVisible(false);
			}
		});

		getContentPane().add(content, BorderLayout.SOUTH);

		pack();
	}

	protected void showPreview() {
		// The preview panel is built once and reused; each call places it in a fresh modal dialog
		// that is disposed after it closes.
		if (this.previewPane == null) {
			this.previewPane = new MyAccessory();
		}
		JDialog d = new JDialog(frame);
		d.setModal(true);
		d.getContentPane().add(previewPane);
		previewPane.loadTemplate(this.getTemplateFile());
		UiUtil.centerOnParentAndShow(d);
		d.dispose();
	}

	protected void showMessage(String string) {
		JOptionPane.showMessageDialog(frame, string);
	}

	private void getFileListIntoVector(Vector<String> vector, String dirName) {
		// listFiles returns null when the path is not a readable directory, in which case nothing
		// is added; subdirectories are skipped and names are added in listing order.
		File[] files = new File(dirName).listFiles();
		int i;
		String filename;
		if (files != null) {
			for (i = 0; i < files.length; i++) {
				if (!files[i].isDirectory()) {
					filename = files[i].getName();
					vector.add(filename);
				}
			}
		}

	}

	/** Closes the dialog, as Cancel does */
	private void closeDialog(WindowEvent evt) {
		// Unlike Cancel, closing by the title bar also disposes the dialog.
		status = CANCEL_OPTION;
		setVisible(false);
		dispose();
	}

	class MyAccessory extends JPanel {
		CustomFieldsPanel cfp;
		JLabel statusLabel;

		public MyAccessory() {
			this.setPreferredSize(new Dimension(300, 300));

			setLayout(new BorderLayout());
			JPanel nameFieldPanel = new JPanel(new BorderLayout());
			nameFieldPanel.add(new JLabel("Name "), BorderLayout.WEST);
			nameFieldPanel.add(new JTextField(), BorderLayout.CENTER);

			JPanel guiPanel = new JPanel(new BorderLayout());
			guiPanel.add(nameFieldPanel, BorderLayout.NORTH);
			cfp = new CustomFieldsPanel();
			guiPanel.add(cfp, BorderLayout.CENTER);
			guiPanel.setBorder(BorderFactory
					.createEtchedBorder(EtchedBorder.RAISED));
			add(new JLabel("Preview"), BorderLayout.NORTH);
			add(new JScrollPane(guiPanel), BorderLayout.CENTER);
			// The status label is not added to the layout here; it is placed inside the custom
			// fields panel only when loading fails.
			statusLabel = new JLabel();
		}

		/**
		 * Shows the custom fields of the given template, or an error message
		 * if it cannot be loaded
		 */
		public void loadTemplate(File template) {
			RideArchive archive = null;
			try {
				archive = loadArchive(template);
				cfp.customize(archive);
				cfp.setEditable(true);
				statusLabel.setVisible(false);
				cfp.setVisible(true);

			} catch (Exception e) {
				// On any load or customize failure the custom fields are cleared and replaced by
				// the error label.
				this.cfp.removeAll();
				statusLabel.setText("<html><h1>Error: Invalid template or ride archive");
				statusLabel.setSize(statusLabel.getPreferredSize());
				statusLabel.setVisible(true);
				this.cfp.add(statusLabel);

			}
		}
	}

	/**
	 * Loads ride archive from disk
	 */
	protected RideArchive loadArchive(File file) throws Exception {
		Document doc = new Document();
		// false makes the parser non-validating.
		SAXBuilder builder = new SAXBuilder(false);
		// external entities are not resolved
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		doc = builder.build(file);
		return new RideArchive(doc, true);
	}

	private javax.swing.JButton finishBut;
	private javax.swing.JButton cancelBut;

	protected MapData mapData;

	/**
	 * Written by the OK, Cancel and window-close handlers just before hiding, and read by
	 * showDialog after it returns.
	 */
	protected int status;
	public final static int OK_OPTION = 0;
	public final static int CANCEL_OPTION = 1;
	protected JFrame frame;
	private JComboBox f_templates;
	private JComboBox f_maps;
	private JTextField f_newMapName;

	private String templatesDir;

	private String mapsDir;

	private MyAccessory previewPane;

	/**
	 * Stand-alone launch that tries the JGoodies look and feel, catching Throwable so a missing
	 * class also falls back to the system look and feel.
	 */
	public static void main(String args[]) {
		try {
			UIManager.installLookAndFeel("JGoodies Plastic 3D",
					"com.jgoodies.plaf.plastic.Plastic3DLookAndFeel");
			UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.Plastic3DLookAndFeel");
		} catch (Throwable t) {
			try {
				// If unable to load the application's preferred look-and-feel,
				// set the system Look and Feel:
				UIManager.setLookAndFeel(javax.swing.UIManager
						.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		JFrame f = new JFrame();
		ArchiveDialog ad = new ArchiveDialog(f);
		// Since the dialog is modal, this call blocks until the dialog is hidden.
		ad.setVisible(true);
	}

}
