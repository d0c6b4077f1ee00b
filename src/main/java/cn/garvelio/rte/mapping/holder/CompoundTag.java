package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;

/**
 * 一个 {@link class_2487} 的持有者。
 */
public final class CompoundTag extends HolderBase<class_2487> {
    /**
     * 持有者的基本构造函数。
     *
     * @param compound 要被持有者持有的 {@link class_2487} 实例。
     */
    public CompoundTag(class_2487 compound) {
        super(compound);
    }

    /**
     * 用于从 {@link HolderBase} 实例中获取该持有者类型实例的函数。
     *
     * @param holderBase 要转换的 {@link HolderBase} 实例。
     * @return  转换后的 {@link CompoundTag} 实例。
     */
    public static CompoundTag cast(HolderBase<?> holderBase) {
        // This is an unchecked cast, so guard it with isInstance. Data that is not a class_2487
        // throws ClassCastException.
        return new CompoundTag((class_2487) holderBase.data);
    }

    /**
     * 用于判断 {@link HolderBase} 实例能否被转换为该持有者类型的函数。
     *
     * @param holderBase 要判断的 {@link HolderBase} 实例。
     * @return 一个 {@code boolean} 值，表示能否被转换为该持有者类型
     */
    public static boolean isInstance(HolderBase<?> holderBase) {
        return holderBase != null && holderBase.data instanceof class_2487;
    }

    /**
     * 判断此持有者与另一实例是否相等的函数。
     *
     * @param other 另一实例。
     * @return 一个 {@code boolean} 值，表示是否相等。
     */
    @Override
    public boolean equals(Object other) {
        // Equality and hashCode both delegate to the wrapped compound. Two holders over equal
        // compounds are therefore equal and hash alike.
        return other instanceof HolderBase<?> holderBase && this.data.equals(holderBase.data);
    }

    /**
     * 获取一个整数类型元素，返回 0 如果这个元素不是数字类型或者不存在。
     *
     * @param key 存储数据的键
     * @return 返回 int 类型的值
     */
    public int getInt(String key) {
        return data.method_10550(key);
    }

    /**
     * 设置一个浮点数类型元素。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putFloat(String key, float value) {
        data.method_10548(key, value);
    }

    /**
     * 获取是否含有指定名称的元素。
     *
     * @param key 要获取的键
     * @return 如果包含该键返回真
     */
    public boolean contains(String key) {
        return data.method_10545(key);
    }

    /**
     * 获取是否含有指定名称和类型的元素。
     *
     * @param key 要获取的键
     * @param type 要获取的类型
     * @return 如果 NbtCompound 包含给定类型的值返回真
     */
    public boolean contains(String key, int type) {
        return data.method_10573(key, type);
    }

    /**
     * 获取与此键相关联的类型，如果没有值是关联的则返回 0。
     *
     * @param key 要获取的键
     * @return 如果值是缺失的, 返回 0
     */
    public byte getType(String key) {
        return data.method_10540(key);
    }

    /**
     * 获取一个 Uuid 类型的元素。
     *
     * @param key 要获取的键
     * @return Uuid 值
     */
    public UUID getUuid(String key) {
        // This wrapper adds no presence check of its own, so test containsUuid first when the key
        // may be missing.
        return data.method_25926(key);
    }

    /**
     * 设置一个整数类型元素。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putInt(String key, int value) {
        data.method_10569(key, value);
    }

    /**
     * 获取是否含有一个 Uuid 类型元素。
     *
     * @param key 要判断的键
     * @return 如果包含这个映射到 Uuid 值的键则返回真
     */
    public boolean containsUuid(String key) {
        return data.method_25928(key);
    }

    /**
     * 设置一个布尔类型元素。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putBoolean(String key, boolean value) {
        data.method_10556(key, value);
    }

    /**
     * 将此 NbtCompound 写入输出流。
     *
     * @param output 输出流
     * @throws IOException 写入失败
     */
    public void write(DataOutput output) throws IOException {
        // Any IOException thrown while writing to output propagates unchanged.
        data.method_10713(output);
    }

    /**
     * 设置一个 long 类型元素的列表。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putLongArray(String key, List<Long> value) {
        // This List<Long> overload and the long[] one below make putLongArray(key, null) ambiguous
        // at compile time. Cast the null to choose an overload.
        data.method_10538(key, value);
    }

    /**
     * 设置一个 long 类型元素的数组。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putLongArray(String key, long[] value) {
        data.method_10564(key, value);
    }

    /**
     * 设置一个 Uuid 类型元素。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putUuid(String key, UUID value) {
        data.method_25927(key, value);
    }

    /**
     * 默认构造函数。
     *
     */
    public CompoundTag() {
        // Creates a new compound owned by this holder instead of wrapping an existing one.
        super(new class_2487());
    }

    /**
     * 获取一个复合类型的元素。
     *
     * @param key 键
     * @return 如果类型不匹配或元素不存在则为空
     */
    public CompoundTag getCompound(String key) {
        // This wrapper never returns null: whatever the compound returns is wrapped in a new
        // holder.
        return new CompoundTag(data.method_10562(key));
    }

    /**
     * 获取一个字节类型的元素，返回 0 如果此元素不是数字类型或者不存在。
     *
     * @param key 要获取的键
     * @return 返回 byte 类型的值
     */
    public byte getByte(String key) {
        return data.method_10571(key);
    }

