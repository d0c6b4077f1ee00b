package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.OptionalLong;

import net.minecraft.class_2248;
import net.minecraft.class_2874;
import net.minecraft.class_6862;

/**
 * 维度类型。
 */
public final class DimensionType extends HolderBase<class_2874> {
    /**
     * 持有者的基本构造函数。
     *
     * @param dimensionType 要被持有者持有的 {@link class_2874} 实例。
     */
    public DimensionType(class_2874 dimensionType) {
        super(dimensionType);
    }

    /**
     * 用于从 {@link HolderBase} 实例中获取该持有者类型实例的函数。
     *
     * @param holderBase 要转换的 {@link HolderBase} 实例。
     * @return  转换后的 {@link DimensionType} 实例。
     */
    public static DimensionType cast(HolderBase<?> holderBase) {
        // This is an unchecked cast. Data that is not a class_2874 throws ClassCastException, so
        // check isInstance first.
        return new DimensionType((class_2874) holderBase.data);
    }

    /**
     * 用于判断 {@link HolderBase} 实例能否被转换为该持有者类型的函数。
     *
     * @param holderBase 要判断的 {@link HolderBase} 实例。
     * @return 一个 {@code boolean} 值，表示能否被转换为该持有者类型
     */
    public static boolean isInstance(HolderBase<?> holderBase) {
        return holderBase != null && holderBase.data instanceof class_2874;
    }

    /**
     * 判断此持有者与另一实例是否相等的函数。
     *
     * @param other 另一实例。
     * @return 一个 {@code boolean} 值，表示是否相等。
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase<?> holderBase && this.data.equals(holderBase.data);
    }

    /**
     * 获取此维度是否有固定时间。
     *
     * @return 此维度是否有固定时间
     */
    public boolean hasFixedTime() {
        return data.method_29960();
    }

    /**
     * 获取此维度 效果。
     *
     * @return 此维度 效果
     */
    public Identifier effects() {
        // A new Identifier holder is built on every call.
        return new Identifier(data.comp_655());
    }

    /**
     * 获取此维度是否有 SkyLight。
     *
     * @return 此维度是否有 SkyLight
     */
    public boolean hasSkyLight() {
        return data.comp_642();
    }

    /**
     * 获取此维度 坐标缩放系数。
     *
     * @return 此维度 坐标缩放系数
     */
    public double coordinateScale() {
        return data.comp_646();
    }

    /**
     * 获取两维度之间的 坐标缩放系数。
     *
     * @param from 维度起点
     * @param to 维度终点
     * @return 两维度之间的 坐标缩放系数
     */
    public static double getCoordinateScaleFactor(DimensionType from, DimensionType to) {
        // This method is static, so it reads neither argument from this instance. Both arguments
        // must be non-null because their data is read.
        return class_2874.method_31109(from.data, to.data);
    }

    /**
     * 获取特定时间 天空角度。
     *
     * @param time 世界时间
     * @return 特定时间 天空角度
     */
    public float getSkyAngle(long time) {
        // time is the raw world time, passed through unchanged.
        return data.method_28528(time);
    }

    /**
     * 获取月相Id。
     *
     * @param time 世界时间
     * @return 月相Id
     */
    public int getMoonPhase(long time) {
        return data.method_28531(time);
    }

    /**
     * 创建维度数据对象。
     *
     * @param fixedTime       维度的固定时间，不使用固定时间时为{@code OptionalLong.empty()}。
     * @param hasSkylight     维度是否有天空光照。
     * @param hasCeiling      维度是否有天花板。
     * @param ultrawarm       维度是否为超暖。
     * @param natural         维度是否为自然维度。
     * @param coordinateScale 坐标缩放系数。
     * @param bedWorks        可使用床。
     * @param respawnAnchorWorks 可以使用重生锚。
     * @param minimumY        最小y坐标。
     * @param height          世界总高度。
     * @param logicalHeight   逻辑高度。
     * @param infiniburn      永久燃烧方块标签。
     * @param effectsLocation 维度效果。
     * @param ambientLight    环境光照。
     * @param monsterSettings 怪物生成设置。
     */
    public DimensionType(OptionalLong fixedTime,
                         boolean hasSkylight, boolean hasCeiling, boolean ultrawarm,
                         boolean natural, double coordinateScale, boolean bedWorks, boolean respawnAnchorWorks,
                         int minimumY, int height, int logicalHeight,
                         class_6862<class_2248> infiniburn,
                         Identifier effectsLocation,
                         float ambientLight,
                         class_2874.class_7512 monsterSettings) {

        // Arguments go to class_2874 in declaration order, and only effectsLocation is unwrapped.
        // Swapping two adjacent booleans, or minimumY, height and logicalHeight, still compiles.
        super(new class_2874(fixedTime, hasSkylight, hasCeiling, ultrawarm,
                natural, coordinateScale, bedWorks, respawnAnchorWorks, minimumY,
                height, logicalHeight, infiniburn, effectsLocation.data, ambientLight,
                monsterSettings));
    }

    /**
     * 获取此维度是否有天花板。
     *
     * @return 此维度是否有天花板
     */
    public boolean hasCeiling() {
        return data.comp_643();
    }

    /**
     * 获取此维度是否有 Raids。
     *
     * @return 此维度是否有 Raids
     */
    public boolean hasRaids() {
        return data.method_44221();
    }

    public static float[] getMoonSizesMapped() {
        // Returns the shared static array itself, not a copy. Writing into it changes the values
        // every caller sees.
        return class_2874.field_24752;
    }

}
