/*
 * Builds a properties form for a custom field, with labelled controls for ID, label, type,
 * computed flag, formula, position and size. The controls are public fields for other code to fill
 * and read. getGUI creates the panel on its first call and returns the same panel afterwards, so
 * the controls exist only after it has run. The formula field and its lookup button follow the
 * computed check box, and the type combo is left disabled.
 */
package net.sf.prinoDor.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.sf.prinoDor.rides.custom.CustomType;
import net.sf.prinoDor.rides.custom.CustomTypes;

public class CustomFieldDialog extends BaseDialog {

    public JComboBox cID;
    public JFormattedTextField fFormula;
    public JFormattedTextField fLabel;
    public JComboBox cType;
    public JFormattedTextField fX;
    public JFormattedTextField fY;
    public JFormattedTextField fWidth;
    public JFormattedTextField fHeight;
    public JCheckBox cbComputed;
    public JPanel panel;
    public JButton lookupFormula;


    public CustomFieldDialog(JDialog owner) {
        super(owner, "Properties", false);
    }

    @Override
    public JComponent getGUI() {
        // Built only once; later calls return the existing panel with its current values.
        if (null==panel) {
            cID = new JComboBox();
            fLabel = new JFormattedTextField("");
            fFormula = new JFormattedTextField("");
            fFormula.setEditable(false);
            
            lookupFormula = new JButton("..");
            lookupFormula.setEnabled(false);
            
            // The numeric fields parse and format with the default locale's NumberFormat.
            fX = new JFormattedTextField(NumberFormat.getInstance());
            fY = new JFormattedTextField(NumberFormat.getInstance());
            fWidth = new JFormattedTextField(NumberFormat.getInstance());
            fHeight = new JFormattedTextField(NumberFormat.getInstance());
            CustomType[] data = CustomTypes.getAvailableTypes();
            cType = new JComboBox(data);
            cType.setEnabled(false);
            
            cbComputed = new JCheckBox();
            cbComputed.setSelected(false);

            // A two-column grid with 2-pixel gaps in which each label is followed by its control,
            // so a new row needs both to keep the pairs aligned.
            panel = new JPanel(new GridLayout(0, 2, 2, 2));
            panel.add(new JLabel("ID"));
            panel.add(cID);
            panel.add(new JLabel("label"));
            panel.add(fLabel);
            panel.add(new JLabel("type"));
            panel.add(cType);
            panel.add(new JLabel("computed"));
            panel.add(cbComputed);
            panel.add(new JLabel("formula"));

            JPanel pf = new JPanel(new BorderLayout());
            pf.add(fFormula, BorderLayout.CENTER);
            pf.add(lookupFormula, BorderLayout.EAST);
            panel.add(pf);

            panel.add(new JLabel("X"));
            panel.add(fX);
            panel.add(new JLabel("Y"));
            panel.add(fY);
            panel.add(new JLabel("width"));
            panel.add(fWidth);
            panel.add(new JLabel("height"));
            panel.add(fHeight);
            
            cbComputed.addItemListener(new ItemListener() {
                // Formula editing and lookup are enabled only while computed is checked; both
                // start disabled to match the unchecked box.
                public void itemStateChanged(ItemEvent e) {
                    fFormula.setEditable(cbComputed.isSelected());
                    lookupFormula.setEnabled(cbComputed.isSelected());
                }
            });

        }
        
        return panel;
    }

}
