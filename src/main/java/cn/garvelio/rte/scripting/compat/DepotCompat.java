/*
 * Wraps an MTR depot as a fixed snapshot of its id, name and color, read once at construction from
 * a depot, from a siding's area, or left empty, so that a missing depot reads as id 0, an empty
 * name and color 0.
 */
package cn.garvelio.rte.scripting.compat;

import org.mtr.core.data.Depot;
import org.mtr.core.data.Siding;

/**
 * 车辆段包装类。
 * 可由 Depot 直接构造，或通过 Siding 的 area 字段关联到所属 Depot。
 */
public class DepotCompat {
    /**
     * Copied at construction, so later changes to the depot are not reflected here.
     */
    public final long id;
    public final String name;
    public final int color;
    private final Depot delegate;

    public DepotCompat(Depot depot) {
        this.delegate = depot;
        this.id = depot.getId();
        this.name = depot.getName();
        this.color = depot.getColor();
    }

    public DepotCompat(Siding siding) {
        this.delegate = siding.area;
        // A siding with a null area yields the same values as unknown().
        this.id = delegate != null ? delegate.getId() : 0;
        this.name = delegate != null ? delegate.getName() : "";
        this.color = delegate != null ? delegate.getColor() : 0;
    }

    private DepotCompat() {
        this.delegate = null;
        this.id = 0;
        this.name = "";
        this.color = 0;
    }

    public static DepotCompat unknown() {
        return new DepotCompat();
    }

    /**
     * Returns null for unknown() or an area-less siding.
     */
    public Depot getMtr4Depot() {
        return delegate;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public long getId() {
        return id;
    }
}
