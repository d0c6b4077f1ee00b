package cn.garvelio.rte.libs.rhino.tools.debugger.treetable;

import javax.swing.tree.TreeModel;

/**
 * TreeTableModel is the model used by a JTreeTable. It extends TreeModel
 * to add methods for getting information about the set of columns each
 * node in the TreeTableModel may have. Each column, like a column in 
 * a TableModel, has a name and a type associated with it. Each node in
 * the TreeTableModel can return a value for each of the columns and
 * set that value if isCellEditable() returns true.
 */
public interface TreeTableModel extends TreeModel {

    /**
     * Returns the number of available columns.
     */
    int getColumnCount();

    /**
     * Returns the name for a particular column.
     */
    String getColumnName(int column);

    /**
     * Returns the type for a particular column.
     */
    Class<?> getColumnClass(int column);

    /**
     * Returns the value for the node.
     */
    Object getValueAt(Object node, int column);

    /**
     * Indicates whether the the value for node can be changed.
     */
    boolean isCellEditable(Object node, int column);

    /**
     * Sets the value for node.
     */
    void setValueAt(Object aValue, Object node, int column);

}
