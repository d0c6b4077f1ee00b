package cn.garvelio.rte.scripting;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's living script contexts and the holder each runs on; a context leaves once disposed.
 */
public final class ScriptContextManager {

    public static final Map<AbstractScriptContext, ScriptHolderBase> livingContexts = new ConcurrentHashMap<>();

    private ScriptContextManager() {
    }

    /** Disposes the contexts whose bearer is gone. */
    public static void disposeDeadContexts() {
        for (Map.Entry<AbstractScriptContext, ScriptHolderBase> entry : new ArrayList<>(livingContexts.entrySet())) {
            if (!entry.getKey().isBearerAlive()) {
                entry.getValue().tryCallDisposeFunctionAsync(entry.getKey());
            }
        }
    }

    public static void disposeAllContexts() {
        for (Map.Entry<AbstractScriptContext, ScriptHolderBase> entry : new ArrayList<>(livingContexts.entrySet())) {
            entry.getValue().tryCallDisposeFunctionAsync(entry.getKey());
        }
        livingContexts.clear();
    }
}
