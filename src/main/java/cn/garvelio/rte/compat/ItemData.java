/*
 * Reads and writes compound tags on a class_1799 through two data components: field_49611 for the
 * key BLOCK_ENTITY_TAG and field_49628 for every other key and for the whole tag. Getters return
 * null when the component or the compound entry is absent. The getOrCreate methods rebuild the
 * component from the existing compound, or from a new empty one, store it back on the stack and
 * return the compound from the stored component so callers can fill it in. For the block entity
 * key an id is also added, found by building the item's block entity.
 */
package cn.garvelio.rte.compat;

import javax.annotation.Nullable;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class ItemData {
    public static final String BLOCK_ENTITY_TAG = "BlockEntityTag";

    private ItemData() {
    }

    @Nullable
    public static class_2487 getTag(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        // A stack without the component gives null rather than an empty compound.
        return data == null ? null : data.method_57463();
    }

    public static class_2487 getOrCreateTag(class_1799 stack) {
        class_9279 data = stack.method_57824(class_9334.field_49628);
        // The component is re-created and set even when it already existed, so the compound
        // returned belongs to the component the stack now holds.
        class_9279 owned = class_9279.method_57456(data == null ? new class_2487() : data.method_57461());
        stack.method_57379(class_9334.field_49628, owned);
        return owned.method_57463();
    }

    public static void setTag(class_1799 stack, @Nullable class_2487 tag) {
        // A null tag removes the component instead of storing an empty one.
        if (tag == null) {
            stack.method_57381(class_9334.field_49628);
        } else {
            stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        }
    }

    @Nullable
    public static class_2487 getTagElement(class_1799 stack, String key) {
        // The block entity tag lives in its own data component rather than the custom data tag
        if (BLOCK_ENTITY_TAG.equals(key)) {
            class_9279 data = stack.method_57824(class_9334.field_49611);
            return data == null ? null : data.method_57463();
        }
        class_2487 tag = getTag(stack);
        // Type 10 is the compound tag id, so an entry of another type under the key is treated as
        // absent and gives null.
        return tag != null && tag.method_10573(key, 10) ? tag.method_10562(key) : null;
    }

    public static class_2487 getOrCreateTagElement(class_1799 stack, String key) {
        if (BLOCK_ENTITY_TAG.equals(key)) {
            class_9279 data = stack.method_57824(class_9334.field_49611);
            class_2487 tag = data == null ? new class_2487() : data.method_57461();
            // The block entity data component needs the block entity type id
            if (!tag.method_10545("id")) {
                class_2960 type = blockEntityTypeId(stack);
                // When no block entity type can be found, the tag is stored without an id.
                if (type != null) {
                    tag.method_10582("id", type.toString());
                }
            }
            class_9279 owned = class_9279.method_57456(tag);
            stack.method_57379(class_9334.field_49611, owned);
            return owned.method_57463();
        }

        class_2487 tag = getOrCreateTag(stack);
        // An existing non-compound entry under the key is overwritten with an empty compound; a
        // compound entry is kept as is.
        if (!tag.method_10573(key, 10)) {
            tag.method_10566(key, new class_2487());
        }
        return tag.method_10562(key);
    }

    @Nullable
    private static class_2960 blockEntityTypeId(class_1799 stack) {
        // Gives an id only for items whose method_7711 block is a class_2343; it builds a
        // throwaway block entity at class_2338.field_10980 with the block's method_9564 state just
        // to look up its type in field_41181.
        if (stack.method_7909() instanceof class_1747 blockItem
                && blockItem.method_7711() instanceof class_2343 entityBlock) {
            class_2586 blockEntity = entityBlock.method_10123(class_2338.field_10980, blockItem.method_7711().method_9564());
            if (blockEntity != null) {
                return class_7923.field_41181.method_10221(blockEntity.method_11017());
            }
        }
        return null;
    }
}
