package net.sf.prinoDor.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * AboutWindow class.
 * This class displays the about box for the application.
 */

public class AboutWindow extends JDialog {

  /**
   * Created by execute on its first call and reused afterwards; nothing sets it back to null.
   */
  private static AboutWindow about = null;

  private static final String homeP = "http://prinodor.example/";

  /**
   * Used both in the HTML page and by getVERSION, so changing it here changes both.
   */
  private static final String VERSION = "2.0 pre3";

  private static final String LICENCE =
				"PrinoDor comes with ABSOLUTELY NO WARRANTY; " + 
				"This is free software, and you are welcome to " + 
				"redistribute it under certain conditions; see " + 
				"file Licence.txt for details."; 

  /**
   * Built once when the class loads, from VERSION, the home page constant and LICENCE; its anchors
   * are the links that the HTML tab's listener passes to openBrowser.
   */
  private static final String ABOUT_S = 
	  new String(
		  "<HTML>"+
		  "<p align=\"CENTER\">"+
		  "<FONT SIZE=+2><b>"+
		  "PrinoDor"+
		  "</b></FONT>"+
		  "</p>"+
		  "<p align=\"RIGHT\"> "+"Version "+VERSION+
		  "</p>"+
		  "<p align=\"CENTER\">"+
		  "Copyright (C) 2001-2007 <b>John Smith</b> "+
		  "<a href=\"mailto:jsmith@mail.example\">"+
		  "(jsmith@mail.example)</a>"+
		  "<br>"+
		  "<a href="+homeP+">"+
		  homeP+"</a>"+
		  "</p>"+
		  "<p><FONT SIZE=-1>"+LICENCE+"</FONT></p>"+
		  "</HTML>");

  private JPanel buttonPane;

  private JPanel tabbedPane;

  private JPanel copyrightPane;

  private JPanel licencePane;

  private JScrollPane jScrollPane1;

  private JTabbedPane jTabbedPane1;

  private JTextArea licenseTextArea;

  private JButton okBtn;

  /** Constructor for About Window. */
  private AboutWindow(Frame parent) {
    // Modal, so the setVisible(true) call in execute blocks until the dialog is hidden.
    super(parent, true);
    initComponents();
    // Has to follow initComponents, because it writes into licenseTextArea, which that method
    // creates.
    loadLicense();
    // Runs after initComponents has set the fixed size, so the centring uses the final dimensions.
    Utils.centerComp(this);
  }

  /** 
   * Loads the license into the display area.
   */
  private void loadLicense() {
    try {

      // readLine drops each line terminator, so the platform separator is appended again to keep
      // the line breaks in the text area.
      String separator = System.getProperty("line.separator");
      StringBuffer sb = new StringBuffer();
      // A relative path, so the file is looked up in the process's current working directory.
      BufferedReader reader = new BufferedReader(new FileReader("license.txt"));

      while (reader.ready()) {
        sb.append(reader.readLine()).append(separator);
      }
      reader.close();

      licenseTextArea.setText(sb.toString());
      // Moves the caret back to offset 0, so the scroll view opens at the first line of the
      // licence.
      licenseTextArea.moveCaretPosition(0);
    }
    catch (Exception e) {
      // Any failure, such as a missing file, is only printed; the dialog still opens with an empty
      // licence tab.
      e.printStackTrace();
    }
  }

