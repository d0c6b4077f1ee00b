/*
 * Hosts an ImGui panel inside a game screen. On initialisation the screen registers itself with
 * ImGuiWorkspace. Each render either draws every registered workspace panel between
 * RteImGuiHost.beginFrame and endFrame, or, when the host is unavailable, paints a dark gradient
 * with three centred lines of text. Subclasses build their window in buildWindow, which drawPanel
 * forwards to. Closing lets the workspace hand over to another remaining panel, and otherwise
 * returns to the parent screen.
 */
package cn.garvelio.rte.gui.imgui;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Base for screens that show a single ImGui workspace panel; falls back to a notice
 * when ImGui is unavailable.
 */
public abstract class ImGuiScreenBase extends class_437 implements ImGuiWorkspace.Panel {

    /**
     * Screen restored on close when no other workspace panel takes over; it can be null, as
     * ImGuiSelectScreen passes null and overrides close.
     */
    protected final class_437 parentScreen;

    protected ImGuiScreenBase(class_2561 title, class_437 parentScreen) {
        super(title);
        this.parentScreen = parentScreen;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        ImGuiWorkspace.open(this);
    }

    @Override
    public void drawPanel() {
        buildWindow();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The notice lines sit at the vertical centre and 20 pixels above and below it, so the
        // unavailable reason is framed by the message and the hint.
        if (!RteImGuiHost.isAvailable()) {
            graphics.method_25296(0, 0, this.field_22789, this.field_22790, 0xc0101010, 0xd0101010);
            class_327 font = class_310.method_1551().field_1772;
            graphics.method_27534(font, class_2561.method_43471("gui.rte.imgui.unavailable"), this.field_22789 / 2, this.field_22790 / 2 - 20, 0xffffff);
            graphics.method_27534(font, class_2561.method_43470(RteImGuiHost.unavailableReason()), this.field_22789 / 2, this.field_22790 / 2, 0xffa0a0a0);
            graphics.method_27534(font, class_2561.method_43471("gui.rte.imgui.unavailable.hint"), this.field_22789 / 2, this.field_22790 / 2 + 20, 0xff808080);
            super.method_25394(graphics, mouseX, mouseY, partialTick);
            return;
        }

        RteImGuiHost.beginFrame();
        // Draws all registered panels in this one frame, not just this screen's, so the begin and
        // end calls must bracket the whole workspace.
        ImGuiWorkspace.drawAll();
        RteImGuiHost.endFrame();
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Intentionally empty: no vanilla background behind the ImGui layer.
    }

    protected abstract void buildWindow();

    /**
     * Both overloads resolve a translation key through class_1074.method_4662; this one passes an
     * empty argument array.
     */
    protected static String t(String key) {
        return class_1074.method_4662(key, new Object[0]);
    }

    protected static String t(String key, Object... args) {
        return class_1074.method_4662(key, args);
    }

    @Override
    public void method_25419() {
        // A true result means another panel was activated, so the switch to the parent screen is
        // skipped.
        if (ImGuiWorkspace.activateRemaining(field_22787, this)) return;
        field_22787.method_1507(parentScreen);
    }

    public boolean method_25421() {
        return false;
    }
}
