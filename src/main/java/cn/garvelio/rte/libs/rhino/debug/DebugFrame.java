package cn.garvelio.rte.libs.rhino.debug;

import cn.garvelio.rte.libs.rhino.Context;
import cn.garvelio.rte.libs.rhino.Scriptable;

/**
 * The debugger interface to implement debugging for function activations.
 *
 * @see Debugger
 * @see DebuggableScript
 */
public interface DebugFrame {

    /**
     * Called when execution is entering new function or script during
     * interpretation.
     *
     * @param cx         current context
     * @param activation the function activation object
     * @param thisObj    value of this in the function activation
     * @param args       array of the function arguments.
     */
    void onEnter(Context cx, Scriptable activation, Scriptable thisObj, Object[] args);

    /**
     * Called when execution performs a line jump.
     *
     * @param cx         current context
     * @param lineNumber new line number
     */
    void onLineChange(Context cx, int lineNumber);

    /**
     * Called when runtime exception has been thrown during interpretation of
     * function activation.
     *
     * @param cx use of this parameter is undefined
     * @param ex the exception object
     */
    void onExceptionThrown(Context cx, Throwable ex);

    /**
     * Called when execution returns from the function activation. This can be
     * caused by normal return or an exception.
     *
     * @param cx        current Context for this thread
     * @param byThrow   if true then function returns due to exception
     * @param resultOrException if 'byThrow' is false then result of the function
     *                          call or null for function that returns no value, if 'byThrow' is true
     *                          then the exception object
     */
    void onExit(Context cx, boolean byThrow, Object resultOrException);

    /**
     * Called when a debugger statement is encountered in the function.
     */
    void onDebuggerStatement(Context cx);
}
