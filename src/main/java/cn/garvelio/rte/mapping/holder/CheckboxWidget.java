/*
 * Wraps a Minecraft class_4286 checkbox and forwards the same input, sizing, message, alpha and
 * focus calls as ButtonWidget, plus isChecked for the checked state. Holder arguments are
 * unwrapped through their data field, and getMessage wraps the returned text in a new Text each
 * time. The active and visible flags are read and written straight on the wrapped widget's public
 * fields. No constructor creates a checkbox; the holder only wraps one supplied by the caller or
 * by cast.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import net.minecraft.class_4286;

public final class CheckboxWidget extends HolderBase<class_4286> {

    public CheckboxWidget(class_4286 data) {
        super(data);
    }

    public static CheckboxWidget cast(HolderBase<?> holder) {
        return new CheckboxWidget((class_4286) holder.data);
    }

    public static boolean isInstance(HolderBase<?> holder) {
        return holder != null && holder.data instanceof class_4286;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HolderBase && this.data.equals(((HolderBase<?>) o).data);
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return this.data.method_25406(mouseX, mouseY, button);
    }

    /**
     * Forwards to the wrapped checkbox, and any change to the checked state is decided there, so
     * read isChecked afterwards instead of assuming the result.
     */
    public void onPress() {
        this.data.method_25306();
    }

    public int getHeight() {
        return this.data.method_25364();
    }

    public void onClick(double mouseX, double mouseY) {
        this.data.method_25348(mouseX, mouseY);
    }

    public int getWidth() {
        return this.data.method_25368();
    }

    public void playDownSound(SoundManager soundManager) {
        this.data.method_25354(soundManager.data);
    }

    /**
     * Queries the wrapped checkbox on each call; this holder keeps no copy of the state.
     */
    public boolean isChecked() {
        return this.data.method_20372();
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return this.data.method_16803(keyCode, scanCode, modifiers);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return this.data.method_25404(keyCode, scanCode, modifiers);
    }

    public void setWidth(int width) {
        this.data.method_25358(width);
    }

    public void setMessage(Text message) {
        this.data.method_25355(message.data);
    }

    /**
     * A null message from the widget still yields a non-null Text holder whose data is null.
     */
    public Text getMessage() {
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

    public void mouseMoved(double mouseX, double mouseY) {
        this.data.method_16014(mouseX, mouseY);
    }

    /**
     * Returns the wrapped widget's handling result unchanged; no coordinate conversion happens
     * here.
     */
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
        return this.data.field_22763;
    }

    /**
     * Sets the public field directly, so no widget method runs on the change.
     */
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
