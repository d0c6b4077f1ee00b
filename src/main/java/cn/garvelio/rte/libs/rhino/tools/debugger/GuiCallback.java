package cn.garvelio.rte.libs.rhino.tools.debugger;

/**
 * Callbacks used by Dim to access the debugger GUI
 *
 */
public interface GuiCallback {
    /**
     * Update the source text for display (need not be on the event thread).
     */
    void updateSourceText(Dim.SourceInfo info);

    /**
     * Issue a request to enter interrupt mode.
     *
     * @param frame   The frame in which to enter interrupt mode.
     * @param title   The title text for the debugger window.
     * @param message A message to display in the debugger status bar (maybe).
     */
    void enterInterrupt(Dim.StackFrame frame, String title, String message);

    /**
     * Check whether the current thread is the GUI event thread.
     */
    public boolean isGuiEventThread();

    /**
     * Run the next queued event.
     */
    public void dispatchNextGuiEvent() throws InterruptedException;

}
