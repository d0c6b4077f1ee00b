/*
 * Resource lookup and path helpers for model and texture files. Lookups through `getResource` and
 * `getResourceStack` retry under the "rte" namespace when a location in the legacy namespace is
 * missing. `resolveRelativePath` turns a reference found in a model file into a location,
 * sanitising it with `normalizeResourcePath` and `normalizeNamespace`. When a namespaced reference
 * does not exist, it also searches the base file's parent directories through
 * `resolveQualifiedAgainstBase` and `resourceExists`.
 */
package cn.garvelio.rte.gfxext.util;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.McCompat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;

public class ResourceUtil {
    /**
     * A missing resource yields an empty string instead of an exception. BOMInputStream removes a
     * leading UTF-8 byte order mark before decoding.
     */
    public static String readResource(class_3300 manager, class_2960 location) throws IOException {
        Optional<class_3298> resource = getResource(manager, location);
        if (resource.isEmpty()) return "";
        try (InputStream is = resource.get().method_14482()) {
            return IOUtils.toString(new BOMInputStream(is), StandardCharsets.UTF_8);
        }
    }

    public static Optional<class_3298> getResource(class_3300 manager, class_2960 location) {
        Optional<class_3298> resource = manager.method_14486(location);
        if (resource.isPresent()) return resource;
        class_2960 fallback = fallbackLocation(location);
        // The identity comparison works because `fallbackLocation` returns the very same object
        // when no fallback applies, which avoids a second lookup of the same location.
        return fallback == location ? resource : manager.method_14486(fallback);
    }

    public static List<class_3298> getResourceStack(class_3300 manager, class_2960 location) {
        List<class_3298> resources = manager.method_14489(location);
        if (!resources.isEmpty()) return resources;
        class_2960 fallback = fallbackLocation(location);
        return fallback == location ? resources : manager.method_14489(fallback);
    }

    /**
     * Only the legacy namespace is remapped, to "rte" with the path unchanged; any other location
     * is returned as the same instance.
     */
    public static class_2960 fallbackLocation(class_2960 location) {
        if (location.method_12836().equals(RTE.LEGACY_RESOURCE_NAMESPACE)) {
            return McCompat.id("rte", location.method_12832());
        }
        return location;
    }

    /**
     * Lower-cases the path, turns backslashes into slashes and replaces any other disallowed
     * character with "_". It collapses repeated slashes, drops "." and resolves "..", ignoring any
     * ".." above the root. For example, "A\..\..\b c.txt" becomes "b_c.txt". A null path, or one
     * with nothing left, gives "_".
     */
    public static String normalizeResourcePath(String path) {
        if (path == null) return "_";
        String cleaned = path.toLowerCase(Locale.ROOT)
                .replace('\\', '/')
                .replaceAll("[^a-z0-9/._-]", "_");
        Deque<String> segments = new ArrayDeque<>();
        for (String segment : cleaned.split("/+")) {
            if (segment.isEmpty() || segment.equals(".")) continue;
            if (segment.equals("..")) {
                if (!segments.isEmpty()) segments.removeLast();
            } else {
                segments.addLast(segment);
            }
        }
        return segments.isEmpty() ? "_" : String.join("/", segments);
    }

