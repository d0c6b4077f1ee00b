package cn.garvelio.rte.libs.rhino.tools.debugger;

import cn.garvelio.rte.libs.rhino.Scriptable;

/**
 * A source of the current scope for JS code evaluation.
 *
 */
public interface ScopeProvider {
    /**
     * Supplies the scope in which JS code typed into the debugger is evaluated.
     */
    Scriptable getScope();
}
