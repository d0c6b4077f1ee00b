/*
 * Applies the properties stored in a brush tag to a rail picked on the client and sends the edited
 * rail to the server. Most property changes are mirrored onto the rail running the other way
 * between the same two positions, with render direction, collision side offset and collision
 * columns reversed for it. The brush tag is read from the main hand first, then the off hand. When
 * neither hand holds a brush, a single static detached tag is used instead. updateBrushTag runs a
 * caller's edit on that tag, applies the result to a rail, and can then send a holding-item packet
 * so the server picks up the held stack.
 */
package cn.garvelio.rte.util;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.RTEClient;
import cn.garvelio.rte.bridge.network.RteClientNetwork;
import cn.garvelio.rte.data.RailExtraSupplier;
import cn.garvelio.rte.data.RailModelRegistry;
import cn.garvelio.rte.mapping.holder.ClientPlayerEntity;
import cn.garvelio.rte.mapping.holder.CompoundTag;
import cn.garvelio.rte.mapping.holder.Hand;
import cn.garvelio.rte.mapping.holder.ItemStack;
import cn.garvelio.rte.mapping.holder.MinecraftClient;
import cn.garvelio.rte.mapping.mtr.Items;
import cn.garvelio.rte.network.PacketUpdateHoldingItem;
import cn.garvelio.rte.network.PacketUpdateRail;
import cn.garvelio.rte.network.util.DoubleFloatMapSerializer;
import cn.garvelio.rte.render.RailPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.mtr.core.data.Rail;

public final class RailBrushHelper {
    private RailBrushHelper() {}

