package cn.garvelio.rte.render.train;

/** Resource that can release itself once expired. */
public interface ExpiringCachedResource {
    /** Release expired resources. */
    boolean rte$expire(long expiryTime);
}
