/*
 * Extends the profile viewer so the user can drag profile points up and down to change their
 * altitude. ModMIL finds the point nearest the pointer in screen coordinates: a press within 3 px
 * starts a drag, each drag step sets the altitude and refreshes the info labels, and release
 * commits the value and notifies observers through notifier. The label pane shows the selected
 * point's altitude plus the slope and distance to its left and right neighbours. setProfileData
 * keeps the caller's object, so getAltData returns the same points that a drag edits.
 */
package net.sf.prinoDor.profile;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

import net.sf.prinoDor.roadMap.MapNode;
import net.sf.prinoDor.roadMap.Road;
import net.sf.prinoDor.util.MyObservable;
import net.sf.prinoDor.util.Utils;

public class ProfileEditor extends ProfileViewer {
	private static final boolean DEBUG = false;
	
	protected MouseInputListener modMIL;
	protected Road road = null;
	JTextField textF = new JTextField();
	/**
	 * lPend/lDist describe the segment to the left of the selected point, and rPend/rDist the
	 * segment to the right.
	 */
	private MyJLabel labAlt = new MyJLabel();
	private MyJLabel lPend = new MyJLabel();
	private MyJLabel rPend = new MyJLabel();
	private MyJLabel lDist = new MyJLabel();
	private MyJLabel rDist = new MyJLabel();
	protected DecimalFormat decF = new DecimalFormat();
	protected Observable notifier = new MyObservable();
	protected JPanel labelPane;
	

	/**
	 * Builds the info pane: a column of titles (Altitude, Slope, Distance), then the left values,
	 * the altitude above a small peak drawing, and the right values.
	 */
	public ProfileEditor() {
		super();
		JPanel paneInfo = new JPanel(new BorderLayout());
		JPanel grid1 = new JPanel(new GridLayout(0,1));
		grid1.add(new JLabel(Utils.getRS("Altitude")));
		grid1.add(new JLabel(Utils.getRS("Slope")));
		grid1.add(new JLabel(Utils.getRS("Distance")));
		paneInfo.add(grid1, BorderLayout.WEST);
		JPanel p1 = new JPanel(new GridLayout(1,0));
		grid1 = new JPanel(new GridLayout(0,1));
		grid1.add(new JLabel());
		grid1.add(lPend);
		grid1.add(lDist);
		p1.add(grid1);
		grid1 = new JPanel(new BorderLayout());
		grid1.add(labAlt, BorderLayout.NORTH);
		grid1.add(new AltDraw());
		p1.add(grid1);
		grid1 = new JPanel(new GridLayout(0,1));
		grid1.add(new JLabel());
		grid1.add(rPend);
		grid1.add(rDist);
		p1.add(grid1);
		paneInfo.add(p1, BorderLayout.CENTER);
		labelPane = new JPanel();
		labelPane.add(paneInfo);

		profilePanel.showPoly = false;
		decF.setMaximumFractionDigits(2);
		setMinimumSize(new Dimension(100,100));
		setPreferredSize(new Dimension(200,200));
	}
	
	/**
	 * Replaces the viewer's default mouse handling with the editing listener.
	 */
	protected void addDefaultMouseListener() {
		modMIL = new ModMIL();
		setMouseInputListener(modMIL);
	}
	
	public JPanel getLabelPane() {
		return labelPane;
	}
	
	/**
	 * canAggregate is set before super.makeGUI() so that the base build already sees it.
	 */
	protected void makeGUI() {
		canAggregate = false;
		super.makeGUI();
	}


	public void setProfileData(ProfileData altData) {
		this.altData = altData;
		profilePanel.setProfileData(altData, true, true);
	}
	
	public void addObserver(Observer o) {
		notifier.addObserver(o);
	}
	
	public void deleteObserver(Observer o) {
		notifier.deleteObserver(o);
	}
	
	/**
	 * Passes this editor as the argument to every observer.
	 */
	protected void changed() {
		notifier.notifyObservers(this);
	}
	
	public ProfileData getAltData() {
		return altData;
	}
		
	/**
	 * Keeps state between press, drag and release: the chosen point index, the pointer-to-point
	 * offset and the dragging flag.
	 */
	class ModMIL extends MouseInputAdapter {
		float x1;
		int y1;
		int xA, yA;
		/**
		 * dist holds a pixel distance to a point after findDistance, but a squared distance to a
		 * segment after findDistPt.
		 */
		double dist, dist1;
		int ptSelez = -1;
		protected MapNode selectedNode;
		int minDist = 2;
		boolean dragging = false;
		double dx, dy;
		boolean canMoveX = 	false;
				
		public void mousePressed(MouseEvent e) {
			if(altData == null || altData.getPointsNumber() == 0) return;
			findDistance(e);
			
			ProfilePoint pp = altData.getPoint(ptSelez);
			// A Ctrl-press never starts a drag; with Ctrl held, hovering only changes the cursor.
			if(dist < 3) {
				if(e.isControlDown()) return;
				dragging = true;
				// Offset from the pointer to the point's centre, so the point keeps its grab
				// offset while dragged; only dy is used later.
				dx = profilePanel.toScreenXD(pp.getDistance())-x1;
				dy = profilePanel.toScreenYD(pp.getAltitude())-y1;
				selectedNode = null;
				canMoveX = false;
				drawInfo();
			}
		}
		/**
		 * Linear scan for the nearest point; the strict < keeps the lower index on ties.
		 */
		private void findDistance(MouseEvent e) {
			x1 = e.getX();
			y1 = e.getY();
			dist = Point2D.distance(x1, y1, profilePanel.toScreenX(altData.getPoint(0).getDistance()), profilePanel.toScreenY(altData.getPoint(0).getAltitude()));
			ptSelez = 0;
			for(int i=1; i<altData.getPointsNumber(); i++) {
				ProfilePoint ppi = altData.getPoint(i);
				dist1 = Point2D.distance(x1, y1, profilePanel.toScreenX(ppi.getDistance()), profilePanel.toScreenY(ppi.getAltitude()));
				if(dist1 < dist) {
					dist = dist1;
					ptSelez = i;
				}
			}
		}
		
