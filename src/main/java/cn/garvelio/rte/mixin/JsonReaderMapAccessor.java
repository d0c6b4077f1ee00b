/*
 * Mixin accessor that exposes JsonReader's private map field. Other code can cast a JsonReader to
 * this interface to read its keyed JSON elements.
 */
package cn.garvelio.rte.mixin;

import org.mtr.core.serializer.JsonReader;
import org.mtr.libraries.com.google.gson.JsonElement;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.Object2ObjectArrayMap;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read-only access to {@link JsonReader}'s private backing map.
 */
@Mixin(value = JsonReader.class, remap = false)
public interface JsonReaderMapAccessor {
    @Accessor("map")
    Object2ObjectArrayMap<String, JsonElement> rte$getMap();
}
