// Stand-in for the game's ReloadInstance / ResourceReload (class_4011): a reload of the resource manager's reloaders.
package net.minecraft;

import java.util.concurrent.CompletableFuture;

public interface class_4011 {
	/** done: completes when every reloader has run. */
	CompletableFuture<?> method_18364();
}
