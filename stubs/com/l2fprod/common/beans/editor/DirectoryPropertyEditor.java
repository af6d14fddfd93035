/* Replacement written for this program's calls: stands in for l2fprod's DirectoryPropertyEditor; not l2fprod's code. */
package com.l2fprod.common.beans.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Edits a directory (a File): its path typed, or chosen with the "..." button.
 */
public class DirectoryPropertyEditor extends StringPropertyEditor {
	private JPanel panel = new JPanel(new BorderLayout());

	public DirectoryPropertyEditor() {
		JButton choose = new JButton("...");
		choose.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser(text.getText());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION)
				setValue(chooser.getSelectedFile());
		});
		panel.add(text, BorderLayout.CENTER);
		panel.add(choose, BorderLayout.EAST);
	}

	public Component getCustomEditor() {
		return panel;
	}

	protected Object convert(String s) {
		return new File(s);
	}
}
