/*
 * Gives access to the game's math utility routines through static methods. Each one passes its
 * arguments to a matching static method of class_3532 and returns that method's result unchanged.
 * Holder arguments such as Random and Vector3i are unwrapped through their data field before the
 * call. The instance side (constructor, cast, isInstance, equals) follows the same holder pattern
 * as the other wrappers, and no static method reads it.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.UUID;
import java.util.function.IntPredicate;

import net.minecraft.class_3532;

/**
 * @see net.minecraft.class_3532
 */
@SuppressWarnings("unused")
public final class MathHelper extends HolderBase<class_3532> {
    /**
     * Wraps a class_3532 instance. None of the static helpers below read it, so this only matters
     * for cast, isInstance and equals.
     */
    public MathHelper(class_3532 data) {
        super(data);
    }

    /**
     * Casts the other holder's data without checking it. Non-matching data throws
     * ClassCastException, and a null holder throws NullPointerException.
     */
    public static MathHelper cast(HolderBase<?> h) {
        return new MathHelper((class_3532) h.data);
    }

    /**
     * Returns false for a null holder or null data, since instanceof rejects null.
     */
    public static boolean isInstance(HolderBase<?> h) {
        return h != null && h.data instanceof class_3532;
    }

    /**
     * Equality compares only the wrapped data, so any holder type around an equal value matches. A
     * null argument gives false.
     */
    public boolean equals(Object o) {
        return (o instanceof HolderBase && data.equals(((HolderBase<?>) o).data));
    }


    /**
     * No argument checks are added, so what happens on a zero divisor is decided entirely by the
     * delegate.
     */
    public static int floorDiv(int dividend, int divisor) {
        return class_3532.method_48116(dividend, divisor);
    }

    public static int idealHash(int input) {
        return class_3532.method_15354(input);
    }

    public static float abs(float value) {
        return class_3532.method_15379(value);
    }

    public static int abs(int value) {
        return class_3532.method_15382(value);
    }

    public static int log2(int value) {
        return class_3532.method_15351(value);
    }

    public static boolean isPowerOfTwo(int value) {
        return class_3532.method_15352(value);
    }

    /**
     * The Random holder is unwrapped before the delegate runs. A null random therefore throws
     * NullPointerException here, and min and max are passed on without any order check.
     */
    public static double nextDouble(Random random, double min, double max) {
        return class_3532.method_15366(random.data, min, max);
    }

    public static int hsvToRgb(float hue, float saturation, float value) {
        return class_3532.method_15369(hue, saturation, value);
    }

    public static float fastInverseCbrt(float a) {
        return class_3532.method_23278(a);
    }

    public static float stepAngleTowards(float from, float to, float step) {
        return class_3532.method_20306(from, to, step);
    }

    public static float stepTowards(float from, float to, float step) {
        return class_3532.method_15348(from, to, step);
    }

    public static double lerp(double delta, double start, double end) {
        return class_3532.method_16436(delta, start, end);
    }

    public static float lerp(float delta, float start, float end) {
        return class_3532.method_16439(delta, start, end);
    }

    public static int log2DeBruijn(int value) {
        return class_3532.method_15342(value);
    }

    public static long lfloor(double value) {
        return class_3532.method_15372(value);
    }

    public static float stepUnwrappedAngleTowards(float from, float to, float step) {
        return class_3532.method_15388(from, to, step);
    }

    public static int ceil(double value) {
        return class_3532.method_15384(value);
    }

    public static int ceil(float value) {
        return class_3532.method_15386(value);
    }

    public static double perlinFade(double value) {
        return class_3532.method_16435(value);
    }

    public static float sqrt(float value) {
        return class_3532.method_15355(value);
    }

    public static int packRgb(float r, float g, float b) {
        return class_3532.method_15353(r, g, b);
    }

    public static float clamp(float value, float min, float max) {
        return class_3532.method_15363(value, min, max);
    }

    public static double clamp(double value, double min, double max) {
        return class_3532.method_15350(value, min, max);
    }

    public static int clamp(int value, int min, int max) {
        return class_3532.method_15340(value, min, max);
    }

    public static double atan2(double y, double x) {
        return class_3532.method_15349(y, x);
    }

    public static int roundUpToMultiple(int value, int factor) {
        return class_3532.method_28139(value, factor);
    }

    public static double fastInverseSqrt(double x) {
        return class_3532.method_15345(x);
    }

    /**
     * Passes random.data, so a null Random holder fails here with NullPointerException rather than
     * inside the delegate.
     */
    public static float nextFloat(Random random, float min, float max) {
        return class_3532.method_15344(random.data, min, max);
    }

