package cn.garvelio.rte.web.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One snapshot per dimension.  Readers get whichever snapshot is current.
 */
public final class SnapshotStore {

	private final ConcurrentHashMap<String, MapSnapshot> snapshots = new ConcurrentHashMap<>();

	/** Publish only if strictly newer than the current snapshot, so an older rebuild cannot replace a newer one. */
	public void publish(MapSnapshot snapshot) {
		// compute is atomic per dimension, so concurrent publishes cannot lose the newer snapshot.
		// An equal version keeps the current one.
		snapshots.compute(snapshot.dimension(), (dimension, current) ->
			current == null || snapshot.version() > current.version() ? snapshot : current
		);
	}

	/** Never {@code null}: a dimension with no snapshot yet has an empty one, so callers need no existence check. */
	public MapSnapshot get(String dimension) {
		final MapSnapshot snapshot = snapshots.get(dimension);
		// The empty fallback is not stored, so dimensions() does not list it.
		return snapshot == null ? MapSnapshot.empty(dimension) : snapshot;
	}

	public void clear() {
		snapshots.clear();
	}

	public List<String> dimensions() {
		final List<String> result = new ArrayList<>(snapshots.keySet());
		// A null comparator sorts by natural string order.
		result.sort(null);
		return result;
	}
}
