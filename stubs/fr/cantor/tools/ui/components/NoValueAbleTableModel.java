// Stand-in for the fr.cantor framework (see README): a table model that shows one header, and no
// column, while it has no value.
package fr.cantor.tools.ui.components;

import javax.swing.table.AbstractTableModel;

public abstract class NoValueAbleTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public int getColumnCount() {
		return isEmpty() ? 1 : getColumnCountWhenNotEmpty();
	}

	@Override
	public String getColumnName(int column) {
		return isEmpty() ? getColumnHeaderWhenEmpty() : getColumnNameWhenNotEmpty(column);
	}

	public abstract int getColumnCountWhenNotEmpty();

	public abstract String getColumnNameWhenNotEmpty(int columnIndex);

	protected abstract String getColumnHeaderWhenEmpty();

	protected abstract boolean isEmpty();
}
