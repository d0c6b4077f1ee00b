// Stand-in for the game's MultiPackResourceManager / LifecycledResourceManagerImpl (class_6861): the client assets of
// the packs in use, through a manager per namespace. The class path is the bottom pack: what the namespace managers do
// not hold is read from it.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_6861 implements class_3300 {
	private List<class_3262> packs = List.of(class_3262.CLASSPATH);
	private final Map<String, class_3294> namespacedManagers = new HashMap<>();

	public class_6861() {
	}

	/** The class path, then these packs, each pushed to the manager of every namespace it holds. */
	public class_6861(class_3264 type, List<class_3262> packs) {
		this.packs = new ArrayList<>(List.of(class_3262.CLASSPATH));
		this.packs.addAll(packs);
		packs.forEach(pack -> pack.method_14406(type).forEach(namespace -> namespacedManagers.computeIfAbsent(namespace, key -> new class_3294(type, key)).method_24233(pack)));
	}

	/** close: closes the packs. */
	public void close() {
		packs.forEach(class_3262::close);
	}

	@Override
	public Optional<class_3298> method_14486(class_2960 id) {
		final class_3294 manager = namespacedManagers.get(id.method_12836());
		final Optional<class_3298> resource = manager == null ? Optional.empty() : manager.method_14486(id);
		return resource.isPresent() ? resource : class_3300.CLASSPATH.method_14486(id);
	}

	@Override
	public List<class_3298> method_14489(class_2960 id) {
		final List<class_3298> result = new ArrayList<>(class_3300.CLASSPATH.method_14489(id));
		final class_3294 manager = namespacedManagers.get(id.method_12836());
		if (manager != null) {
			result.addAll(manager.method_14489(id));
		}
		return result;
	}

	@Override
	public Map<class_2960, class_3298> method_14488(String prefix, Predicate<class_2960> filter) {
		final Map<class_2960, class_3298> result = new TreeMap<>(Comparator.comparing(class_2960::toString));
		result.putAll(class_3300.CLASSPATH.method_14488(prefix, filter));
		namespacedManagers.values().forEach(manager -> result.putAll(manager.method_14488(prefix, filter)));
		return result;
	}

	@Override
	public Set<String> method_14487() {
		final Set<String> namespaces = new TreeSet<>(class_3300.CLASSPATH.method_14487());
		namespaces.addAll(namespacedManagers.keySet());
		return namespaces;
	}

	@Override
	public Stream<class_3262> method_29213() {
		return packs.stream();
	}
}
