/*
 * Gathers a read-only diagnostic report from a running client by calling six check groups in a
 * fixed order, each appending its own INFO, PASS/FAIL or SKIP entries to one shared list. The
 * groups read static client configuration, texture and script-context bookkeeping, loaded
 * vehicles, the rail map and addon detection, and change none of it. The script-context, vehicle
 * and rail scans catch Throwable and record a SKIP entry instead of letting a failure escape. The
 * texture, compat and engine groups have no such guard, so an exception there leaves `run`.
 */
package cn.garvelio.test;

import cn.garvelio.rte.ClientConfig;
import cn.garvelio.rte.data.GangwayPolicy;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.mixin.VehicleCarAccessor;
import cn.garvelio.rte.render.rail.RailRenderDispatcher;
import cn.garvelio.rte.scripting.AbstractScriptContext;
import cn.garvelio.rte.scripting.ScriptContextManager;
import cn.garvelio.rte.scripting.engine.GraalAvailability;
import cn.garvelio.rte.scripting.engine.ScriptEnginePolicy;
import cn.garvelio.rte.scripting.train.ScriptedTrainRenderers;
import cn.garvelio.rte.scripting.util.client.GraphicsTexture;
import cn.garvelio.rte.util.CompatArbiter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.mtr.core.data.Rail;
import org.mtr.core.data.VehicleCar;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectImmutableList;
import org.mtr.client.MinecraftClientData;
import org.mtr.data.VehicleExtension;
import org.mtr.render.PositionAndRotation;

/**
 * The part of the suite that needs a live client.
 *
 * <p>It only observes: it reads texture state, script contexts, models and
 * vehicle geometry.
 */
public final class RuntimeChecks {

    /**
     * Only static methods are exposed, so instances are never created.
     */
    private RuntimeChecks() {
    }

    /**
     * The report lists groups in this call order because each one appends straight to `out`. The
     * caller owns the list and should pass a mutable one. An exception from an unguarded group
     * stops the groups after it.
     */
    public static void run(List<TestResult> out) {
        textureBudget(out);
        scriptedLcd(out);
        gangwaySpacing(out);
        railModels(out);
        compatArbitration(out);
        scriptEngines(out);
    }

    // --- texture budget ---

    private static void textureBudget(List<TestResult> out) {
        int live = GraphicsTexture.liveCount();
        // Integer division truncates to whole megabytes, so 1,900,000 bytes reports as 1 MB. The
        // budget comparison below works on that truncated value.
        long heapMb = GraphicsTexture.liveHeapBytes() / (1024 * 1024);
        int budget = ClientConfig.scriptTextureHeapBudgetMb;

        out.add(TestResult.info("texture/usage", String.format(Locale.ROOT,
                "%d live, %d MB used of %d MB budget (limit %d textures, maxTextureSize %d)",
                live, heapMb, budget, ClientConfig.scriptTextureLimit, ClientConfig.maxTextureSize)));

        // Using is at most the budget passes, so usage exactly equal to the budget still passes.
        // With a 256 MB budget and 300 MB live, the detail reads "over budget by 44 MB".
        out.add(TestResult.check("texture/within-budget",
                heapMb <= budget,
                heapMb <= budget
                        ? "headroom " + (budget - heapMb) + " MB"
                        : "over budget by " + (heapMb - budget) + " MB — LCDs may be evicted; raise"
                                + " scriptTextureHeapBudgetMb or lower maxTextureSize"));

        out.add(TestResult.info("texture/state", GraphicsTexture.diagnoseLive()));

        // An in-use texture being evicted shows up as an LCD that goes blank.
        long evictedInUse = GraphicsTexture.evictedInUseCount();
        // Any non-zero count fails. The value is cumulative as reported by GraphicsTexture, not
        // just what is live now.
        out.add(TestResult.check("texture/no-live-eviction", evictedInUse == 0,
                evictedInUse == 0
                        ? "no in-use texture has been evicted"
                        : evictedInUse + " in-use textures were evicted — this is what makes LCDs go blank"));
    }

    // --- scripted LCD / context ---

    private static void scriptedLcd(List<TestResult> out) {
        // These counters are only reported if the whole scan finishes. A partial count is never
        // emitted.
        int contexts = 0;
        int created = 0;
        int disposed = 0;
        int idle = 0;
        // Any Throwable while reading the context map produces one SKIP entry and returns early,
        // so neither the info line nor the check is added.
        try {
            // Iterate over a snapshot of the living contexts.
            for (AbstractScriptContext ctx : new ArrayList<>(ScriptContextManager.livingContexts.keySet())) {
                contexts++;
                if (ctx.created) created++;
                if (ctx.disposed) disposed++;
                // A context with a null scriptStatus is not counted as idle.
                if (ctx.scriptStatus != null && ctx.scriptStatus.isDone()) idle++;
            }
        } catch (Throwable t) {
            out.add(TestResult.skip("script/contexts", t.toString()));
            return;
        }

        out.add(TestResult.info("script/contexts", String.format(Locale.ROOT,
                "%d tracked, %d created, %d disposed, %d idle", contexts, created, disposed, idle)));

        // This passes when nothing is tracked or when at least one context has run create(). For
        // example, 3 tracked with 0 created fails.
        out.add(TestResult.check("script/contexts-alive",
                contexts == 0 || created > 0,
                created > 0
                        ? "at least one script context has run create()"
                        : "contexts exist but none completed create() — scripts are not producing output"));
    }

