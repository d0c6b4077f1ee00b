package cn.garvelio.rte.libs.graalvm.collections;

/**
 * An unmodifiable map cursor allows iterating over map entries without allowing modifications of the underlying map.
 */
public interface UnmodifiableMapCursor<K, V> {

    /**
     * Advances the cursor to the next position of the map and returns whether the map contains an entry after the new
     * position.
     * 
     * @return {@code true} if the map contains an entry after the new position (and methods returning key or value at
     *         that position return the entry's data), {@code false} otherwise.
     */
    boolean advance();

    /**
     * Returns the key for the cursor's current position. The result is undefined when the current position is
     * {@linkplain #advance not valid}.
     */
    K getKey();

    /**
     * Returns the value for the cursor's current position. The result is undefined when the current position is
     * {@linkplain #advance not valid}.
     */
    V getValue();
}
