/*
 * Snapshots a platform's id, name, colour, transport mode and dwell time into fields for scripts.
 * It can also stand in for a platform known only by its id, using empty defaults and no delegate.
 */
package cn.garvelio.rte.scripting.compat;

import org.mtr.core.data.Platform;
import org.mtr.core.data.TransportMode;

public class PlatformCompat {
    private final Platform delegate;
    
    public final double id;
    public final long idLong;
    public final String name;
    public final int color;
    public final TransportMode transportMode;
    public final long dwellTime;
    
    public PlatformCompat(Platform delegate) {
        this.delegate = delegate;
        this.idLong = delegate.getId();
        this.id = this.idLong;
        this.name = delegate.getName();
        this.color = delegate.getColor();
        this.transportMode = delegate.getTransportMode();
        // Integer division by 500, with negative results clamped to 0; for example, 1250 gives 2.
        this.dwellTime = Math.max(0, delegate.getDwellTime() / 500);
    }
    
    /**
     * getMtr4Platform returns null for objects built this way, and getDwellTimeMillis returns 0.
     */
    public PlatformCompat(long idLong) {
        this.delegate = null;
        this.idLong = idLong;
        this.id = idLong;
        this.name = "";
        this.color = 0;
        this.transportMode = TransportMode.TRAIN;
        this.dwellTime = 0;
    }
    
    public Platform getMtr4Platform() {
        return delegate;
    }
    
    public long getDwellTime() {
        return dwellTime;
    }
    
    public long getDwellTimeMillis() {
        // Reads the delegate on every call, unlike dwellTime, which was fixed at construction.
        return delegate != null ? delegate.getDwellTime() : 0;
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
}
