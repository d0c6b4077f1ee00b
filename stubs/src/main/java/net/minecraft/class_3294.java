// Stand-in for the game's FallbackResourceManager / NamespaceResourceManager (class_3294): the resources of one
// namespace from the packs pushed to it, the last pushed on top.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3294 implements class_3300 {
	private final class_3264 type;
	private final String namespace;
	private final List<class_3262> packs = new ArrayList<>();

	public class_3294(class_3264 type, String namespace) {
		this.type = type;
		this.namespace = namespace;
	}

	/** push */
	public void method_24233(class_3262 pack) {
		packs.add(pack);
	}

	@Override
	public Optional<class_3298> method_14486(class_2960 id) {
		final List<class_3298> all = method_14489(id);
		return all.isEmpty() ? Optional.empty() : Optional.of(all.get(all.size() - 1));
	}

	@Override
	public List<class_3298> method_14489(class_2960 id) {
		final List<class_3298> result = new ArrayList<>();
		for (final class_3262 pack : packs) {
			final class_7367<java.io.InputStream> opener = pack.method_14405(type, id);
			if (opener != null) {
				// Each resource gets only the pack id and an opener; the game's Resource also
				// holds the pack itself and a supplier for the file's .mcmeta metadata, which this
				// stub never reads.
				result.add(new class_3298(pack.method_14409(), opener::get));
			}
		}
		return result;
	}

	@Override
	public Map<class_2960, class_3298> method_14488(String prefix, Predicate<class_2960> filter) {
		final Map<class_2960, class_3298> result = new TreeMap<>(Comparator.comparing(class_2960::toString));
		for (final class_3262 pack : packs) {
			pack.method_14408(type, namespace, prefix, (id, opener) -> {
				if (filter.test(id)) {
					result.put(id, new class_3298(pack.method_14409(), opener::get));
				}
			});
		}
		return result;
	}

	@Override
	public Set<String> method_14487() {
		return Set.of(namespace);
	}

	@Override
	public Stream<class_3262> method_29213() {
		return packs.stream();
	}
}
