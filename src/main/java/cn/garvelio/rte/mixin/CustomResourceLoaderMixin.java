/*
 * Wraps MTR's custom resource reload. Before the reload, it resets RTE's preload budget, async
 * model loader, warmup state and disk-cache fingerprints, and it captures the resource manager.
 * After the reload, it reads legacy `mtr_custom_resources` JSON files from every namespace and
 * normalizes each train entry. It then converts them with `CustomResourcesConverter` and adds each
 * vehicle, sign, rail, object and lift whose id is not already cached to MTR's lists and caches,
 * through invokers and accessors. Script-only trains get a placeholder model and a synthesized
 * `model_properties` path, which `rte$readLegacyResource` answers from `LegacyScriptBody`. Last,
 * RTE's own resources are reloaded and vehicle warmup is scheduled.
 */
package cn.garvelio.rte.mixin;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.compat.McCompat;
import cn.garvelio.rte.mapping.holder.Identifier;
import cn.garvelio.rte.mapping.mtr.Init;
import cn.garvelio.rte.render.PreloadBudget;
import cn.garvelio.rte.render.integration.MtrModelRegistryUtil;
import cn.garvelio.rte.render.train.AsyncVehicleModelLoader;
import cn.garvelio.rte.render.train.VehicleMeshDiskCache;
import cn.garvelio.rte.render.train.VehicleWarmup;
import cn.garvelio.rte.util.LegacyScriptBody;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

import org.mtr.client.CustomResourceLoader;
import org.mtr.config.Config;
import org.mtr.core.data.TransportMode;
import org.mtr.legacy.resource.CustomResourcesConverter;
import org.mtr.libraries.com.google.gson.JsonObject;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectAVLTreeMap;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectBooleanImmutablePair;
import org.mtr.resource.CustomResources;
import org.mtr.resource.LiftResource;
import org.mtr.resource.ObjectResource;
import org.mtr.resource.RailResource;
import org.mtr.resource.SignResource;
import org.mtr.resource.VehicleResource;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CustomResourceLoader.class, remap = false)
public class CustomResourceLoaderMixin {
    /**
     * Shared by the path written in `rte$attachScriptOnlyBody` and the check in
     * `rte$readLegacyResource`, so both must keep the same value.
     */
    private static final String RTE_SCRIPT_BODY_PREFIX = "legacy_script_body/";
    private static final String RTE_SCRIPT_BODY_MODEL = "rte:models/legacy_script_empty.obj";

    /**
     * All the steps sit in one try block, so the first failure skips the rest, but the error is
     * only logged and MTR's reload still runs.
     */
    @Inject(method = "reload", at = @At("HEAD"))
    private static void rte$reloadHead(CallbackInfo ci) {
        try {
            PreloadBudget.reset();
            AsyncVehicleModelLoader.clear();
            VehicleWarmup.clear();
            VehicleMeshDiskCache.clearFingerprints();
            class_310 client = class_310.method_1551();
            // When there is no client, the previously stored resource manager stays in place.
            if (client != null) MtrModelRegistryUtil.resourceManager = client.method_1478();
        } catch (Throwable e) {
            RTE.LOGGER.error("[RTE] Failed preparing for MTR resource reload; MTR keeps loading", e);
        }
    }

    @Inject(method = "reload", at = @At("TAIL"))
    private static void rte$reloadTail(CallbackInfo ci) {
        // Without a client, neither the legacy load nor the RTE reload happens.
        class_310 client = class_310.method_1551();
        if (client != null) {
            try {
                rte$loadLegacyVehicleResources(client);
            } catch (Throwable e) {
                RTE.LOGGER.error("[RTE] Failed loading legacy vehicle resources after MTR reload", e);
            }
            // This is a separate try block, so a failed legacy load still lets RTE resources
            // reload.
            try {
                RTEClient.reloadResourcesAfterMtr(client.method_1478());
                // Warmup is scheduled only when the RTE reload above did not throw.
                rte$scheduleWarmup();
            } catch (Throwable e) {
                RTE.LOGGER.error("[RTE] Failed reloading RTE resources after MTR reload", e);
            }
        }
    }

