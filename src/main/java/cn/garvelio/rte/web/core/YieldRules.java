package cn.garvelio.rte.web.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Conflict-avoidance yield policy. Reads an immutable train/path snapshot and decides which
 * stopped lower-priority train should give way to a higher-priority train about to merge onto
 * its departure path. A yield is granted only when the two trains share an approach and no other
 * train is in the higher-priority train's way before the merge. The decision is inert data;
 * applying it is left to the caller, so this class never writes to a train. */
public final class YieldRules {

    private YieldRules() {}

    /** One stopped train's route, boiled down just for yield-conflict detection.
     *
     * @param departureRails rails the train would move onto when it departs -- matched against a
     *     higher-priority train's upcoming rails to find the merge
     * @param upcoming rail -> remaining distance ahead of the train
     * @param behindRails rails just behind the train -- matched against another train's rails to
     *     tell a shared approach apart from a different one
     * @param occupiedRails rails the train currently occupies
     * @param headOffset position of the train's head, compared between trains on the same rail
     * @param speed current speed; a train that is not moving is never yielded to */
    public record TrainPath(long id, int priority, boolean stoppedAtPlatform, String platformRail,
                            List<String> departureRails, Map<String, Double> upcoming,
                            List<String> behindRails, List<String> occupiedRails,
                            double headOffset, double speed) {}

    /** A granted yield: hold the stopped train for the given higher-priority train.
     *
     * @param forTrain id of the higher-priority train that is about to cross the departure merge
     * @param rail rail id where that train crosses the departure merge
     * @param distance distance from the higher-priority train to the crossing */
    public record Decision(long forTrain, String rail, double distance) {}

    // Farthest distance ahead of the higher-priority train at which a merge still grants a yield.
    public static final double HORIZON = 1500;

    public static final double DEPARTURE_WINDOW = 600;

    public static final double BEHIND_WINDOW = 1000;

    public static final long MAX_YIELD_MS = 300_000L;

    /** Pure decision; never writes to a train. */
    public static Map<Long, Decision> decide(List<TrainPath> trains) {
        // Built once per call and shared by the departure and blocking checks, so every train is
        // judged against the same occupancy.
        Map<Long, Set<String>> occupied = new HashMap<>();
        for (TrainPath t : trains) {
            // Rails at or behind the head in the forecast (distance <= 0) count as occupied too.
            Set<String> set = new HashSet<>(t.occupiedRails());
            t.upcoming().forEach((rail, dist) -> {
                if (dist <= 0) set.add(rail);
            });
            occupied.put(t.id(), set);
        }
        Map<Long, Decision> out = new HashMap<>();
        for (TrainPath slow : trains) {
            if (!slow.stoppedAtPlatform() || slow.platformRail() == null
                    || slow.departureRails().isEmpty() || departureOccupied(slow, trains, occupied)) continue;
            Decision best = null;
            for (TrainPath fast : trains) {
                // Equal priority never grants a yield, and a higher-priority train with zero or
                // negative speed is never yielded to.
                if (fast.id() == slow.id() || fast.priority() <= slow.priority()
                        || fast.speed() <= 0) continue;
                Decision d = approach(slow, fast);
                if (d == null || !sharesApproach(slow, fast, d.distance())) continue;
                // Skip a higher-priority train whose way to the merge is taken by another train.
                if (blocked(fast, d.distance(), slow.id(), trains, occupied)) continue;
                // Several higher-priority trains can qualify at once; yield only to the nearest.
                if (best == null || d.distance() < best.distance()) best = d;
            }
            // A train with no qualifying higher-priority train is left out of the result rather
            // than mapped to null.
            if (best != null) out.put(slow.id(), best);
        }
        return out;
    }

    // True when a train other than `slow` occupies any of the rails `slow` would depart onto.
    private static boolean departureOccupied(TrainPath slow, List<TrainPath> trains,
                                              Map<Long, Set<String>> occupied) {
        for (TrainPath o : trains) {
            if (o.id() == slow.id()) continue;
            for (String occ : occupied.get(o.id()))
                if (slow.departureRails().contains(occ)) return true;
        }
        return false;
    }

    // Returns the nearest rail of the stopped train's departure path that lies ahead of the other
    // train, or null when there is none within HORIZON. A departure rail at or behind the other
    // train (distance <= 0), or the other train heading for the platform rail itself, rules out
    // any yield.
    private static Decision approach(TrainPath slow, TrainPath fast) {
        double best = Double.MAX_VALUE;
        String rail = null;
        for (Map.Entry<String, Double> e : fast.upcoming().entrySet()) {
            // These early returns discard any nearer candidate already seen. The result is null
            // whenever any entry matches, whatever order the map iterates in.
            if (e.getKey().equals(slow.platformRail())) return null;
            if (!slow.departureRails().contains(e.getKey())) continue;
            if (e.getValue() <= 0) return null;
            if (e.getValue() < best) {
                best = e.getValue();
                rail = e.getKey();
            }
        }
        // The limit is inclusive: a merge 1500 ahead still grants a yield, while one at 1500.1
        // does not.
        if (rail == null || best > HORIZON) return null;
        return new Decision(fast.id(), rail, best);
    }

    // True when the two trains share an approach: one of the rails behind the stopped train (other
    // than its platform rail) is either ahead of the other train before the merge, or behind the
    // other train as well.
    private static boolean sharesApproach(TrainPath slow, TrainPath fast,
                                          double mergeDistance) {
        for (String rail : slow.behindRails()) {
            if (rail.equals(slow.platformRail())) continue;
            Double d = fast.upcoming().get(rail);
            // The comparison is strict, so a behind rail lying exactly at the merge distance does
            // not count as a shared approach.
            if ((d != null && d < mergeDistance) || fast.behindRails().contains(rail)) return true;
        }
        return false;
    }

    // True when any train other than the two involved occupies a rail the priority train would
    // reach before mergeDistance.
    private static boolean blocked(TrainPath fast, double mergeDistance, long slowId,
                                   List<TrainPath> trains, Map<Long, Set<String>> occupied) {
        headRail(fast);
        for (TrainPath o : trains) {
            if (o.id() == fast.id() || o.id() == slowId) continue;
            String oHead = headRail(o);
            for (String occ : occupied.get(o.id())) {
                Double d = fast.upcoming().get(occ);
                // Only rails the priority train reaches strictly before the merge can block it. A
                // rail absent from its forecast never blocks.
                if (d == null || d >= mergeDistance) continue;
                // A train whose head rail is one fast already stands on, with its head not past
                // fast's head, does not block it.
                if (!(d > 0) && occ.equals(oHead) && !(o.headOffset() > fast.headOffset())) continue;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first forecast rail at or behind the head in map iteration order, or null when
     * the forecast has none.
     */
    private static String headRail(TrainPath t) {
        for (Map.Entry<String, Double> e : t.upcoming().entrySet()) if (e.getValue() <= 0) return e.getKey();
        return null;
    }

}