    /**
     * Re-resolves the rail from the client's current data, because the passed instance may be
     * stale. Each brush property present in the tag is then written to the rail. Returns false if
     * any argument is null or the resolved rail has no extra data. Otherwise it returns true when
     * something changed, or always in batch mode. ModelKeys takes precedence over ModelKey, so a
     * tag holding both only applies the list.
     */
    public static boolean applyBrushToPickedRail(class_2338 posStart, class_2338 posEnd, Rail pickedRail, CompoundTag railBrushProp, boolean isBatchApply) {
        if (railBrushProp == null || posStart == null || posEnd == null || pickedRail == null) return false;

        Rail stalePickedRail = pickedRail;
        pickedRail = RailRebuildHelper.resolveClientRail(posStart, posEnd, pickedRail);
        RailExtraSupplier pickedExtra = pickedRail instanceof RailExtraSupplier ? (RailExtraSupplier) pickedRail : null;
        if (pickedExtra == null) return false;

        // The same track in the opposite direction; most changes are mirrored onto it so both
        // directions stay consistent. The client's map may give the picked rail itself for the
        // opposite direction; it is not mirrored onto itself.
        Rail antiRail = RailRebuildHelper.findClientRail(posEnd, posStart);
        if (antiRail == pickedRail) antiRail = null;
        boolean propertyUpdated = false;

        if (railBrushProp.contains("ModelKeys")) {
            // The split list is already normalized, with unknown and duplicate keys dropped, so
            // comparing it with the current keys ignores those entries. An empty list is a real
            // value that clears the models.
            List<String> values = splitModelKeys(railBrushProp.getString("ModelKeys"));
            RTE.LOGGER.info("[RailModels] applying {} model(s) to rail: {}", values.size(), values);
            if (!values.equals(pickedExtra.getModelKeys())) {
                pickedExtra.setModelKeys(values);
                if (antiRail instanceof RailExtraSupplier) ((RailExtraSupplier) antiRail).setModelKeys(values);
                propertyUpdated = true;
            }
        } else if (railBrushProp.contains("ModelKey")) {
            // An unregistered or blank key normalizes to "", and that is compared and applied like
            // any other value.
            String value = normalizeModelKey(railBrushProp.getString("ModelKey"));
            if (!Objects.equals(value, pickedExtra.getModelKey())) {
                pickedExtra.setModelKey(value);
                if (antiRail instanceof RailExtraSupplier) ((RailExtraSupplier) antiRail).setModelKey(value);
                propertyUpdated = true;
            }
        }

        if (railBrushProp.contains("VerticalCurveRadius")) {
            float value = railBrushProp.getFloat("VerticalCurveRadius");
            if (value != pickedExtra.getVerticalCurveRadius()) {
                pickedExtra.setVerticalCurveRadius(value);
                if (antiRail instanceof RailExtraSupplier) ((RailExtraSupplier) antiRail).setVerticalCurveRadius(value);
                propertyUpdated = true;
            }
        }

        // Roll-angle entries are always marked as updated, even when they equal the current map. A
        // string that fails to deserialize throws before anything is set, so the rails are left as
        // they were.
        if (railBrushProp.contains("RollAngleMap")) {
            try {
                Map<Double, Float> raw = DoubleFloatMapSerializer.deserialize(railBrushProp.getString("RollAngleMap"));
                Map<Double, Float> rollAngleMap = new HashMap<>();
                double length = pickedExtra.getLength();
                // Stored keys are fractions of the rail length
                for (Map.Entry<Double, Float> entry : raw.entrySet()) {
                    // The key is scaled to a distance along the rail. For example, a stored 0.5 on
                    // a rail of length 20 becomes 10.0.
                    rollAngleMap.put(entry.getKey() * length, entry.getValue());
                }
                pickedExtra.setRollAngleMap(rollAngleMap);
                // The opposite rail gets its own copy, so later edits to one map do not show up in
                // the other.
                if (antiRail instanceof RailExtraSupplier) ((RailExtraSupplier) antiRail).setRollAngleMap(new HashMap<>(rollAngleMap));
                propertyUpdated = true;
            } catch (Exception ignored) {}
        }

        if (railBrushProp.contains("RollingOffset")) {
            try {
                float value = railBrushProp.getFloat("RollingOffset");
                // A tolerance of 0.00001 keeps tiny float differences from counting as a change.
                if (Math.abs(value - pickedExtra.getRollingOffset()) > 0.00001f) {
                    pickedExtra.setRollingOffset(value);
                    if (antiRail instanceof RailExtraSupplier) ((RailExtraSupplier) antiRail).setRollingOffset(value);
                    propertyUpdated = true;
                }
            } catch (Exception ignored) {}
        }

        // Unlike the properties above, rail type, speed limit and opening direction are written
        // without comparison. They mark the rail as updated even when the value is unchanged.
        if (railBrushProp.contains("RailType")) {
            String value = railBrushProp.getString("RailType");
            pickedExtra.setRailType(value);
            if (antiRail instanceof RailExtraSupplier) ((RailExtraSupplier) antiRail).setRailType(value);
            propertyUpdated = true;
        }

        if (railBrushProp.contains("SpeedLimitKph")) {
            int value = railBrushProp.getInt("SpeedLimitKph");
            pickedExtra.setSpeedLimitKph(value);
            if (antiRail instanceof RailExtraSupplier) ((RailExtraSupplier) antiRail).setSpeedLimitKph(value);
            propertyUpdated = true;
        }

        if (railBrushProp.contains("OpeningDirection")) {
            int value = railBrushProp.getInt("OpeningDirection");
            pickedExtra.setOpeningDirection(value);
            if (antiRail instanceof RailExtraSupplier) ((RailExtraSupplier) antiRail).setOpeningDirection(value);
            propertyUpdated = true;
        }

        if (railBrushProp.contains("CollisionEnabled")) {
            applyCollision(pickedExtra, railBrushProp, false);
            // The opposite rail is passed reverse=true, so its side offset is negated and its
            // columns are mirrored.
            if (antiRail instanceof RailExtraSupplier antiExtra) applyCollision(antiExtra, railBrushProp, true);
            propertyUpdated = true;
        }

        if (railBrushProp.contains("RenderReversed")) {
            boolean value = railBrushProp.getBoolean("RenderReversed");
            if (value != pickedExtra.getRenderReversed()) {
                pickedExtra.setRenderReversed(value);
                // Seen from the other direction, the same track renders the opposite way, so the
                // opposite rail takes the negated flag.
                if (antiRail instanceof RailExtraSupplier) ((RailExtraSupplier) antiRail).setRenderReversed(!value);
                propertyUpdated = true;
            }
        } else if (isBatchApply && !propertyUpdated) {
            // A batch apply that changed nothing else flips the render direction instead. The
            // opposite rail is set from the new value, which keeps the two rails opposite.
            pickedExtra.setRenderReversed(!pickedExtra.getRenderReversed());
            if (antiRail instanceof RailExtraSupplier) ((RailExtraSupplier) antiRail).setRenderReversed(!pickedExtra.getRenderReversed());
        }

        // Batch mode always continues, so a flip made above is still sent.
        if (!propertyUpdated && !isBatchApply) return false;

        if (antiRail != null) {
            try {
                // Only the opposite rail is evicted from the render dispatcher here. Failures are
                // ignored so the picked rail is still sent.
                RTEClient.railRenderDispatcher.evictRailByHexId(antiRail.getHexId());
            } catch (Exception ignored) {}
        }

        // Only the picked rail is sent to the server.
        PacketUpdateRail.sendUpdateC2S(pickedRail);
        // RailPicker's reference is refreshed only if it still points at this rail, in its stale
        // or resolved form. A pick that moved to another rail meanwhile is left alone.
        if (RailPicker.pickedRail == stalePickedRail || RailPicker.pickedRail == pickedRail) {
            RailPicker.pickedRail = RailRebuildHelper.resolveClientRail(posStart, posEnd, pickedRail);
        }
        return true;
    }

