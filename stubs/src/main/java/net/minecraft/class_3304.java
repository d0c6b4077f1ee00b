// Stand-in for the game's ReloadableResourceManager (class_3304): the client's resource manager, which hands every lookup
// to the manager of the packs loaded (the stand-in loads them once, at start). After a reload its reloaders run in the
// order registered.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3304 implements class_3300 {
	private class_6861 resources = new class_6861();
	private final List<class_3302> reloaders = new java.util.ArrayList<>();

	/** Stand-in for reload: the manager of these packs replaces the old one, whose packs are closed; then the reloaders run. */
	public void reload(List<class_3262> packs) {
		final class_6861 old = resources;
		resources = new class_6861(class_3264.field_14188, packs);
		old.close();
		reloaders.forEach(reloader -> ((class_4013) reloader).method_14491(this));
	}

	/** createReload: a reload over these packs; the stand-in runs it at once, on the calling thread. */
	public class_4011 method_18232(java.util.concurrent.Executor prepareExecutor, java.util.concurrent.Executor applyExecutor, java.util.concurrent.CompletableFuture<class_3902> initialStage, List<class_3262> packs) {
		reload(packs);
		return () -> java.util.concurrent.CompletableFuture.completedFuture(class_3902.field_17274);
	}

	/** registerReloader (the stand-in runs synchronous reloaders only). */
	public void method_14477(class_3302 reloader) {
		reloaders.add(reloader);
	}

	@Override
	public Optional<class_3298> method_14486(class_2960 id) {
		return resources.method_14486(id);
	}

	@Override
	public List<class_3298> method_14489(class_2960 id) {
		return resources.method_14489(id);
	}

	@Override
	public Map<class_2960, class_3298> method_14488(String prefix, Predicate<class_2960> filter) {
		return resources.method_14488(prefix, filter);
	}

	@Override
	public Set<String> method_14487() {
		return resources.method_14487();
	}

	@Override
	public Stream<class_3262> method_29213() {
		return resources.method_29213();
	}
}
