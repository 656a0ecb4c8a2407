// Stand-in for the fr.cantor framework (see README): a floating window body that shows a table.
package fr.cantor.tools.ui.floating;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TableFloatingWindowInsideComponent extends FloatingWindowInsideComponent {

	private static final long serialVersionUID = 1L;

	public TableFloatingWindowInsideComponent(final FloatingWindowTableModel model) {
		add(new JScrollPane(new JTable(model) {
			private static final long serialVersionUID = 1L;

			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				return model.getRenderer(row);
			}
		}));
	}
}
