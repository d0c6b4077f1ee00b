/*
 * Groups one-line forwards to game calls for identifiers, block entity save and load, entity and
 * player accessors, block positions, block properties and sound events. The only branching is in
 * saveBlockEntity and loadBlockEntity, which choose their second argument from whether the block
 * entity has a level. Every other method returns the called method's result unchanged.
 */
package cn.garvelio.rte.compat;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5455;

public final class McCompat {
    private McCompat() {
    }

    public static class_2960 id(String namespace, String path) {
        // Two overloads: this one takes namespace and path separately, the other passes a whole
        // location string to method_60654.
        return class_2960.method_60655(namespace, path);
    }

    public static class_2960 id(String location) {
        return class_2960.method_60654(location);
    }

    public static class_2487 saveBlockEntity(class_2586 blockEntity) {
        // With no level from method_10997, class_5455.field_40585 is passed in place of the
        // level's method_30349 value, so a block entity without a level can still be saved.
        return blockEntity.method_38244(blockEntity.method_10997() == null
                ? class_5455.field_40585
                : blockEntity.method_10997().method_30349());
    }

    public static void loadBlockEntity(class_2586 blockEntity, class_2487 tag) {
        // Uses the same fallback as saveBlockEntity, so a tag saved without a level is loaded with
        // the same argument.
        blockEntity.method_58690(tag, blockEntity.method_10997() == null
                ? class_5455.field_40585
                : blockEntity.method_10997().method_30349());
    }

    public static class_3218 serverLevel(class_3222 player) {
        return player.method_51469();
    }

    public static class_1937 level(class_1297 entity) {
        return entity.method_37908();
    }

    public static boolean onGround(class_1297 entity) {
        return entity.method_24828();
    }

    public static class_2338 blockPos(double x, double y, double z) {
        return class_2338.method_49637(x, y, z);
    }

    public static class_2338 blockPos(class_243 position) {
        // Passes field_1352, field_1351 and field_1350 in that order to the double overload.
        return blockPos(position.field_1352, position.field_1351, position.field_1350);
    }

    public static class_4970.class_2251 defaultProperties() {
        return class_4970.class_2251.method_9637();
    }

    public static class_4970.class_2251 stoneProperties() {
        // Starts the same way as defaultProperties and then applies method_31710 with
        // class_3620.field_16023.
        return class_4970.class_2251.method_9637().method_31710(class_3620.field_16023);
    }

    public static boolean canBeReplaced(class_2680 state) {
        return state.method_45474();
    }

    public static class_3414 soundEvent(class_2960 location) {
        return class_3414.method_47908(location);
    }
}
