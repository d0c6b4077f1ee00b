package cn.garvelio.rte.libs.rhino.tools.shell;

import cn.garvelio.rte.libs.rhino.Context;
import cn.garvelio.rte.libs.rhino.Scriptable;
import cn.garvelio.rte.libs.rhino.SecurityController;

/**
 * A basic security proxy to be used with the shell.
 */
public abstract class SecurityProxy extends SecurityController {
    /**
     * Processes the file at path in the given scope; subclasses decide how their security
     * controller applies.
     */
    protected abstract void callProcessFileSecure(Context cx, Scriptable scope, String path);
}
