package cn.garvelio.rte.scripting.engine;

import java.util.List;

/**
 * A script-engine backend that loads and executes scripts and exposes them to the host.
 *
 * <p>A "function" is returned by {@link #getFunction} as an opaque {@code Object} and passed
 * into {@link #invoke}.
 */
public interface ScriptBackend extends AutoCloseable {

    void eval(String source, String fileName) throws Exception;

    /**
     * Resolve the script-defined global {@code key} to a function handle, or {@code null} when
     * it is absent or not a function.
     */
    Object getFunction(String key);

    /**
     * Invoke every function in {@code functions} with {@code args}, each call individually
     * isolated: a throwing callback is quarantined via {@code ScriptFailureIsolation}
     * and does not prevent the remaining callbacks from running.
     */
    void invoke(List<Object> functions, Object[] args) throws Exception;

    /** Expose a Java class to scripts as the global {@code alias}. */
    void bindClass(String alias, Class<?> clazz) throws Exception;

    /**
     * Expose {@code clazz}'s static method {@code methodName} as the global {@code alias}, so
     * calling it invokes the static directly.
     */
    void bindStaticFunction(String alias, Class<?> clazz, String methodName) throws Exception;

    /** A fresh empty JS object usable as a state store. */
    Object newStateObject();

    void removeGlobal(String name) throws Exception;

    /** Lowercase engine id (e.g. {@code "rhino"}), for logs and errors. */
    String engineName();

    @Override
    void close();
}