    /**
     * Unlike paths, "/" is not allowed here, so "My/Pack" becomes "my_pack". A null or empty
     * namespace defaults to "minecraft".
     */
    private static String normalizeNamespace(String namespace) {
        if (namespace == null || namespace.isEmpty()) return "minecraft";
        String normalized = namespace.toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_.-]", "_");
        return normalized.isEmpty() ? "minecraft" : normalized;
    }

    /**
     * Returns null when there is no base or the absolute location already exists, so the caller
     * keeps the absolute form. Otherwise it prefixes the path with each ancestor directory of the
     * base, deepest first, in the absolute location's own namespace. For base
     * "models/train/body.obj" and "ns:tex/a.png" it tries "models/train/tex/a.png", then
     * "models/tex/a.png", then "tex/a.png".
     */
    private static class_2960 resolveQualifiedAgainstBase(class_2960 baseFile, class_2960 absolute) {
        if (baseFile == null || resourceExists(absolute)) return null;

        String baseDir = baseFile.method_12832();
        int lastSlash = baseDir.lastIndexOf('/');
        baseDir = lastSlash >= 0 ? baseDir.substring(0, lastSlash) : "";
        while (true) {
            String candidatePath = baseDir.isEmpty()
                    ? absolute.method_12832()
                    : baseDir + "/" + absolute.method_12832();
            class_2960 candidate = McCompat.id(absolute.method_12836(), candidatePath);
            if (resourceExists(candidate)) {
                RTE.LOGGER.info("[ModelLoader] '{}' resolved to '{}' relative to {}", absolute, candidate, baseFile);
                return candidate;
            }
            if (baseDir.isEmpty()) break;
            int slash = baseDir.lastIndexOf('/');
            baseDir = slash >= 0 ? baseDir.substring(0, slash) : "";
        }
        return null;
    }

    /**
     * Checks through the manager of the object returned by `class_310.method_1551()`, not through
     * any manager passed by a caller. It gives false when that object is null or the lookup
     * throws.
     */
    public static boolean resourceExists(class_2960 location) {
        try {
            class_310 client = class_310.method_1551();
            return client != null && client.method_1478().method_14486(location).isPresent();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * A reference with ":" is treated as namespaced and used as given, or found under a base
     * ancestor. Any other reference is resolved against the base file's directory in the base's
     * namespace.
     */
    public static class_2960 resolveRelativePath(class_2960 baseFile, String relative, String expectExtension){
        if (relative == null) relative = "";
        relative = relative.toLowerCase(Locale.ROOT).replace('\\', '/');

        int namespaceSeparator = relative.indexOf(':');
        if (namespaceSeparator >= 0) {
            String namespace = normalizeNamespace(relative.substring(0, namespaceSeparator));
            String path = normalizeResourcePath(relative.substring(namespaceSeparator + 1));
            if (expectExtension != null && !path.endsWith(expectExtension)) {
                path += expectExtension;
            }

            class_2960 absolute = McCompat.id(namespace, path);
            class_2960 resolved = resolveQualifiedAgainstBase(baseFile, absolute);
            return resolved != null ? resolved : absolute;
        }

        relative = relative.replaceAll("[^a-z0-9/._-]", "_");

        // .jpg、.bmp、.tga 贴图改用同名 .png
        if (relative.endsWith(".jpg") || relative.endsWith(".bmp") || relative.endsWith(".tga")) {
            // The image swap happens before the expected extension is checked, so "a.jpg" with
            // ".png" expected ends as "a.png" and is not given a second extension.
            relative = relative.substring(0, relative.length() - 4) + ".png";
        }
        if (expectExtension != null && !relative.endsWith(expectExtension)) {
            relative += expectExtension;
        }
        // 拆分基础路径
        String base = normalizeResourcePath(baseFile.method_12832());
        String[] baseParts = base.split("/");
        String[] newParts = relative.split("/+", -1);

        // 去掉文件名（最后一段），只保留目录
        Deque<String> stack = new ArrayDeque<>();
        for (int i = 0; i < baseParts.length - 1; i++) {
            if (!baseParts[i].isEmpty()) stack.addLast(baseParts[i]);
        }

        // 处理新路径中的 . 和 ..
        for (String part : newParts) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            } else if (part.equals("..")) {
                if (!stack.isEmpty()) stack.removeLast();
            } else {
                stack.addLast(part);
            }
        }

        // 拼回路径
        String finalPath = stack.isEmpty() ? "_" : String.join("/", stack);

        return McCompat.id(baseFile.method_12836(), finalPath);
    }
    /**
     * Uses the same legacy-namespace fallback as `getResource` and throws an IOException naming
     * the location if neither lookup finds it. The caller must close the returned stream.
     */
    public static InputStream open(class_3300 resourceManager, class_2960 location) throws IOException {
        return getResource(resourceManager, location)
                .orElseThrow(() -> new IOException("Resource not found: " + location))
                .method_14482();
    }
}
