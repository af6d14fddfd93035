/* Replacement written for this program's calls: stands in for OpenMap's LayerAddPanel; not OpenMap's code. */
package com.bbn.openmap.gui;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.bbn.openmap.Layer;
import com.bbn.openmap.LayerHandler;
import com.bbn.openmap.LightMapHandlerChild;

/**
 * Adds layers at run time: the user picks one of the offered kinds and a name, fills in the
 * properties the new layer describes in getPropertyInfo, and the layer goes to the bottom of the
 * LayerHandler's list, visible.
 */
public class LayerAddPanel extends JPanel implements LightMapHandlerChild {

	private final JComboBox kinds = new JComboBox();
	private final Vector<String> classes = new Vector<String>();
	private final JTextField name = new JTextField(12);
	private LayerHandler layerHandler;

	/** A panel offering no kind yet. */
	public LayerAddPanel() {
		add(kinds);
		add(name);
	}

	/** Offers a kind of layer, by the class of the layer (or plug-in). */
	public void addLayer(String prettyName, String className) {
		kinds.addItem(prettyName);
		classes.add(className);
	}

	/** Takes the LayerHandler. */
	public void findAndInit(Object obj) {
		if (obj instanceof LayerHandler) {
			layerHandler = (LayerHandler) obj;
		}
	}

	/** Asks for the kind, name and properties of a new layer and adds it. */
	void showAddDialog(Component parent) {
		name.setText((String) kinds.getSelectedItem());
		if (layerHandler == null || JOptionPane.showConfirmDialog(parent, this, "Add layer",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return;
		}
		String prefix = "layer" + System.currentTimeMillis();
		Properties props = new Properties();
		props.setProperty(prefix + ".class", classes.get(kinds.getSelectedIndex()));
		props.setProperty(prefix + ".prettyName", name.getText());
		Vector<String> markers = new Vector<String>();
		markers.add(prefix);
		Layer[] made = LayerHandler.getLayers(markers, markers, props);
		if (made.length == 0) {
			JOptionPane.showMessageDialog(parent, "Cannot make a layer of " + props.getProperty(prefix + ".class"));
			return;
		}
		editProperties(parent, made[0], prefix);
		layerHandler.addLayer(made[0]);
	}

	/** Lets the user set each property the layer describes, then configures it with them. */
	private void editProperties(Component parent, Layer layer, String prefix) {
		Properties info = layer.getPropertyInfo(null);
		Properties props = layer.getProperties(null);
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		Map<String, JTextField> fields = new HashMap<String, JTextField>();
		for (String key : info.stringPropertyNames()) {
			if (key.indexOf('.') < 0 && !key.equals("initProperties")) {
				JTextField f = new JTextField(props.getProperty(prefix + "." + key, ""), 24);
				form.add(new JLabel(info.getProperty(key + ".label", key)));
				form.add(f);
				fields.put(key, f);
			}
		}
		if (!fields.isEmpty() && JOptionPane.showConfirmDialog(parent, form, layer.getName(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			for (Map.Entry<String, JTextField> f : fields.entrySet()) {
				props.setProperty(prefix + "." + f.getKey(), f.getValue().getText());
			}
			layer.setProperties(prefix, props);
		}
	}
}
