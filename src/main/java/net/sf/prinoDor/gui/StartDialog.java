/*
 * Shows a small launcher window whose left column holds buttons for the rides archive, the road
 * map editor and exit, and whose centre column shows a banner image, an HTML about text and a
 * description area. Each component is created lazily by its own getter and cached in a field, and
 * the constructor builds the whole tree at once by asking getJContentPane for the content pane.
 * Pointing at a launcher button writes that button's description into the description label
 * through ButtonDesc. Clicking it disposes this dialog and then runs the chosen program's main
 * method on a SwingWorker thread. The main method sets the look and feel before the dialog is
 * created, so the new components use it.
 */
package net.sf.prinoDor.gui;

import com.bbn.openmap.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import net.sf.prinoDor.roadMap.editable.RoadMapEditor;
import net.sf.prinoDor.util.AboutWindow;
import net.sf.prinoDor.util.Utils;

public class StartDialog extends JDialog {

	private JPanel jContentPane = null;
	private JPanel jP_buttons = null;
	private JButton jB_mapEditor = null;
	private JButton jB_rides = null;
	private JPanel jPanel1 = null;
	private JLabel jL_about = null;
	private JScrollPane jScrollPane = null;
	private JLabel jL_desc = null;
	private JLabel jL_banner = null;
	private JButton jB_exit = null;

	/**
	 * This is the default constructor
	 */
	public StartDialog() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// This size holds only until pack is called; main packs the dialog, which resizes it to
		// the preferred sizes of its children.
		this.setSize(300,200);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built on the first call only; later calls return the cached panel, so the child getters
		// run once and each component is added to a single parent.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJP_buttons(), BorderLayout.WEST);
			jContentPane.add(getJPanel1(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jP_buttons	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJP_buttons() {
		if (jP_buttons == null) {
			jP_buttons = new JPanel();
			// Zero rows means any number of rows in one column, so the buttons get equal sizes and
			// stack top to bottom in the order added, with 10 px vertical gaps.
			jP_buttons.setLayout(new GridLayout(0,1,5,10));
			jP_buttons.add(getJB_rides(), null);
			jP_buttons.add(getJB_mapEditor(), null);
			jP_buttons.add(getJB_exit(), null);
			jP_buttons.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createEmptyBorder(5, 5, 5, 5),
					BorderFactory.createBevelBorder(BevelBorder.RAISED)));

		}
		return jP_buttons;
	}

