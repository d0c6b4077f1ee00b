/*
 * Tells this mod, frame by frame, which vehicles and eye-candy blocks the other mod's script
 * runtime already runs, so this mod can skip them. Each taken query first checks the arbiter's
 * choice for its domain, then calls ensureScanned, which scans at most once between beginFrame
 * calls and caches two key sets. The scan walks a chain of reflectively resolved getters down to
 * the live instance map and skips instances whose script looks unhealthy. Reflection handles,
 * probe caches and the retry deadline are shared static state that reset() clears; any failure
 * leaves both sets empty and delays the next resolve attempt by five seconds.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.RTE;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Live-dedupe bridge between RTE and JCM (jsblock/joban/jcm).
 *
 * RTE scans JCM's live script instances once per frame and skips only the
 * vehicles and eye candy that JCM already runs a healthy script for. An
 * instance whose script is in its fail cooldown or holds a captured script
 * exception is left to RTE.
 *
 * The bridge is resolved reflectively, so no JCM class is referenced at
 * compile time. If it cannot be resolved or used, nothing is reported as
 * taken, RTE coexists with JCM, and resolution is retried after a delay.
 */
public final class JcmCompat {
    public static final int CHOICE_UNASKED = 0;
    public static final int CHOICE_DISABLE_RTE_JS = 1;
    public static final int CHOICE_IGNORE = 2;
    public static final int CHOICE_AUTO_DEDUPE = 3;

    /**
     * Loaded by name in resolveBridge, so no compile-time link to the other mod is needed.
     */
    private static final String SCRIPTING_CLASS = "com.lx862.mtrscripting.mod.impl.mtr.MTRContentScripting";

    /**
     * Null until isJcmLoaded first runs, then cached for the rest of the run; reset() leaves it
     * alone.
     */
    private static Boolean jcmLoaded;
    /**
     * Each method is looked up on the previous one's return type: a static getter, then one on its
     * result, then one that returns the instance map.
     */
    private static Method getScriptManager, getInstanceManager, getInstances;
    /**
     * Found on the class of the first key that reaches it, then reused for every later key.
     */
    private static Field uniqueKeyObjs;
    /**
     * Set once resolution has been tried, whether or not it succeeded.
     */
    private static boolean bridgeResolved;
    private static boolean bridgeUsable;
    /**
     * Keeps the failure warning to one log line until reset(); after a logged failure it also
     * silences the later "resolved" line.
     */
    private static boolean bridgeFailureLogged;
    /**
     * System.nanoTime() deadline before which a failed bridge is not resolved again.
     */
    private static long nextBridgeRetryNanos;
    private static final long BRIDGE_RETRY_NANOS = 5_000_000_000L;

    private static Set<String> takenThisFrame = Collections.emptySet();
    private static Set<String> takenEyeCandyThisFrame = Collections.emptySet();
    /**
     * Cleared by beginFrame so the next query rescans; without beginFrame the first scan's sets
     * would be reused indefinitely.
     */
    private static boolean scannedThisFrame;

    private JcmCompat() {
    }

    public static boolean isJcmLoaded() {
        if (jcmLoaded == null) {
            // Any one of the three ids counts; if the platform lookup fails, checkModLoaded
            // reports false.
            jcmLoaded = checkModLoaded("jsblock") || checkModLoaded("joban") || checkModLoaded("jcm");
        }
        return jcmLoaded;
    }

    public static boolean shouldDisableRteJs() {
        // Short-circuits to false without asking the arbiter when the mod is absent; "other" means
        // vehicle scripts belong to the other mod.
        return isJcmLoaded() && "other".equals(CompatArbiter.ownerOf(CompatArbiter.Domain.SCRIPT_VEHICLE, "jsblock"));
    }

    public static boolean shouldAutoDedupe() {
        return isJcmLoaded() && "dedupe".equals(CompatArbiter.ownerOf(CompatArbiter.Domain.SCRIPT_VEHICLE, "jsblock"));
    }

    public static void beginFrame() {
        scannedThisFrame = false;
    }

    public static boolean isEyeCandyTakenByJcm(String modelId, int x, int y, int z) {
        // Dedupe off or a null model id means nothing is taken, and no scan runs.
        if (modelId == null || !shouldAutoDedupeEyeCandy()) {
            return false;
        }
        ensureScanned();
        return takenEyeCandyThisFrame.contains(eyeCandyKey(modelId, x, y, z));
    }

    public static boolean shouldAutoDedupeEyeCandy() {
        return isJcmLoaded() && "dedupe".equals(CompatArbiter.ownerOf(CompatArbiter.Domain.SCRIPT_EYECANDY, "jsblock"));
    }

    public static boolean shouldDisableRteEyeCandyJs() {
        return isJcmLoaded() && "other".equals(CompatArbiter.ownerOf(CompatArbiter.Domain.SCRIPT_EYECANDY, "jsblock"));
    }

    /**
     * Example: model "m" at (1, -2, 3) gives "m|1|-2|3", the shape scanTaken builds from key parts
     * 1 to 4.
     */
    private static String eyeCandyKey(String modelId, int x, int y, int z) {
        return modelId + "|" + x + "|" + y + "|" + z;
    }

