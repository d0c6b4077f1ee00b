/*
 * JTable backed by a MyTableModel built from the given SwingGui; the tableModel field is
 * initialized after super() returns, so it holds that same model, already cast to its own type.
 */
package cn.garvelio.rte.libs.rhino.tools.debugger;

import javax.swing.JTable;

class Evaluator extends JTable {
    private static final long serialVersionUID = 8133672432982594256L;

    public Evaluator(SwingGui debugGui) {
        super(new MyTableModel(debugGui));
    }

    MyTableModel tableModel = (MyTableModel) getModel();
}
