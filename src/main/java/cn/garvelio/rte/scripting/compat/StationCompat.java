/*
 * Wraps stations for scripts by copying name, color, first zone, id and exit lists into public
 * fields, and interns one wrapper per station id in a shared concurrent map. of() keeps the cached
 * wrapper while its copied fields still match the given station and otherwise replaces it, while
 * ofFallback() inserts a delegate-less placeholder only for an unseen id. Both hand the resulting
 * wrapper to the client data cache before returning. Equality and hashing use the id alone, so an
 * old and a new wrapper for one station compare equal.
 */
package cn.garvelio.rte.scripting.compat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.mtr.core.data.Station;
import org.mtr.core.data.StationExit;

public class StationCompat {
    /**
     * Keyed by the long station id; each compute or computeIfAbsent on a key runs atomically even
     * under concurrent callers.
     */
    private static final Map<Long, StationCompat> INTERN = new ConcurrentHashMap<>();

    public static StationCompat of(Station delegate) {
        if (delegate == null) {
            return null;
        }
        // A different Station object with the same id, color, zone, name and exits reuses the
        // cached wrapper, which keeps its original delegate.
        return registerLookups(INTERN.compute(delegate.getId(), (id, current) -> {
            // A placeholder from ofFallback never matches, because matches() requires a delegate,
            // so the first real Station for that id replaces it.
            if (current != null && current.matches(delegate)) {
                return current;
            }
            return new StationCompat(delegate);
        }));
    }

    /**
     * If any wrapper for the id already exists, including a real one, it is returned unchanged and
     * name is ignored.
     */
    public static StationCompat ofFallback(long id, String name) {
        return registerLookups(INTERN.computeIfAbsent(id, key -> new StationCompat(key, name)));
    }

    private boolean matches(Station station) {
        // The field checks apply only when this wrapper has a delegate.
        return delegate != null
                && id == station.getId()
                && color == station.getColor()
                && zone == (int) station.getZone1()
                && Objects.equals(name, station.getName())
                && exits.equals(buildExitsMap(station));
    }

    private static StationCompat registerLookups(StationCompat station) {
        ClientDataCompat.DATA_CACHE.ensureStationEntries(station);
        return station;
    }

    /**
     * Returns the map's live values view rather than a snapshot, so it reflects later interning.
     */
    public static Collection<StationCompat> internValues() {
        return INTERN.values();
    }

    private final Station delegate;


    public final String name;
    public final int color;
    public final double id;
    public final int zone;
    public final Map<String, List<String>> exits;

    // Primary public constructor — wraps an MTR 4 Station object (registry path)
    public StationCompat(Station delegate) {
        this.delegate = delegate;
        this.id = delegate.getId();
        this.name = delegate.getName();
        this.color = delegate.getColor();
        this.zone = (int) delegate.getZone1();
        this.exits = buildExitsMap(delegate);
    }

    // Private fallback constructor (no registry data)
    private StationCompat(long id, String name) {
        this.delegate = null;
        this.id = id;
        this.name = name != null ? name : "";
        this.color = 0;
        this.zone = 0;
        this.exits = new LinkedHashMap<>();
    }

    /**
     * Keeps exit order via LinkedHashMap; a null exit collection or null destination list yields
     * an empty map or list, and a repeated exit name keeps only the last exit's destinations.
     */
    private static Map<String, List<String>> buildExitsMap(Station station) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (station.getExits() == null) return result;
        for (StationExit exit : station.getExits()) {
            List<String> destinations = new ArrayList<>();
            if (exit.getDestinations() != null) {
                destinations.addAll(exit.getDestinations());
            }
            result.put(exit.getName(), destinations);
        }
        return result;
    }

    public Station getMtr4Station() {
        return delegate;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public double getId() {
        return id;
    }

    public int getZone() {
        return zone;
    }

    /**
     * Zone values come from the delegate, so a fallback wrapper reports 0 for all three zones.
     */
    public long getZone1() {
        return delegate != null ? delegate.getZone1() : 0;
    }

    public long getZone2() {
        return delegate != null ? delegate.getZone2() : 0;
    }

    public long getZone3() {
        return delegate != null ? delegate.getZone3() : 0;
    }

    /**
     * Returns exit name -> destination list.
     */
    public Map<String, List<String>> getExits() {
        return exits;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StationCompat)) return false;
        return id == ((StationCompat) other).id;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(id);
    }
}
