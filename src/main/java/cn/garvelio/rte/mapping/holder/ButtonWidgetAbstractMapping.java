/*
 * Extends the Minecraft class_4185 button so subclasses can change its behaviour through
 * holder-typed methods. Each game-facing raw method is overridden as final and forwards to a
 * public method of the same meaning with a 2 suffix, whose default calls the superclass
 * implementation. A subclass overrides the 2 method, and calling super of that 2 method restores
 * the stock behaviour. Raw arguments are wrapped in holders on the way in and unwrapped on the way
 * out, so overrides deal with SoundManager and Text instead of class_1144 and class_2561.
 */
package cn.garvelio.rte.mapping.holder;

import net.minecraft.class_1144;
import net.minecraft.class_2561;
import net.minecraft.class_4185;

public abstract class ButtonWidgetAbstractMapping extends class_4185 {

    /**
     * The default delegates to the superclass; overriding it changes what method_25406 does,
     * because that final method routes here.
     */
    public boolean mouseReleased2(double mouseX, double mouseY, int button) {
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Marked final so a subclass cannot bypass the 2-suffixed hook by overriding the raw method
     * directly; each other final raw method below follows the same rule.
     */
    @Override
    public final boolean method_25406(double mouseX, double mouseY, int button) {
        return this.mouseReleased2(mouseX, mouseY, button);
    }

    public int getHeight2() {
        return super.method_25364();
    }

    @Override
    public final int method_25364() {
        return this.getHeight2();
    }

    public void onClick2(double mouseX, double mouseY) {
        super.method_25348(mouseX, mouseY);
    }

    @Override
    public final void method_25348(double mouseX, double mouseY) {
        this.onClick2(mouseX, mouseY);
    }

    public int getWidth2() {
        return super.method_25368();
    }

    @Override
    public final int method_25368() {
        return this.getWidth2();
    }

    public void playDownSound2(SoundManager soundManager) {
        super.method_25354(soundManager.data);
    }

    /**
     * The raw argument is wrapped in a new SoundManager so overrides see the holder type; the
     * default unwraps it again through soundManager.data.
     */
    @Override
    public final void method_25354(class_1144 soundManager) {
        this.playDownSound2(new SoundManager(soundManager));
    }

    public boolean keyReleased2(int keyCode, int scanCode, int modifiers) {
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    public final boolean method_16803(int keyCode, int scanCode, int modifiers) {
        return this.keyReleased2(keyCode, scanCode, modifiers);
    }

    /**
     * The Text is unwrapped to its data before reaching the superclass constructor, so a null Text
     * holder throws NullPointerException here.
     */
    public ButtonWidgetAbstractMapping(int x, int y, int width, int height, Text text, class_4241 pressAction, class_7841 textSupplier) {
        super(x, y, width, height, text.data, pressAction, textSupplier);
    }

    public void onPress2() {
        super.method_25306();
    }

    @Override
    public final void method_25306() {
        this.onPress2();
    }

    public boolean keyPressed2(int keyCode, int scanCode, int modifiers) {
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public final boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return this.keyPressed2(keyCode, scanCode, modifiers);
    }

    public void setWidth2(int width) {
        super.method_25358(width);
    }

    @Override
    public final void method_25358(int width) {
        this.setWidth2(width);
    }

    /**
     * The default unwraps message.data, so an override that passes a null Text on to super throws
     * NullPointerException.
     */
    public void setMessage2(Text message) {
        super.method_25355(message.data);
    }

    /**
     * The incoming class_2561 is wrapped so that a setMessage2 override can inspect or replace the
     * Text before the default passes its data up.
     */
    @Override
    public final void method_25355(class_2561 message) {
        this.setMessage2(new Text(message));
    }

    /**
     * The default always returns a non-null holder, even when the superclass message is null.
     */
    public Text getMessage2() {
        return new Text(super.method_25369());
    }

    /**
     * Null-tolerant: an override of getMessage2 may return null, and this then returns null to the
     * caller instead of throwing.
     */
    @Override
    public final class_2561 method_25369() {
        Text message = this.getMessage2();
        return message == null ? null : message.data;
    }

    public boolean charTyped2(char chr, int modifiers) {
        return super.method_25400(chr, modifiers);
    }

    @Override
    public final boolean method_25400(char chr, int modifiers) {
        return this.charTyped2(chr, modifiers);
    }

    public void onRelease2(double mouseX, double mouseY) {
        super.method_25357(mouseX, mouseY);
    }

    @Override
    public final void method_25357(double mouseX, double mouseY) {
        this.onRelease2(mouseX, mouseY);
    }

    public boolean mouseDragged2(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public final boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return this.mouseDragged2(mouseX, mouseY, button, deltaX, deltaY);
    }

    public void mouseMoved2(double mouseX, double mouseY) {
        super.method_16014(mouseX, mouseY);
    }

    @Override
    public final void method_16014(double mouseX, double mouseY) {
        this.mouseMoved2(mouseX, mouseY);
    }

    public boolean mouseClicked2(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public final boolean method_25402(double mouseX, double mouseY, int button) {
        return this.mouseClicked2(mouseX, mouseY, button);
    }

    public boolean isFocused2() {
        return super.method_25370();
    }

    @Override
    public final boolean method_25370() {
        return this.isFocused2();
    }

    public void setAlpha2(float alpha) {
        super.method_25350(alpha);
    }

    @Override
    public final void method_25350(float alpha) {
        this.setAlpha2(alpha);
    }

    public boolean isMouseOver2(double mouseX, double mouseY) {
        return super.method_25405(mouseX, mouseY);
    }

    @Override
    public final boolean method_25405(double mouseX, double mouseY) {
        return this.isMouseOver2(mouseX, mouseY);
    }

    /**
     * These field accessors act on this widget's own inherited fields and have no forwarding hook,
     * so subclasses cannot intercept them.
     */
    public boolean getActiveMapped() {
        return this.field_22763;
    }

    public void setActiveMapped(boolean active) {
        this.field_22763 = active;
    }

    public boolean getVisibleMapped() {
        return this.field_22764;
    }

    public void setVisibleMapped(boolean visible) {
        this.field_22764 = visible;
    }
}
