// Stand-in for the host rail mod's PathFinder: a cheapest-path search over nodes whose connections the subclass gives.
package org.mtr.core.path;

import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2LongOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.PriorityQueue;

public abstract class PathFinder<T> {

	private final PriorityQueue<ConnectionDetails<T>> queue = new PriorityQueue<>((a, b) -> Long.compare(a.duration, b.duration));
	private final Object2LongOpenHashMap<T> bestDurations = new Object2LongOpenHashMap<>();
	private final Object2ObjectOpenHashMap<T, T> previousNodes = new Object2ObjectOpenHashMap<>();
	private T endNode;

	protected PathFinder(ObjectArrayList<T> startNodes) {
		startNodes.forEach(node -> {
			queue.add(new ConnectionDetails<>(node, 0, 0, 0));
			bestDurations.put(node, 0);
		});
	}

	protected abstract ObjectArrayList<ConnectionDetails<T>> getConnections(long elapsedTime, T data, Long lastPlatformId);

	protected abstract boolean isEnd(T data);

	/**
	 * Expands up to the given number of nodes. Returns the nodes from a start to the end once found, an empty list when
	 * no path exists, and null while the search goes on.
	 */
	protected ObjectArrayList<T> findPath(int maxSteps) {
		for (int i = 0; i < maxSteps; i++) {
			final ConnectionDetails<T> current = queue.poll();
			if (current == null) {
				return new ObjectArrayList<>();
			}
			if (current.duration > bestDurations.getLong(current.node)) {
				continue;
			}
			if (isEnd(current.node)) {
				endNode = current.node;
				final ObjectArrayList<T> nodes = new ObjectArrayList<>();
				for (T node = endNode; node != null; node = previousNodes.get(node)) {
					nodes.add(0, node);
				}
				return nodes;
			}
			for (final ConnectionDetails<T> connection : getConnections(current.duration, current.node, null)) {
				final long duration = current.duration + connection.duration;
				if (!bestDurations.containsKey(connection.node) || duration < bestDurations.getLong(connection.node)) {
					bestDurations.put(connection.node, duration);
					previousNodes.put(connection.node, current.node);
					queue.add(new ConnectionDetails<>(connection.node, duration, connection.waitingTime, connection.platformId));
				}
			}
		}
		return null;
	}

	protected static class ConnectionDetails<T> {

		protected final T node;
		protected final long duration;
		protected final long waitingTime;
		protected final long platformId;

		protected ConnectionDetails(T node, long duration, long waitingTime, long platformId) {
			this.node = node;
			this.duration = duration;
			this.waitingTime = waitingTime;
			this.platformId = platformId;
		}
	}
}
