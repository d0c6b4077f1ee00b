/*
 * Runs self-checks that need no loaded level and appends one TestResult per check to a
 * caller-supplied list. run calls five groups in a fixed order: slice segment cycling, slice save
 * and load, block-state text round trip, use-box ray intersection and engine override resolution.
 * Each group builds its own objects, compares results with expected values and records a pass or a
 * message explaining the mismatch. The save/load, block-state and engine groups catch any
 * Throwable and record it as a failure, so later groups still run. The engine group swaps in its
 * own global override table for the duration of its checks and puts the saved table back in a
 * finally block.
 */
package cn.garvelio.test;

import cn.garvelio.rte.item.CompoundCreatorLogic;
import cn.garvelio.rte.scripting.ScriptUseBox;
import cn.garvelio.rte.scripting.engine.ScriptEnginePolicy;
import cn.garvelio.rte.scripting.engine.ScriptEngineType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2510;

import cn.garvelio.rte.mapping.holder.BlockState;

/** Pure-logic checks that need no loaded level. */
public final class LogicChecks {

    private LogicChecks() {
    }

    public static void run(List<TestResult> out) {
        sliceSegmentCycle(out);
        sliceSerialisationRoundTrip(out);
        namedBlockStateRoundTrip(out);
        useBoxIntersection(out);
        engineOverrideResolution(out);
    }

    /* ---- conditional slices ---- */

    private static void sliceSegmentCycle(List<TestResult> out) {
        // The two segments have lengths 3 and 5, so the cycle is 8: x in [0,3) should map to the
        // first segment and [3,8) to the second.
        CompoundCreatorLogic.SliceTask task = new CompoundCreatorLogic.SliceTask();
        task.segments.add(new CompoundCreatorLogic.Segment(lumpsOf(task, "A"), 3));
        task.segments.add(new CompoundCreatorLogic.Segment(lumpsOf(task, "B"), 5));

        double cycle = task.segmentCycleLength();
        out.add(TestResult.check("slice/cycle-length", cycle == 8, "expected 8, got " + cycle));

        boolean ok = true;
        // Lookups are compared with ==, so lumpsAt must hand back the segment's own list object,
        // not a copy of it.
        ok = ok && task.lumpsAt(0) == task.segments.get(0).lumps;
        ok = ok && task.lumpsAt(2.9) == task.segments.get(0).lumps;
        ok = ok && task.lumpsAt(3) == task.segments.get(1).lumps;
        ok = ok && task.lumpsAt(7.9) == task.segments.get(1).lumps;
        // 8 is exactly one full cycle, so the lookup must land back in the first segment.
        ok = ok && task.lumpsAt(8) == task.segments.get(0).lumps;      // wraps
        // -1 is expected to wrap to 7, which lies inside the second segment.
        ok = ok && task.lumpsAt(-1) == task.segments.get(1).lumps;     // negative x stays valid
        out.add(TestResult.check("slice/segment-lookup", ok,
            ok ? "0..3 -> A, 3..8 -> B, wraps and handles negatives" : "segment boundaries or wrap-around are wrong"));
    }

    /**
     * Builds one lump per cell of the task's width-by-height grid, each constructed with null and
     * true.
     */
    private static List<CompoundCreatorLogic.Lump> lumpsOf(CompoundCreatorLogic.SliceTask task, String tag) {
        List<CompoundCreatorLogic.Lump> lumps = new ArrayList<>();
        for (int i = 0; i < task.width * task.height; i++) {
            lumps.add(new CompoundCreatorLogic.Lump(null, true));
        }
        return lumps;
    }

    private static void sliceSerialisationRoundTrip(List<TestResult> out) {
        try {
            CompoundCreatorLogic.SliceTask task = new CompoundCreatorLogic.SliceTask();
            task.name = "selftest";
            task.increment = 0.5;
            task.pierInterval = 8;
            task.pierDepth = 20;
            task.segments.add(new CompoundCreatorLogic.Segment(lumpsOf(task, "A"), 3));
            task.segments.add(new CompoundCreatorLogic.Segment(lumpsOf(task, "B"), 5));

            // Serialises the task to a compound tag and builds a fresh task from that tag, so a
            // single check covers both writing and reading.
            CompoundCreatorLogic.SliceTask restored = new CompoundCreatorLogic.SliceTask(task.toCompoundTag());

            // Only the segment count, the segment lengths and the two pier fields are compared.
            boolean ok = restored.segments.size() == 2
                && restored.segments.get(0).length == 3
                && restored.segments.get(1).length == 5
                && restored.pierInterval == 8
                && restored.pierDepth == 20;
            out.add(TestResult.check("slice/nbt-round-trip", ok,
                ok ? "segments, pier interval and depth survive save/load"
                    : "restored " + restored.segments.size() + " segments, pier " + restored.pierInterval
                    + "/" + restored.pierDepth));
        } catch (Throwable e) {
            out.add(TestResult.fail("slice/nbt-round-trip", e.toString()));
        }
    }

