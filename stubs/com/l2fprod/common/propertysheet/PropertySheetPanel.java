/* Replacement written for this program's calls: stands in for l2fprod's PropertySheetPanel; not l2fprod's code. */
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * A table of properties, name and value, optionally under category titles. A value edited in the
 * table with the editor the registry gives for its type is set back into its Property.
 */
public class PropertySheetPanel extends JPanel {
	/** Mode showing the properties under a title row per category. */
	public static final int VIEW_AS_CATEGORIES = 1;

	private PropertyEditorRegistry registry = new PropertyEditorRegistry();
	private boolean byCategory;
	private Property[] properties = new Property[0];
	/** The table rows: a Property, or the name of a category. */
	private List rows = new ArrayList();

	private AbstractTableModel model = new AbstractTableModel() {
		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int col) {
			return col == 0 ? "Name" : "Value";
		}

		public Object getValueAt(int row, int col) {
			Object r = rows.get(row);
			if (!(r instanceof Property))
				return col == 0 ? r : null;
			return col == 0 ? ((Property) r).getDisplayName() : ((Property) r).getValue();
		}

		public boolean isCellEditable(int row, int col) {
			return col == 1 && rows.get(row) instanceof Property
					&& registry.getEditor(((Property) rows.get(row)).getType()) != null;
		}

		// Only sets the Property; l2fprod's sheet also tells its sheet-change listeners.
		public void setValueAt(Object value, int row, int col) {
			((Property) rows.get(row)).setValue(value);
			fireTableCellUpdated(row, col);
		}
	};

	private CellEditor valueEditor = new CellEditor();

	private JTable table = new JTable(model) {
		public TableCellEditor getCellEditor(int row, int col) {
			return valueEditor;
		}
	};

	public PropertySheetPanel() {
		super(new BorderLayout());
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
					boolean focus, int row, int col) {
				boolean title = !(rows.get(row) instanceof Property);
				super.getTableCellRendererComponent(t, value instanceof Color ? null : value, selected,
						focus, row, col);
				if (value instanceof Color)
					setBackground((Color) value);
				else
					setBackground(selected ? t.getSelectionBackground()
							: title ? Color.LIGHT_GRAY : t.getBackground());
				setFont(t.getFont().deriveFont(title ? Font.BOLD : Font.PLAIN));
				return this;
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public PropertyEditorRegistry getEditorRegistry() {
		return registry;
	}

	/** VIEW_AS_CATEGORIES groups the rows under their categories; any other mode lists them. */
	public void setMode(int mode) {
		byCategory = mode == VIEW_AS_CATEGORIES;
		makeRows();
	}

	public void setProperties(Property[] properties) {
		this.properties = properties;
		makeRows();
	}

	private void makeRows() {
		rows.clear();
		if (!byCategory) {
			rows.addAll(Arrays.asList(properties));
		} else {
			List categories = new ArrayList();
			for (Property p : properties)
				if (!categories.contains(p.getCategory()))
					categories.add(p.getCategory());
			for (Object category : categories) {
				// Title rows here do not fold; l2fprod's categories open and close.
				rows.add(category);
				for (Property p : properties)
					if (Objects.equals(category, p.getCategory()))
						rows.add(p);
			}
		}
		model.fireTableDataChanged();
	}

	/** Shows the editor of the row's type; the editor's commit ends the edit. */
	private class CellEditor extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener {
		private PropertyEditor editor;

		public Component getTableCellEditorComponent(JTable t, Object value, boolean selected, int row,
				int col) {
			if (editor != null)
				editor.removePropertyChangeListener(this);
			editor = registry.getEditor(((Property) rows.get(row)).getType());
			editor.setValue(value);
			editor.addPropertyChangeListener(this);
			return editor.getCustomEditor();
		}

		public Object getCellEditorValue() {
			return editor.getValue();
		}

		public void propertyChange(PropertyChangeEvent evt) {
			stopCellEditing();
		}
	}
}
