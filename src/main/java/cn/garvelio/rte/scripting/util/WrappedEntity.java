package cn.garvelio.rte.scripting.util;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

/**
 * 脚本可见的实体视图 / The view of an entity (the using player) that scripts receive in use events.
 */
public class WrappedEntity {

    public final class_1297 data;

    public WrappedEntity(class_1297 entity) {
        data = entity;
    }

    public String getUuid() {
        return data.method_5667().toString();
    }

    /** The profile name for a player, else the entity's name. */
    public String getName() {
        return data instanceof class_1657 player ? player.method_7334().getName() : data.method_5477().getString();
    }

    public double getX() {
        return data.method_23317();
    }

    public double getY() {
        return data.method_23318();
    }

    public double getZ() {
        return data.method_23321();
    }
}
