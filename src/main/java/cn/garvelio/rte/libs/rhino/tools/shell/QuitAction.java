package cn.garvelio.rte.libs.rhino.tools.shell;

import cn.garvelio.rte.libs.rhino.Context;

/**
 * A basic shell quit action.
 */
public interface QuitAction {
    /**
     * Receives the exit code exactly as the shell was asked to quit with it.
     */
    void quit(Context cx, int exitCode);
}
