/*
 * Adapts class_361 so that subclasses override readable methods instead of its method_ members.
 * Each superclass method is overridden as final and forwards to a public method ending in 2. The
 * default body of that method calls the superclass version through super, so a subclass that
 * overrides the 2 method changes the behaviour for every caller, including code that only sees a
 * class_361. Text and SoundManager holders are wrapped on the way in and unwrapped through data on
 * the way out.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_361;

/**
 * Abstract and without fields of its own; all state lives in inherited class_361 fields.
 */
public abstract class ToggleButtonWidgetAbstractMapping extends class_361 {
    public ToggleButtonWidgetAbstractMapping(int x, int y, int width, int height, boolean toggled) {
        super(x, y, width, height, toggled);
    }

    /**
     * The default must call super.method_25406 and not method_25406, because the latter is the
     * final forwarder and would recurse back here without end; the same holds for every 2 method
     * below.
     */
    public boolean mouseReleased2(final double mouseX, final double mouseY, final int button) {
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Final, so a subclass cannot skip mouseReleased2; every method_ override below follows this
     * forwarding pattern.
     */
    @Override
    public final boolean method_25406(double mouseX, double mouseY, int button) {
        return mouseReleased2(mouseX, mouseY, button);
    }

    public int getHeight2() {
        return super.method_25364();
    }

    @Override
    public final int method_25364() {
        return getHeight2();
    }

    public int getWidth2() {
        return super.method_25368();
    }

    @Override
    public final int method_25368() {
        return getWidth2();
    }

    public void playDownSound2(final SoundManager soundManager) {
        super.method_25354(soundManager.data);
    }

    @Override
    public final void method_25354(class_1144 soundManager) {
        // Wraps the raw class_1144 in a new SoundManager holder on each call, so subclasses only
        // ever handle the holder type.
        playDownSound2(new SoundManager(soundManager));
    }

    public boolean keyReleased2(final int keyCode, final int scanCode, final int modifiers) {
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    public final boolean method_16803(int keyCode, int scanCode, int modifiers) {
        return keyReleased2(keyCode, scanCode, modifiers);
    }

    public void setWidth2(final int width) {
        super.method_25358(width);
    }

    @Override
    public final void method_25358(int width) {
        setWidth2(width);
    }

    public void setMessage2(final Text message) {
        super.method_25355(message.data);
    }

    @Override
    public final void method_25355(class_2561 message) {
        setMessage2(new Text(message));
    }

    /**
     * Builds a new Text holder on every call, so two calls never return the same holder object.
     */
    public Text getMessage2() {
        return new Text(super.method_25369());
    }

    @Override
    public final class_2561 method_25369() {
        // An overriding getMessage2 may return null; the check maps that to a null class_2561
        // instead of throwing.
        final Text message = getMessage2();
        return message == null ? null : message.data;
    }

    public boolean charTyped2(final char chr, final int modifiers) {
        return super.method_25400(chr, modifiers);
    }

    @Override
    public final boolean method_25400(char chr, int modifiers) {
        return charTyped2(chr, modifiers);
    }

    public void onRelease2(final double mouseX, final double mouseY) {
        super.method_25357(mouseX, mouseY);
    }

    @Override
    public final void method_25357(double mouseX, double mouseY) {
        onRelease2(mouseX, mouseY);
    }

    public boolean mouseDragged2(final double mouseX, final double mouseY, final int button, final double deltaX, final double deltaY) {
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public final boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return mouseDragged2(mouseX, mouseY, button, deltaX, deltaY);
    }

    public void onClick2(final double mouseX, final double mouseY) {
        super.method_25348(mouseX, mouseY);
    }

    @Override
    public final void method_25348(double mouseX, double mouseY) {
        onClick2(mouseX, mouseY);
    }

    public boolean keyPressed2(final int keyCode, final int scanCode, final int modifiers) {
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public final boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return keyPressed2(keyCode, scanCode, modifiers);
    }

    public void mouseMoved2(double mouseX, double mouseY) {
        super.method_16014(mouseX, mouseY);
    }

    @Override
    public final void method_16014(double mouseX, double mouseY) {
        mouseMoved2(mouseX, mouseY);
    }

    public boolean mouseClicked2(final double mouseX, final double mouseY, final int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public final boolean method_25402(double mouseX, double mouseY, int button) {
        return mouseClicked2(mouseX, mouseY, button);
    }

    public boolean isFocused2() {
        return super.method_25370();
    }

    @Override
    public final boolean method_25370() {
        return isFocused2();
    }

    public void setAlpha2(final float alpha) {
        super.method_25350(alpha);
    }

    @Override
    public final void method_25350(float alpha) {
        setAlpha2(alpha);
    }

    public boolean isMouseOver2(final double mouseX, final double mouseY) {
        return super.method_25405(mouseX, mouseY);
    }

    @Override
    public final boolean method_25405(double mouseX, double mouseY) {
        return isMouseOver2(mouseX, mouseY);
    }

    /**
     * Each getter and setter here only reads or assigns an inherited field, namely field_22763,
     * field_2194 or field_22764, and calls none of the handlers above.
     */
    public boolean getActiveMapped() {
        return field_22763;
    }

    public void setActiveMapped(boolean active) {
        field_22763 = active;
    }

    public boolean getToggledMapped() {
        return field_2194;
    }

    public void setToggledMapped(boolean toggled) {
        field_2194 = toggled;
    }

    public boolean getVisibleMapped() {
        return field_22764;
    }

    public void setVisibleMapped(boolean visible) {
        field_22764 = visible;
    }
}