    /** Kick off state warmup + disk-cache prune over everything registered. */
    private static void rte$scheduleWarmup() {
        List<VehicleResource> vehicleResources = new ArrayList<>();
        // Takes the resource from every pair in every transport mode, including the legacy
        // vehicles just registered at this point of the tail.
        rte$getVehiclesCache().values().forEach(vehicles -> vehicles.values().forEach(pair -> vehicleResources.add(pair.left())));
        VehicleWarmup.schedule(vehicleResources);
        // Pruning runs on the common async pool and only when the disk cache is enabled.
        if (VehicleMeshDiskCache.isEnabled()) CompletableFuture.runAsync(VehicleMeshDiskCache::prune);
    }

    private static void rte$loadLegacyVehicleResources(class_310 client) {
        if (client.method_1478() == null) return;
        // Namespaces are sorted, and the first registration of an id wins, so on a duplicate id
        // the alphabetically earlier namespace wins. Within a namespace, the main file wins over
        // the pending-migration file.
        client.method_1478().method_14487().stream().sorted().forEach(namespace -> {
            rte$loadLegacyVehicles(client, namespace, "mtr_custom_resources.json");
            rte$loadLegacyVehicles(client, namespace, "mtr_custom_resources_pending_migration.json");
        });
    }

    private static void rte$loadLegacyVehicles(class_310 client, String namespace, String path) {
        class_2960 location = McCompat.id(namespace, path);
        // Every resource found at the location is handled. The try is the loop body, so a failing
        // resource is logged and the next one is still read.
        for (class_3298 resource : client.method_1478().method_14489(location)) try (InputStream inputStream = resource.method_14482()) {
            var customResources = rte$normalizeLegacyCustomResources(Config.readResource(inputStream).getAsJsonObject());
            // The converter reads referenced files through `rte$readLegacyResource`, which lets
            // placeholder model-properties paths resolve.
            rte$registerLegacyResources(location, CustomResourcesConverter.convert(customResources, resourceLocation -> rte$readLegacyResource(new Identifier(resourceLocation))));
        } catch (Exception e) {
            Init.LOGGER.error("Failed loading legacy vehicle resources from " + location, e);
        }
    }

    private static JsonObject rte$normalizeLegacyCustomResources(JsonObject root) {
        // When there is no `custom_trains` object, the root is returned unchanged.
        if (!root.has("custom_trains") || !root.get("custom_trains").isJsonObject()) return root;
        root.getAsJsonObject("custom_trains").entrySet().forEach(entry -> {
            if (!entry.getValue().isJsonObject()) return;
            JsonObject train = entry.getValue().getAsJsonObject();
            // This must run before `rte$attachScriptOnlyBody`, which reads only `base_train_type`.
            // An existing `base_train_type` is never overwritten.
            if (train.has("base_type") && !train.has("base_train_type")) train.add("base_train_type", train.get("base_type"));
            // Script-only packs have neither a model nor model_properties; fill both with RTE placeholders.
            rte$attachScriptOnlyBody(train);
            // Lowercase the sound base id, since resource paths must be lowercase.
            if (train.has("bve_sound_base_id") && train.get("bve_sound_base_id").isJsonPrimitive())
                train.addProperty("bve_sound_base_id", train.get("bve_sound_base_id").getAsString().toLowerCase(Locale.ROOT));
        });
        // Entries are edited in place, so this is the same object that was passed in.
        return root;
    }

    /** Generic base types such as train_&lt;a&gt;_&lt;b&gt; or base_&lt;a&gt;_&lt;b&gt;, optionally with a suffix. */
    private static final Pattern RTE_GENERIC_BASE = Pattern.compile("(?:train|base)_(\\d+(?:\\.\\d+)?)_(\\d+(?:\\.\\d+)?)(?:_.*)?");

