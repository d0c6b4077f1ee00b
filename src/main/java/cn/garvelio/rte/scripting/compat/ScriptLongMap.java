/*
 * Exposes a map keyed by primitive long to scripts, forwarding most calls to a ConcurrentHashMap
 * and boxing keys to Long. keySet and values return the backing map's live views, while iteration
 * and entrySet copy the pairs at call time.
 */
package cn.garvelio.rte.scripting.compat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Thread-safe long-keyed map handed to scripts.
 *
 * <p>Backed by {@link ConcurrentHashMap}; iteration works on a snapshot of the current
 * key/value pairs, so it does not throw on concurrent modification.
 */
public class ScriptLongMap<V> implements Iterable<Object[]> {

    /**
     * ConcurrentHashMap rejects null keys and values, so put, putIfAbsent or computeIfAbsent with
     * a null value throws NullPointerException.
     */
    private final ConcurrentHashMap<Long, V> backing = new ConcurrentHashMap<>();

    @Override
    public Iterator<Object[]> iterator() {
        // Each element is a two-slot array, [0] the Long key and [1] the value; pairs added or
        // removed after this copy is made are not seen.
        List<Object[]> pairs = new ArrayList<>(backing.size());
        for (Map.Entry<Long, V> e : backing.entrySet()) {
            pairs.add(new Object[]{e.getKey(), e.getValue()});
        }
        return pairs.iterator();
    }

    public V put(long key, V value) {
        return backing.put(key, value);
    }

    public V putIfAbsent(long key, V value) {
        return backing.putIfAbsent(key, value);
    }

    public V get(long key) {
        return backing.get(key);
    }

    public boolean containsKey(long key) {
        return backing.containsKey(key);
    }

    public V computeIfAbsent(long key, Function<? super Long, ? extends V> mapper) {
        // ConcurrentHashMap runs the mapper atomically, at most once for an absent key; if the
        // mapper returns null, nothing is stored and null is returned.
        return backing.computeIfAbsent(key, mapper);
    }

    public void clear() {
        backing.clear();
    }

    public int size() {
        return backing.size();
    }

    public boolean isEmpty() {
        return backing.isEmpty();
    }

    public Set<Long> keySet() {
        // Live view: removing from it removes the entry from the map.
        return backing.keySet();
    }

    public Collection<V> values() {
        return backing.values();
    }

    public Collection<Entry<V>> entrySet() {
        // Copies every entry into a new list, so changing the list never changes the map.
        List<Entry<V>> entries = new ArrayList<>(backing.size());
        for (Map.Entry<Long, V> e : backing.entrySet()) {
            entries.add(new Entry<>(e.getKey(), e.getValue()));
        }
        return entries;
    }

    /**
     * Immutable key/value pair that keeps the key as a primitive long.
     */
    public static final class Entry<V> {
        private final long key;
        private final V value;

        Entry(long key, V value) {
            this.key = key;
            this.value = value;
        }

        public long getKey() { return key; }
        public V getValue() { return value; }
    }
}