    /**
     * Sends a PacketUpdateHoldingItem naming the hand that holds the brush, preferring the main
     * hand. Does nothing without a player or a brush.
     */
    public static void flushBrushTag() {
        ClientPlayerEntity player = MinecraftClient.getInstance().getPlayerMapped();
        if (player == null) return;
        Hand hand = null;
        if (checkItemBrush(player.getStackInHand(Hand.MAIN_HAND))) hand = Hand.MAIN_HAND;
        else if (checkItemBrush(player.getStackInHand(Hand.OFF_HAND))) hand = Hand.OFF_HAND;
        if (hand != null) RteClientNetwork.sendToServer(new PacketUpdateHoldingItem(hand));
    }

    /**
     * Uses RailPicker's current pick and does nothing when no rail is picked. The boolean result
     * is discarded.
     */
    public static void applyBrushToPickedRail(CompoundTag railBrushProp, boolean isBatchApply) {
        if (RailPicker.pickedRail != null) applyBrushToPickedRail(RailPicker.pickedPosStart.data, RailPicker.pickedPosEnd.data, RailPicker.pickedRail, railBrushProp, isBatchApply);
    }

    /**
     * Returns null when there is no player, no brush, or no brush element on the stack. Nothing is
     * created here.
     */
    public static CompoundTag getBrushTag() {
        ClientPlayerEntity player = MinecraftClient.getInstance().getPlayerMapped();
        if (player == null) return null;
        ItemStack mainHand = player.getStackInHand(Hand.MAIN_HAND);
        ItemStack offHand = player.getStackInHand(Hand.OFF_HAND);
        if (checkItemBrush(mainHand)) return getTagElement(mainHand, BRUSH_TAG);
        if (checkItemBrush(offHand)) return getTagElement(offHand, BRUSH_TAG);
        return null;
    }

    public static void updateBrushTag(Consumer<CompoundTag> modifier) {
        updateBrushTag(modifier, true);
    }

    public static void updateBrushTag(Consumer<CompoundTag> modifier, boolean flush) {
        updateBrushTag(modifier, flush, null, null, null);
    }

    /**
     * With a null rail, the change goes to RailPicker's current pick. The modifier edits the same
     * tag that is then applied, so its changes take effect in the same call. For a held brush, the
     * element is created on the stack if it is missing. The one-argument overload passes
     * flush=true.
     */
    public static void updateBrushTag(Consumer<CompoundTag> modifier, boolean flush, class_2338 posStart, class_2338 posEnd, Rail rail) {
        ClientPlayerEntity player = MinecraftClient.getInstance().getPlayerMapped();
        if (player == null) return;
        ItemStack stack = null;
        Hand hand = Hand.MAIN_HAND;
        if (checkItemBrush(player.getStackInHand(Hand.MAIN_HAND))) {
            stack = player.getStackInHand(Hand.MAIN_HAND);
        } else if (checkItemBrush(player.getStackInHand(Hand.OFF_HAND))) {
            stack = player.getStackInHand(Hand.OFF_HAND);
            hand = Hand.OFF_HAND;
        }
        // Without a brush in hand, edits go to a shared detached tag
        CompoundTag tag = stack == null ? DETACHED_BRUSH_TAG : getOrCreateTagElement(stack, BRUSH_TAG);
        modifier.accept(tag);
        if (rail != null) applyBrushToPickedRail(posStart, posEnd, rail, tag, false);
        else applyBrushToPickedRail(tag, false);
        if (flush) flushBrushTag();
    }

    // Model keys are packed with the unit separator character
    public static String joinModelKeys(List<String> keys) {
        return keys == null || keys.isEmpty() ? "" : String.join("\u001f", keys);
    }

    public static List<String> splitModelKeys(String packed) {
        List<String> keys = new ArrayList<>();
        if (packed == null || packed.isEmpty()) return keys;
        // Blank, unregistered and repeated parts are dropped, and the remaining keys keep the
        // order of their first occurrence.
        for (String part : packed.split("\u001f")) {
            String normalized = normalizeModelKey(part);
            if (!normalized.isEmpty() && !keys.contains(normalized)) keys.add(normalized);
        }
        return keys;
    }