    /**
     * A key counts as blank when it is absent, not a primitive, or an empty string.
     */
    private static boolean rte$isBlank(JsonObject train, String key) {
        return !train.has(key) || !train.get(key).isJsonPrimitive() || train.get(key).getAsString().isEmpty();
    }

    // Model-less script pack with a generic base type -> placeholder model + synthesized model_properties.
    // Vehicles with an explicit model are untouched.
    private static void rte$attachScriptOnlyBody(JsonObject train) {
        // The body is attached only when both model fields are blank and a base type is present.
        if (!rte$isBlank(train, "model") || !rte$isBlank(train, "model_properties") || rte$isBlank(train, "base_train_type")) return;
        // Without either script key the train is left alone.
        if (!train.has("script_files") && !train.has("script_texts")) return;
        // Lowercasing lets a base type such as `Train_24_2` match.
        Matcher m = RTE_GENERIC_BASE.matcher(train.get("base_train_type").getAsString().toLowerCase(Locale.ROOT));
        if (!m.matches()) return;
        train.addProperty("model", RTE_SCRIPT_BODY_MODEL);
        // Example: base type `train_24_2` gives groups 24 and 2, so the path is
        // `rte:legacy_script_body/24_2.json`. For `base_19.5_3_x`, it is
        // `rte:legacy_script_body/19.5_3.json`.
        train.addProperty("model_properties", "rte:" + RTE_SCRIPT_BODY_PREFIX + m.group(1) + "_" + m.group(2) + ".json");
    }

    // Serve the synthesized script-body json; everything else goes through MTR's readResource.
    private static String rte$readLegacyResource(Identifier identifier) {
        if ("rte".equals(identifier.getNamespace()) && identifier.getPath().startsWith(RTE_SCRIPT_BODY_PREFIX)) {
            // Example: `legacy_script_body/24_2.json` becomes `24_2` here. `replace` removes every
            // occurrence of `.json`, not only a trailing one.
            String json = LegacyScriptBody.bodyJson(identifier.getPath().substring(RTE_SCRIPT_BODY_PREFIX.length()).replace(".json", ""));
            // A null body falls through to MTR's reader for the same identifier.
            if (json != null) return json;
        }
        return rte$invokeReadResource(identifier.data);
    }

    private static final double RTE_PRELOAD_HEAP_LIMIT = 0.6;

    /** Keep eagerly preloading assets while used heap is below {@link #RTE_PRELOAD_HEAP_LIMIT}
     *  of the maximum heap; past the limit preloading is skipped. */
    private static boolean rte$canKeepPreloading() {
        Runtime rt = Runtime.getRuntime();
        // Example: with a 4096 MB max heap the limit is 2457.6 MB, so 2000 MB used keeps
        // preloading and 2500 MB skips it. The check runs for each resource, so preloading can
        // stop partway through a pack.
        return (rt.totalMemory() - rt.freeMemory()) < rt.maxMemory() * RTE_PRELOAD_HEAP_LIMIT;
    }

