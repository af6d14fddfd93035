/*
 * A modal dialog for a road's type and drawing style, chosen with two combo boxes. It closes
 * through OK, Cancel, Delete or use-track, and each button stores its code before hiding the
 * dialog. showDialog returns nothing, so the caller reads getStatus after it returns, since the
 * modal dialog blocks until then. The status is not reset when the dialog opens, so closing it
 * without a button keeps the code from the previous showing, or 0 before any button has been
 * pressed.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.sf.prinoDor.util.Utils;

@SuppressWarnings("serial")
public class RoadDialog extends JDialog {
    
    /**
     * These are the codes stored by the four buttons.
     */
    public static final byte OK_PRESSED     = 1;
    public static final byte CANCEL_PRESSED = 2;
    public static final byte DELETE_PRESSED = 3;
    public static final byte TRACK_PRESSED  = 4;

    public RoadDialog(Component c) {
        // The owner is set only for a JFrame, and the modal flag makes setVisible(true) block.
        super(c instanceof JFrame ? (JFrame)c : null, Utils.getRS("RoadDialog"),true);
        make();
        pack();
        Utils.centerComp(this);        
    }

    private void make() {
        JPanel content = new JPanel(new BorderLayout());

        JPanel labelPane = new JPanel(new GridLayout(0, 1));
        labelPane.add(new JLabel(Utils.getRS("RoadType")));
        labelPane.add(new JLabel(Utils.getRS("DisplayAs")));
        content.add(labelPane, BorderLayout.WEST);
        labelPane = new JPanel(new GridLayout(0, 1));
        // These rows line up with the "RoadType" and "DisplayAs" labels on the left.
        labelPane.add(dim);
        labelPane.add(segm);
        content.add(labelPane, BorderLayout.EAST);

        JPanel pane = new JPanel();
        pane.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
        pane.setLayout(new BorderLayout());
        pane.add(new JScrollPane(content),BorderLayout.CENTER);
        JPanel pB = new JPanel();
        JButton b1 = new JButton(Utils.getRS("OK"));
        pB.add(b1);
        b1.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    setStatus(OK_PRESSED);
                    setVisible(false);
                }});                
        b1 = new JButton(Utils.getRS("cancel"));
        pB.add(b1);
        b1.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    setStatus(CANCEL_PRESSED);
                    setVisible(false);
                }});                
        deleteB = new JButton(Utils.getRS("delete"));
        pB.add(deleteB);
        deleteB.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    setStatus(DELETE_PRESSED);
                    setVisible(false);
                }});                
        trackB = new JButton(Utils.getRS("useTrack"));
        pB.add(trackB);
        trackB.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    setStatus(TRACK_PRESSED);
                    setVisible(false);
                }});                
        pane.add(pB,BorderLayout.SOUTH);
        setContentPane(pane);
    }
    
    public void showDialog(MouseEvent e) {
        if(e!=null) setLocation(e.getXOnScreen(),e.getYOnScreen());
        // Asks the focus manager to move focus to the component that comes before dim in focus
        // traversal order.
        FocusManager.getCurrentManager().focusPreviousComponent(dim);
        setVisible(true);
    }
    
    private void setStatus(byte status) {
		this.status = status;
	}
    
    public byte getStatus() {
		return status;
	}
    
    /**
     * Returns the selected indices as a pair: [0] from dimString and [1] from segmString, each -1
     * when nothing is selected.
     */
    public int[] getComboValues() {
    	int[] comboValues = new int[2];
    	comboValues [0] = dim.getSelectedIndex();
    	comboValues [1] = segm.getSelectedIndex();
		return comboValues;
    }
    
    /**
     * null clears both selections. A non-null array needs at least two entries, each from -1 up to
     * its combo's size minus one, or setSelectedIndex throws IllegalArgumentException.
     */
    public void setComboValues(int[] comboValues) {
    	if (comboValues != null) {
        	dim.setSelectedIndex(comboValues[0]);
        	segm.setSelectedIndex(comboValues[1]);    		
    	} else {
        	dim.setSelectedIndex(-1);
        	segm.setSelectedIndex(-1);    		    		
    	}
	}
    
    class MP extends JPanel {
        MP(JComponent c) {
            super(new BorderLayout());
            super.add(c,BorderLayout.CENTER);
        }
    }
    
    /**
     * These arrays are built once when the class loads. Their order fixes the indices, from 0 for
     * "1-big" to 4 for "5-small".
     */
    private static String[] dimString = new String[] { Utils.getRS("1-big"), Utils.getRS("2-"), 
        Utils.getRS("3-medium "), Utils.getRS("4-"), Utils.getRS("5-small") };
    /**
     * Display mode indices: 0 is the map default, 1 is polyline and 2 is spline.
     */
    private static String[] segmString = new String[] { Utils.getRS("mapDefault"), Utils.getRS("polyline"), 
        Utils.getRS("spline") };

    private JComboBox dim = new JComboBox(dimString);
    private JComboBox segm = new JComboBox(segmString);
    private JButton deleteB;
	private JButton trackB; 
	private byte status;

}
