/*
 * Wraps a net.minecraft.class_339 widget so callers can drive it through holder types. Input
 * events (mouse, key and char) are forwarded with their raw coordinates and codes, and each
 * returns the wrapped widget's boolean result. Size, message, alpha and sound calls convert Text
 * and SoundManager holders to and from their data. Two flags are read and written as public fields
 * on the wrapped object. When the wrapped widget is a ClickableWidgetAbstractMapping subclass,
 * each forwarded call lands in its final override and then in the matching overridable method
 * ending in 2.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

public final class ClickableWidget
extends HolderBase<net.minecraft.class_339> {
    public ClickableWidget(net.minecraft.class_339 original) {
        super(original);
    }

    public static boolean isInstance(HolderBase<?> other) {
        return other != null && other.data instanceof net.minecraft.class_339;
    }

    public static ClickableWidget cast(HolderBase<?> other) {
        return new ClickableWidget((net.minecraft.class_339)other.data);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof HolderBase && this.data.equals(((HolderBase)other).data);
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return this.data.method_25406(mouseX, mouseY, button);
    }

    public int getHeight() {
        return this.data.method_25364();
    }

    public int getWidth() {
        return this.data.method_25368();
    }

    public void playDownSound(SoundManager soundManager) {
        this.data.method_25354(soundManager.data);
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return this.data.method_16803(keyCode, scanCode, modifiers);
    }

    public void setWidth(int width) {
        this.data.method_25358(width);
    }

    public void setMessage(Text message) {
        // Unwraps message.data, so a null Text throws NullPointerException here.
        this.data.method_25355(message.data);
    }

    public Text getMessage() {
        // Builds a new Text around the result of method_25369 on every call, without checking that
        // result for null.
        return new Text(this.data.method_25369());
    }

    public boolean charTyped(char chr, int modifiers) {
        return this.data.method_25400(chr, modifiers);
    }

    public void onRelease(double mouseX, double mouseY) {
        this.data.method_25357(mouseX, mouseY);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return this.data.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    public void onClick(double mouseX, double mouseY) {
        this.data.method_25348(mouseX, mouseY);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return this.data.method_25404(keyCode, scanCode, modifiers);
    }

    public void mouseMoved(double mouseX, double mouseY) {
        this.data.method_16014(mouseX, mouseY);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return this.data.method_25402(mouseX, mouseY, button);
    }

    public boolean isFocused() {
        return this.data.method_25370();
    }

    public void setAlpha(float alpha) {
        this.data.method_25350(alpha);
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return this.data.method_25405(mouseX, mouseY);
    }

    public boolean getActiveMapped() {
        // Field access is not dispatched to subclasses, so a ClickableWidgetAbstractMapping
        // subclass cannot intercept these reads and writes the way it intercepts the method calls
        // above.
        return this.data.field_22763;
    }

    public void setActiveMapped(boolean active) {
        this.data.field_22763 = active;
    }

    public boolean getVisibleMapped() {
        return this.data.field_22764;
    }

    public void setVisibleMapped(boolean visible) {
        this.data.field_22764 = visible;
    }
}