    private static void ensureScanned() {
        if (scannedThisFrame) {
            return;
        }
        // Set before scanning, so a scan that fails is not retried within the same frame.
        scannedThisFrame = true;
        scanTaken();
    }

    public static boolean isVehicleTakenByJcm(String hexId) {
        if (hexId == null || !shouldAutoDedupe()) {
            return false;
        }
        ensureScanned();
        // Matched against String.valueOf of the key's second part.
        return takenThisFrame.contains(hexId);
    }

    private static void scanTaken() {
        // Emptied first so every early return or failure reports nothing as taken, leaving all
        // scripts to this mod.
        takenThisFrame = Collections.emptySet();
        takenEyeCandyThisFrame = Collections.emptySet();
        if (!resolveBridge()) {
            return;
        }
        try {
            // Static getter, hence the null receiver.
            Object scriptManager = getScriptManager.invoke(null);
            if (scriptManager == null) {
                return;
            }
            Object instanceManager = getInstanceManager.invoke(scriptManager);
            if (instanceManager == null) {
                return;
            }
            Object raw = getInstances.invoke(instanceManager);
            if (!(raw instanceof Map) || ((Map<?, ?>) raw).isEmpty()) {
                return;
            }
            Set<String> taken = new HashSet<>();
            Set<String> takenEyeCandy = new HashSet<>();
            for (Map.Entry<?, ?> instanceEntry : ((Map<?, ?>) raw).entrySet()) {
                Object key = instanceEntry.getKey();
                // Unhealthy instances are not marked taken, so this mod runs them.
                if (key == null || !rte$instanceIsHealthy(instanceEntry.getValue())) {
                    continue;
                }
                if (uniqueKeyObjs == null) {
                    uniqueKeyObjs = key.getClass().getDeclaredField("objs");
                    uniqueKeyObjs.setAccessible(true);
                }
                Object value = uniqueKeyObjs.get(key);
                // A key needs at least a type tag and an id.
                if (!(value instanceof Object[]) || ((Object[]) value).length < 2) {
                    continue;
                }
                Object[] parts = (Object[]) value;
                if ("vehicle".equals(parts[0]) && parts[1] != null) {
                    taken.add(String.valueOf(parts[1]));
                } else if ("eyecandy".equals(parts[0]) && parts.length >= 5 && parts[1] != null) {
                    takenEyeCandy.add(parts[1] + "|" + parts[2] + "|" + parts[3] + "|" + parts[4]);
                }
            }
            // Both sets are published only after a complete walk.
            takenThisFrame = taken;
            takenEyeCandyThisFrame = takenEyeCandy;
        } catch (Throwable e) {
            // bridgeResolved stays true, so resolveBridge returns false until the retry deadline
            // passes and then resolves again.
            bridgeUsable = false;
            reportBridgeFailure(e);
        }
    }

    /**
     * Reflective accessors for one instance class, cached so lookup happens once per class.
     */
    private record HealthProbe(Method getScript, Method cooldown, Method exception) {
    }

    private static final Map<Class<?>, HealthProbe> HEALTH_PROBES = new HashMap<>();
    /**
     * Classes whose probe failed; they count as healthy without reflection until reset().
     */
    private static final Set<Class<?>> FAILED_HEALTH_PROBES = new HashSet<>();
    /**
     * Capped at 256 keys by rte$reportUnhealthy, so after that no new unhealthy script is logged.
     */
    private static final Set<String> REPORTED_UNHEALTHY = new HashSet<>();

    /**
     * A script instance is healthy when its script exists, is not in its fail
     * cooldown and holds no captured script exception. Unhealthy instances are
     * handed back to RTE.
     */
    private static boolean rte$instanceIsHealthy(Object instance) {
        // No instance means no running script, so the entry is left to this mod.
        if (instance == null) {
            return false;
        }
        Class<?> type = instance.getClass();
        if (FAILED_HEALTH_PROBES.contains(type)) {
            return true;
        }
        try {
            HealthProbe probe = HEALTH_PROBES.get(type);
            if (probe == null) {
                // The cooldown and exception methods are looked up on getScript's declared return
                // type, not on the runtime object's class.
                Method getScript = type.getMethod("getScript");
                Class<?> parsed = getScript.getReturnType();
                probe = new HealthProbe(getScript,
                        parsed.getMethod("duringFailCooldown"),
                        parsed.getMethod("getCapturedScriptException"));
                HEALTH_PROBES.put(type, probe);
            }
            Object script = probe.getScript().invoke(instance);
            if (script == null) {
                return false;
            }
            // Only Boolean.TRUE counts as cooling; null or any other result reads as not cooling.
            boolean cooling = Boolean.TRUE.equals(probe.cooldown().invoke(script));
            Object captured = probe.exception().invoke(script);
            if (!cooling && captured == null) {
                return true;
            }
            rte$reportUnhealthy(script, captured);
            return false;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Health cannot be read, so the instance is treated as healthy and stays deduped.
            // One warning per instance class keeps the log readable.
            if (FAILED_HEALTH_PROBES.add(type)) {
                RTE.LOGGER.warn("[JcmCompat] cannot read script health for {}; keeping dedupe until resource reload: {}",
                        type.getName(), String.valueOf(e));
            }
            return true;
        }
    }

