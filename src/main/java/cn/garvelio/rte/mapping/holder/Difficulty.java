package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_1267;

/**
 * 一个包含 {@link class_1267} 的枚举类型，表示游戏的难度。
 */
public enum Difficulty {
    /**
     * 和平的 {@link Difficulty} 实例。
     */
    PEACEFUL(class_1267.field_5801),
    /**
     * 简单的 {@link Difficulty} 实例。
     */
    EASY(class_1267.field_5805),
    /**
     * 普通的 {@link Difficulty} 实例。
     */
    NORMAL(class_1267.field_5802),
    /**
     * 困难的 {@link Difficulty} 实例
     */
    HARD(class_1267.field_5807);

    /**
     * 持有的 {@link class_1267} 实例。
     */
    public final class_1267 data;

    /**
     * 基本构造函数。
     *
     * @param data 该 {@link Difficulty} 持有的 {@link class_1267} 实例。
     */
    Difficulty(class_1267 data) {
        this.data = data;
    }

    /**
     * 将 {@link class_1267} 转换成对应 {@link Difficulty} 实例的函数。
     *
     * @param data 此 {@link Difficulty} 所持有的 {@link class_1267} 实例。
     * @return 此 {@link Difficulty} 所持有的 {@link class_1267} 实例对应的 {@link Difficulty} 实例。
     */
    public static Difficulty convert(class_1267 data) {
        // A null difficulty maps to null instead of throwing.
        if (data == null) return null;
        // Maps by ordinal, so the constants above must be declared in the same order as
        // class_1267. For example, a class_1267 with ordinal 2 becomes values()[2]. Reordering
        // them silently returns the wrong difficulty.
        return values()[data.ordinal()];
    }

    /**
     * 判断此 {@link Difficulty} 实例与传入的实例是否相等的函数。
     *
     * @param other 传入的 {@link Difficulty} 实例。
     * @return 此 {@link Difficulty} 实例与传入的实例是否相等。
     */
    public final boolean equals(Difficulty other) {
        // This overloads rather than overrides Object.equals. Identity is enough because each enum
        // constant is a single instance.
        return this == other;
    }

    /**
     * 返回这个难度的 Id。
     *
     * @return 难度对应的 Id。
     */
    public int getId() {
        return this.data.method_5461();
    }

    /**
     * 通过名称返回对应的枚举难度。
     *
     * @param name 要获取的枚举难度名称。
     * @return 对应的枚举难度或者当名称不匹配时返回空的结果。
     */
    public static Difficulty byName(String name) {
        class_1267 res;
        // An unrecognised name returns null before convert is ever reached.
        if ((res = class_1267.method_16691(name)) == null) {
            return null;
        }
        return convert(res);
    }

    /**
     * 通过 Id 返回对应的枚举难度。
     *
     * @param id 要获取的枚举难度 Id。
     * @return 对应的枚举难度。
     */
    public static Difficulty byId(int id) {
        // convert turns a null lookup result into null, so an unknown id yields null here.
        return convert(class_1267.method_5462(id));
    }

    /**
     * 获取class_1267.NORMAL对应的{@link Difficulty}。
     *
     * @return class_1267.NORMAL对应的{@link Difficulty}
     */
    public static Difficulty getNormalMapped() {
        // Gives the same constant as NORMAL as long as the declaration order matches class_1267.
        return convert(class_1267.field_5802);
    }

    /**
     * 获取class_1267.PEACEFUL对应的{@link Difficulty}。
     *
     * @return class_1267.PEACEFUL对应的{@link Difficulty}
     */
    public static Difficulty getPeacefulMapped() {
        return convert(class_1267.field_5801);
    }

    /**
     * 获取class_1267.HARD对应的{@link Difficulty}。
     *
     * @return class_1267.HARD对应的{@link Difficulty}
     */
    public static Difficulty getHardMapped() {
        return convert(class_1267.field_5807);
    }

    /**
     * 获取class_1267.EASY对应的{@link Difficulty}。
     *
     * @return class_1267.EASY对应的{@link Difficulty}
     */
    public static Difficulty getEasyMapped() {
        return convert(class_1267.field_5805);
    }
}
