package cn.garvelio.rte.data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2561;

/**
 * A named tree of entries for the selection screens: branches hold nodes by key, leaves hold one
 * value each.
 */
public final class Tree {

	private Tree() {
	}

	public abstract static class Node<T> {
		public final String key;
		public final class_2561 name;

		protected Node(String key, class_2561 name) {
			this.key = key;
			this.name = name;
		}
	}

	public static final class Data<T> extends Node<T> {
		public final T value;

		public Data(String key, class_2561 name, T value) {
			super(key, name);
			this.value = value;
		}
	}

	public static final class Branch<T> extends Node<T> {
		private final Branch<T> parent;
		private final Map<String, Node<T>> nodes = new LinkedHashMap<>();

		public Branch(String key, class_2561 name, Branch<T> parent) {
			super(key, name);
			this.parent = parent;
		}

		public Map<String, Node<T>> getNodes() {
			return nodes;
		}

		/** The sub-branch of that key, made on first use. */
		public Branch<T> branch(String key, class_2561 name) {
			final Node<T> node = nodes.computeIfAbsent(key, k -> new Branch<>(k, name, this));
			return node instanceof Branch<T> branch ? branch : this;
		}

		public void put(String key, class_2561 name, T value) {
			nodes.put(key, new Data<>(key, name, value));
		}

		public void clear() {
			nodes.clear();
		}

		/** Keys from the root down, joined by dots. */
		public String getPathKey() {
			return parent == null ? key : parent.getPathKey() + "." + key;
		}

		/** Names from the root down, joined by " / ". */
		public class_2561 getPathName() {
			return parent == null ? name : class_2561.method_43470(parent.getPathName().getString() + " / " + name.getString());
		}

		public boolean hasSubBranches() {
			return nodes.values().stream().anyMatch(node -> node instanceof Branch);
		}

		/** The leaves of this branch and of its direct sub-branches, as one level. */
		public Map<String, Data<T>> mergeLevel() {
			final Map<String, Data<T>> merged = new LinkedHashMap<>();
			for (final Node<T> node : nodes.values()) {
				if (node instanceof Data<T> data) {
					merged.put(data.key, data);
				} else if (node instanceof Branch<T> branch) {
					branch.nodes.values().forEach(sub -> {
						if (sub instanceof Data<T> data) merged.put(data.key, data);
					});
				}
			}
			return merged;
		}
	}
}
