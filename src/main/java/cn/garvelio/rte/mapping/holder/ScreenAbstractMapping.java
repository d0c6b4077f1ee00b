/*
 * Abstract base for screens that subclass class_437 directly. Each class_437 method it covers is
 * overridden as final and forwards to a method of the same name with a 2 suffix, whose default
 * calls the class_437 implementation through super. Subclasses change behaviour by overriding the
 * 2 methods, which take and return holder types such as Text, Style and MinecraftClient instead of
 * class_2561, class_2583 and class_310. The final overrides convert between the two forms. A call
 * into the screen therefore runs: final override, then 2 method, then optionally super. Static
 * helpers and field accessors expose class_437's statics and inherited fields under holder types.
 */
package cn.garvelio.rte.mapping.holder;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_437;

public abstract class ScreenAbstractMapping extends class_437 {
    /**
     * Default drag handling defers to class_437. An override that does not call super skips that
     * handling, and its return value goes straight back to whoever called method_25403.
     */
    public boolean mouseDragged2(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public final boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return mouseDragged2(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Static and instance-free, forwarding to class_437's check, as do the other static 2 helpers
     * below.
     */
    public static boolean hasShiftDown2() {
        return class_437.method_25442();
    }

    public boolean keyPressed2(int keyCode, int scanCode, int modifiers) {
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public final boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return keyPressed2(keyCode, scanCode, modifiers);
    }

    public void tick2() {
        super.method_25393();
    }

    @Override
    public final void method_25393() {
        tick2();
    }

    public Text getTitle2() {
        // Wraps whatever class_437 returns. An override may return null, which method_25440
        // handles.
        return new Text(super.method_25440());
    }

    @Override
    public final class_2561 method_25440() {
        // Unwraps the title, which may come from an override, and turns a null from getTitle2 into
        // a null class_2561 instead of a NullPointerException.
        Text textMapped = getTitle2();
        return textMapped == null ? null : textMapped.data;
    }

    /**
     * No final override pairs with this or isDragging2, so both are fixed pass-throughs to
     * class_437's dragging state.
     */
    public final void setDragging2(boolean dragging) {
        super.method_25398(dragging);
    }

    public boolean isPauseScreen2() {
        return super.method_25421();
    }

    @Override
    public final boolean method_25421() {
        return isPauseScreen2();
    }

    public boolean charTyped2(char chr, int modifiers) {
        return super.method_25400(chr, modifiers);
    }

    @Override
    public final boolean method_25400(char chr, int modifiers) {
        return charTyped2(chr, modifiers);
    }

    public void filesDragged2(List<Path> paths) {
        super.method_29638(paths);
    }

    @Override
    public final void method_29638(List<Path> paths) {
        filesDragged2(paths);
    }

    public void resize2(MinecraftClient minecraftClient, int width, int height) {
        super.method_25410(minecraftClient.data, width, height);
    }

    @Override
    public final void method_25410(class_310 minecraftClient, int width, int height) {
        // Wraps the incoming client in a new MinecraftClient on every resize, so resize2 never
        // receives the same holder object twice.
        resize2(new MinecraftClient(minecraftClient), width, height);
    }

    public boolean mouseReleased2(double mouseX, double mouseY, int button) {
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public final boolean method_25406(double mouseX, double mouseY, int button) {
        return mouseReleased2(mouseX, mouseY, button);
    }

    public boolean keyReleased2(int keyCode, int scanCode, int modifiers) {
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    public final boolean method_16803(int keyCode, int scanCode, int modifiers) {
        return keyReleased2(keyCode, scanCode, modifiers);
    }

    public void mouseMoved2(double mouseX, double mouseY) {
        super.method_16014(mouseX, mouseY);
    }

    @Override
    public final void method_16014(double mouseX, double mouseY) {
        mouseMoved2(mouseX, mouseY);
    }

    public static void wrapScreenError2(Runnable action, String errorType, String buttonName) {
        class_437.method_25412(action, errorType, buttonName);
    }

    public static boolean hasAltDown2() {
        return class_437.method_25443();
    }

    public static boolean isPaste2(int code) {
        return class_437.method_25437(code);
    }

    public final boolean isDragging2() {
        return super.method_25397();
    }

    public int getNavigationOrder2() {
        return super.method_48590();
    }

    @Override
    public final int method_48590() {
        return getNavigationOrder2();
    }

    public boolean isMouseOver2(double mouseX, double mouseY) {
        return super.method_25405(mouseX, mouseY);
    }

    @Override
    public final boolean method_25405(double mouseX, double mouseY) {
        return isMouseOver2(mouseX, mouseY);
    }

    protected void init2() {
        // Default init step; an override of init2 that does not call super.init2 skips class_437's
        // own init.
        super.method_25426();
    }

    @Override
    protected final void method_25426() {
        init2();
    }

    protected void insertText2(String text, boolean overwrite) {
        super.method_25415(text, overwrite);
    }

    @Override
    protected final void method_25415(String text, boolean overwrite) {
        insertText2(text, overwrite);
    }

    public static boolean hasControlDown2() {
        return class_437.method_25441();
    }

    public boolean shouldCloseOnEsc2() {
        return super.method_25422();
    }

    @Override
    public final boolean method_25422() {
        return shouldCloseOnEsc2();
    }

    public static boolean isCopy2(int code) {
        return class_437.method_25438(code);
    }

    public ScreenAbstractMapping(Text title) {
        // Unwraps title while the arguments are evaluated, so a null title throws
        // NullPointerException before the class_437 constructor runs.
        super(title.data);
    }

    public boolean mouseClicked2(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public final boolean method_25402(double mouseX, double mouseY, int button) {
        return mouseClicked2(mouseX, mouseY, button);
    }

    public static boolean isSelectAll2(int code) {
        return class_437.method_25439(code);
    }

    public void removed2() {
        super.method_25432();
    }

    @Override
    public final void method_25432() {
        removed2();
    }

    protected boolean isValidCharacterForName2(String characters, char character, int cursorPos) {
        // Protected, so only subclasses can call or override this validation; the default defers
        // to class_437.
        return super.method_25414(characters, character, cursorPos);
    }

    @Override
    protected final boolean method_25414(String characters, char character, int cursorPos) {
        return isValidCharacterForName2(characters, character, cursorPos);
    }

    public void onClose2() {
        super.method_25419();
    }

    @Override
    public final void method_25419() {
        onClose2();
    }

    public static boolean isCut2(int code) {
        return class_437.method_25436(code);
    }

    public boolean handleTextClick2(Style style) {
        // Maps a null Style holder back to null on the way to class_437.
        return super.method_25430(style == null ? null : style.data);
    }

    @Override
    public final boolean method_25430(class_2583 style) {
        // A null style stays null instead of becoming a holder around null, so handleTextClick2
        // overrides must handle null.
        return handleTextClick2(style == null ? null : new Style(style));
    }

    public int getWidthMapped() {
        // Reads the inherited field directly. The width and height setters only assign the field
        // and trigger nothing else.
        return this.field_22789;
    }

    public void setWidthMapped(int width) {
        this.field_22789 = width;
    }

    public TextRenderer getTextRendererMapped() {
        // Wraps the current field value without a null check, unlike getClientMapped.
        return new TextRenderer(this.field_22793);
    }

    public void setTextRendererMapped(TextRenderer textRenderer) {
        //noinspection DataFlowIssue
        this.field_22793 = textRenderer.data;
    }

    public MinecraftClient getClientMapped() {
        // A null client field yields null instead of a holder around null.
        return this.field_22787 == null ? null : new MinecraftClient(this.field_22787);
    }

    public void setClientMapped(MinecraftClient client) {
        // Accepts null and clears the field.
        this.field_22787 = client == null ? null : client.data;
    }

    public int getHeightMapped() {
        return this.field_22790;
    }

    public void setHeightMapped(int height) {
        this.field_22790 = height;
    }

    public Text getTitleMapped() {
        // Wraps the title field without a null check.
        return new Text(this.field_22785);
    }
}