    private static void rte$reportUnhealthy(Object parsedScript, Object captured) {
        String key = String.valueOf(parsedScript);
        // The size check runs first, so once 256 keys are stored no new key is added or logged.
        if (REPORTED_UNHEALTHY.size() < 256 && REPORTED_UNHEALTHY.add(key)) {
            RTE.LOGGER.info("[JcmCompat] JCM script is failing, RTE takes it back: {}",
                    captured == null ? "in fail cooldown" : String.valueOf(captured));
        }
    }

    // Logs how many MTR 3 train scripts were handed from JCM to RTE.
    public static void recordHandoff(int handedOff) {
        // Zero or negative counts log nothing.
        if (handedOff > 0) {
            RTE.LOGGER.info("[JcmCompat] Handed {} MTR 3 train scripts from JCM to RTE", handedOff);
        }
    }

    // JCM script resource classes RTE hooks for the handoff.
    private static final String[] HANDOFF_TARGETS = {
            "com.lx862.mtrscripting.mod.resource.VehicleResourceProvider",
            "com.lx862.mtrscripting.mod.resource.MTRContentResourceManager",
    };

    private static boolean handoffTargetsChecked;

    // Checks once that at least one hooked JCM class exists; otherwise warns that
    // JCM and RTE may both run the same train scripts.
    public static void verifyHandoffTargets() {
        // Also skipped when vehicle scripts are given to the other mod, since no handoff happens
        // then.
        if (handoffTargetsChecked || !isJcmLoaded() || shouldDisableRteJs()) {
            return;
        }
        // Set before the loop, so the warning appears at most once per run; reset() does not clear
        // it.
        handoffTargetsChecked = true;
        for (String target : HANDOFF_TARGETS) {
            try {
                // initialize is false, so the class is loaded without running its static
                // initializers.
                Class.forName(target, false, JcmCompat.class.getClassLoader());
                return;
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
        RTE.LOGGER.warn("[JcmCompat] This JCM version has none of the script resource classes RTE hooks,"
                + " so JCM and RTE may both run MTR 3 train scripts and draw cars twice."
                + " Choose to let JCM handle train scripts in the RTE compatibility prompt, or update RTE.");
    }

    /**
     * Returns the bridge, probe caches and frame sets to their initial state so the next query
     * resolves again; jcmLoaded and handoffTargetsChecked keep their values.
     */
    public static void reset() {
        bridgeResolved = false;
        bridgeUsable = false;
        bridgeFailureLogged = false;
        nextBridgeRetryNanos = 0L;
        getScriptManager = null;
        getInstanceManager = null;
        getInstances = null;
        uniqueKeyObjs = null;
        HEALTH_PROBES.clear();
        FAILED_HEALTH_PROBES.clear();
        REPORTED_UNHEALTHY.clear();
        takenThisFrame = Collections.emptySet();
        takenEyeCandyThisFrame = Collections.emptySet();
        scannedThisFrame = false;
    }

    private static boolean resolveBridge() {
        // The subtraction keeps the nanoTime comparison correct across wraparound. Example: a
        // failure at t sets the deadline to t+5e9; at t+2e9 the difference is -3e9, so the cached
        // false is returned, and at t+6e9 resolution runs again.
        if (bridgeResolved && (bridgeUsable || System.nanoTime() - nextBridgeRetryNanos < 0L)) {
            return bridgeUsable;
        }
        bridgeResolved = true;
        try {
            Class<?> scripting = Class.forName(SCRIPTING_CLASS);
            getScriptManager = scripting.getMethod("getScriptManager");
            Class<?> managerClass = getScriptManager.getReturnType();
            getInstanceManager = managerClass.getMethod("getInstanceManager");
            Class<?> instanceManagerClass = getInstanceManager.getReturnType();
            getInstances = instanceManagerClass.getMethod("getInstances");
            bridgeUsable = true;
            if (!bridgeFailureLogged) {
                RTE.LOGGER.info("[JcmCompat] auto dedupe bridge resolved");
            }
        } catch (Throwable e) {
            bridgeUsable = false;
            reportBridgeFailure(e);
        }
        return bridgeUsable;
    }

    private static void reportBridgeFailure(Throwable e) {
        // Every failure pushes the deadline forward, even when the warning is suppressed.
        nextBridgeRetryNanos = System.nanoTime() + BRIDGE_RETRY_NANOS;
        if (bridgeFailureLogged) {
            return;
        }
        bridgeFailureLogged = true;
        RTE.LOGGER.warn("[JcmCompat] auto dedupe unavailable, falling back to coexist: {}", String.valueOf(e));
    }

    private static boolean checkModLoaded(String modId) {
        try {
            Class<?> platform = Class.forName("dev.architectury.platform.Platform");
            // A missing class, missing method or null result all fall into the catch and read as
            // not loaded.
            return (Boolean) platform.getMethod("isModLoaded", String.class).invoke(null, modId);
        } catch (Throwable e) {
            return false;
        }
    }
}