    private static void rte$registerLegacyResources(class_2960 location, CustomResources customResources) {
        // Slots: 0 vehicles, 1 vehicles flagged for preload, 2 signs, 3 rails, 4 objects, 5 lifts.
        int[] added = new int[6];
        customResources.iterateVehicles(vehicleResource -> {
            var vehicleCache = rte$getVehiclesCache().get(vehicleResource.getTransportMode());
            // A missing cache for the transport mode does not block registration. Only an id
            // already cached for that mode is skipped.
            if (vehicleCache != null && vehicleCache.containsKey(vehicleResource.getId())) return;
            rte$invokeRegisterVehicle(vehicleResource, false);
            // Vehicles are only counted here. The heap check is not applied to them.
            if (vehicleResource.shouldPreload) {
                added[1]++;
            }
            added[0]++;
        });
        customResources.iterateSigns(signResource -> {
            if (rte$getSignsCache().containsKey(signResource.signId)) return;
            // Default signs go to the front of the list and others are appended. Every branch also
            // fills the cache so later duplicates are skipped.
            if (signResource.isDefault) rte$getSigns().add(0, signResource);
            else rte$getSigns().add(signResource);
            rte$getSignsCache().put(signResource.signId, signResource);
            added[2]++;
        });
        customResources.iterateRails(railResource -> {
            if (rte$getRailsCache().containsKey(railResource.getId())) return;
            rte$getRails().add(railResource);
            rte$getRailsCache().put(railResource.getId(), railResource);
            if (railResource.shouldPreload && rte$canKeepPreloading()) railResource.preload();
            added[3]++;
        });
        customResources.iterateObjects(objectResource -> {
            if (rte$getObjectsCache().containsKey(objectResource.getId())) return;
            rte$getObjects().add(objectResource);
            rte$getObjectsCache().put(objectResource.getId(), objectResource);
            if (objectResource.shouldPreload && rte$canKeepPreloading()) objectResource.preload();
            added[4]++;
        });
        customResources.iterateLifts(liftResource -> {
            if (rte$getLiftsCache().containsKey(liftResource.getId())) return;
            rte$getLifts().add(liftResource);
            rte$getLiftsCache().put(liftResource.getId(), liftResource);
            added[5]++;
        });
        // Slot 1 is left out of the sum because it counts a subset of slot 0. Nothing is logged
        // when no resource was added.
        if (added[0] + added[2] + added[3] + added[4] + added[5] > 0) {
            RTE.LOGGER.info("[RTE] Registered legacy resources from {}: vehicles={} preload={} signs={} rails={} objects={} lifts={}", location, added[0], added[1], added[2], added[3], added[4], added[5]);
        }
    }

    /**
     * Mixin replaces this body with a call to the target method, so the `AssertionError` is
     * reached only if the invoker was not applied.
     */
    @Invoker("registerVehicle")
    private static void rte$invokeRegisterVehicle(VehicleResource vehicleResource, boolean fromResourcePackCreator) {
        throw new AssertionError();
    }

    @Invoker("readResource")
    private static String rte$invokeReadResource(class_2960 identifier) {
        throw new AssertionError();
    }

    /**
     * These accessors return MTR's own static collections. Each list is changed alongside its
     * cache so the two stay in step.
     */
    @Accessor("SIGNS")
    private static ObjectArrayList<SignResource> rte$getSigns() {
        throw new AssertionError();
    }

    @Accessor("VEHICLES_CACHE")
    private static Object2ObjectAVLTreeMap<TransportMode, Object2ObjectAVLTreeMap<String, ObjectBooleanImmutablePair<VehicleResource>>> rte$getVehiclesCache() {
        throw new AssertionError();
    }

    @Accessor("SIGNS_CACHE")
    private static Object2ObjectAVLTreeMap<String, SignResource> rte$getSignsCache() {
        throw new AssertionError();
    }

    @Accessor("RAILS")
    private static ObjectArrayList<RailResource> rte$getRails() {
        throw new AssertionError();
    }

    @Accessor("RAILS_CACHE")
    private static Object2ObjectAVLTreeMap<String, RailResource> rte$getRailsCache() {
        throw new AssertionError();
    }

    @Accessor("OBJECTS")
    private static ObjectArrayList<ObjectResource> rte$getObjects() {
        throw new AssertionError();
    }

    @Accessor("OBJECTS_CACHE")
    private static Object2ObjectAVLTreeMap<String, ObjectResource> rte$getObjectsCache() {
        throw new AssertionError();
    }

    @Accessor("LIFTS")
    private static ObjectArrayList<LiftResource> rte$getLifts() {
        throw new AssertionError();
    }

    @Accessor("LIFTS_CACHE")
    private static Object2ObjectAVLTreeMap<String, LiftResource> rte$getLiftsCache() {
        throw new AssertionError();
    }
}
