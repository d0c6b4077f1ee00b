package cn.garvelio.rte.libs.rhino.commonjs.module;

import cn.garvelio.rte.libs.rhino.Context;
import cn.garvelio.rte.libs.rhino.Scriptable;

import java.net.URI;

/**
 * Interface for retrieving scripts that implement a module.
 *
 */
public interface ModuleScriptProvider {
    /**
     * Retrieves a program that implements a module with the specified
     * identifier.
     *
     * @param cx        the current Context for this thread
     * @param moduleId  the module name as used in require() call.
     * @param uri       the URI that the module was resolved to
     * @param base      the normalized parent (base) URI for resolving module IDs
     * @param paths     a JS array object with a set of alternative
     *                  locations for resolving the module ID. Absolute IDs in the list are handled like
     *                  a single path component.
     * @return the ModuleScript object encapsulating the module source or null
     * if not found. Note that the provider is free to return always the same
     * ModuleScript object for a specific moduleId (acting as a cache), or it
     * can return a fresh one on every invocation (treating the module as
     * anonymous).
     */
    ModuleScript getModuleScript(Context cx, String moduleId, URI uri, URI base, Scriptable paths) throws Exception;
}
