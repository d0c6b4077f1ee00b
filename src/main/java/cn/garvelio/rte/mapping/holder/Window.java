/*
 * Wraps a class_1041 game window object in a HolderBase so callers can drive it through readable
 * method names. Each instance method forwards straight to the wrapped object in data and returns
 * its result unchanged, so the wrapper keeps no state of its own. A wrapper is built either around
 * an existing class_1041 or, through the five-argument constructor, around a newly constructed
 * one. cast and isInstance turn a generic HolderBase into this type.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.util.function.BiConsumer;

import net.minecraft.class_1041;
import net.minecraft.class_323;
import net.minecraft.class_3678;
import net.minecraft.class_543;

public final class Window extends HolderBase<class_1041> {

    public Window(class_1041 data) {
        super(data);
    }

    /**
     * Rewraps another holder's object without checking its type. A holder around anything other
     * than a class_1041 makes the cast throw ClassCastException, and a null holder throws
     * NullPointerException, so test with isInstance first.
     */
    public static Window cast(HolderBase<?> holder) {
        return new Window((class_1041) holder.data);
    }

    /**
     * Null-safe. A null holder gives false, and so does a holder whose data is null, because
     * instanceof is false for null.
     */
    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_1041;
    }

    /**
     * Equal to any HolderBase, of any subclass, whose wrapped object equals this one's. A null or
     * non-holder argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase<?> && this.data.equals(((HolderBase<?>)o).data);
    }

    /**
     * Constructs a new class_1041 from the arguments, passed through in the same order, and wraps
     * it. No other holder exists yet for that window.
     */
    public Window(class_3678 windowEventHandler, class_323 monitorTracker, class_543 settings, String videoMode, String title) {
        super(new class_1041(windowEventHandler, monitorTracker, settings, videoMode, title));
    }

    public void applyVideoMode() {
        this.data.method_4475();
    }

    public void setFramerateLimit(int framerateLimit) {
        this.data.method_15999(framerateLimit);
    }

    public int calculateScaleFactor(int scaleFactor, boolean forceUnicodeFont) {
        return this.data.method_4476(scaleFactor, forceUnicodeFont);
    }

    public double getScaleFactor() {
        return this.data.method_4495();
    }

    /**
     * Static because the call goes to the class_1041 type itself, not to a window instance. The
     * consumer is handed over as given.
     */
    public static void acceptError(BiConsumer<Integer, String> errorConsumer) {
        class_1041.method_4492(errorConsumer);
    }

    public int getScaledWidth() {
        return this.data.method_4486();
    }

    public void setScaleFactor(double scaleFactor) {
        this.data.method_15997(scaleFactor);
    }

    public int getX() {
        return this.data.method_4499();
    }

    public int getFramebufferHeight() {
        return this.data.method_4506();
    }

    public int getFramebufferWidth() {
        return this.data.method_4489();
    }

    public int getWidth() {
        return this.data.method_4480();
    }

    public int getScaledHeight() {
        return this.data.method_4502();
    }

    public void setPhase(String phase) {
        this.data.method_4474(phase);
    }

    public void setTitle(String title) {
        this.data.method_24286(title);
    }

    public void setVsync(boolean vsync) {
        this.data.method_4497(vsync);
    }

    public void setRawMouseMotion(boolean rawMouseMotion) {
        this.data.method_21668(rawMouseMotion);
    }

    public int getHeight() {
        return this.data.method_4507();
    }

    public void close() {
        this.data.close();
    }

    public boolean isFullscreen() {
        return this.data.method_4498();
    }

    public void logOnGlError() {
        this.data.method_4513();
    }

    public int getFramerateLimit() {
        return this.data.method_16000();
    }

    public void swapBuffers() {
        this.data.method_15998();
    }

    public void logGlError(int error, long description) {
        this.data.method_4482(error, description);
    }

    public void toggleFullscreen() {
        this.data.method_4500();
    }

    public boolean shouldClose() {
        return this.data.method_22093();
    }

    public int getRefreshRate() {
        return this.data.method_22092();
    }

    public int getY() {
        return this.data.method_4477();
    }

    public long getHandle() {
        return this.data.method_4490();
    }
}
