package cn.garvelio.rte.scripting.compat;

import org.mtr.core.data.Siding;
import org.mtr.core.data.TransportMode;

/**
 * Script-facing counterpart to {@link RouteCompat} / {@link StationCompat} for
 * {@link org.mtr.core.data.Siding}. Exposes plain fields, and falsy defaults when the
 * backing Siding is unresolved.
 */
public class SidingCompat {

    public final long id;
    public final String name;
    public final int color;
    public final TransportMode transportMode;
    public final double railLength;

    private final Siding delegate;

    public SidingCompat(Siding siding) {
        this.delegate = siding;
        this.id = siding.getId();
        this.name = siding.getName();
        this.color = siding.getColor();
        this.transportMode = siding.getTransportMode();
        this.railLength = siding.getRailLength();
    }

    /** Stub used when the backing Siding cannot be resolved. */
    private SidingCompat(long id) {
        this.delegate = null;
        this.id = id;
        this.name = "";
        this.color = 0;
        this.transportMode = TransportMode.TRAIN;
        this.railLength = 0;
    }

    public static SidingCompat stub(long id) {
        return new SidingCompat(id);
    }

    public boolean isResolved() {
        return delegate != null;
    }

    public Siding getMtr4Siding() {
        return delegate;
    }

    /** Acceleration of the siding, or 0 when unresolved. */
    public double getAccelerationConstant() {
        return delegate == null ? 0 : delegate.getAcceleration();
    }

    /** True if the siding is in manual mode; false when unresolved. */
    public boolean getIsManual() {
        return delegate == null ? false : delegate.getIsManual();
    }

    public long getMaxVehicles() {
        return delegate == null ? 0L : delegate.getMaxVehicles();
    }

    public String getName() { return name; }
    public int getColor() { return color; }
    public long getId() { return id; }
}