    private static void namedBlockStateRoundTrip(List<TestResult> out) {
        try {
            // A non-default state: facing east with a boolean property set.
            BlockState state = new BlockState(class_2246.field_10563.method_9564()
                .method_11657(class_2510.field_11571, class_2350.field_11034)
                .method_11657(class_2510.field_11573, true));

            String described = CompoundCreatorLogic.Lump.describeState(state);
            BlockState parsed = CompoundCreatorLogic.Lump.parseState(described);
            // The data fields are compared with ==, so parsing the described text must give back
            // the very same state object as the original, not just an equal one.
            boolean ok = parsed != null && parsed.data == state.data;
            out.add(TestResult.check("slice/block-name-round-trip", ok,
                ok ? described : "described as " + described + ", parsed back differently"));
        } catch (Throwable e) {
            out.add(TestResult.fail("slice/block-name-round-trip", e.toString()));
        }
    }

    /* ---- use box geometry ---- */

    private static void useBoxIntersection(List<TestResult> out) {
        // The corners (-1,0,-1) and (1,2,1) give a box spanning -1..1 on x and z and 0..2 on y.
        ScriptUseBox box = new ScriptUseBox("probe", 0,
            -1, 0, -1,
            1, 2, 1);

        // Head-on shot from -z should stop at the front face, 4 blocks away.
        double hit = box.intersect(0, 1, -5, 0, 0, 1, 10);
        // From z=-5 to the front face at z=-1 is 4 blocks; the ±0.1 band allows for floating-point
        // error.
        out.add(TestResult.check("use-box/head-on", hit >= 3.9 && hit <= 4.1,
            "ray from z=-5 toward +z should enter at 4.0, got " + round(hit)));

        // A ray passing above a box that tops out at y=2 must miss.
        double miss = box.intersect(0, 5, -5, 0, 0, 1, 10);
        // At y=5 the ray stays above maxY 2 along its whole path; a miss is signalled by a
        // negative return value.
        out.add(TestResult.check("use-box/miss-above", miss < 0,
            "ray above the box must miss, got " + round(miss)));

        // Anything past the reach distance does not count.
        double beyondReach = box.intersect(0, 1, -5, 0, 0, 1, 2);
        // The same ray would hit at 4, which is beyond the limit of 2, so a negative result is
        // expected.
        out.add(TestResult.check("use-box/range-limit", beyondReach < 0,
            "hit beyond max distance must be rejected, got " + round(beyondReach)));

        // Reversed corners are normalised.
        ScriptUseBox flipped = new ScriptUseBox("swapped", 0, 1, 2, 1, -1, 0, -1);
        // The corners are passed high-first here, and the box should still end up with minX -1 and
        // maxY 2.
        out.add(TestResult.check("use-box/corner-order",
            flipped.minX == -1 && flipped.maxY == 2, "corners given in reverse order must normalise"));
    }

    /* ---- engine override resolution ---- */

    private static void engineOverrideResolution(List<TestResult> out) {
        // The snapshot lets the finally block put the global table back even if a check throws.
        Map<String, String> saved = ScriptEnginePolicy.snapshot();
        try {
            Map<String, String> overrides = new LinkedHashMap<>();
            overrides.put("train_alpha", "graal");
            overrides.put("wh_*", "graal");
            overrides.put("wh_special_*", "rhino"); // more specific, must win inside its namespace
            ScriptEnginePolicy.restore(overrides);

            // The third argument is empty in every call; the expected results imply the second
            // argument supplies the engine when no pattern matches.
            ScriptEngineType exact = ScriptEnginePolicy.resolve("train_alpha", "rhino", "");
            ScriptEngineType wildcard = ScriptEnginePolicy.resolve("wh_05a02", "rhino", "");
            // wh_special_1 matches both wh_* and wh_special_*; the longer pattern is expected to
            // win, which gives RHINO.
            ScriptEngineType longest = ScriptEnginePolicy.resolve("wh_special_1", "rhino", "");
            ScriptEngineType fallback = ScriptEnginePolicy.resolve("unrelated", "rhino", "");

            boolean ok = exact == ScriptEngineType.GRAAL
                && wildcard == ScriptEngineType.GRAAL
                && longest == ScriptEngineType.RHINO
                && fallback == ScriptEngineType.RHINO;
            out.add(TestResult.check("engine/override-precedence", ok,
                ok ? "exact > longest wildcard > global"
                    : "exact=" + exact + " wildcard=" + wildcard + " longest=" + longest + " fallback=" + fallback));
        } catch (Throwable e) {
            out.add(TestResult.fail("engine/override-precedence", e.toString()));
        } finally {
            ScriptEnginePolicy.restore(saved);
        }
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the default locale is.
     */
    private static String round(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
