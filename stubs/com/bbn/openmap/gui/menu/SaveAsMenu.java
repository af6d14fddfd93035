/* Replacement written for this program's calls: stands in for OpenMap's SaveAsMenu; not OpenMap's code. */
package com.bbn.openmap.gui.menu;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.bbn.openmap.gui.AbstractOpenMapMenu;
import com.bbn.openmap.image.AbstractImageFormatter;
import com.bbn.openmap.image.AcmeGifFormatter;
import com.bbn.openmap.image.SunJPEGFormatter;

/**
 * Saves the MapBean, as shown, into a GIF or JPEG file the user chooses.
 */
public class SaveAsMenu extends AbstractOpenMapMenu {

	/** The menu with its text and one item per format. */
	public SaveAsMenu(String text) {
		super(text);
		addFormat("GIF", new AcmeGifFormatter(), "gif");
		addFormat("JPEG", new SunJPEGFormatter(), "jpg");
	}

	private void addFormat(String name, final AbstractImageFormatter formatter, final String extension) {
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				if (map == null || fc.showSaveDialog(map) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				File file = fc.getSelectedFile();
				if (file.getName().indexOf('.') < 0) {
					file = new File(file.getPath() + "." + extension);
				}
				try {
					save(formatter, file);
				} catch (IOException ex) {
					JOptionPane.showMessageDialog(map, "Cannot save " + file + ": " + ex.getMessage());
				}
			}
		});
		add(item);
	}

	/** Writes the map's picture to a file in the formatter's format. */
	protected void save(AbstractImageFormatter formatter, File file) throws IOException {
		BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		map.paint(g);
		g.dispose();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(formatter.formatImage(image));
		} finally {
			out.close();
		}
	}
}