    /**
     * 获取一个长整型类型的元素，返回 0 如果此元素不是数字类型或者不存在。
     *
     * @param key 要获取的键
     * @return 返回 long 类型的值
     */
    public long getLong(String key) {
        return data.method_10537(key);
    }

    /**
     * 获取这个 NbtCompound 的大小。
     *
     * @return 返回 class_2487 的大小
     */
    public int getSize() {
        return data.method_10546();
    }

    /**
     * 获取一个字节数组类型的元素，返回一个空的数组如果此元素不存在。
     *
     * @param key 要获取的键
     * @return 如果元素不是一个字节数组返回空的数组
     */
    public byte[] getByteArray(String key) {
        return data.method_10547(key);
    }

    /**
     * 获取一个整数数组类型的元素。
     *
     * @param key 要获取的键
     * @return 如果获取失败返回空的 int[]
     */
    public int[] getIntArray(String key) {
        return data.method_10561(key);
    }

    /**
     * 获取一个短整型类型的元素，返回 0 如果此元素不是数字类型或者不存在。
     *
     * @param key 要获取的键
     * @return 返回 short 类型的值
     */
    public short getShort(String key) {
        return data.method_10568(key);
    }

    /**
     * 设置一个字符串类型元素。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putString(String key, String value) {
        data.method_10582(key, value);
    }

    /**
     * 获取是否不含有任何映射关系。
     *
     * @return 如果这个 NbtCompound 不包含任何的映射关系返回真
     */
    public boolean isEmpty() {
        return data.method_33133();
    }

    /**
     * 获取一个字符串类型的元素，返回一个空的字符串如果此元素不存在或者类型不匹配。
     *
     * @param key 要获取的键
     * @return 如果此元素不是字符串类型或者不存在则返回一个空的字符串
     */
    public String getString(String key) {
        return data.method_10558(key);
    }

    /**
     * 获取所有的键。
     *
     * @return 键的集合
     */
    public Set<String> getKeys() {
        return data.method_10541();
    }

    /**
     * 设置一个字节数组类型元素。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putByteArray(String key, byte[] value) {
        data.method_10570(key, value);
    }

    /**
     * 获取一个长整型数组类型的元素。
     *
     * @param key 要获取的键
     * @return 如果获取失败返回空的 long[]
     */
    public long[] getLongArray(String key) {
        return data.method_10565(key);
    }

    /**
     * 将另一个 NbtCompound 的内容复制到此实例。
     *
     * @param source 要复制的 NbtCompound 实例
     * @return 复制后的 NbtCompound
     */
    public CompoundTag copyFrom(CompoundTag source) {
        // source is unwrapped, so it must be non-null. The result is a new holder around whatever
        // the wrapped call returns.
        return new CompoundTag(data.method_10543(source.data));
    }

    /**
     * 获取这个 NbtCompound 的可读字符串。
     *
     * @return 返回这个 NbtCompound 的可读字符串
     */
    public String asString() {
        return data.method_10714();
    }

    /**
     * 设置一个字节元素。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putByte(String key, byte value) {
        data.method_10567(key, value);
    }

    /**
     * 获取这个对象的 Hash。
     *
     * @return 这个对象的 Hash 码
     */
    @Override
    public int hashCode() {
        // This stays consistent with equals because both use the wrapped compound.
        return data.hashCode();
    }

    /**
     * 设置一个整数类型元素的数组。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putIntArray(String key, int[] value) {
        // This int[] overload and the List<Integer> one below make putIntArray(key, null)
        // ambiguous at compile time. Cast the null to choose an overload.
        data.method_10539(key, value);
    }

    /**
     * 设置一个整数类型元素的列表。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putIntArray(String key, List<Integer> value) {
        data.method_10572(key, value);
    }

    /**
     * 复制这个 NbtCompound 的实例。
     *
     * @return 这个 NbtCompound 的副本
     */
    public CompoundTag copy() {
        // Returns a new holder around the copy that the wrapped compound produces, never this
        // holder itself.
        return new CompoundTag(data.method_10553());
    }

    /**
     * 获取一个布尔类型值。
     *
     * @param key 要获取的键
     * @return 返回 boolean 类型值
     */
    public boolean getBoolean(String key) {
        return data.method_10577(key);
    }

    /**
     * 设置一个短整型类型元素。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putShort(String key, short value) {
        data.method_10575(key, value);
    }

    /**
     * 获取双精度类型的元素，返回 0 如果此元素不是数字类型或者不存在。
     *
     * @param key 要获取的键
     * @return 返回 double 类型的值
     */
    public double getDouble(String key) {
        return data.method_10574(key);
    }

    /**
     * 设置一个双精度数类型元素。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putDouble(String key, double value) {
        data.method_10549(key, value);
    }

    /**
     * 获取浮点数类型的元素，返回 0 如果此元素不是数字类型或者不存在。
     *
     * @param key 要获取的键
     * @return 返回 float 类型的值
     */
    public float getFloat(String key) {
        return data.method_10583(key);
    }

    /**
     * 设置一个长整型类型元素。
     *
     * @param key 存储数据的键
     * @param value 要设置的值
     */
    public void putLong(String key, long value) {
        data.method_10544(key, value);
    }

    /**
     * 删除指定键的映射关系。
     *
     * @param key 要移除的键
     */
    public void remove(String key) {
        data.method_10551(key);
    }
}