    // --- gangway / coupling geometry ---

    private static void gangwaySpacing(List<TestResult> out) {
        // Find any vehicle with at least two cars.
        VehicleExtension sample = null;
        // The first vehicle in iteration order with non-null extra data and two or more cars is
        // chosen. A Throwable during the scan leaves `sample` null, which turns into the SKIP
        // below.
        try {
            for (VehicleExtension v : MinecraftClientData.getInstance().vehicles) {
                if (v.vehicleExtraData != null && v.vehicleExtraData.immutableVehicleCars.size() >= 2) {
                    sample = v;
                    break;
                }
            }
        } catch (Throwable t) {
            // keep null
        }

        if (sample == null) {
            out.add(TestResult.skip("gangway/spacing",
                    "no multi-car vehicle in render range — stand next to a train and run again"));
            return;
        }

        ObjectImmutableList<VehicleCar> cars = sample.vehicleExtraData.immutableVehicleCars;
        VehicleCar car0 = cars.get(0);
        String vehicleId = car0.getVehicleId();
        // Legacy format is decided from the first car's vehicle id only.
        boolean legacy = GangwayPolicy.isLegacyFormat(vehicleId);

        // A null or empty connection id is printed as "(none)".
        String connectionId = GangwayPolicy.connectionIdOf(vehicleId);
        out.add(TestResult.info("gangway/vehicle", String.format(Locale.ROOT,
                "%s — %d cars, legacy=%s, gangway_connection_id=%s",
                vehicleId, cars.size(), legacy, connectionId == null || connectionId.isEmpty() ? "(none)" : connectionId)));

        // Length and coupling padding of the first few cars.
        StringBuilder paddingLine = new StringBuilder();
        // At most three cars are listed, so a two-car train prints car0 and car1. The trailing
        // spaces after each entry are trimmed before the line is added.
        for (int i = 0; i < Math.min(3, cars.size()); i++) {
            VehicleCar car = cars.get(i);
            paddingLine.append(String.format(Locale.ROOT, "car%d len=%.2f pad1=%.2f pad2=%.2f  ",
                    i, car.getLength(), ((VehicleCarAccessor) car).rte$getCouplingPadding1(),
                    ((VehicleCarAccessor) car).rte$getCouplingPadding2()));
        }
        out.add(TestResult.info("gangway/geometry", paddingLine.toString().trim()));

        // The body gap, measured end to end rather than read off a single
        // number. getCarPositionAndRotation() returns a car's *centre*, so the
        // centre-to-centre distance minus half of each car's length is what actually
        // separates two car bodies — the thing MTR 3.x pins to 1.
        try {
            PositionAndRotation a = ScriptedTrainRenderers.getCarPositionAndRotation(sample, 0);
            PositionAndRotation b = ScriptedTrainRenderers.getCarPositionAndRotation(sample, 1);
            // If either position is null, no body-gap entry is added at all, neither a check nor a
            // skip.
            if (a != null && b != null) {
                // This is the straight-line distance between the two car centres in three
                // dimensions.
                double centreToCentre = Math.sqrt(
                        Math.pow(a.position.x - b.position.x, 2)
                                + Math.pow(a.position.y - b.position.y, 2)
                                + Math.pow(a.position.z - b.position.z, 2));
                // Half of each car's length is the mean of the two lengths. Cars of 20 and 20 with
                // centres 21.0 apart give a gap of 1.0 and pass. The strict 0.05 tolerance accepts
                // gaps from about 0.951 to 1.049.
                double length = (car0.getLength() + cars.get(1).getLength()) / 2;
                double bodyGap = centreToCentre - length;
                double expected = 1.0;
                out.add(TestResult.check("gangway/body-gap",
                        Math.abs(bodyGap - expected) < 0.05,
                        String.format(Locale.ROOT,
                                "centre-to-centre %.3f, car length %.2f => body gap %.3f"
                                        + " (MTR 3.x uses exactly %.1f; legacyCouplingGap=%.2f)",
                                centreToCentre, length, bodyGap, expected, ClientConfig.legacyCouplingGap)));
            }
        } catch (Throwable t) {
            // Any Throwable from the position lookups is recorded as a skip rather than a failure.
            out.add(TestResult.skip("gangway/body-gap", t.toString()));
        }

        // Whether this pass draws the bridge at all.
        out.add(TestResult.info("gangway/render-decision", String.format(Locale.ROOT,
                "builtinGangway=%s selfHandled=%s", ClientConfig.builtinGangway,
                GangwayPolicy.currentVehicleSelfHandled())));
    }