  /** Initialize GUI components. */
  private void initComponents() {
    buttonPane = new JPanel();
    okBtn = new JButton();

    tabbedPane = new JPanel();
    jTabbedPane1 = new JTabbedPane();

    copyrightPane = new JPanel();

    licencePane = new JPanel();
    jScrollPane1 = new JScrollPane();
    licenseTextArea = new JTextArea();

    setTitle("About");

    // The close box only hides the window, the same as OK, so the modal call in execute returns.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        setVisible(false);
      }
    });

    buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER, 8, 8));

    okBtn.setText("OK");
    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        setVisible(false);
      }
    });
    buttonPane.add(okBtn);
    getContentPane().add(buttonPane, BorderLayout.SOUTH);

    tabbedPane.setLayout(new BoxLayout(tabbedPane, BoxLayout.X_AXIS));
    // Leaves 8 pixels at the top, left and right, and none at the bottom, above the button row.
    tabbedPane.setBorder(new EmptyBorder(new Insets(8, 8, 0, 8)));

    copyrightPane.setLayout(new BorderLayout());

    JEditorPane copyrightEditor = new JEditorPane();
    copyrightEditor.setContentType("text/html");
    copyrightEditor.setText(ABOUT_S);
    copyrightEditor.setEditable(false);
    copyrightEditor.setAutoscrolls(true);

  // Only ACTIVATED events (clicks) call openBrowser; hover events are ignored. The boolean result
  // is dropped, so a failed launch shows nothing in the dialog.
  copyrightEditor.addHyperlinkListener(
    new HyperlinkListener() {
      public void hyperlinkUpdate(HyperlinkEvent e) {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
		AboutWindow.openBrowser(e.getURL().toString());
            }
        }
    });
    copyrightEditor.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
    copyrightPane.add(copyrightEditor, BorderLayout.CENTER);
    jTabbedPane1.addTab("copyright", copyrightPane);

    licencePane.setLayout(new BorderLayout());

    licencePane.setBorder(new EmptyBorder(new Insets(8, 8, 8, 8)));
    // Only a preferred size; the fixed 450x400 dialog size set below decides the final layout.
    jScrollPane1.setPreferredSize(new Dimension(500, 300));
    licenseTextArea.setEditable(false);
    // A monospaced font keeps the column alignment of the plain-text licence.
    licenseTextArea.setFont(new Font("Monospaced", Font.PLAIN, 10));
    jScrollPane1.setViewportView(licenseTextArea);
    licencePane.add(jScrollPane1, BorderLayout.CENTER);
    jTabbedPane1.addTab("license", licencePane);

    tabbedPane.add(jTabbedPane1);
    getContentPane().add(tabbedPane, BorderLayout.CENTER);

    // The window size in pixels is fixed and pack is never called, so the preferred sizes of the
    // children do not size the dialog.
    int dx = 450;
    int dy = 400;
    setSize(dx, dy);

  }

  /** Main entry of the class.
       Creates an instance of the class. */
  public static void execute(JFrame parent) {

    // Created lazily; the parent passed on later calls is ignored, because the first instance is
    // kept.
    if (about == null) {
      about = new AboutWindow(parent);
    }
    // Blocks here until OK or the close box hides the modal dialog.
    about.setVisible(true);
    // Frees the native window resources; the same object is shown again on the next call.
    about.dispose();

  }

  /**
   * Open Browser (NS, IExplorer).
   * @return false if unable to open (e.g. Linux platform)
   */
  public static boolean openBrowser(String url) {
	       
	  // If os.name, upper-cased, equals "LINUX", it returns false without trying. Otherwise it
	  // runs the Windows rundll32 URL handler with the URL appended after a space.
	  String os = System.getProperty("os.name");
	       
 	  if  (os.toUpperCase().equals("LINUX"))
	      return false;
	  
	  String commandString = "rundll32 url.dll,FileProtocolHandler";

	  try {
	      Runtime rt = Runtime.getRuntime();
	      // A true result only means the process was started; the command's own outcome is not
	      // checked.
	      rt.exec( commandString+ " " + url );
	      return true;
	  }
	  catch (Exception e) {
	      System.out.println(e.toString());
	      // Any exception returns false after printing it, with an extra hint when its text ends
	      // with "cannot execute".
	      if (e.toString().endsWith("cannot execute"))
		  System.out.println("Tips: try \"chmod +x openBrowser.sh\"");
	      return false;
	  }
      }

public static String getVERSION() {
	return VERSION;
}    
  }
