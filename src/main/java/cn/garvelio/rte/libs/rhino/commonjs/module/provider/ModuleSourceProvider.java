/*
 * Declares two ways to load a module source, by identifier with search paths or by URI against a
 * base, each also taking a validator object.
 */
package cn.garvelio.rte.libs.rhino.commonjs.module.provider;

import cn.garvelio.rte.libs.rhino.Scriptable;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Interface for resolving identifiers to module sources.
 *
 */
public interface ModuleSourceProvider {
    /**
     * A single shared instance built with all five constructor arguments null.
     */
    public static final ModuleSource NOT_MODIFIED = new ModuleSource(
            null, null, null, null, null);

    ModuleSource loadSource(String moduleId, Scriptable paths, Object validator)
            throws IOException, URISyntaxException;

    ModuleSource loadSource(URI uri, URI base, Object validator)
            throws IOException, URISyntaxException;
}