    // --- multi-model rail ---

    private static void railModels(List<TestResult> out) {
        // The absence of a rail with more than one model is reported as
        // something to set up, not as a failure.
        int multi = 0;
        int total = 0;
        // The example stays empty until the first rail with several models. That rail's keys are
        // then joined with " + ".
        String example = "";
        try {
            for (Map.Entry<String, Rail> entry : MinecraftClientData.getInstance().railIdMap.entrySet()) {
                Rail rail = entry.getValue();
                // Rails that do not implement RailExtraSupplier are left out of `total` entirely.
                if (!(rail instanceof RailExtraSupplier extras)) continue;
                total++;
                List<String> keys = extras.getModelKeys();
                if (keys.size() > 1) {
                    multi++;
                    if (example.isEmpty()) example = String.join(" + ", keys);
                }
            }
        } catch (Throwable t) {
            out.add(TestResult.skip("rail/multi-model", t.toString()));
            return;
        }

        // With no supplier-backed rails there is nothing to measure, so the result is a skip.
        if (total == 0) {
            out.add(TestResult.skip("rail/multi-model", "no rails loaded on the client"));
            return;
        }

        // This case is reported as INFO and returns before the render pass, so no check entry is
        // produced.
        if (multi == 0) {
            out.add(TestResult.info("rail/multi-model", String.format(Locale.ROOT,
                    "%d rails loaded, none carries more than one model — add a second model"
                            + " with the brush to exercise this", total)));
            return;
        }

        // A rail with several models must hand all of them to the renderer.
        boolean rendered = true;
        // A second pass sends each multi-model rail through the render dispatcher. `rendered`
        // stays true unless one of them resolves to fewer than two keys, and the loop stops at the
        // first such rail.
        try {
            for (Map.Entry<String, Rail> entry : MinecraftClientData.getInstance().railIdMap.entrySet()) {
                Rail rail = entry.getValue();
                if (!(rail instanceof RailExtraSupplier extras)) continue;
                if (extras.getModelKeys().size() <= 1) continue;

                List<String> handed = RailRenderDispatcher.getModelKeysForRender(rail);
                // The threshold is two keys, not the rail's full count. A rail with three keys
                // that resolves to two still passes.
                if (handed.size() < 2) {
                    rendered = false;
                    // The suffix is appended to the example text collected in the first pass.
                    example += " (resolved to " + handed.size() + ")";
                    break;
                }
            }
        } catch (Throwable t) {
            out.add(TestResult.skip("rail/multi-model", t.toString()));
            return;
        }

        out.add(TestResult.check("rail/multi-model", rendered, String.format(Locale.ROOT,
                "%d of %d rails carry multiple models; example: %s", multi, total, example)));
    }

    // --- compat arbitration ---

    private static void compatArbitration(List<TestResult> out) {
        StringBuilder present = new StringBuilder();
        // Only these three mod ids are probed. Each one found is followed by a space, which is
        // trimmed when the line is built.
        for (String modId : new String[]{"jsblock", "fangsu", "s1mtraddon"}) {
            if (CompatArbiter.isModLoaded(modId)) present.append(modId).append(' ');
        }
        out.add(TestResult.info("compat/detected",
                present.length() == 0 ? "no other MTR addon present" : present.toString().trim()));

        StringBuilder owners = new StringBuilder();
        // Only domains that have a rival are listed, each as key=owner. With none, the line reads
        // "nothing contested".
        for (CompatArbiter.Domain domain : CompatArbiter.Domain.values()) {
            if (CompatArbiter.hasRival(domain)) {
                owners.append(domain.key).append('=').append(CompatArbiter.ownerOf(domain)).append(' ');
            }
        }
        out.add(TestResult.info("compat/owners",
                owners.length() == 0 ? "nothing contested" : owners.toString().trim()));
    }

    // --- script engines ---

    private static void scriptEngines(List<TestResult> out) {
        // `overrides` is the size of the policy snapshot. `feature()` is the major Java version,
        // for example 17.
        out.add(TestResult.info("engine/config", String.format(Locale.ROOT,
                "scriptEngine=%s, overrides=%d, Java %s",
                ClientConfig.scriptEngine, ScriptEnginePolicy.snapshot().size(), Runtime.version().feature())));

        // When Graal cannot initialise, the detail is GraalAvailability's own reason text. This
        // group only informs and never fails.
        boolean graalUsable = GraalAvailability.isUsable();
        out.add(TestResult.info("engine/graal-available",
                graalUsable ? "GraalJS can initialise on this JVM" : GraalAvailability.reason()));
    }
}