		/**
		 * Needs at least two points, because it reads point 1. The result is squared, so the check
		 * dist < 3 in mouseMoved means within about 1.73 px of a segment.
		 */
		private void findDistPt() {
			xA = profilePanel.toAltX(x1);
			yA = profilePanel.toAltY(y1);
			
			int ax1 = profilePanel.toScreenX(altData.getPoint(0).getDistance()); 
			int ay1= profilePanel.toScreenY(altData.getPoint(0).getAltitude());
			int ax = profilePanel.toScreenX(altData.getPoint(1).getDistance());
			int ay= profilePanel.toScreenY(altData.getPoint(1).getAltitude());
			dist = Line2D.ptSegDistSq(ax, ay, ax1, ay1, x1, y1);
			for(int i=2; i<altData.getPointsNumber(); i++) {
				ax1 = ax;
				ay1 = ay;
				ax = profilePanel.toScreenX(altData.getPoint(i).getDistance());
				ay = profilePanel.toScreenY(altData.getPoint(i).getAltitude());
				
				dist1 = Line2D.ptSegDistSq(ax, ay, ax1, ay1, x1, y1);
				if(dist1 < dist) { dist = dist1; }
			}
		}
		
		/**
		 * Cursor choice: near a point, a hand cursor (or a move cursor with Ctrl); otherwise, with
		 * Ctrl held near a segment, a crosshair; in all other cases the default cursor.
		 */
		public void mouseMoved(MouseEvent e) {
			if(altData == null || altData.getPointsNumber() == 0) return;
			findDistance(e);
			if(dist < 3) {
				if(! e.isControlDown()) drawComponent.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				else drawComponent.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			} else {
				if(e.isControlDown()) {
					findDistPt();
					if(dist < 3) {
						drawComponent.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
						return;
					}
				}
				drawComponent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		
		/**
		 * Only the altitude changes; the x movement is ignored, so the point's distance stays
		 * fixed.
		 */
		public void mouseDragged(MouseEvent e) {
			if(!dragging) return;
			y1 = profilePanel.toAltY(e.getY()+dy);
			altData.getPoint(ptSelez).setAltitude(y1);
			draw();
			drawInfo();
		}

		/**
		 * Slope = altitude difference / (distance gap * 10). Example: a gap of 0.5 and a rise of
		 * 20 give 20/5 = 4. A zero gap shows 0. The end points leave their missing side blank.
		 */
		private void drawInfo() {
			labAlt.setText(Integer.toString(altData.getPoint(ptSelez).getAltitude()));
			double pd = 0;
			float dist;
			if(ptSelez>0) {
				dist = altData.getPoint(ptSelez).getDistance()-altData.getPoint(ptSelez-1).getDistance();
				pd = 0;
				if(dist > 0) pd = ((double) altData.getPoint(ptSelez).getAltitude()-altData.getPoint(ptSelez-1).getAltitude())/(dist*10);
				lPend.setText(decF.format(pd));
				lDist.setText(decF.format(Utils.toDistUnit(dist)));
			} else {
				lPend.setText("");
				lDist.setText("");
			}
			if(ptSelez<altData.getPointsNumber()-1) {
				dist = altData.getPoint(ptSelez+1).getDistance()-altData.getPoint(ptSelez).getDistance();
				pd = 0;
				if(dist > 0) pd = ((double) altData.getPoint(ptSelez+1).getAltitude()-altData.getPoint(ptSelez).getAltitude())/(dist*10);
				rPend.setText(decF.format(pd));
				rDist.setText(decF.format(dist/10.0));
			} else {
				rPend.setText("");
				rDist.setText("");
			}
		}

		/**
		 * Applies the final altitude once more, then calls changed() after draw() so observers
		 * such as the dialog's table read the committed value.
		 */
		public void mouseReleased(MouseEvent e) {
			if(!dragging) return;
			dragging = false;
			if(canMoveX) {
			}
			y1 = profilePanel.toAltY(e.getY()+dy);
			altData.getPoint(ptSelez).setAltitude(y1);
			if(selectedNode != null) {	
				selectedNode.setAltitude((short)y1);
			}
			draw();
			changed();
		}
	}

	/**
	 * Draws a small peak shape between the left and right values, standing for the climb and
	 * descent around the selected point.
	 */
	class AltDraw extends JComponent {
		public AltDraw() {
			setSize(50, 100);
		}

		public void paintComponent(Graphics g) {
			g.drawLine(0, getHeight()-1, getWidth()/2, 0);
			g.drawLine(getWidth()/2, 0, getWidth()-2, getHeight()-1);
		}
	}

	class MyJLabel extends JLabel {
		public MyJLabel() {
			// The blank three-space text and fixed preferred size keep the label's space reserved
			// before any value is shown.
			super("   ", SwingConstants.CENTER);
			setPreferredSize(new Dimension(50, 10));
		}
	}
}
