package cn.garvelio.rte.util;

/**
 * Pure permission core of {@link RailEditPermission}: no Minecraft types,
 * so the rule table is unit-testable without a bootstrapped game.
 */
public final class RailEditRules {
    /** Maximum distance in blocks to a referenced position. */
    public static final double MAX_EDIT_DISTANCE = 128;

    private RailEditRules() {}

    /** Server operators pass unconditionally, everyone else must be allowed
     * to build and be within {@link #MAX_EDIT_DISTANCE} of the referenced position. */
    public static boolean allowed(boolean op, boolean mayBuild, double distanceSq) {
        // Squared distances avoid a square root: the limit is 128² = 16384.
        return op || (mayBuild && distanceSq <= MAX_EDIT_DISTANCE * MAX_EDIT_DISTANCE);
    }
}
