package net.sf.prinoDor.gui.stocksmonitor;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Layout helpers shared by the dialogs: placement, standard border, rows and columns of buttons.
 */
public final class UiUtil {
	/**
	 * Pixels between two neighbouring buttons.
	 */
	private static final int GAP = 5;

	private UiUtil() {
	}

	/** Packs the window, centres it on its owner (on the screen if it has none) and shows it. */
	public static void centerOnParentAndShow(Window window) {
		window.pack();
		window.setLocationRelativeTo(window.getOwner());
		window.setVisible(true);
	}

	/** The empty border around a dialog's content. */
	public static Border getStandardBorder() {
		return BorderFactory.createEmptyBorder(12, 12, 11, 11);
	}

	/** The buttons of the list in a row aligned right, all of the same size. */
	public static JComponent getCommandRow(List buttons) {
		JPanel row = new JPanel();
		row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
		row.setBorder(BorderFactory.createEmptyBorder(17, 0, 0, 0));
		// The glue takes the free width, so the buttons sit at the right.
		row.add(Box.createHorizontalGlue());
		addSameSize(row, buttons, true);
		return row;
	}

	/** The buttons of the list in a column from the top, all of the same size. */
	public static JComponent getCommandColumn(List buttons) {
		JPanel column = new JPanel();
		column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
		column.setBorder(BorderFactory.createEmptyBorder(0, 12, 0, 0));
		addSameSize(column, buttons, false);
		// The glue below takes the free height, so the buttons stay at the top.
		column.add(Box.createVerticalGlue());
		return column;
	}

	/**
	 * The first pass finds the largest preferred width and height among the buttons. The second
	 * gives every button that size as both preferred and maximum, so BoxLayout cannot stretch one
	 * past the others. An empty list adds nothing.
	 */
	private static void addSameSize(JPanel panel, List buttons, boolean inRow) {
		Dimension size = new Dimension();
		for (Iterator it = buttons.iterator(); it.hasNext();) {
			Dimension d = ((JComponent) it.next()).getPreferredSize();
			size.width = Math.max(size.width, d.width);
			size.height = Math.max(size.height, d.height);
		}
		for (Iterator it = buttons.iterator(); it.hasNext();) {
			JComponent button = (JComponent) it.next();
			button.setPreferredSize(size);
			button.setMaximumSize(size);
			panel.add(button);
			// A strut goes only between two buttons, never after the last.
			if (it.hasNext())
				panel.add(inRow ? Box.createHorizontalStrut(GAP) : Box.createVerticalStrut(GAP));
		}
	}
}
