/* Replacement written for this program's calls: stands in for OpenMap's LayerControlButtonPanel; not OpenMap's code. */
package com.bbn.openmap.gui;

import javax.swing.JPanel;

/**
 * A MapHandler member standing for the layer order buttons; the LayersPanel has the controls used.
 */
public class LayerControlButtonPanel extends JPanel {
}
