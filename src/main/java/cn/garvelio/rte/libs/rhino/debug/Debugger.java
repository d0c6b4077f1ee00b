package cn.garvelio.rte.libs.rhino.debug;

import cn.garvelio.rte.libs.rhino.Context;

/**
 * The debugger interface.
 * <p>
 * The debugger object is notified about compiled scripts via
 * {@link #handleCompilationDone(Context, DebuggableScript, String)} calls. The
 * debug frame for the body of a function or script is retrieved via call to
 * {@link #getFrame(Context, DebuggableScript)}.
 * </p>
 *
 */

public interface Debugger {

    /**
     * Called on compilation of the top level script and all functions.
     *
     * @param cx     current context
     * @param fnOrScript the object representing the function or top level script
     * @param source the function or script source
     */
    void handleCompilationDone(Context cx, DebuggableScript fnOrScript,
                               String source);

    /**
     * Called when execution enters function or top level script.
     * Implementation is responsible to provide debug frame that will be used
     * during the function or script execution.
     *
     * @param cx     current context
     * @param fnOrScript the object representing the function or top level script
     * @return DebugFrame to use for the function being executed,
     * <tt>null</tt> if no debugging of the function is necessary.
     */
    DebugFrame getFrame(Context cx, DebuggableScript fnOrScript);
}
