/*
 * Immutable record of one use interaction, filled in by ScriptUseResolver and read by scripts
 * either through its public final fields or through getters. The constructor stores every argument
 * unchanged, so the object holds exactly what the resolver computed: the hit box id and car index,
 * the local hit point and distance, the local ray direction, and who acted with which items.
 */
package cn.garvelio.rte.scripting;

import cn.garvelio.rte.scripting.util.WrappedEntity;

/**
 * 脚本 {@code use} 回调收到的交互事件。
 *
 * <p>命中点与方向为车体局部坐标；脚本侧可按 {@code event.box} / {@code event.car} 过滤自己关心的 use 盒。</p>
 */
public final class ScriptUseEvent {

    /**
     * Id of the hit use box; scripts compare it to pick the boxes they handle.
     */
    public final String box;
    public final int car;
    /**
     * Hit point in car-local space, equal to the ray origin plus direction times distance.
     */
    public final double x;
    public final double y;
    public final double z;
    /**
     * Ray length from the eye to the hit in local-space units; the resolver never reports a
     * negative value.
     */
    public final double distance;
    /**
     * Normalized ray direction in local space.
     */
    public final double dirX;
    public final double dirY;
    public final double dirZ;
    public final WrappedEntity player;
    public final String item;
    public final String offhandItem;
    public final boolean sneaking;

    public ScriptUseEvent(String box, int car,
                          double x, double y, double z, double distance,
                          double dirX, double dirY, double dirZ,
                          WrappedEntity player,
                          String item, String offhandItem, boolean sneaking) {
        this.box = box;
        this.car = car;
        this.x = x;
        this.y = y;
        this.z = z;
        this.distance = distance;
        this.dirX = dirX;
        this.dirY = dirY;
        this.dirZ = dirZ;
        this.player = player;
        this.item = item;
        this.offhandItem = offhandItem;
        this.sneaking = sneaking;
    }

    public String getBox() {
        return box;
    }

    public int getCar() {
        return car;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getDistance() {
        return distance;
    }

    public WrappedEntity getPlayer() {
        return player;
    }

    public String getItem() {
        return item;
    }

    public String getOffhandItem() {
        return offhandItem;
    }

    public boolean isSneaking() {
        return sneaking;
    }
}
