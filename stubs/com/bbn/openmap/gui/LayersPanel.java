/* Replacement written for this program's calls: stands in for OpenMap's LayersPanel; not OpenMap's code. */
package com.bbn.openmap.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.bbn.openmap.Layer;
import com.bbn.openmap.LayerHandler;
import com.bbn.openmap.LightMapHandlerChild;
import com.bbn.openmap.event.LayerEvent;
import com.bbn.openmap.event.LayerListener;

/**
 * Lists the LayerHandler's layers, top first, each with a check box that turns it on or off and
 * a button showing its palette; with a LayerAddPanel in the MapHandler, a button adds layers.
 * The face, a button for a toolbar, opens the list in a window.
 */
public class LayersPanel extends JPanel implements LightMapHandlerChild, LayerListener {

	private LayerHandler layerHandler;
	private LayerAddPanel addPanel;
	private JDialog window;
	private final HashMap<Layer, JDialog> palettes = new HashMap<Layer, JDialog>();

	/** An empty list until a LayerHandler is found. */
	public LayersPanel() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	/** @return a button opening the list. */
	public Container getFace() {
		JButton face = new JButton("Layers");
		face.setToolTipText("Layers");
		face.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (window == null) {
					window = new JDialog(SwingUtilities.getWindowAncestor((Component) e.getSource()), "Layers");
					window.getContentPane().add(new JScrollPane(LayersPanel.this));
				}
				rebuild();
				window.pack();
				window.setVisible(true);
			}
		});
		return face;
	}

	/** Takes the LayerHandler and the LayerAddPanel. */
	public void findAndInit(Object obj) {
		if (obj instanceof LayerHandler) {
			layerHandler = (LayerHandler) obj;
		}
		if (obj instanceof LayerAddPanel) {
			addPanel = (LayerAddPanel) obj;
			rebuild();
		}
	}

	/** Lists the layers again after each change. */
	public void setLayers(LayerEvent e) {
		if (e.getType() == LayerEvent.REPLACE) {
			rebuild();
		}
	}

	private void rebuild() {
		removeAll();
		if (layerHandler != null) {
			for (final Layer layer : layerHandler.getLayers()) {
				final JCheckBox on = new JCheckBox(layer.getName(), layer.isVisible());
				on.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						layerHandler.turnLayerOn(on.isSelected(), layer);
					}
				});
				JButton palette = new JButton("...");
				palette.setToolTipText("Palette");
				palette.setEnabled(layer.getGUI() != null);
				palette.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						showPalette(layer);
					}
				});
				JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
				row.add(on);
				row.add(palette);
				add(row);
			}
		}
		if (addPanel != null) {
			JButton add = new JButton("Add layer...");
			add.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					addPanel.showAddDialog(LayersPanel.this);
				}
			});
			add(add);
		}
		revalidate();
		repaint();
	}

	private void showPalette(Layer layer) {
		JDialog d = palettes.get(layer);
		if (d == null) {
			d = new JDialog(SwingUtilities.getWindowAncestor(this), layer.getName());
			d.getContentPane().add(layer.getGUI());
			d.pack();
			palettes.put(layer, d);
		}
		d.setVisible(true);
	}
}
