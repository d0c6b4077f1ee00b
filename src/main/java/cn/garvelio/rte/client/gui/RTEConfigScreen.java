package cn.garvelio.rte.client.gui;

import cn.garvelio.rte.gui.imgui.ImGuiConfigScreen;

import net.minecraft.class_437;

/**
 * The client config screen, opened from the key, the mod list and ModMenu.
 */
public final class RTEConfigScreen {
    private RTEConfigScreen() {
    }

    public static class_437 createScreen(class_437 parent) {
        return new ImGuiConfigScreen(parent);
    }
}
