package cn.garvelio.rte.mapping.mapper;

import cn.garvelio.rte.mapping.holder.Identifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Reads resources of the client's resource manager.
 */
public final class ResourceManagerHelper {
    private ResourceManagerHelper() {
    }

    /** Hands the resource's stream to the consumer; a missing resource does nothing. */
    public static void readResource(Identifier identifier, Consumer<InputStream> consumer) {
        final class_310 client = class_310.method_1551();
        if (client == null) return;
        for (final class_3298 resource : client.method_1478().method_14486(identifier.data).stream().toList()) {
            try (InputStream inputStream = resource.method_14482()) {
                consumer.accept(inputStream);
            } catch (IOException ignored) {
            }
        }
    }
}