    /**
     * Input and fallback go straight to the delegate. Which inputs fall back to defaultValue,
     * including null or empty strings, is decided there.
     */
    public static int parseInt(String input, int defaultValue) {
        return class_3532.method_15343(input, defaultValue);
    }

    public static UUID randomUuid() {
        return class_3532.method_15394();
    }

    /**
     * Same unwrapping rule as the other Random overloads: a null holder throws before the delegate
     * is reached.
     */
    public static UUID randomUuid(Random random) {
        return class_3532.method_15378(random.data);
    }

    public static int nextInt(Random random, int min, int max) {
        return class_3532.method_15395(random.data, min, max);
    }

    /**
     * This static method takes a parameter, so it neither overrides nor affects Object.hashCode.
     * It unwraps pos.data, and a null pos throws NullPointerException.
     */
    public static long hashCode(Vector3i pos) {
        return class_3532.method_15389(pos.data);
    }

    /**
     * Takes raw coordinates, so unlike the Vector3i overload it needs no holder and cannot fail on
     * a null argument.
     */
    public static long hashCode(int x, int y, int z) {
        return class_3532.method_15371(x, y, z);
    }

    public static float lerpAngleDegrees(float delta, float start, float end) {
        return class_3532.method_17821(delta, start, end);
    }

    public static int floor(double value) {
        return class_3532.method_15357(value);
    }

    public static int floor(float value) {
        return class_3532.method_15375(value);
    }

    public static float sin(float value) {
        return class_3532.method_15374(value);
    }

    public static double floorMod(double dividend, double divisor) {
        return class_3532.method_15367(dividend, divisor);
    }

    public static int floorMod(int dividend, int divisor) {
        return class_3532.method_15387(dividend, divisor);
    }

    public static float floorMod(float dividend, float divisor) {
        return class_3532.method_15341(dividend, divisor);
    }

    public static double clampedLerp(double delta, double start, double end) {
        return class_3532.method_15390(delta, start, end);
    }

    public static boolean approximatelyEquals(double x, double y) {
        return class_3532.method_20390(x, y);
    }

    public static boolean approximatelyEquals(float x, float y) {
        return class_3532.method_15347(x, y);
    }

    /**
     * The predicate is passed through unchanged. Its call order and the result for an empty range,
     * where start equals end, come from the delegate.
     */
    public static int binarySearch(int start, int end, IntPredicate predicate) {
        return class_3532.method_15360(start, end, predicate);
    }

    public static double absMax(double x, double y) {
        return class_3532.method_15391(x, y);
    }

    public static float square(float value) {
        return class_3532.method_27285(value);
    }

    public static double fractionalPart(double value) {
        return class_3532.method_15385(value);
    }

    public static float fractionalPart(float value) {
        return class_3532.method_22450(value);
    }

    /**
     * The eight corner values must keep this exact order. Each name gives its x, y and z index,
     * and they reach the delegate in the same positions, so swapping two corners silently changes
     * the result.
     */
    public static double lerp3(double deltaX, double deltaY, double deltaZ, double x0y0z0, double x1y0z0, double x0y1z0, double x1y1z0, double x0y0z1, double x1y0z1, double x0y1z1, double x1y1z1) {
        return class_3532.method_16438(deltaX, deltaY, deltaZ, x0y0z0, x1y0z0, x0y1z0, x1y1z0, x0y0z1, x1y0z1, x0y1z1, x1y1z1);
    }

    /**
     * The four corner values are passed in the order x0y0, x1y0, x0y1, x1y1, matching the
     * delegate's parameters one to one.
     */
    public static double lerp2(double deltaX, double deltaY, double x0y0, double x1y0, double x0y1, double x1y1) {
        return class_3532.method_16437(deltaX, deltaY, x0y0, x1y0, x0y1, x1y1);
    }

    public static double wrapDegrees(double value) {
        return class_3532.method_15338(value);
    }

    public static int wrapDegrees(int value) {
        return class_3532.method_15392(value);
    }

    public static float wrapDegrees(float value) {
        return class_3532.method_15393(value);
    }

    public static float cos(float value) {
        return class_3532.method_15362(value);
    }

    public static int smallestEncompassingPowerOfTwo(int value) {
        return class_3532.method_15339(value);
    }

    public static int sign(double value) {
        return class_3532.method_17822(value);
    }


    /**
     * Reads the static float field_15724 on each call and returns it unchanged.
     */
    public static float getSquareRootOfTwoMapped() {
        return class_3532.field_15724;
    }
}
