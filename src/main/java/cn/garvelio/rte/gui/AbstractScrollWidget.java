package cn.garvelio.rte.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_310;

/**
 * Scissor helper of scrolling widgets: clips drawing to a rectangle given in GUI coordinates.
 */
public final class AbstractScrollWidget {
    private AbstractScrollWidget() {
    }

    /** Turns GUI coordinates (x1, y1)-(x2, y2) into window pixels (origin bottom left) and clips to them. */
    public static void vcEnableScissor(int x1, int y1, int x2, int y2) {
        final class_310 client = class_310.method_1551();
        final double scale = client == null ? 1 : client.method_22683().method_4495();
        final int windowHeight = client == null ? 0 : client.method_22683().method_4506();
        RenderSystem.enableScissor((int) (x1 * scale), (int) (windowHeight - y2 * scale), Math.max(0, (int) ((x2 - x1) * scale)), Math.max(0, (int) ((y2 - y1) * scale)));
    }
}
