/*
 * Declares one lookup that returns the source text for a DebuggableScript.
 */
package cn.garvelio.rte.libs.rhino.tools.debugger;

import cn.garvelio.rte.libs.rhino.debug.DebuggableScript;

/**
 * Source provider.
 */
public interface SourceProvider {
    String getSource(DebuggableScript script);
}
