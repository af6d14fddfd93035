/* Replacement written for this program's calls: stands in for GPSylon's TableSorter; not GPSylon's code. */
package org.dinopolis.gpstool.gui.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by a column: a click on a column header sorts by
 * it ascending, a shift-click descending. A change of the model shows its rows unsorted again.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
	private final TableModel model;
	private Integer[] index = new Integer[0];

	/** Sorts the rows of model, which it listens to. */
	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		tableChanged(null);
	}

	public int getRowCount() {
		return index.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	/** @return the value of the model's row shown at row. */
	public Object getValueAt(int row, int column) {
		return model.getValueAt(index[row], column);
	}

	/** Takes the model's rows in their order and passes the event on. */
	public void tableChanged(TableModelEvent e) {
		index = new Integer[model.getRowCount()];
		for (int i = 0; i < index.length; i++) {
			index[i] = i;
		}
		fireTableChanged(e);
	}

	/** Sorts by column: nulls first, then numbers by value, same-class values by their order, others by text. */
	private void sortBy(final int column, final boolean ascending) {
		Arrays.sort(index, new Comparator<Integer>() {
			public int compare(Integer r1, Integer r2) {
				Object a = model.getValueAt(ascending ? r1 : r2, column);
				Object b = model.getValueAt(ascending ? r2 : r1, column);
				if (a == null || b == null) {
					return (a == null ? 0 : 1) - (b == null ? 0 : 1);
				}
				if (a instanceof Number && b instanceof Number) {
					return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
				}
				if (a instanceof Comparable && a.getClass() == b.getClass()) {
					return ((Comparable) a).compareTo(b);
				}
				return a.toString().compareTo(b.toString());
			}
		});
		fireTableDataChanged();
	}

	/** Makes a click on table's header sort by the column clicked (with shift: descending). */
	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
				if (column >= 0) {
					sortBy(column, !e.isShiftDown());
				}
			}
		});
	}
}
