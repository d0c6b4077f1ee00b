/*
 * Wraps an existing class_437 so other code can drive it. Input events (mouse, keys, typed
 * characters, dropped files), lifecycle calls (tick, resize, removed, onClose) and queries each
 * forward to one call on the wrapped object, and boolean results come back unchanged. The static
 * helpers forward to class_437's static key-state and key-code checks and need no instance. Width
 * and height are read and written directly as fields of the wrapped object. ScreenAbstractMapping,
 * by contrast, subclasses class_437 itself.
 */
package cn.garvelio.rte.mapping.holder;

import cn.garvelio.rte.mapping.tool.HolderBase;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_437;

public final class Screen extends HolderBase<class_437> {
    public Screen(class_437 instance) {
        super(instance);
    }

    public static Screen cast(HolderBase<?> instance) {
        // Unchecked cast; guard it with isInstance.
        return new Screen((class_437) instance.data);
    }

    public static boolean isInstance(HolderBase<?> instance) {
        return instance != null && instance.data instanceof class_437;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HolderBase<?>o && data.equals(o.data);
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return data.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /**
     * Static and instance-free; it reports whatever class_437's own check reports, like the other
     * static has/is helpers here.
     */
    public static boolean hasShiftDown() {
        return class_437.method_25442();
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return data.method_25404(keyCode, scanCode, modifiers);
    }

    public void tick() {
        data.method_25393();
    }

    public Text getTitle() {
        return new Text(data.method_25440());
    }

    public final void setDragging(boolean dragging) {
        data.method_25398(dragging);
    }

    public boolean isPauseScreen() {
        return data.method_25421();
    }

    public boolean charTyped(char chr, int modifiers) {
        return data.method_25400(chr, modifiers);
    }

    public void filesDragged(List<Path> paths) {
        this.data.method_29638(paths);
    }

    public void resize(MinecraftClient client, int width, int height) {
        // Unwraps client, so a null client throws NullPointerException before the wrapped resize
        // runs.
        data.method_25410(client.data, width, height);
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return data.method_25406(mouseX, mouseY, button);
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return data.method_16803(keyCode, scanCode, modifiers);
    }

    public void mouseMoved(double mouseX, double mouseY) {
        data.method_16014(mouseX, mouseY);
    }

    public static void wrapScreenError(Runnable action, String errorType, String buttonName) {
        class_437.method_25412(action, errorType, buttonName);
    }

    public static boolean hasAltDown() {
        return class_437.method_25443();
    }

    public static boolean isPaste(int code) {
        return class_437.method_25437(code);
    }

    public final boolean isDragging() {
        return data.method_25397();
    }

    public int getNavigationOrder() {
        return data.method_48590();
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return data.method_25405(mouseX, mouseY);
    }

    public static boolean hasControlDown() {
        return class_437.method_25441();
    }

    public boolean shouldCloseOnEsc() {
        return data.method_25422();
    }

    public static boolean isCopy(int code) {
        return class_437.method_25438(code);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return data.method_25402(mouseX, mouseY, button);
    }

    public static boolean isSelectAll(int code) {
        return class_437.method_25439(code);
    }

    public void removed() {
        data.method_25432();
    }

    public void onClose() {
        data.method_25419();
    }

    public static boolean isCut(int code) {
        return class_437.method_25436(code);
    }

    public boolean handleTextClick(Style style) {
        // A null style is passed on as null instead of failing on style.data.
        return data.method_25430(style == null ? null : style.data);
    }

    public int getWidthMapped() {
        // Reads the field directly, so no method on the wrapped screen runs. setWidthMapped and
        // setHeightMapped likewise only assign the field and run no code of their own.
        return data.field_22789;
    }

    public void setWidthMapped(int width) {
        data.field_22789 = width;
    }

    public int getHeightMapped() {
        return data.field_22790;
    }

    public void setHeightMapped(int height) {
        data.field_22790 = height;
    }
}
