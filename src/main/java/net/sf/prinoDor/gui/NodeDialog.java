/*
 * A modal dialog for editing a map node's label, type and the X and Y offsets of its label. The
 * constructor builds the widgets in make(), then packs and centres the dialog. A caller fills the
 * fields through the setters, calls showDialog, which blocks until OK or Cancel hides the dialog,
 * and then reads the fields back through the getters if OK_PRESSED is returned. Choosing type
 * index 0 disables the name field.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.sf.prinoDor.util.Utils;

@SuppressWarnings("serial")
public class NodeDialog extends JDialog {
    
    /**
     * These are the codes showDialog returns. Closing the window without a button gives
     * CANCEL_PRESSED, because showDialog sets that value before it shows the dialog.
     */
    public static final byte OK_PRESSED     = 1;
    public static final byte CANCEL_PRESSED = 2;

    public NodeDialog(Component c) {
        // The dialog gets an owner only when the component is a JFrame; otherwise it has none.
        // Because the dialog is modal, setVisible(true) blocks the caller.
        super(c instanceof JFrame ? (JFrame)c : null, Utils.getRS("NodeDialog"),true);
        make();
        // pack must run after make so the size covers every widget, and centerComp then uses that
        // packed size.
        pack();
        Utils.centerComp(this);        
    }

    private void make() {
        JPanel content = new JPanel(new BorderLayout());
        
        JPanel labelPane = new JPanel(new GridLayout(0, 1));
        labelPane.add(label_name);
        labelPane.add(new JLabel(Utils.getRS("Type")));
        labelPane.add(new JLabel(Utils.getRS("LabelAlign")));
        labelPane.add(new JLabel(Utils.getRS("LabelXOffset")));
        labelPane.add(new JLabel(Utils.getRS("LabelYOffset")));
        content.add(labelPane, BorderLayout.WEST);
        labelPane = new JPanel(new GridLayout(0, 1));

        labelPane.add(name);
        // The order of these entries sets the index that getNodeType returns and setNodeType
        // expects: 0 is the crossing, and 1 to 4 are the sizes.
        String[] dimString = new String[] { Utils.getRS("Crossing"), Utils.getRS("1-Small"), 
        		Utils.getRS("2-Medium"), Utils.getRS("3-Medium"), Utils.getRS("4-Big") };               
        dim = new JComboBox(dimString);
        labelPane.add(dim);
        labelPane.add(xOffset);
        labelPane.add(yOffset);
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
                    status = OK_PRESSED;
                    setVisible(false);
                }});                
        b1 = new JButton(Utils.getRS("Cancel"));
        pB.add(b1);
        b1.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    status = CANCEL_PRESSED;
                    setVisible(false);
                }});                
        pane.add(pB,BorderLayout.SOUTH);
        setContentPane(pane);
    	// setSelectedIndex fires this listener as well, so setNodeType(0) also disables the name
    	// field, and any other index enables it again.
    	dim.addActionListener(new ActionListener() {													
			public void actionPerformed(ActionEvent e) {
				int sel = dim.getSelectedIndex();
				name.setEnabled(sel!=0);
			}});
    }
    
    /**
     * A null event leaves the dialog at its current, centred location. The status is preset so
     * that closing the window counts as a cancel.
     */
    public byte showDialog(MouseEvent e) {
        if(e!=null) setLocation(e.getXOnScreen(),e.getYOnScreen());
        status = CANCEL_PRESSED;
        name.requestFocusInWindow();
        setVisible(true);
        return status;
    }
    
    public void setNodeLabel(String string) {
    	name.setText(string);
    }
    
    public int getNodeType() {
    	return dim.getSelectedIndex();
    }
    
    public void setNodeType(int nodeType) {
    	dim.setSelectedIndex(nodeType);
    }
    
    public String getNodeLabel() {
    	return name.getText();
    }
    
    public int getLabelXOffset() {
    	return getIntValue(xOffset);
    }

    public int getLabelYOffset() {
    	return getIntValue(yOffset);
    }
    
    /**
     * The integer NumberFormat parses typed text to a Long, while the setters store an Integer, so
     * both types are accepted. An empty or never-set field gives null and yields 0. A Long outside
     * the int range keeps only its low 32 bits.
     */
    private int getIntValue(JFormattedTextField ftf) {
    	Object o = ftf.getValue();
    	if (o instanceof Integer)
    		return (Integer) o;
    	if (o instanceof Long) {
    		return ((Long) o).intValue();
    	}
    	return 0;
    }
    
    public void setLabelXOffset(int x) {
    	xOffset.setValue(new Integer(x));
    }

    public void setLabelYOffset(int y) {
    	yOffset.setValue(new Integer(y));
    }
    
    /**
     * MP puts the given component in the centre of a BorderLayout panel.
     */
    class MP extends JPanel {
        MP(JComponent c) {
            super(new BorderLayout());
            super.add(c,BorderLayout.CENTER);
        }
    }
    
    private JLabel label_name = new JLabel(Utils.getRS("Name"));
    private JTextField name = new JTextField(10);
    private JComboBox dim;
    private JFormattedTextField xOffset = new JFormattedTextField(NumberFormat.getIntegerInstance()); 
    private JFormattedTextField yOffset = new JFormattedTextField(NumberFormat.getIntegerInstance()); 
    /**
     * The button listeners write this value, and showDialog resets and returns it.
     */
    private byte status;
}
