/* Replacement written for this program's calls: stands in for OpenMap's CoordDialog; not OpenMap's code. */
package com.bbn.openmap.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.bbn.openmap.LatLonPoint;

/**
 * Asks for a latitude and a longitude in decimal degrees.
 */
public class CoordDialog extends JDialog implements ActionListener {

	private final JTextField lat = new JTextField(10);
	private final JTextField lon = new JTextField(10);
	private final JButton ok = new JButton("OK");
	private LatLonPoint latLon;

	/** A dialog with a title and a line of explanation. */
	public CoordDialog(String title, String comment) {
		setTitle(title);
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		fields.add(new JLabel("Latitude"));
		fields.add(lat);
		fields.add(new JLabel("Longitude"));
		fields.add(lon);
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(this);
		cancel.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JLabel(comment), BorderLayout.NORTH);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
	}

	/** OK takes the position if both numbers are valid; both buttons close the dialog. */
	public void actionPerformed(ActionEvent e) {
		latLon = null;
		if (e.getSource() == ok) {
			try {
				float la = Float.parseFloat(lat.getText().trim());
				float lo = Float.parseFloat(lon.getText().trim());
				if (Math.abs(la) <= 90 && Math.abs(lo) <= 180) {
					latLon = new LatLonPoint(la, lo);
				}
			} catch (NumberFormatException ex) {
				// not a number: no position
			}
		}
		setVisible(false);
	}

	/** @return the position entered, or null after Cancel or an invalid entry. */
	public LatLonPoint getLatLon() {
		return latLon;
	}
}
