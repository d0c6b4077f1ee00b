/*
 * Serves the aliases collected by RawPackAliases as a pack of its own. Lookups and listings answer
 * only for the pack type field_14188, and only for aliases whose pack file is among the client's
 * selected packs, or for all of them when that selection cannot be read. Content is read lazily
 * through suppliers that call RawPackAliases.open. Root-level files are never served, and metadata
 * is answered only for the pack metadata section. createPack wires the class into a pack entry
 * whose factories each return a new instance.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;

import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3270;
import net.minecraft.class_3272;
import net.minecraft.class_3288;
import net.minecraft.class_5352;
import net.minecraft.class_7367;
import net.minecraft.class_9224;
import net.minecraft.class_9225;

/**
 * 从包源码读上面记录的无法正常加载的非法路径文件
 */
public final class RawPackResources implements class_3262 {

    private static final int PACK_FORMAT = RtePackFormat.VALUE;

    @Override
    public class_7367<InputStream> method_14410(String... path) {
        // Root-level files are never served by this pack.
        return null;
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        RawPackAliases.Alias alias = selectedAlias(type, id);
        if (alias == null) return null;
        // The supplier defers reading until it is called, and each call reads the file again.
        return () -> RawPackAliases.open(alias);
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix, class_3262.class_7664 visitor) {
        if (type != class_3264.field_14188) return;

        // The selection is fetched once for the whole listing rather than once for each entry.
        Set<String> selectedPackFileNames = RawPackAliases.selectedPackFileNames();
        for (Map.Entry<class_2960, RawPackAliases.Alias> entry : RawPackAliases.all().entrySet()) {
            class_2960 id = entry.getKey();
            // The namespace must match exactly, while the path only needs to start with the
            // prefix.
            if (!id.method_12836().equals(namespace) || !id.method_12832().startsWith(prefix)) continue;
            RawPackAliases.Alias alias = entry.getValue();
            if (!RawPackAliases.isFromSelectedPack(alias, selectedPackFileNames)) continue;
            visitor.accept(id, () -> RawPackAliases.open(alias));
        }
    }

    private static RawPackAliases.Alias selectedAlias(class_3264 type, class_2960 id) {
        if (type != class_3264.field_14188) return null;
        RawPackAliases.Alias alias = RawPackAliases.all().get(id);
        // Single lookups fetch the current selection on every call.
        return alias != null && RawPackAliases.isFromSelectedPack(alias, RawPackAliases.selectedPackFileNames()) ? alias : null;
    }

    @Override
    public Set<String> method_14406(class_3264 type) {
        // Any other pack type gets no namespaces.
        return type == class_3264.field_14188 ? RawPackAliases.namespaces() : Set.of();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T method_14407(class_3270<T> deserializer) {
        // Sections are matched by name; every other metadata section returns null.
        if (class_3272.field_14202.method_14420().equals(deserializer.method_14420())) {
            return (T) new class_3272(class_2561.method_43470("RTE path recovery"), PACK_FORMAT, Optional.empty());
        }
        return null;
    }

    @Override
    public class_9224 method_56926() {
        return new class_9224(
                RawPackAliases.PACK_ID,
                class_2561.method_43470("RTE Path Recovery"),
                class_5352.field_25348,
                Optional.empty());
    }

    @Override
    public String method_14409() {
        return RawPackAliases.PACK_ID;
    }

    @Override
    public void close() {
    }

    public static class_3288 createPack() {
        try {
            class_9224 info = new class_9224(RawPackAliases.PACK_ID, class_2561.method_43470("RTE Path Recovery"), class_5352.field_25348, Optional.empty());
            // Both factory methods ignore their arguments, since all the data lives in
            // RawPackAliases' static state.
            return class_3288.method_45275(info, new class_3288.class_7680() {
                @Override
                public class_3262 method_52424(class_9224 packInfo) {
                    return new RawPackResources();
                }

                @Override
                public class_3262 method_52425(class_9224 packInfo, class_3288.class_7679 selection) {
                    return new RawPackResources();
                }
            }, class_3264.field_14188, new class_9225(true, class_3288.class_3289.field_14281, false));
        } catch (Exception e) {
            RTE.LOGGER.warn("[PathRecovery] could not create recovery pack: {}", e.toString());
            // Returns null on failure, so callers must handle a missing pack.
            return null;
        }
    }
}
