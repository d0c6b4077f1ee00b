/*
 * Serves resources supplied at runtime to the client by inserting a virtual pack into a class_6861
 * reached through reflection. addResourcesClient reads the class_6861 held by the class_3304
 * instance. When that class_6861 differs from the cached one, its pack list is replaced with a
 * copy that ends in a fresh DynamicPack. Each call then registers the location and stream supplier
 * in the pack and adds the pack to the per-namespace managers of namespaces it has not been added
 * to yet. cachedMPRM, DYNAMIC_PACK and ADDED_NAMESPACES carry this state across calls. A new
 * class_6861 therefore starts a new, empty pack, and resources added earlier are not carried over.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.StreamSupplier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3255;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3270;
import net.minecraft.class_3294;
import net.minecraft.class_3300;
import net.minecraft.class_3304;
import net.minecraft.class_5352;
import net.minecraft.class_6861;
import net.minecraft.class_7367;
import net.minecraft.class_9224;

public class DynamicResource {
    /**
     * Compared by identity to detect when the class_3304 holds a different class_6861 than last
     * time.
     */
    private static class_6861 cachedMPRM = null;
    private static DynamicPack DYNAMIC_PACK = null;
    /**
     * Namespaces whose managers already contain DYNAMIC_PACK. It is reset whenever a new pack is
     * created.
     */
    private static Set<String> ADDED_NAMESPACES = new HashSet<>();

    /**
     * Each field may be null if resolution fails. A later get on it then throws, and
     * addResourcesClient catches and logs that exception.
     */
    private static final Field resourcesField =
            resolveField(class_3304.class, "resources", f -> class_3300.class.isAssignableFrom(f.getType()));
    private static final Field packsField =
            resolveField(class_6861.class, "packs", f -> f.getType() == List.class);
    private static final Field namespacedManagersField =
            resolveField(class_6861.class, "namespacedManagers", f -> f.getType() == Map.class);

    static {
        // Failure is only logged. The class still loads, and every later addResourcesClient call
        // fails inside its try block.
        if (resourcesField == null || packsField == null || namespacedManagersField == null) {
            RTE.LOGGER.error("Failed to init DynamicResource reflections: resources={} packs={} namespacedManagers={}",
                    resourcesField != null, packsField != null, namespacedManagersField != null);
        }
    }

    /** Looks the field up by its Mojang name, else by the only non-static field the matcher accepts. */
    private static Field resolveField(Class<?> owner, String mojangName, Predicate<Field> matcher) {
        try {
            // getDeclaredField sees only fields declared on owner itself, not inherited ones.
            Field named = owner.getDeclaredField(mojangName);
            named.setAccessible(true);
            return named;
        } catch (NoSuchFieldException ignored) {
            Field found = null;
            for (Field field : owner.getDeclaredFields()) {
                // Static fields are skipped, so a static field of the same type cannot be chosen
                // by mistake.
                if (Modifier.isStatic(field.getModifiers())) continue;
                if (matcher.test(field)) {
                    // A null result makes the static block log the failure rather than bind a
                    // guessed field.
                    if (found != null) return null; // ambiguous
                    found = field;
                }
            }
            if (found != null) {
                found.setAccessible(true);
            }
            return found;
        }
    }

    public static void addResourcesClient(class_2960 loc, StreamSupplier funGetStream) {
        try {
            final var rrm = (class_3304) class_310.method_1551().method_1478();
            class_6861 mprm = (class_6861) resourcesField.get(rrm);
            // True on the first call and whenever the class_6861 instance has been replaced.
            if (cachedMPRM == null || cachedMPRM != mprm) {
                cachedMPRM = mprm;
                @SuppressWarnings("unchecked")
                List<class_3262> packs = (List<class_3262>) packsField.get(mprm);
                // The old pack is taken out of the live list before the copy, so at most one
                // DynamicPack is appended.
                if (DYNAMIC_PACK != null && packs.contains(DYNAMIC_PACK)) {
                    packs.remove(DYNAMIC_PACK);
                }
                DYNAMIC_PACK = new DynamicPack("RTE Virtual Dynamic Pack", "{\"pack\":{\"pack_format\":22,\"description\":\"RTE Virtual Dynamic Pack\"}}");
                // The new pack is added to a fresh ArrayList that is written back to the field.
                // The add therefore works even if the stored list cannot be modified.
                packs = new ArrayList<>(packs);
                packs.add(DYNAMIC_PACK);
                packsField.set(mprm, packs);
                ADDED_NAMESPACES = new HashSet<>();
            }

            DYNAMIC_PACK.addResource(class_3264.field_14188, loc, funGetStream);

            // Keeps only namespaces not handled yet. Example: the pack has {a, b} and
            // ADDED_NAMESPACES is {a}, so only b is processed.
            Set<String> current = new HashSet<>(DYNAMIC_PACK.method_14406(class_3264.field_14188));
            current.removeAll(ADDED_NAMESPACES);

            @SuppressWarnings("unchecked")
            Map<String, class_3294> nsMap =
                    (Map<String, class_3294>) namespacedManagersField.get(mprm);

            for (String ns : current) {
                // An empty namespace gets no manager.
                if (ns.isEmpty()) continue;
                // A namespace with no manager yet gets a new class_3294, and DYNAMIC_PACK is added
                // to it through method_24233.
                nsMap.computeIfAbsent(ns, k -> new class_3294(class_3264.field_14188, k))
                        .method_24233(DYNAMIC_PACK);
            }

            // This is a copy, because method_14406 returns the pack's live set.
            ADDED_NAMESPACES = new HashSet<>(DYNAMIC_PACK.method_14406(class_3264.field_14188));
        } catch (Exception e) {
            // If the exception comes after addResource, the resource stays in the pack, but its
            // namespace may not be attached.
            RTE.LOGGER.error("Failed to add dynamic resource: " + loc, e);
        }
    }

    private static class DynamicPack implements class_3262 {
        private final String name;
        private final String packMcmeta;
        /**
         * Maps pack type to location to supplier. Adding the same location again replaces its
         * supplier.
         */
        private final Map<class_3264, Map<class_2960, StreamSupplier>> resources = new HashMap<>();
        /**
         * Records namespaces per pack type. Entries are never removed.
         */
        private final Map<class_3264, Set<String>> namespaces = new HashMap<>();

        public DynamicPack(String name, String packMcmeta) {
            this.name = name;
            this.packMcmeta = packMcmeta;
        }

        public void addResource(class_3264 packType, class_2960 loc, StreamSupplier funGetStream) {
            resources.computeIfAbsent(packType, k -> new HashMap<>()).put(loc, funGetStream);
            namespaces.computeIfAbsent(packType, k -> new HashSet<>()).add(loc.method_12836());
        }

        @Override
        public class_7367<InputStream> method_14410(String... fileName) {
            // Files at the pack's root are never served from here. Metadata comes from
            // method_14407 instead.
            return null;
        }

        @Override
        public class_7367<InputStream> method_14405(class_3264 packType, class_2960 loc) {
            StreamSupplier supplier = lookup(packType, loc);
            // supplier::get adapts the StreamSupplier to class_7367. Each open calls the supplier
            // again.
            return supplier == null ? null : supplier::get;
        }

        @Override
        public String method_14409() {
            return name;
        }

        @Override
        public class_9224 method_56926() {
            return new class_9224(name, class_2561.method_43470(name), class_5352.field_25348, Optional.empty());
        }

        @Override
        public void method_14408(class_3264 type, String namespace, String path, class_3262.class_7664 output) {
            Map<class_2960, StreamSupplier> map = resources.get(type);
            if (map == null) return;
            for (Map.Entry<class_2960, StreamSupplier> entry : map.entrySet()) {
                class_2960 rl = entry.getKey();
                if (!rl.method_12836().equals(namespace)) continue;
                // A plain string prefix test. Example: path "textures" matches "textures/a.png"
                // and also "textures2/b.png".
                if (!rl.method_12832().startsWith(path)) continue;
                output.accept(rl, (class_7367<InputStream>) entry.getValue()::get);
            }
        }

        private StreamSupplier lookup(class_3264 packType, class_2960 loc) {
            Map<class_2960, StreamSupplier> map = resources.get(packType);
            return map == null ? null : map.get(loc);
        }

        public Set<String> method_14406(class_3264 packType) {
            // Returns the live set when the type is present. Otherwise it returns a new empty set
            // that is not stored.
            return namespaces.getOrDefault(packType, new HashSet<>());
        }

        @Override
        public void close() {
        }

        @Override
        public <T> T method_14407(class_3270<T> deserializer) throws IOException {
            // With no metadata text, null is returned for every deserializer.
            if (packMcmeta == null) {
                return null;
            }
            // The text is encoded with the platform default charset and parsed on each call.
            // Nothing is cached.
            return class_3255.method_14392(deserializer, new ByteArrayInputStream(packMcmeta.getBytes()));
        }
    }
}
