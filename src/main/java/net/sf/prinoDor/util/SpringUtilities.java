package net.sf.prinoDor.util;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid layout on a SpringLayout container.
 */
public class SpringUtilities {
	/**
	 * Lays the first rows * cols children of parent out as a grid, row by row: each column as wide
	 * as its widest cell, each row as tall as its tallest, with the given start and gaps. The parent
	 * is sized to fit.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX,
			int initialY, int xPad, int yPad) {
		// Throws ClassCastException unless parent has a SpringLayout; parent needs at least rows *
		// cols children.
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++)
				width = Spring.max(width, cell(layout, parent, r * cols + c).getWidth());
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints cons = cell(layout, parent, r * cols + c);
				cons.setX(x);
				cons.setWidth(width);
			}
			// Left edge of the next column; after the last column it is the grid width plus
			// initialX and one trailing xPad.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++)
				height = Spring.max(height, cell(layout, parent, r * cols + c).getHeight());
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints cons = cell(layout, parent, r * cols + c);
				cons.setY(y);
				cons.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}
		SpringLayout.Constraints pCons = layout.getConstraints(parent);
		// Pinning the parent's south and east edges to the last springs makes its size follow the
		// grid, trailing pads included.
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}

	private static SpringLayout.Constraints cell(SpringLayout layout, Container parent, int i) {
		return layout.getConstraints(parent.getComponent(i));
	}
}
