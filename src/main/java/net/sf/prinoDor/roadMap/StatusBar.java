package net.sf.prinoDor.roadMap;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The line under the map that shows what the mouse points at, such as the label of a node.
 */
public class StatusBar extends JPanel {

	/**
	 * A single space keeps the label's height while nothing is shown.
	 */
	private JLabel info = new JLabel(" ");

	public StatusBar() {
		super(new FlowLayout(FlowLayout.LEFT));
		add(info);
	}

	/**
	 * Shows text, or clears the line when it is null.
	 */
	public void setInfo(String text) {
		// The text falls back to a space, so the line keeps its height.
		info.setText(text == null ? " " : text);
	}
}
