package net.sf.prinoDor.roadMap;

import com.bbn.openmap.MouseDelegator;
import com.bbn.openmap.event.MapMouseMode;
import com.bbn.openmap.gui.MouseModePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Vertical toolbar with one toggle button per mouse mode, kept in step with the MouseDelegator.
 */
public class VertMouseModeButtonPanel extends MouseModePanel {
    /** The default key for the MouseModeButtonPanel. */
    public final static String defaultKey = "mousemodebuttonpanel";
    /** The toolbar gui that holds the mouse modes. */
    private JToolBar toolBar;
    /**
     * Boolean state of whether the button panel can be dragged off and made a
     * floating palette.
     */
    protected boolean floatable = false;

    /** The hash map of the buttons. */
    protected HashMap buttonSet = new HashMap();
    /** The active button. */
    protected JToggleButton enabledButton = null;

    /** Button group for the panel. */
    protected ButtonGroup bg = new ButtonGroup();

    /** Create a MouseModeButtonPanel with a red border. */
    public VertMouseModeButtonPanel() {
        setKey(defaultKey);
        setBorder(BorderFactory.createLineBorder(Color.RED));
        setPreferredSize(new Dimension(16, 80));
    }

    /** Initialize all the MapMouseModes and set the active. */
    protected void setPanel(MouseDelegator md) {

        toolBar = getToolBar();
        String activeMode = md.getActiveMouseModeID();

        // Deselect and disable the old buttons.
        Iterator iter = buttonSet.values().iterator();
        while (iter.hasNext()) {
            JToggleButton b = (JToggleButton) iter.next();
            b.setSelected(false);
            b.setEnabled(false);
        }

        // Add new MapMouseModes.
        MapMouseMode[] modes = md.getMouseModes();

        for (int i = 0; i < modes.length; i++) {
            String modeStr = modes[i].getID();

            // Compared by reference, so this only matches when the active ID is the same String
            // object as the mode's ID.
            boolean on = (modeStr == activeMode);
            JToggleButton btn = (JToggleButton) buttonSet.get(modeStr);

            if (btn == null) {

                // the icon may be null, then the mode id is used as text.
                Icon icon = modes[i].getGUIIcon();

                if (icon != null) {
                    btn = new JToggleButton(icon, on);
                } else {
                    btn = new JToggleButton(modeStr, on);
                }
                buttonSet.put(modeStr, btn);
                bg.add(btn);
                toolBar.add(btn);
                btn.setToolTipText(modes[i].getPrettyName());
                btn.setVisible(true);
                btn.setActionCommand(modeStr);
                btn.addActionListener(this);
            }

            btn.setSelected(on);
            // Buttons of hidden modes are both disabled and hidden, so they cannot be clicked.
            btn.setEnabled(modes[i].isVisible());
            btn.setVisible(modes[i].isVisible());

            if (on) {
                enabledButton = btn;
            }
        }

        revalidate();
    }

    public void actionPerformed(ActionEvent e) {
        // Clicks before a delegator is attached are ignored.
        if (mouseDelegator == null) {
            return;
        }

        mouseDelegator.setActiveMouseModeWithID(e.getActionCommand());
    }

    /**
     * Set whether the toolbar should be able to be made into a floating
     * palette.
     */
    public void setFloatable(boolean floatable) {
        this.floatable = floatable;
        getToolBar().setFloatable(floatable);
    }

    /** Query whether we should float. */
    public boolean getFloatable() {
        return getToolBar().isFloatable();
    }

    /**
     * Receives property change events from the MouseDelegator when the active
     * mouse mode changes.
     * 
     * @param evt the PropertyChangeEvent
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // Property names are compared by reference, so they only match when the sender passes the
        // same interned constant.
        if (evt.getPropertyName() == "NewActiveMouseMode") {
            String mmID = ((MapMouseMode) evt.getNewValue()).getID();
            JToggleButton btn = (JToggleButton) buttonSet.get(mmID);
            if (btn != null) {
                // The ButtonGroup clears the previously selected button.
                btn.setSelected(true);
                enabledButton = btn;
            }
        } else if (evt.getPropertyName() == "NewListOfMouseModes") {
            // A changed list of modes rebuilds the buttons while keeping the existing ones.
            setPanel(mouseDelegator);
        }
    }

    /**
     * Returns the toolbar, creating and adding a vertical one if none is set
     * yet.
     */
    public JToolBar getToolBar() {
        if (toolBar == null) {
            toolBar = new JToolBar(JToolBar.VERTICAL);
            toolBar.setFloatable(floatable);
            add(toolBar);
        }
        return toolBar;
    }

    public void setToolBar(JToolBar bar) {
        // Does not add the bar to this panel; the caller has to place it.
        toolBar = bar;
    }
}
