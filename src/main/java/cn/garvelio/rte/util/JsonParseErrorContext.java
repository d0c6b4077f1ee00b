/*
 * Holds a context label, empty until setContext is called, and puts it into each JSON error or
 * warning log line.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.RTE;

public class JsonParseErrorContext {
    private String context = "";

    public void setContext(String context) {
        this.context = context;
    }

    public String getContext() {
        return context;
    }

    public void logError(String message) {
        RTE.LOGGER.error("[RTE/JSON] Error in {}: {}", context, message);
    }

    public void logWarning(String message) {
        RTE.LOGGER.warn("[RTE/JSON] Warning in {}: {}", context, message);
    }
}
