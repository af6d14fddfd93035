/*
 * Lays four components out in a two-by-two grid of nested split panes and lets the user maximize
 * any one of them and toggle back. Each cell gets a title bar whose title button (double-click) or
 * "^" button calls doubleClick. doubleClick either saves the three divider positions and collapses
 * the other cells, or restores the saved positions. getStatus and setStatus turn the divider
 * positions into a ";"-separated string and back.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class DockPanel extends JPanel {


	/**
	 * Indices into the component and title arrays: NE and SE fill the right pane top to bottom, NW
	 * and SW the left pane.
	 */
	public static final int NE=0;
	public static final int SE=1;
	public static final int SW=2;
	public static final int NW=3;

	/**
	 * Marks no window selected in lastSel and, in setDividerLoc, a divider to leave untouched.
	 */
	private static final int NONE = -1;
	protected JSplitPane split;
	protected JSplitPane splitL;
	protected JSplitPane splitR;

	protected JComponent[] comp = new JComponent[4];
	protected boolean maximized = false;
	protected int lastSel = NONE;
	/**
	 * Pixel divider positions saved when maximizing, used to restore the layout and reported by
	 * getStatus while maximized.
	 */
	protected int lastSplit;
	protected int lastSplitL;
	protected int lastSplitR;



	/**
	 * Creates a new instance of DockPanel
	 */
	public DockPanel(JComponent[] comp) {
		this(comp,null);
	}

	/**
	 * Both arrays are indexed by NE, SE, SW, NW and need at least four entries; with null titles
	 * the windows are labelled "window 0" to "window 3".
	 */
	public DockPanel(JComponent[] comp, String[] titles) {
		this.comp = comp;
		if( titles == null) {
			titles = new String[4];
			for (int i =0; i<4 ; i++) {
				titles[i] = "window " + i;
			}
		}
		makeGUI(comp, titles);
	}

	private void makeGUI(JComponent[] c, String[] titles) {
		setLayout(new BorderLayout());
		splitL = new JSplitPane(JSplitPane.VERTICAL_SPLIT, addWin(c[NW],titles[NW],NW), addWin(c[SW],titles[SW],SW));
		splitR = new JSplitPane(JSplitPane.VERTICAL_SPLIT, addWin(c[NE],titles[NE],NE), addWin(c[SE],titles[SE],SE));
		split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, splitL,  splitR);
		add(split,BorderLayout.CENTER);

		split.setOneTouchExpandable(true);
		splitL.setOneTouchExpandable(true);
		splitR.setOneTouchExpandable(true);

		split.setDividerSize(2);
		splitL.setDividerSize(2);
		splitR.setDividerSize(2);
	}

	private JComponent addWin(JComponent c, String title, final int id) {


		JPanel p = new JPanel(new BorderLayout());

		JPanel bar = new JPanel(new BorderLayout());
		JButton b = new JButton(title);
		b.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				if (e.getClickCount() == 2){
					doubleClick(id);
				}
			}
		});
		bar.add(b, BorderLayout.CENTER);
		JButton max = new JButton("^");
		max.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				doubleClick(id);
			}
		});
		bar.add(b, BorderLayout.CENTER);
		bar.add(max, BorderLayout.EAST);

		p.add(bar,BorderLayout.NORTH);
		p.add(c,BorderLayout.CENTER);
		return p;

	}

	protected void doubleClick(int id) {


		// A second toggle on the window already maximized restores the saved pixel positions; a
		// toggle on any other window maximizes that one.
		if ((maximized)&&( lastSel == id)){

			//reset
			for (int i =0 ; i< 4 ; i++) {
				comp[i].setVisible(true);
			}
			maximized = false;
			split.setDividerSize(2);
			splitL.setDividerSize(2);
			splitR.setDividerSize(2);
			split.setDividerLocation(lastSplit);
			splitL.setDividerLocation(lastSplitL);
			splitR.setDividerLocation(lastSplitR);
			return;

		}

		maximized = true;
		lastSplit = split.getDividerLocation();
		lastSplitL = splitL.getDividerLocation();
		lastSplitR = splitR.getDividerLocation();



		split.setDividerSize(0);
		splitL.setDividerSize(0);
		splitR.setDividerSize(0);
		lastSel = id;
		for (int i =0 ; i< 4 ; i++) {
			comp[i].setVisible(i == id);
		}

		// Proportional positions collapse the other cells, e.g. for SW the main divider goes to
		// 1.0 (left pane takes the full width) and the left divider to 0.0 (its lower cell takes
		// the full height).
		switch (id){
		case NE:
			setDividerLoc(0,NONE, 1);
			break;
		case SE:
			setDividerLoc(0,NONE,0);
			break;
		case SW:
			setDividerLoc(1,0,NONE);
			break;
		case NW:
			setDividerLoc(1,1,NONE);
			break;
		}

	}

	/**
	 * Takes proportions from 0.0 to 1.0; an argument equal to NONE skips that divider.
	 */
	protected void setDividerLoc(double main, double left, double right){
		if (main != NONE) split.setDividerLocation(main);
		if (left != NONE) splitL.setDividerLocation(left);
		if (right != NONE) splitR.setDividerLocation(right);
	}


	public static void main(String[] args) {
		final JFrame f = new JFrame();
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JComponent c[] = new JComponent[4];
		for (int i =0 ; i< 4 ; i++) {
			c[i] = new JLabel("Comp #"+i);
		}
		final DockPanel multiWindows = new DockPanel(c);
		f.getContentPane().add(multiWindows);
		f.setSize(400,400);
		f.setVisible(true);


	}

	public boolean isMaximized(){
		return maximized;
	}

	public String getStatus(){
		// While maximized the live dividers sit at the edges, so the saved positions are reported
		// instead; the string always starts with an empty field, e.g. ";200;150;150".
		if (maximized) return new String(";"+lastSplit+ ";"+lastSplitL+ ";"+lastSplitR);
		else return new String(";"+split.getDividerLocation()+ ";"+splitL.getDividerLocation() + ";"+ splitR.getDividerLocation());
	}

	public void setStatus(String string) {
		if ((string == null)||(string.length() == 0)) return;
		maximized = false;
		// A non-empty first field is read as a window index and maximized; maximized is cleared
		// first so doubleClick maximizes that window instead of restoring.
		String[] s = string.split(";");

		if (s[0].length() > 0) {

			doubleClick(Integer.parseInt(s[0]));
			return;
		}

		int dl_0 = Integer.parseInt(s[1]);
		int dl_L = Integer.parseInt(s[2]);
		int dl_R = Integer.parseInt(s[3]);
		split.setDividerLocation(dl_0);
		splitL.setDividerLocation(dl_L);
		splitR.setDividerLocation(dl_R);

	}
}
