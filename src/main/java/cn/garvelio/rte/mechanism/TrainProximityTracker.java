/*
 * Keeps per-train flags between calls to update and compares each new batch of samples against
 * them, emitting APPROACH, ENTER, LEAVE and STOP events only when a flag changes. A train counts
 * as on when its head or its tail is on, and approach is judged against the range passed in each
 * call. Trains absent from a batch are forgotten, with a LEAVE if they were on, so each update
 * needs every tracked train. trainsOn reads the on flags left by the last update.
 */
package cn.garvelio.rte.mechanism;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns raw train samples into stable edge-triggered mechanism events.
 */
public final class TrainProximityTracker {
    public record TrainSample(long id, String railOnPath,
                              double distanceToMechanism,
                              boolean headOn, boolean tailOn, boolean stopped) {
    }

    private static final class Seen {
        boolean approached;
        boolean on;
        boolean stopped;
    }

    private final Map<Long, Seen> seen = new HashMap<>();

    public List<MechanismEvent> update(Iterable<TrainSample> samples, double approachRange) {
        List<MechanismEvent> events = new ArrayList<>();
        Set<Long> present = new HashSet<>();

        for (TrainSample sample : samples) {
            present.add(sample.id());
            Seen state = seen.computeIfAbsent(sample.id(), ignored -> new Seen());
            boolean on = sample.headOn() || sample.tailOn();

            // Fires once while the train is off, was not on last update and lies within range; a
            // negative distance never counts. With range 50, distances 80, 40 and 30 give one
            // APPROACH, at 40.
            if (!on && !state.on
                    && sample.distanceToMechanism() >= 0.0
                    && sample.distanceToMechanism() <= approachRange
                    && !state.approached) {
                state.approached = true;
                events.add(new MechanismEvent(MechanismEvent.Type.APPROACH, sample.id(),
                        sample.distanceToMechanism(), sample.railOnPath()));
            }
            // Entering also sets approached, so a train first seen already on gets ENTER but no
            // APPROACH.
            if (on && !state.on) {
                state.on = true;
                state.approached = true;
                events.add(new MechanismEvent(MechanismEvent.Type.ENTER, sample.id(),
                        0.0, sample.railOnPath()));
            } else if (!on && state.on) {
                // Leaving clears approached, so a train still in range on the next update gets a
                // fresh APPROACH.
                state.on = false;
                state.approached = false;
                state.stopped = false;
                events.add(new MechanismEvent(MechanismEvent.Type.LEAVE, sample.id(),
                        0.0, sample.railOnPath()));
            }
            // STOP requires the train to be on. Any moving sample re-arms it, while a stopped
            // train that is off leaves the flag as it was.
            if (on && sample.stopped() && !state.stopped) {
                state.stopped = true;
                events.add(new MechanismEvent(MechanismEvent.Type.STOP, sample.id(),
                        0.0, sample.railOnPath()));
            } else if (!sample.stopped()) {
                state.stopped = false;
            }
            // Moving beyond range while off re-arms APPROACH.
            if (!on && sample.distanceToMechanism() > approachRange) {
                state.approached = false;
            }
        }

        // The loop iterates over a copy because entries are removed from seen inside it. A
        // vanished train's LEAVE carries an empty rail id, since there is no sample to take one
        // from.
        for (Map.Entry<Long, Seen> entry : new ArrayList<>(seen.entrySet())) {
            if (!present.contains(entry.getKey())) {
                if (entry.getValue().on) {
                    events.add(new MechanismEvent(MechanismEvent.Type.LEAVE, entry.getKey(), 0.0, ""));
                }
                seen.remove(entry.getKey());
            }
        }
        return events;
    }

    public Set<Long> trainsOn() {
        Set<Long> result = new HashSet<>();
        seen.forEach((id, state) -> {
            if (state.on) result.add(id);
        });
        return result;
    }
}
