// Stand-in for the fr.cantor framework (see README): a table model that draws each row its own way.
package fr.cantor.tools.ui.floating;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public interface FloatingWindowTableModel extends TableModel {

	TableCellRenderer getRenderer(int row);
}
