/*
 * Wraps class_156 and exposes its statics under readable names as one-line forwarders. Each
 * forwarder passes its arguments to the matching class_156 static and returns that result
 * unchanged. The exceptions are holder arguments such as Property, Random or Identifier, which are
 * unwrapped through data, and getOperatingSystem, whose result is converted. No forwarder catches
 * anything, so exceptions from class_156 reach the caller.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import com.mojang.datafixers.DSL;
import com.mojang.datafixers.types.Type;
import com.mojang.serialization.DataResult;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collector;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.class_156;

public final class Util extends HolderBase<class_156> {

    public Util(class_156 util) {
        super(util);
    }

    /**
     * An unchecked cast: a base holding anything else throws ClassCastException and a null base
     * throws NullPointerException, so check with isInstance first.
     */
    public static Util cast(HolderBase<?> base) {
        return new Util((class_156) base.data);
    }

    public static boolean isInstance(HolderBase<?> base) {
        return base != null && base.data instanceof class_156;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only the wrapped objects, so a Util equals a holder of any class whose data is
        // equal.
        return o instanceof HolderBase<?> && data.equals(((HolderBase<?>) o).data);
    }

    public static <T extends Comparable<T>> String getValueAsString(Property<T> property, Object value) {
        // Passes the raw Property data with the untyped value; nothing here checks that value
        // against T.
        return class_156.method_650(property.data, value);
    }

    public static String getInnermostMessage(Throwable e) {
        return class_156.method_22321(e);
    }

    public static Type<?> getChoiceType(DSL.TypeReference typeReference, String choiceName) {
        return class_156.method_29187(typeReference, choiceName);
    }

    public static Consumer<String> addPrefix(String messagePrefix, Consumer<String> messageConsumer) {
        return class_156.method_29188(messagePrefix, messageConsumer);
    }

    public static DataResult<int[]> decodeFixedLengthArray(IntStream array, int length) {
        return class_156.method_29190(array, length);
    }

    public static <K, V> Collector<Map.Entry<? extends K, ? extends V>, ?, Map<K, V>> toMap() {
        return class_156.method_664();
    }

    public static void throwUnchecked(Throwable throwable) {
        class_156.method_24155(throwable);
    }

    public static void backupAndReplace(Path current, Path old, Path backup) {
        class_156.method_30626(current, old, backup);
    }

    /**
     * Unlike the other members, this creates and holds a new class_156 instead of wrapping one it
     * is given.
     */
    public Util() {
        super(new class_156());
    }

    public static int moveCursor(String text, int cursor, int offset) {
        return class_156.method_27761(text, cursor, offset);
    }

    public static Stream<String> getJVMFlags() {
        return class_156.method_651();
    }

    public static void startTimerHack() {
        class_156.method_29476();
    }

    public static <T> Optional<T> ifPresentOrElse(Optional<T> optional, Consumer<T> action, Runnable emptyAction) {
        return class_156.method_17974(optional, action, emptyAction);
    }

    public static <T> T make(Supplier<T> factory) {
        return class_156.method_656(factory);
    }

    public static <T> T getLast(List<T> list) {
        return class_156.method_20793(list);
    }

    public static <T extends Throwable> T throwOrPause(T throwable) {
        return class_156.method_22320(throwable);
    }

    public static int getRandom(int[] array, Random random) {
        // Both getRandom overloads unwrap the Random holder; this one returns a primitive int and
        // the next returns an element of type T.
        return class_156.method_27172(array, random.data);
    }

    public static <T> T getRandom(T[] array, Random random) {
        return class_156.method_27173(array, random.data);
    }

    public static void shutdownExecutors() {
        class_156.method_18350();
    }

    public static OperatingSystem getOperatingSystem() {
        return OperatingSystem.convert(class_156.method_668());
    }

    public static Runnable debugRunnable(Runnable runnable, Supplier<String> name) {
        return class_156.method_18839(runnable, name);
    }

    public static void relativeCopy(Path source, Path target, Path destination) throws IOException {
        class_156.method_29775(source, target, destination);
    }

    public static String createTranslationKey(String type, Identifier id) {
        // A null id is forwarded as null rather than dereferenced, so class_156 alone decides how
        // a missing id is handled.
        return class_156.method_646(type, id == null ? null : id.data);
    }

    public static UUID getNilUuidMapped() {
        // Returns the static field_25140 itself, so every call yields the same UUID object.
        return class_156.field_25140;
    }
}
