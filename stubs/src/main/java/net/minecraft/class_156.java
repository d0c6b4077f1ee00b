// Stand-in for the game's Util (class_156): the monotonic millisecond clock and the operating system's opener.
package net.minecraft;

public final class class_156 {
	private static final class_158 OS = new class_158();

	public static long method_658() {
		return System.nanoTime() / 1_000_000L;
	}

	public static class_158 method_668() {
		return OS;
	}

	/** memoize(function): each argument's result is computed once and kept (added by clientB). */
	public static <T, R> java.util.function.Function<T, R> method_34866(java.util.function.Function<T, R> function) {
		final java.util.Map<T, R> cache = new java.util.concurrent.ConcurrentHashMap<>();
		return argument -> cache.computeIfAbsent(argument, function);
	}

	/** memoize(bi-function): each pair of arguments' result is computed once and kept. */
	public static <T, U, R> java.util.function.BiFunction<T, U, R> method_34865(java.util.function.BiFunction<T, U, R> function) {
		final java.util.Map<java.util.List<Object>, R> cache = new java.util.concurrent.ConcurrentHashMap<>();
		return (first, second) -> cache.computeIfAbsent(java.util.List.of(first, second), key -> function.apply(first, second));
	}

	/** Util.OS: opens links with the desktop; a headless stand-in only logs them. */
	public static class class_158 {
		public void method_670(String uri) {
			System.out.println("[standin] open " + uri);
		}
	}
}
