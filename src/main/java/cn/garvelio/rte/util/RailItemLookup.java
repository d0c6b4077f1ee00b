/*
 * Maps a Rail back to a registered item that would place it. On first use the item registry is
 * scanned for ItemRailModifier items that report a rail type, and that list is kept for later
 * calls. stackForRail derives direction and speed from the rail, returns a stack of the first
 * matching candidate and copies a nonzero path mode into the stack's tag.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.compat.ItemData;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mixin.ItemRailModifierAccessor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

import org.mtr.core.data.Rail;
import org.mtr.core.data.TransportMode;
import org.mtr.data.RailType;
import org.mtr.item.ItemRailModifier;

/**
 * Finds the registered MTR rail item whose rail type, direction, speed limit
 * and transport mode match a given {@link Rail}.
 */
public final class RailItemLookup {
    /**
     * Built by candidates() on first call and not rebuilt afterwards.
     */
    private static List<Candidate> candidates;

    private RailItemLookup() { }

    private record Candidate(class_1792 item, RailType railType, boolean oneWay) {}

    /**
     * Items whose accessor throws, or that report no rail type, are left out of the list.
     */
    private static List<Candidate> candidates() {
        if (candidates == null) {
            final List<Candidate> collected = new ArrayList<>();
            for (final class_1792 item : class_7923.field_41178) {
                if (!(item instanceof ItemRailModifier)) continue;
                try {
                    final ItemRailModifierAccessor acc = (ItemRailModifierAccessor) item;
                    final RailType railType = acc.rte$getRailType();
                    if (railType == null) continue;
                    collected.add(new Candidate(item, railType, acc.rte$isOneWay()));
                } catch (Exception ignored) { }
            }
            candidates = collected;
        }
        return candidates;
    }

    /** Returns an {@code ItemStack} of the matching rail item (tagged with
     * the rail's {@code path_mode} when it is not 0), or
     * {@link class_1799#field_8037} (empty) when no item matches.
     */
    public static class_1799 stackForRail(Rail rail) {
        if (rail == null) return class_1799.field_8037;
        final long speed1 = rail.getSpeedLimitKilometersPerHour(false);
        final long speed2 = rail.getSpeedLimitKilometersPerHour(true);
        // A rail counts as one-way when exactly one direction has a positive speed limit; e.g. 80
        // and 0 km/h is one-way, 80 and 80 is two-way. The larger of the two speeds is compared
        // with the item's limit.
        final boolean oneWay = (speed1 <= 0) != (speed2 <= 0);
        final long speed = Math.max(speed1, speed2);

        // Candidates are checked in registry order, and the first match wins.
        for (final Candidate candidate : candidates()) {
            if (matches(candidate.railType(), candidate.oneWay(), rail, oneWay, speed)) {
                return withRailStyle(new class_1799(candidate.item()), rail);
            }
        }
        return class_1799.field_8037;
    }

    /**
     * Direction must match first. Platform, siding and turn-back rails then match only their own
     * type, whatever the speed. Other rails reject saved-rail and turn-back types, then need the
     * same speed limit, the same acceleration flag and a type suited to the transport mode.
     */
    private static boolean matches(RailType railType, boolean itemOneWay, Rail rail, boolean oneWay, long speed) {
        if (itemOneWay != oneWay) return false;
        if (rail.isPlatform()) return railType == RailType.PLATFORM;
        if (rail.isSiding()) return railType == RailType.SIDING;
        if (rail.canTurnBack()) return railType == RailType.TURN_BACK;
        if (railType.isSavedRail || railType == RailType.TURN_BACK) return false;
        if (railType.speedLimit != speed || railType.canAccelerate != rail.canAccelerate()) return false;
        return allowedForTransportMode(rail.getTransportMode(), railType);
    }

    /**
     * Cable car and airplane modes accept only their own types; every other mode accepts any type
     * outside those two groups.
     */
    private static boolean allowedForTransportMode(TransportMode transportMode, RailType railType) {
        final boolean cableCarType = railType == RailType.CABLE_CAR || railType == RailType.CABLE_CAR_STATION;
        final boolean airplaneType = railType == RailType.RUNWAY || railType == RailType.AIRPLANE_DUMMY;
        if (transportMode == TransportMode.CABLE_CAR) return cableCarType;
        if (transportMode == TransportMode.AIRPLANE) return airplaneType;
        return !cableCarType && !airplaneType;
    }

    private static class_1799 withRailStyle(class_1799 stack, Rail rail) {
        if (rail instanceof RailExtraSupplier ext) {
            final int pathMode;
            // If getPathMode throws, the stack is returned without a tag.
            try { pathMode = ext.getPathMode(); } catch (Exception ignored) { return stack; }
            if (pathMode != 0) {
                // Stored under both the plain and the prefixed key.
                ItemData.getOrCreateTag(stack).method_10569("path_mode", pathMode);
                ItemData.getOrCreateTag(stack).method_10569("rte_path_mode", pathMode);
            }
        }
        return stack;
    }
}