    private static String normalizeModelKey(String key) {
        if (key == null) return "";
        String value = key.trim();
        // A trimmed key is kept only if RailModelRegistry.ELEMENTS contains it; anything else
        // becomes "".
        return value.isEmpty() ? "" : RailModelRegistry.ELEMENTS.containsKey(value) ? value : "";
    }

    /**
     * Three checks are tried in turn. First, the identifier from
     * class_7923.field_41178.method_10221 must have method_12836 "mtr" and method_12832 "brush".
     * Next, the item is compared with Items.BRUSH. If that lookup throws, the class simple name
     * "ItemBrush" decides.
     */
    private static boolean checkItemBrush(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;

        class_1792 item = stack.getItem().data;
        class_2960 id = class_7923.field_41178.method_10221(item);
        if (id != null && "mtr".equals(id.method_12836()) && "brush".equals(id.method_12832())) {
            return true;
        }

        try {
            return item.equals(Items.BRUSH.get().asItem().data);
        } catch (Exception ignored) {
            return item.getClass().getSimpleName().equals("ItemBrush");
        }
    }

    public static boolean isHoldingBrush() {
        ClientPlayerEntity player = MinecraftClient.getInstance().getPlayerMapped();
        if (player == null) return false;
        return checkItemBrush(player.getStackInHand(Hand.MAIN_HAND)) || checkItemBrush(player.getStackInHand(Hand.OFF_HAND));
    }

    public static CompoundTag getDetachedBrushTag() {
        return DETACHED_BRUSH_TAG;
    }

    /**
     * One instance is shared by every caller for the life of the class. No stack holds it, so
     * flushBrushTag never sends it.
     */
    private static final CompoundTag DETACHED_BRUSH_TAG = new CompoundTag();
    public static final String BRUSH_TAG = "RteRailBrush";
    /**
     * This key is only read as a fallback by getTagElement and is never written.
     */
    public static final String LEGACY_BRUSH_TAG = "NTERailBrush";

    /**
     * Absent fields fall back to these defaults: width 3, height 0.25, length 0.75, spacing 0.5, Y
     * offset -0.25, side offset 0 and columns "0". The rte_collision_layout entry is removed and
     * RailCollisionManager is marked dirty after the new values are set.
     */
    private static void applyCollision(RailExtraSupplier extra, CompoundTag tag, boolean reverse) {
        extra.setCollisionEnabled(tag.getBoolean("CollisionEnabled"));
        extra.setCollisionWidth(tag.contains("CollisionWidth") ? tag.getFloat("CollisionWidth") : 3f);
        extra.setCollisionHeight(tag.contains("CollisionHeight") ? tag.getFloat("CollisionHeight") : 0.25f);
        extra.setCollisionLength(tag.contains("CollisionLength") ? tag.getFloat("CollisionLength") : 0.75f);
        extra.setCollisionSpacing(tag.contains("CollisionSpacing") ? tag.getFloat("CollisionSpacing") : 0.5f);
        extra.setCollisionYOffset(tag.contains("CollisionYOffset") ? tag.getFloat("CollisionYOffset") : -0.25f);
        float sideOffset = tag.contains("CollisionSideOffset") ? tag.getFloat("CollisionSideOffset") : 0f;
        extra.setCollisionSideOffset(reverse ? -sideOffset : sideOffset);
        String columns = tag.contains("CollisionColumns") ? tag.getString("CollisionColumns") : "0";
        extra.getCustomConfigs().put("rte_collision_columns", reverse ? RailCollisionManager.mirrorColumns(columns) : RailCollisionManager.normalizeColumns(columns));
        extra.getCustomConfigs().remove("rte_collision_layout");
        RailCollisionManager.markDirty();
    }

    private static CompoundTag getTagElement(ItemStack stack, String key) {
        CompoundTag root = stack.getTag();
        if (root != null && root.contains(key)) return root.getCompound(key);
        // The legacy key is consulted only when BRUSH_TAG is requested and the current key is
        // absent.
        return root != null && BRUSH_TAG.equals(key) && root.contains(LEGACY_BRUSH_TAG) ? root.getCompound(LEGACY_BRUSH_TAG) : null;
    }

    /**
     * Only the given key is checked, so a stack holding just the legacy element gets a new empty
     * element. The child's data object is the one stored under the key in the root tag.
     */
    private static CompoundTag getOrCreateTagElement(ItemStack stack, String key) {
        CompoundTag root = stack.getOrCreateTag();
        if (root.contains(key)) return root.getCompound(key);
        CompoundTag child = new CompoundTag();
        root.data.method_10566(key, child.data);
        return child;
    }
}