	/**
	 * This method initializes jB_mapEditor	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJB_mapEditor() {
		if (jB_mapEditor == null) {
			jB_mapEditor= new JButton();
			jB_mapEditor.setText(Utils.getRS("mapEditor"));
			// The icon path is relative to the process working directory, so the images folder
			// must sit where the program is started from.
			jB_mapEditor.setIcon(new ImageIcon("images" + File.separator +"icon_map.jpg"));
			jB_mapEditor.setContentAreaFilled(false);
// Places the label centred beneath the icon instead of beside it.
jB_mapEditor.setHorizontalTextPosition(SwingConstants.CENTER);
jB_mapEditor.setVerticalTextPosition(SwingConstants.BOTTOM);
			jB_mapEditor.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
    	// The dialog is disposed first so it closes before the editor opens; dispose does not end
    	// the JVM, which stays alive for the editor's own windows.
    	StartDialog.this.dispose();
        // construct runs on the worker's background thread once execute is called, so this action
        // returns at once and the event thread is not held while the editor's main method runs.
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
           		RoadMapEditor.main(new String[0]);

                return null;
            }
        };
        worker.execute();
    }
});
			jB_mapEditor.addMouseListener(new ButtonDesc(Utils.getRS("mapEditorDesc")));
		}
		return jB_mapEditor;
	}

	/**
	 * This method initializes jB_rides	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJB_rides() {
		if (jB_rides == null) {
			jB_rides= new JButton();
			jB_rides.setText(Utils.getRS("ridesArchive"));
			jB_rides.setIcon(new ImageIcon("images" + File.separator +"icon_bike.jpg"));
			jB_rides.setVerticalTextPosition(SwingConstants.BOTTOM);
			jB_rides.setHorizontalTextPosition(SwingConstants.CENTER);
jB_rides.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
    	// Same hand-over as the map editor button: close this dialog, then start the rides
    	// viewer's main method off the event thread.
    	StartDialog.this.dispose();
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
               	RidesViewer.main(new String[0]);
                return null;
            }
        };
        worker.execute();
    }
});
			jB_rides.addMouseListener(new ButtonDesc(Utils.getRS("ridesDesc")));

		}
		return jB_rides;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(getJL_about(), BorderLayout.CENTER);
			jPanel1.add(getJScrollPane(), BorderLayout.SOUTH);
			// Banner on top, about text filling the middle and the scrollable description area at
			// the bottom.
			jPanel1.add(getJL_banner(), BorderLayout.NORTH);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jL_about	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJL_about() {
		if (jL_about == null) {
			jL_about = new JLabel();

			// Swing renders label text that begins with <HTML> as HTML, so the paragraph alignment
			// and font sizes take effect; the version is read at run time from AboutWindow.
			String aboutS =
				"<HTML><p align=\"CENTER\"><FONT SIZE=+3><i>PrinoDor</i></FONT></p>"
				+ "<p align=\"RIGHT\"> Version "
				+ AboutWindow.getVERSION() + "</p>"
				+ "<p align=\"CENTER\">Copyright (C) 2001-2007 "
					+ "<b>Alex Sample</b> "
					+"<a href=\"mailto:dev@project.example\">"
					+ "(dev@project.example)</a><br><br>"
					+ "<FONT SIZE=+1><a href='http://project.example'>"
					+ "http://project.example</a></FONT></p></HTML>";

			jL_about.setText(aboutS);


			// This 400 px preferred width sets the width of the centre column; jL_desc below uses
			// the same width.
			jL_about.setPreferredSize(new Dimension(400,200));
		}
		return jL_about;
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJL_desc());
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jL_desc	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJL_desc() {
		if (jL_desc == null) {
			jL_desc = new JLabel();
			// Fixed at 400 by 100 px so the bottom area keeps its height whether a description is
			// shown or the text is empty.
			jL_desc.setPreferredSize(new Dimension(400,100));
			jL_desc.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		}
		return jL_desc;
	}

	public static void main(String[] args) {
		String vers = System.getProperty("java.version");
		// This compares the version strings character by character, so for example "1.4.2" sorts
		// before "1.5" and prints the warning; the check only warns and never stops start-up.
		if (vers.compareTo("1.5") < 0) {
			System.out.println("!!!WARNING: Java 1.5 needed");
		}
            // register the JGoodies Plastic 3D look and feel
            try {
                // installLookAndFeel only registers the name in the list of known look and feels;
                // setLookAndFeel on the next line is what loads the class and switches to it.
                UIManager.installLookAndFeel("JGoodies Plastic 3D", "com.jgoodies.plaf.plastic.Plastic3DLookAndFeel") ; 

                UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.Plastic3DLookAndFeel");
            } catch( Throwable t ) {
                // Throwable is caught, not just Exception, so a missing look-and-feel class that
                // surfaces as an Error still falls back to the system look and feel; if that also
                // fails, the trace is printed and the default one stays.
                try {
                    // fall back to the system look and feel
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        // The look and feel must be set before this line, because components take their UI
        // delegates when they are created.
        StartDialog sd = new StartDialog();
		// pack sizes the dialog from its children's preferred sizes, and centring must come after
		// it so it uses the final size.
		sd.pack();
		Utils.centerComp(sd);
		sd.setVisible(true);
	}

	/**
	 * Mouse listener that puts its message into jL_desc on enter and clears it on exit. jL_desc is
	 * already built by the constructor before any mouse event can arrive.
	 */
	class ButtonDesc extends MouseAdapter {
		String message;

		ButtonDesc(String message) {
			this.message = message;
		}
		@Override
		public void mouseEntered(MouseEvent e) {
			jL_desc.setText(message);
			super.mouseEntered(e);
		}
		@Override
		public void mouseExited(MouseEvent e) {
			jL_desc.setText("");
			super.mouseExited(e);
		}
	}

	/**
	 * This method initializes jL_banner	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJL_banner() {
		if (jL_banner == null) {
			jL_banner = new JLabel();
			jL_banner.setAlignmentX(JLabel.CENTER_ALIGNMENT);
			jL_banner.setIcon(new ImageIcon("images" + File.separator +"0018_h4.jpg"));
		}
		return jL_banner;
	}

	/**
	 * This method initializes jB_exit	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJB_exit() {
		if (jB_exit == null) {
			jB_exit = new JButton();
			jB_exit.setText("exit");
			jB_exit.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// System.exit(0) ends the whole JVM, including any other windows still open.
					StartDialog.this.dispose();
					System.exit(0);
				}
			});
		}
		return jB_exit;
	}

}
